/*
 * Supplies Moxy with the view state for ToolbarView by returning a `ToolbarView$$State`.
 */
package com.torroren.mvp.presenters

import com.torroren.mvp.views.`ToolbarView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ToolbarPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Each call builds a new state instance rather than reusing one.
        return `ToolbarView$$State`()
    }
}
