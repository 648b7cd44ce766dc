// Stand-in for the Facebook SDK's LoginManager (com.facebook.login): not the real SDK. Nothing signs in by itself: a
// login signs in only the account a test's or run's own call to setNextLoginAccount gave it (used once), otherwise
// it is cancelled. The registered callback is answered on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static AccessToken nextLogin;

    private FacebookCallback<LoginResult> callback;

    /** Test/run hook: the Facebook account the next login signs in. */
    public static void setNextLoginAccount(String id, String email) {
        nextLogin = new AccessToken(UUID.randomUUID().toString(), id, email);
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final AccessToken token = nextLogin;
        final FacebookCallback<LoginResult> target = callback;
        nextLogin = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token != null) {
                target.onSuccess(new LoginResult(token));
            } else {
                target.onCancel();
            }
        });
    }
}
