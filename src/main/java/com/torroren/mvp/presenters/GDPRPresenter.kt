/*
 * Decides whether ads may be personalised and reports the outcome to GDPRView. checkConsent asks
 * the consent SDK for the publisher's status, and only EEA or unknown locations go on to
 * getAdvertisingInfo. That method loads the advertising ID off the main thread and passes it to
 * onInfoReceived. The view then either shows the GDPR dialog or gets onConsentApproved with a
 * flag. initAds is called separately, with that flag, to initialize Ads.
 */
package com.torroren.mvp.presenters

import android.app.Activity

import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.torroren.R
import com.torroren.app.Ads
import com.torroren.app.TorroRen
import com.torroren.common.GDPR
import com.torroren.mvp.views.GDPRView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class GDPRPresenter : MvpPresenter<GDPRView>() {

    val gdpr = GDPR()

    fun initAds(activity: Activity, isConsent: Boolean) {
        val ads = Ads()
        ads.initialize(activity, isConsent)
    }

    fun checkConsent() {
        val instanceNew = TorroRen.instanceNew
        ConsentInformation.getInstance(instanceNew)
            .requestConsentInfoUpdate(arrayOf(instanceNew.getResources().getString(R.string.admob_pub_id)), object : ConsentInfoUpdateListener {
                override fun onConsentInfoUpdated(consentStatus: ConsentStatus?) {
                    // Requests outside the EEA are approved at once, with no advertising-ID check.
                    if (ConsentInformation.getInstance(instanceNew).isRequestLocationInEeaOrUnknown) {
                        getAdvertisingInfo()
                    } else {
                        viewState.onConsentApproved(true)
                    }
                }

                // A failed status update still approves, so the flow never stalls here.
                override fun onFailedToUpdateConsentInfo(reason: String?) {
                    viewState.onConsentApproved(true)
                }
            })
    }

    /**
     * getAdvertisingIdInfo blocks, so it runs on the io scheduler; any error it throws is reported
     * as not approved.
     */
    fun getAdvertisingInfo() {
        Observable.fromCallable { AdvertisingIdClient.getAdvertisingIdInfo(TorroRen.instanceNew) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { advertisingIdInfo -> onInfoReceived(advertisingIdInfo) },
                { throwable -> viewState.onConsentApproved(false) }
            )
    }

    private fun onInfoReceived(advertisingIdInfo: AdvertisingIdClient.Info?) {
        // Missing info or limited ad tracking means false without a dialog; the dialog is shown
        // only if wasConsentShowing is false, otherwise the stored result is reused.
        if (advertisingIdInfo == null || advertisingIdInfo.isLimitAdTrackingEnabled) {
            viewState.onConsentApproved(false)
        } else if (!gdpr.wasConsentShowing()) {
            viewState.showGdpr()
        } else {
            viewState.onConsentApproved(gdpr.getResultGDPR())
        }
    }

}
