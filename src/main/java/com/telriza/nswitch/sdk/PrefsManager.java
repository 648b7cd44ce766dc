/*
 * Stores strings in the SDK's own preferences file, named Constants.SDK_PACKAGE_NAME and kept
 * apart from the app's file. getPrefs goes through the application context, so any Context will
 * do.
 */
package com.telriza.nswitch.sdk;

import android.content.Context;
import android.content.SharedPreferences;

final class PrefsManager {
    private static final String PREFS_NAME = Constants.SDK_PACKAGE_NAME;

    private PrefsManager() {
        throw new UnsupportedOperationException("This class is non-instantiable");
    }

    private static SharedPreferences getPrefs(Context ctxt) {
        return ctxt.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void writePrefs(Context ctxt, String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns.
        getPrefs(ctxt).edit().putString(key, value).commit();
    }

    // null when the key was never written
    public static String readPrefs(Context ctxt, String key) {
        return getPrefs(ctxt).getString(key, null);
    }
}
