/*
 * Sends conversion events for one app id through the NSWTrackManager singleton. The device is
 * identified through UserDevice. The context is held weakly, so the tracker does not keep it
 * alive.
 */
package com.telriza.nswitch.sdk;

import android.content.Context;

import java.lang.ref.WeakReference;

public class NSWTracker {
    private final WeakReference<Context> mApp;
    private final String appId;

    NSWTracker(Context context, String appID) {
        this.mApp = new WeakReference<Context>(context);
        this.appId = appID;
    }

    public void setTestMode(boolean enable) {
        NSWTrackManager.getInstance().setTestMode(enable);
    }

    // A conversion is sent as an event whose action is the conversion name.
    public void trackConversion(String action) {
        NSWTrackManager.getInstance().trackEvent(mApp, appId, getUdid(), action);
    }

    private String getUdid() {
        Context ctx = mApp.get();
        // Once the context has been collected the id is null, and trackConversion still sends the
        // event with a null id.
        if (ctx == null)
            return null;
        // The in-memory advertising id is used first; if it is empty, the copy saved in the SDK's
        // preferences is used.
        String advertisingId = NSWTrackManager.mAdvertisingId;
        if (advertisingId == null || advertisingId.length() == 0)
            advertisingId = PrefsManager.readPrefs(ctx, Constants.PREFS_ADVERTISING_ID);
        return UserDevice.getDeviceUDID(ctx, advertisingId);
    }
}
