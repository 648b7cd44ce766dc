/*
 * Signs in with Naver and returns the account to the caller, with no screen of its own. The steps
 * must run in order. onCreate initialises the login module and starts OAuth. On success, requestMe
 * calls the profile API on a worker thread, and onMe parses the "response" object on the UI
 * thread. onMe returns the social id, the email and a provider marker as extras with RESULT_OK. A
 * failed login or an unusable profile just finishes, so the caller gets the default
 * RESULT_CANCELED.
 */
package com.kt.blice.util;

import android.content.Intent;
import android.os.Bundle;

import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.ui.BaseActivity;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class NAVERActivity extends BaseActivity {

    private static final String PROFILE_URL = "https://openapi.naver.com/v1/nid/me";

    /**
     * Set by initNaver. requestLogin and requestMe both use it, so initNaver must run first.
     */
    private OAuthLogin mOAuthLoginModule;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BliceApplication.get(this).getComponent().inject(this);
        initNaver();
        requestLogin();
    }

    private void initNaver() {
        mOAuthLoginModule = OAuthLogin.getInstance();
        mOAuthLoginModule.init(this,
                getString(R.string.naver_client_id),
                getString(R.string.naver_client_secret),
                getString(R.string.naver_client_name));
    }

    private void requestLogin() {
        mOAuthLoginModule.startOauthLoginActivity(this, new OAuthLoginHandler() {
            @Override
            public void run(final boolean success) {
                if (success) {
                    // The access token is read from the module only after it reports success.
                    requestMe(mOAuthLoginModule.getAccessToken(NAVERActivity.this));
                } else {
                    finish();
                }
            }
        });
    }

    // The profile API is a blocking network call: run it off the main thread and come back with its answer.
    private void requestMe(final String accessToken) {
        new Thread(() -> {
            final String result = mOAuthLoginModule.requestApi(NAVERActivity.this, accessToken, PROFILE_URL);
            runOnUiThread(() -> onMe(result));
        }).start();
    }

    private void onMe(final String result) {
        JSONObject profile;
        try {
            // optJSONObject gives null when "response" is absent or not an object. An
            // authentication-error body has no "response".
            profile = new JSONObject(result).optJSONObject("response");
        } catch (JSONException e) {
            e.printStackTrace();
            profile = null;
        }
        // A parse error and a missing profile take the same path: finish without a result.
        if (profile == null) {
            finish();
            return;
        }

        Intent data = new Intent();
        // optString returns "" for a missing field, so an extra can be an empty string rather than
        // absent.
        data.putExtra(getString(R.string.socialId) , profile.optString(getString(R.string.id)));
        data.putExtra(getString(R.string.email) , profile.optString(getString(R.string.email)));
        // This extra carries the provider: the naver string resource, not a value from the
        // profile.
        data.putExtra(getString(R.string.idfg) , getString(R.string.naver));
        setResult(RESULT_OK, data);

        finish();
    }
}
