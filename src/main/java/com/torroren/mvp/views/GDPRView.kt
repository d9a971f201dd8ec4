/*
 * Declares the consent view's calls; the strategy annotation keeps only the latest queued instance
 * of each call.
 */
package com.torroren.mvp.views

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface GDPRView : MvpView {

    fun showGdpr()
    fun onConsentApproved(isConsent: Boolean)
}
