/*
 * Gives Moxy a new GDPRView$$State each time one is requested, to serve as GDPRPresenter's
 * viewState.
 */
package com.torroren.mvp.presenters

import com.torroren.mvp.views.`GDPRView$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `GDPRPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `GDPRView$$State`()
    }
}
