/*
 * Wraps one private SharedPreferences file. It offers generic string and int accessors that other
 * classes use with their own keys (LockUtil keeps its lock keys here), plus typed accessors for
 * app flags. Writes use apply, so a value is visible to reads at once and saved to disk later.
 * Missing values read as "" for strings, 0 for ints and false for flags, except viewer status,
 * which reads as true. allClear empties the whole file.
 */
package com.kt.blice.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  앱 설정/상태 저장소 (SharedPreferences)
 */
public class Preferences {

    private static final String PREFS_NAME = "blice_prefs";

    private static final String PREFS_KEY_ALLOW_NETWORK = "PREFS_KEY_ALLOW_NETWORK";
    private static final String PREFS_KEY_MARKETING = "PREFS_KEY_MARKETING";
    private static final String PREFS_KEY_ONBOARDING = "PREFS_KEY_ONBOARDING";
    private static final String PREFS_KEY_LOGIN_TOKEN = "PREFS_KEY_LOGIN_TOKEN";
    private static final String PREFS_KEY_UNDERM_PERMISSION = "PREFS_KEY_UNDERM_PERMISSION";
    private static final String PREFS_KEY_VIEWER_STATUS = "PREFS_KEY_VIEWER_STATUS";
    private static final String PREFS_KEY_UUID = "PREFS_KEY_UUID";

    private final SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getPerfString(String key) {
        // Never returns null for a missing key, so callers may call isEmpty on the result
        // directly.
        return prefs.getString(key, "");
    }

    public void setPerfString(String key, String value) {
        // apply writes to disk in the background; the new value is readable at once.
        prefs.edit().putString(key, value).apply();
    }

    public int getPerfInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void setPerfInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // 모바일 네트워크 사용 허용
    public boolean isAllowNetwork() {
        return prefs.getBoolean(PREFS_KEY_ALLOW_NETWORK, false);
    }

    public void setAllowNetwork(boolean allow) {
        setBoolean(PREFS_KEY_ALLOW_NETWORK, allow);
    }

    // 마케팅 수신 동의 팝업 노출 여부
    public boolean isMarketing() {
        return prefs.getBoolean(PREFS_KEY_MARKETING, false);
    }

    public void setMarketing(boolean marketing) {
        setBoolean(PREFS_KEY_MARKETING, marketing);
    }

    // 가이드 화면 노출 여부
    public boolean isOnboarding() {
        return prefs.getBoolean(PREFS_KEY_ONBOARDING, false);
    }

    public void setOnboarding(boolean onboarding) {
        setBoolean(PREFS_KEY_ONBOARDING, onboarding);
    }

    public String getLoginToken() {
        return getPerfString(PREFS_KEY_LOGIN_TOKEN);
    }

    public void setLoginToken(String loginToken) {
        setPerfString(PREFS_KEY_LOGIN_TOKEN, loginToken);
    }

    // M 미만 단말의 권한 동의 여부
    public boolean isUndermPermission() {
        return prefs.getBoolean(PREFS_KEY_UNDERM_PERMISSION, false);
    }

    public void setUndermPermission(boolean permission) {
        setBoolean(PREFS_KEY_UNDERM_PERMISSION, permission);
    }

    /**
     * The permission name is not read; every name gets the same stored flag.
     */
    public boolean isPermission(String permission) {
        return isUndermPermission();
    }

    // 뷰어 화면 상태바 숨김
    public boolean isViewerStatus() {
        // true by default, unlike the other flags.
        return prefs.getBoolean(PREFS_KEY_VIEWER_STATUS, true);
    }

    public void setViewerStatus(boolean viewerStatus) {
        setBoolean(PREFS_KEY_VIEWER_STATUS, viewerStatus);
    }

    public String getUUID() {
        return getPerfString(PREFS_KEY_UUID);
    }

    public void setUUID(String uuid) {
        setPerfString(PREFS_KEY_UUID, uuid);
    }

    public void allClear() {
        // Removes every key in the file, including the login token, the UUID and LockUtil's
        // password and failure records.
        prefs.edit().clear().apply();
    }
}
