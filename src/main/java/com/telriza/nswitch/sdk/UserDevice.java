/*
 * Gives the SDK device identity and a device description. getDeviceUDID returns the first
 * non-empty value of the advertising id, ANDROID_ID, or a random UUID stored under "DeviceID" in
 * the SDK's preferences. getUserDeviceToUri builds a query string of OS, device and locale fields,
 * with each free-text value URL-encoded.
 */
package com.telriza.nswitch.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;
import java.util.UUID;

final class UserDevice {
    private static final String PREFS_DEVICE_ID = "DeviceID";

    private UserDevice() {
        throw new UnsupportedOperationException("This class is non-instantiable");
    }

    // The advertising id when there is one, else ANDROID_ID, else an id made once and kept in the SDK's prefs.
    public static String getDeviceUDID(Context ctxt, String advertisingId) {
        if (advertisingId != null && advertisingId.length() > 0)
            return advertisingId;

        String androidId = Settings.Secure.getString(ctxt.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && androidId.length() > 0)
            return androidId;

        String deviceId = PrefsManager.readPrefs(ctxt, PREFS_DEVICE_ID);
        if (deviceId == null || deviceId.length() == 0) {
            // Created only when nothing is stored. Later calls read the same value back, so the id
            // stays stable until the SDK's preferences are cleared.
            deviceId = UUID.randomUUID().toString();
            PrefsManager.writePrefs(ctxt, PREFS_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public static String getUserDeviceToUri(Context ctxt) {
        Locale locale = Locale.getDefault();
        String uri = "os=android";
        uri += "&os_ver=" + Utils.encodeUrl(Build.VERSION.RELEASE);
        uri += "&api_level=" + Build.VERSION.SDK_INT;
        uri += "&maker=" + Utils.encodeUrl(Build.MANUFACTURER);
        uri += "&model=" + Utils.encodeUrl(Build.MODEL);
        uri += "&lang=" + Utils.encodeUrl(locale.getLanguage());
        uri += "&country=" + Utils.encodeUrl(locale.getCountry());
        // There is no leading '?' or '&', so callers join it themselves. A model "Pixel 7" appears
        // as "model=Pixel+7".
        return uri;
    }
}
