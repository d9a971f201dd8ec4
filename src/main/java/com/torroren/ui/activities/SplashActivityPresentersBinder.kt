/*
 * Moxy binder for SplashActivity that declares one presenter field. providePresenter creates a
 * GDPRPresenter, and bind stores it in gdprPresenter. This field must be set before onCreate calls
 * checkConsent or onConsentApproved calls initAds.
 */
package com.torroren.ui.activities

import com.torroren.mvp.presenters.GDPRPresenter

import moxy.MvpPresenter
import moxy.PresenterBinder
import moxy.presenter.PresenterField

class `SplashActivity$$PresentersBinder` : PresenterBinder<SplashActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<SplashActivity>> {
        val presenterBinders: MutableList<PresenterField<SplashActivity>> =
            ArrayList(1)
        // There is only one entry, because SplashActivity has a single @InjectPresenter field.
        presenterBinders.add(GDPRPresenterBinder())
        return presenterBinders
    }

    /**
     * "gdprPresenter" must match the field that bind assigns.
     */
    inner class GDPRPresenterBinder: PresenterField<SplashActivity>("gdprPresenter", null, GDPRPresenter::class.java) {
        override fun bind(target: SplashActivity, presenter: MvpPresenter<*>?) {
            // A null presenter, or one that is not a GDPRPresenter, makes this cast throw.
            target.gdprPresenter = presenter as GDPRPresenter
        }

        /**
         * Each call returns a new GDPRPresenter.
         */
        override fun providePresenter(delegateTarget: SplashActivity): MvpPresenter<*> {
            return GDPRPresenter()
        }
    }
}
