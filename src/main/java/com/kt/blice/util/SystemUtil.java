/*
 * Collects device, app and environment helpers for the app's WebView screens and HTTP calls. The
 * constructor captures the platform WebView user agent, which getUserAgent extends, and
 * initializeWebSettings applies it. getHeaders builds a cached header map that webViewLoadUrl
 * attaches to page loads, and removeHeaders discards it. The map's device key comes from the UUID
 * that getDeviceUUID stores in Preferences. Other members detect root, compare version strings,
 * build an Accept-Language value, clear cookies and cache, choose activity transition animations
 * and send a launcher badge broadcast.
 */
package com.kt.blice.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.kt.blice.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SystemUtil {

    private static final String appName = "blice";
    /**
     * Prefix for the three app-specific tokens that getUserAgent appends, such as
     * "KTBlice_ANDROID".
     */
    private static final String appNameKTBlice = "KTBlice";
    /**
     * Fallback language that getCurrentAcceptLanguage appends for every locale other than
     * Locale.US.
     */
    private static final String ACCEPT_LANG_FOR_US_LOCALE = "en-US";
    private Preferences preferences;
    /**
     * Platform WebView user agent read once in the constructor; getUserAgent builds on it.
     */
    private String defaultUserAgent;
    private Context mContext;
    /**
     * Lazily built user agent; once non-empty it is reused for the life of this object.
     */
    private String mUserAgent;
    /**
     * Cached header map; null until the first getHeaders call and again after removeHeaders.
     */
    private Map<String, String> mHeaders;

    public SystemUtil(Context context, Preferences preferences) {
        this.preferences = preferences;
        this.mContext = context;
        new WebView(context);
        // A throwaway WebView is the way to read the stock user agent string used as the base in
        // getUserAgent.
        defaultUserAgent = new WebView(context).getSettings().getUserAgentString();
    }

    public boolean isUnderM() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public boolean isUnderN() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    /**
     * Returns a per-install identifier, generating and persisting it on first use so later calls
     * and getDeviceId return the same value.
     */
    public String getDeviceUUID() {
        final String id = preferences.getUUID();

        if (!TextUtils.isEmpty(id)) {
            return id;
        }

        // ANDROID_ID is hashed with nameUUIDFromBytes, so the same ANDROID_ID always yields the
        // same UUID.
        final String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        final UUID uuid;

        try {
            // When ANDROID_ID equals this literal it is not used; the telephony device id is
            // hashed instead, and if that is null a random UUID is stored.
            if (!"9774d56d682e549c".equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } else {
                final String deviceId = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        // Persisting the UUID makes the early return above take effect on every later call.
        preferences.setUUID(uuid.toString());
        return uuid.toString();
    }

    /**
     * Height in pixels of the system navigation bar, computed as real display height minus usable
     * height: for example 2280 real and 2160 usable gives 120. Returns 0 when the two match or
     * below API 17.
     */
    public int getSoftButtonsBarHeight(Activity activity) {
        // getRealMetrics is only available with API 17 and +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return 0;
    }

    /**
     * Configures a WebView for the app's pages: JavaScript, DOM storage and database are on, the
     * app cache lives in the context cache directory, and the user agent is the one from
     * getUserAgent.
     */
    public void initializeWebSettings(WebView webView) {
        final WebSettings ws = webView.getSettings();

        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);

        File cacheDirectory = mContext.getCacheDir();

        // The cache directory is created first so the path handed to setAppCachePath exists.
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }

        String appCachePath = cacheDirectory.getPath();

        ws.setAppCachePath(appCachePath);

        ws.setAppCacheEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);

        ws.setUserAgentString(getUserAgent());
        ws.setSupportMultipleWindows(true);
        // A fixed zoom of 100 keeps page text at its authored size regardless of the system font
        // scale.
        ws.setTextZoom(100);
        CookieManager.getInstance().setAcceptCookie(true);

        // Mixed content and third-party cookie settings only exist from API 21, so they are
        // applied only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * Appends comma-separated app tokens to the stock agent, giving for example "<stock
     * agent>,KTBlice_ANDROID,KTBliceVer_01.05.01,KTBliceAPI_v1".
     */
    public String getUserAgent() {
        if (TextUtils.isEmpty(mUserAgent))
            mUserAgent = new StringBuilder(defaultUserAgent)
                    .append(",")
                    .append(appNameKTBlice)
                    .append("_ANDROID")
                    .append(",")
                    .append(appNameKTBlice + "Ver_" + getAppVersion())
                    .append(",")
                    .append(appNameKTBlice + "API_v1")
                    .toString();

        return mUserAgent;
    }

    /**
     * Returns one shared map. Its fixed entries (version, content types, language, device info)
     * are built only on the first call after creation or removeHeaders. The device key, app type,
     * genre and access token are rewritten on every call, so a login token change shows up on the
     * next call. Callers all receive the same instance.
     */
    public Map<String, String> getHeaders() {
        if (mHeaders == null) {
            mHeaders = new HashMap<>();

            mHeaders.put("x-blice-device-app-VERSION", getAppVersion());

            mHeaders.put("accept", "application/json; charset=UTF-8");
            mHeaders.put("content-type", "application/json; charset=UTF-8");
            mHeaders.put("accept-language", getCurrentAcceptLanguage(Locale.getDefault()));
            mHeaders.put("x-blice-device-info", getDeviceInfo().toString());
        }

        // getDeviceId only reads the stored UUID, so this value reflects whatever getDeviceUUID
        // has already saved.
        mHeaders.put("x-blice-device-uniqkey", getDeviceId());
        mHeaders.put("x-blice-device-app-type","playstore");
        mHeaders.put("x-blice-genre",preferences.getPerfString("PREFS_KEY_HOMESCREEN_GENRE"));
        mHeaders.put("x-blice-auth-access-token",preferences.getLoginToken());

        return mHeaders;
    }

    /**
     * Runs the root checks in order. Because of the short-circuiting ||, the su exec always runs,
     * and each later check runs only while every earlier one returned false.
     */
    public boolean isDeviceRooted() {
        boolean isrooted = executeCommand();
        isrooted = (isrooted || checkRootingFiles(createFiles(RootFilesPath)));
        isrooted = (isrooted || checkTags());
        isrooted = (isrooted || checkSuperUserCommand());
        return isrooted;
    }

    private boolean checkTags() {
        final String tags = Build.TAGS;
        // Builds signed with test keys report "test-keys" in Build.TAGS; a null tag string counts
        // as not rooted.
        return tags != null && tags.contains("test-keys");
    }

    /**
     * Runs "which su"; any line of output means su is on the path. An IOException counts as not
     * rooted, and the process is destroyed in every case.
     */
    private boolean checkSuperUserCommand() {
        boolean isrooted = false;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            final BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            isrooted = in.readLine() != null;
        } catch (final IOException e) {
            isrooted = false;
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return isrooted;
    }

    private File[] createFiles(String[] paths) {
        final File[] files = new File[paths.length];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(paths[i]);
        }
        return files;
    }

    /**
     * Reports rooted whenever exec("su") starts without throwing; any exception means not rooted.
     */
    private boolean executeCommand() {
        boolean isrooted = true;
        try {
            Runtime.getRuntime().exec("su");
        } catch (Exception e) {
            isrooted = false;
            e.printStackTrace();
        }
        return isrooted;
    }

    /**
     * True as soon as one entry exists as a regular file; directories at listed paths and null
     * entries do not count.
     */
    private boolean checkRootingFiles(File... files) {
        boolean isrooted = false;
        for (File file : files) {
            if (file != null && file.exists() && file.isFile()) {
                isrooted = true;
                break;
            }
        }
        return isrooted;
    }

    /**
     * @return simNo
     */
    public String getSimSerialNumber() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a missing phone permission, makes the method return an empty
            // string instead.
            return telephonyManager.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Produces a pipe-separated string such as
     * "model=<MODEL>|fwVersion=<DISPLAY>|pkgVersion=com.kt.blice/01.05.01|osversion=<RELEASE>".
     * getHeaders sends it as the device-info header.
     */
    public StringBuilder getDeviceInfo() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("model=" + getDeviceModel())
                .append("|")
                .append("fwVersion=" + getFirmwareVersion())
                .append("|")
                .append("pkgVersion=" + getPackageName() + "/" + getAppVersion())
                .append("|")
                .append("osversion=" + getOSVersion());

        return stringBuilder;
    }

    /**
     * Dropping the map makes the next getHeaders call rebuild its fixed entries, for example after
     * the locale changes.
     */
    public void removeHeaders() {
        if (mHeaders != null) {
            mHeaders.clear();
            mHeaders = null;
        }
    }

    /**
     * Loads the URL with the headers from getHeaders, so each load also refreshes the token, genre
     * and device key entries.
     */
    public void webViewLoadUrl(final WebView webView, final String url) {
        Map<String, String> extraHeaders = getHeaders();
        if (extraHeaders == null) {
            BliceLogUtil.e("extraHeaders is null = " + url);
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, extraHeaders);
        }
    }

    public boolean checkPermissionGranted(String permissionType) {
        // Below Android 6 there is no runtime permission check, so the app's own stored flag in
        // Preferences stands in for it.
        if (isUnderM()) {
            return preferences.isPermission(permissionType);
        }
        return ContextCompat.checkSelfPermission(mContext, permissionType) == PackageManager.PERMISSION_GRANTED;
    }

    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Reads only the stored value; nothing is generated here.
     */
    public String getDeviceId() {
        return preferences.getUUID();
    }

    public String getDevicePlatform() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    public String getFirmwareVersion() {
        return android.os.Build.DISPLAY;
    }

    public String getAppVersion() {
        return "01.05.01";
    }

    public String getPackageName() {
        return "com.kt.blice";
    }

    public String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getLoadUrl(String encodedUrl) {
        return "https://www.service.example"+encodedUrl;
    }

    /**
     * Returns the lowercase hex SHA-512 of the input's default-charset bytes: 64 bytes become 128
     * hex characters. Null or empty input is returned unchanged. If the algorithm is missing, the
     * builder already exists and is empty, so "" is returned.
     */
    protected String getSHA512Hash(String password) {

        StringBuilder stringBuilder = null;
        MessageDigest mdSha512;

        if (password != null && !"".equals(password)) {
            try {
                stringBuilder = new StringBuilder();
                mdSha512 = MessageDigest.getInstance("SHA-512");
                mdSha512.update(password.getBytes());
                byte[] data = mdSha512.digest();

                for (int i = 0; i < data.length; i++) {
                    // toHexString sign-extends negative bytes: -1 becomes "ffffffff" and the last
                    // two characters "ff" are kept. A byte of 10 gives "a", which the loop pads to
                    // "0a".
                    StringBuilder result = new StringBuilder(Integer.toHexString(data[i]));

                    while (result.length() < 2) {
                        result.insert(0, "0");
                    }

                    stringBuilder.append(result.substring(result.length() - 2));
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            return stringBuilder.toString();
        }

        return password;
    }

    /**
     * Opens this package's store listing through a market: URI.
     */
    public static void moveMarket(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        BliceLogUtil.e("market://details?id=" + activity.getPackageName());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Maps a transition code to its opposite: even codes step down and odd codes step up, so 1↔2,
     * 3↔4 and 5↔6, while 0 stays 0.
     */
    public static int reverseTransition(int transition) {
        if (transition != 0) {
            return transition % 2 == 0 ? transition - 1 : transition + 1;
        }
        return 0;
    }

    /**
     * Applies the enter/exit animation for the given transition type.
     *
     * @param activity
     * @param status
     */
    public static void transition(final Activity activity, int status) {
        BliceLogUtil.e("ActivityTransition  " + status + "  " + activity.getClass().toString());
        // Codes 1 to 6 choose an animation pair; any other code leaves the pending transition
        // unchanged. Codes 1 and 4 use the same pair, as do 2 and 3.
        switch (status) {
            case 1:
                transitionRightIn(activity);
                break;

            case 2:
                transitionRightOut(activity);
                break;

            case 3:
                transitionLeftIn(activity);
                break;
            case 4:
                transitionLeftOut(activity);
                break;

            case 5:
                transitionBottomIn(activity);
                break;
            case 6:
                transitionBottomOut(activity);
                break;
        }
    }


    private static void transitionRightIn(final Activity activity) {
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private static void transitionRightOut(final Activity activity) {
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    private static void transitionLeftIn(final Activity activity) {
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    private static void transitionLeftOut(final Activity activity) {
        activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    private static void transitionBottomIn(final Activity activity) {
        activity.overridePendingTransition(R.anim.slide_up, R.anim.top_out);
    }

    private static void transitionBottomOut(final Activity activity) {
        activity.overridePendingTransition(R.anim.top_in, R.anim.slide_down);
    }

    /**
     * Paths whose presence indicates a rooted device
     */
    private static final String ROOT_PATH = "";
    /**
     * Paths handed to createFiles and checkRootingFiles by isDeviceRooted; a regular file at any
     * one of them marks the device as rooted.
     */
    private static final String[] RootFilesPath = new String[]{
            ROOT_PATH + "/sbin/su",
            ROOT_PATH + "/system/su",
            ROOT_PATH + "/system/bin/su",
            ROOT_PATH + "/system/xbin/su",
            ROOT_PATH + "/system/xbin/mu",
            ROOT_PATH + "/system/bin/.ext/.su",
            ROOT_PATH + "/system/usr/su-backup",
            ROOT_PATH + "/data/data/com.noshufou.android.su",
            ROOT_PATH + "/system/app/Superuser.apk",
            ROOT_PATH + "/system/app/su.apk",
            ROOT_PATH + "/system/bin/.ext",
            ROOT_PATH + "/system/xbin/.ext",
            ROOT_PATH + "/data/local/xbin/su",
            ROOT_PATH + "/data/local/bin/su",
            ROOT_PATH + "/system/sd/xbin/su",
            ROOT_PATH + "/system/bin/failsafe/su",
            ROOT_PATH + "/data/local/su",
            ROOT_PATH + "/su/bin/su"
    };

    /**
     * Compares a dotted server version with getAppVersion. It returns 2 when the major or minor
     * part is behind, 1 when only the build part is behind, and 0 otherwise. For example
     * "01.06.00" gives 2 and "01.05.03" gives 1. Empty input, fewer than three parts or a
     * non-numeric part end in the catch and give 0.
     */
    public int checkVersionUpdate(String version) {
        try {
            if (!TextUtils.isEmpty(version)) {
                String[] currentParts = getAppVersion().split("\\.");
                String[] serverParts = version.split("\\.");

                int calCurrentVer = Integer.parseInt(currentParts[0] + currentParts[1] + currentParts[2]);
                int calServerVer = Integer.parseInt(serverParts[0] + serverParts[1] + serverParts[2]);

                int curMajor = Integer.parseInt(currentParts[0]);
                int curMinor = Integer.parseInt(currentParts[1]);
                int curBuild = Integer.parseInt(currentParts[2]);

                int sverMajor = Integer.parseInt(serverParts[0]);
                int sverMinor = Integer.parseInt(serverParts[1]);
                int sverBuild = Integer.parseInt(serverParts[2]);

                if (curMajor < sverMajor) {
                    return 2;
                } else if (curMajor == sverMajor && curMinor < sverMinor) {
                    return 2;
                } else if (curMajor == sverMajor && curMinor == sverMinor && curBuild < sverBuild) {
                    return 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Builds the Accept-Language value from the locale followed by the US fallback. For example
     * ko_KR gives "ko-KR, en-US" and iw_IL gives "he-IL, en-US", while Locale.US gives just
     * "en-US".
     */
    public String getCurrentAcceptLanguage(Locale locale) {
        final StringBuilder buffer = new StringBuilder();
        addLocaleToHttpAcceptLanguage(buffer, locale);
        if (!Locale.US.equals(locale)) {
            if (buffer.length() > 0) {
                buffer.append(", ");
            }
            buffer.append(ACCEPT_LANG_FOR_US_LOCALE);
        }
        return buffer.toString();
    }

    /**
     * Java Locale can still report the legacy ISO codes iw, in and ji, so they are mapped to he,
     * id and yi before use in the header.
     */
    private String convertObsoleteLanguageCodeToNew(String languageCode) {
        if (languageCode == null) {
            return null;
        }
        if ("iw".equals(languageCode)) {
            // Hebrew
            return "he";
        } else if ("in".equals(languageCode)) {
            // Indonesian
            return "id";
        } else if ("ji".equals(languageCode)) {
            // Yiddish
            return "yi";
        }
        return languageCode;
    }

    private void addLocaleToHttpAcceptLanguage(StringBuilder builder, Locale locale) {
        // Writes "language" or "language-COUNTRY"; the country part is omitted when the locale has
        // none.
        final String language = convertObsoleteLanguageCodeToNew(locale.getLanguage());
        if (language != null) {
            builder.append(language);
            final String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                builder.append("-");
                builder.append(country);
            }
        }
    }

    /**
     * Ends the app process through System.exit, then calls killProcess and ignores any throwable
     * from it.
     */
    public static void forceStop() {
        System.exit(0);

        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (final Throwable localThrowable) {
        }
    }

    public void clearCookies(WebView webView) {
        // From API 22 CookieManager removes and flushes cookies directly. Older versions need
        // CookieSyncManager started around the removal and then synced so the deletion persists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(mContext);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        webView.clearHistory();
        // Passing true also deletes the on-disk cache files, not only the in-memory cache.
        webView.clearCache(true);
        webView.clearView();
    }

    /**
     * Sends the launcher badge-count broadcast carrying the package, the launcher activity class
     * and the count. FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get it.
     */
    public void sendBadgeCnt(Context context, int badgeCnt){
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

        String packageName = context.getPackageName();
        String className = getLauncherClassName(context);
        intent.putExtra("badge_count_package_name", packageName);
        intent.putExtra("badge_count_class_name", className);
        intent.putExtra("badge_count", badgeCnt);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    /**
     * Finds the first launcher activity of the package named by getPackageName, or returns "" when
     * none resolves.
     */
    private String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(getPackageName());
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        if (resolveInfos == null || resolveInfos.size() <= 0) return "";
        return resolveInfos.get(0).activityInfo.name;
    }
    /**
     * Clears the WebView's history and cache, including disk files, but leaves cookies intact,
     * unlike clearCookies.
     */
    public void clearCache(WebView webView) {
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearView();
    }


}
