/*
 * Reads the device's advertising ID from Google Play services as a ThreadCommand. The
 * limit-ad-tracking flag and the ID are joined into one string, which goes to the tracking manager
 * and is saved in preferences. If the library class is missing or any call throws, an error code
 * is set instead. In every case fire() runs last, so the command's completion is signalled whether
 * or not an ID was obtained.
 */
package com.telriza.nswitch.sdk;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

class GetAndroidAdIdCommand extends ThreadCommand {
    public static final int ERR_GAID_EXCEPTION = 2000;
    public static final int ERR_UNAVAILABLE_GOOGLE_PLAY_SERVICE = 2001;
    public static final int ERR_GAID_TIMEOUT = 2002;

    Context context = null;
    boolean isGooglePlay;

    public GetAndroidAdIdCommand(Context ctxt) {
        this.context = ctxt;
        this.isGooglePlay = checkGooglePlay(ctxt);
    }

    /**
     * Class.forName either returns a class or throws, so the result is true only when the
     * identifier client class is on the classpath; the check also updates the isGooglePlay field.
     */
    public boolean checkGooglePlay(Context ctxt) {
            try {
                Object test = Class.forName( "com.google.android.gms.ads.identifier.AdvertisingIdClient" );
                if(test != null) {
                    isGooglePlay = true;
                } else {
                    isGooglePlay = false;
                }
            } catch (ClassNotFoundException ex) {
                isGooglePlay = false;
            }

            return isGooglePlay;
    }

    @Override
    public void handleCommand() {

        try {
            if( isGooglePlay ) {
                AdvertisingIdClient.Info  adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                // A device with limited ad tracking turned on and ID X produces "1_X"; with it
                // turned off the result is "0_X".
                String advertisingId = (adInfo.isLimitAdTrackingEnabled() ? "1" : "0") + "_" + adInfo.getId();
                NSWTrackManager.getInstance().setAdvertisingId(advertisingId);

                Log.d("NSW", "GAID : " + advertisingId);
                if (context != null) {
                    PrefsManager.writePrefs(context, Constants.PREFS_ADVERTISING_ID, advertisingId);
                }
            } else {
                errorCode = ERR_UNAVAILABLE_GOOGLE_PLAY_SERVICE;
                Log.e("NSW", "GooglePlayServices is not available");
            }

        } catch (Throwable t) {
            errorCode = ERR_GAID_EXCEPTION;
            Log.e("NSW", "Get GAID Fail");
            t.printStackTrace();
        }

        // Runs after the success branch, the unavailable branch and the catch, so a waiting
        // listener such as InstallReceiver always hears back.
        this.fire();
    }
}
