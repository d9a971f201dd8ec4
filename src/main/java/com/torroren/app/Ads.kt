/*
 * Wraps the Appodeal SDK. Call initialize first: it registers interstitial and bottom-banner ads.
 * The show methods then display an interstitial only when one is loaded, or a banner at the bottom
 * of the screen or in a given view.
 */
package com.torroren.app

import android.app.Activity
import android.util.Log
import com.appodeal.ads.Appodeal
import com.torroren.R
import com.torroren.common.Utils

class Ads  {
    fun initialize(activity: Activity, isConsent: Boolean){
        // The app key is read from resources through TorroRen.instanceNew, so this needs the
        // Application's onCreate to have run; the consent flag goes straight to the SDK.
        Appodeal.initialize(activity, TorroRen.instanceNew.resources.getString(R.string.appodeal_id) , Appodeal.INTERSTITIAL or Appodeal.BANNER_BOTTOM , isConsent)
    }

    fun showInterstitial(activity: Activity) {
        Log.d(Utils.MY_LOGS , "interstitial is loaded = " + Appodeal.isLoaded(Appodeal.INTERSTITIAL).toString())
        if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Appodeal.show(activity, Appodeal.INTERSTITIAL)
        }
    }
    fun showBannerInView(activity: Activity, bannerId: Int){
        // The view id is set before show so the SDK knows which layout view hosts the banner.
        Appodeal.setBannerViewId(bannerId)
        Appodeal.show(activity, Appodeal.BANNER_VIEW)
    }
    fun showBannerBottom(activity: Activity){
        Appodeal.show(activity , Appodeal.BANNER_BOTTOM)
    }
    fun showBannerOnResume(activity: Activity){
        Appodeal.onResume(activity,Appodeal.BANNER_BOTTOM)
    }
    fun showBannerInViewOnResume(activity: Activity, bannerId: Int){
        Appodeal.setBannerViewId(bannerId)
        Appodeal.onResume(activity,Appodeal.BANNER_VIEW)
    }
}
