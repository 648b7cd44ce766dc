// Stand-in for the Kakao SDK's Session (com.kakao.auth): not the real SDK. Nothing signs in by itself: open() signs in
// only the account a test's or run's own call to setNextLoginAccount gave it (used once), otherwise the open fails
// as a cancelled login. Callbacks are posted to the main looper.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.authorization.accesstoken.AccessToken;
import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {
    private static Session currentSession;
    private static AccessToken nextLogin;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ISessionCallback> callbacks = new ArrayList<>();
    private AccessToken tokenInfo;

    /** Test/run hook: the Kakao account the next open() signs in. */
    public static void setNextLoginAccount(long id, String email) {
        nextLogin = new AccessToken(UUID.randomUUID().toString(), id, email);
    }

    public static synchronized Session getCurrentSession() {
        if (KakaoSDK.getAdapter() == null) {
            throw new IllegalStateException("KakaoSDK.init() was not called");
        }
        if (currentSession == null) {
            currentSession = new Session();
        }
        return currentSession;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public void open(AuthType authType, Activity activity) {
        tokenInfo = nextLogin;
        nextLogin = null;
        mainHandler.post(() -> {
            for (ISessionCallback callback : new ArrayList<>(callbacks)) {
                if (tokenInfo != null) {
                    callback.onSessionOpened();
                } else {
                    callback.onSessionOpenFailed(new KakaoException("CANCELED_OPERATION: login was cancelled"));
                }
            }
        });
    }

    /** No Kakao login screen is started by the stand-in, so there is never a result of its own to handle. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public AccessToken getTokenInfo() {
        return tokenInfo;
    }
}
