package com.torroren;

import android.content.Context;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/** Test shadows for the answers that the consent check asks for: the location and the advertising id. */
public class ConsentShadows {

    /** The advertising-id service: answers {@link #info}, or fails when it is null. */
    @Implements(AdvertisingIdClient.class)
    public static class AdvertisingId {
        public static AdvertisingIdClient.Info info;

        @Implementation
        public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws IOException {
            if (info == null) throw new IOException("no advertising-id service");
            return info;
        }
    }

    /** The consent library, answering a location outside the EEA. */
    @Implements(ConsentInformation.class)
    public static class OutsideEea {
        @Implementation
        public boolean isRequestLocationInEeaOrUnknown() {
            return false;
        }
    }
}
