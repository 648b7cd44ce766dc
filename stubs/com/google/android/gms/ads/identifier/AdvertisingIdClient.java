// Stand-in for Google Play services' AdvertisingIdClient (com.google.android.gms.ads.identifier): not the real library.
// This host has no Google Play services, so, like the real call on a device without them, getAdvertisingIdInfo
// always fails with an exception and never hands out an advertising id.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // On a device without Play services the library throws
        // GooglePlayServicesNotAvailableException here, not IOException.
        throw new IOException("Google Play services is not available on this device");
    }

    public static final class Info {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        public Info(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
