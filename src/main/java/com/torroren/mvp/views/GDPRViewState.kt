/*
 * Records each GDPR view call as a command in the state's queue and forwards it to every attached
 * view. Each call goes through beforeApply first, so it is queued even when no view is attached
 * and is replayed when one attaches. afterApply runs only after delivery.
 */
package com.torroren.mvp.views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `GDPRView$$State` : MvpViewState<GDPRView>(), GDPRView {

    override fun showGdpr() {
        val command = ShowGdprCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showGdpr()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Under AddToEndSingleStrategy, calling with true and then false leaves only the false command
     * queued, so a newly attached view receives false.
     */
    override fun onConsentApproved(isConsent: Boolean) {
        val command = OnConsentApprovedCommand(isConsent)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.onConsentApproved(isConsent)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowGdprCommand : ViewCommand<GDPRView>("showGdpr", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GDPRView) {
            view.showGdpr()
        }

    }

    inner class OnConsentApprovedCommand(
        val isConsent: Boolean
    ) : ViewCommand<GDPRView>("onConsentApproved", AddToEndSingleStrategy::class.java) {

        override fun apply(view: GDPRView) {
            view.onConsentApproved(isConsent)
        }
    }


}
