// Stand-in for the Appodeal ad service, which no registry serves. There is no ad server here, so
// no ad is ever loaded: isLoaded answers false and show shows nothing. Each call is logged.
package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;

public class Appodeal {
    private static final String TAG = "Appodeal";

    public static final int INTERSTITIAL = 1;
    public static final int BANNER_BOTTOM = 2;
    public static final int BANNER_VIEW = 4;

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        Log.i(TAG, "initialize adTypes=" + adTypes + " consent=" + consent);
    }

    public static boolean isLoaded(int adType) {
        return false;
    }

    public static boolean show(Activity activity, int adType) {
        Log.i(TAG, "show adType=" + adType + ": no ad loaded");
        return false;
    }

    public static void setBannerViewId(int bannerViewId) {
        Log.i(TAG, "setBannerViewId " + bannerViewId);
    }

    public static void onResume(Activity activity, int adType) {
        Log.i(TAG, "onResume adType=" + adType);
    }
}
