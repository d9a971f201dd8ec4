/*
 * Supplies Moxy with the view state for UtilsView by returning a `UtilsView$$State`.
 */
package com.torroren.mvp.presenters

import com.torroren.mvp.views.`UtilsView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `UtilsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // A new state instance is created on every call.
        return `UtilsView$$State`()
    }
}
