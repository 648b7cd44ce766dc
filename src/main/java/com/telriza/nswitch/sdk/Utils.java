/*
 * Static helpers for the SDK. Two of them URL-encode or URL-decode with UTF-8 and return the input
 * unchanged on any exception. One formats the current time with a given pattern. The others report
 * the active network, from a single lookup of ConnectivityManager's active network info.
 */
package com.telriza.nswitch.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class Utils {

    private Utils() {
        throw new UnsupportedOperationException("This class is non-instantiable");
    }

    /**
     * Uses form encoding, so "a b&c" becomes "a+b%26c". A null input throws inside encode and is
     * caught, so null comes back.
     */
    public static String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    // Malformed input (e.g. a stray '%' in a referrer) is returned as it came.
    public static String decodeUrl(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    public static String getDateNow(String pattern) {
        // Locale.US keeps digits and month names fixed; the device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static NetworkInfo getActiveNetwork(Context ctxt) {
        ConnectivityManager cm = (ConnectivityManager) ctxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no default network, which both callers treat as not
        // connected.
        return cm.getActiveNetworkInfo();
    }

    // "wifi", "mobile", another network type in lower case, or "none"
    public static String getNetworkStatus(Context ctxt) {
        NetworkInfo info = getActiveNetwork(ctxt);
        if (info == null || !info.isConnected())
            return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return "wifi";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            return "mobile";
        // For example, TYPE_ETHERNET has the type name "ETHERNET", which becomes "ethernet".
        return info.getTypeName().toLowerCase(Locale.US);
    }

    public static boolean isNetworkConnected(Context ctxt) {
        NetworkInfo info = getActiveNetwork(ctxt);
        // Matches the "none" case of getNetworkStatus.
        return info != null && info.isConnected();
    }
}
