/*
 * Gives Moxy the view state for ServerPresenter; each getViewState call returns a new
 * ServerView$$State.
 */
package com.torroren.mvp.presenters

import com.torroren.mvp.views.`ServerView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ServerPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ServerView$$State`()
    }
}
