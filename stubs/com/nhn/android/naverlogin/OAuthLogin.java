// Stand-in for the Naver login SDK's OAuthLogin (com.nhn.android.naverlogin): not the real SDK. Nothing signs in by
// itself: a login signs in only the account a test's or run's own call to setNextLoginAccount gave it (used once),
// otherwise it fails; the handler runs on the main looper. requestApi plays the profile API
// (https://openapi.naver.com/v1/nid/me): it answers that account for its access token, else an auth error.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OAuthLogin {
    private static final OAuthLogin instance = new OAuthLogin();
    private static String[] nextLogin;

    private String accessToken;
    private String[] account;

    /** Test/run hook: the Naver account (id, email) the next login signs in. */
    public static void setNextLoginAccount(String id, String email) {
        nextLogin = new String[] {id, email};
    }

    public static OAuthLogin getInstance() {
        return instance;
    }

    /** The stand-in has no Naver application registration to check the client against. */
    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        account = nextLogin;
        nextLogin = null;
        accessToken = account != null ? UUID.randomUUID().toString() : null;
        final boolean success = account != null;
        new Handler(Looper.getMainLooper()).post(() -> handler.run(success));
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public String requestApi(Context context, String token, String url) {
        try {
            JSONObject body = new JSONObject();
            if (token == null || !token.equals(accessToken)) {
                return body.put("resultcode", "024").put("message", "Authentication failed").toString();
            }
            JSONObject profile = new JSONObject().put("id", account[0]).put("email", account[1]);
            return body.put("resultcode", "00").put("message", "success").put("response", profile).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
