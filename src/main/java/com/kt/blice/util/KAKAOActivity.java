/*
 * Headless activity that signs in with Kakao and returns the user's id and email to its caller.
 * onCreate registers a session callback and opens the session through KakaoTalk; onActivityResult
 * gives the session first claim on results; onDestroy removes the callback. When the session
 * opens, requestMe fetches the profile and finishes with RESULT_OK and socialId, email and idfg
 * extras, while failures finish without a result.
 */
package com.kt.blice.util;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;
import com.kt.blice.R;
import com.kt.blice.view.BliceAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class KAKAOActivity extends AppCompatActivity {

    /**
     * Kept so onDestroy can remove the same instance that initSession added to the shared current
     * session.
     */
    private SessionCallback callback;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSession();
    }

    private void initSession() {
        Session session = Session.getCurrentSession();
        callback = new SessionCallback();
        Session.getCurrentSession().addCallback(callback);
        // AuthType.KAKAO_TALK starts login through the KakaoTalk app; the session reports back
        // through the callback added just above.
        session.open(AuthType.KAKAO_TALK, this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // When the session consumes the result, the superclass never sees it.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The current session outlives this activity, so the callback is removed to stop it
        // calling a finished activity.
        Session.getCurrentSession().removeCallback(callback);
    }

    private class SessionCallback implements ISessionCallback {
        @Override
        public void onSessionOpened() {
            // Get the logged-in user's token.
            Session.getCurrentSession().getTokenInfo();

            // Request the logged-in user's information.
            requestMe();
        }

        @Override
        public void onSessionOpenFailed(final KakaoException exception) {
            // A null exception neither logs nor finishes, so the activity stays open.
            if (exception != null) {
                Logger.e(exception);
                finish();
            }
        }
    }

    private void requestMe() {
        List<String> keys = new ArrayList<>();
        // Asks only for the profile properties named by the kakao_permission resource.
        keys.add(getString(R.string.kakao_permission));

        UserManagement.getInstance().me(keys, new MeV2ResponseCallback() {
            @Override
            public void onSessionClosed(final ErrorResult errorResult) {
                finish();
            }

            @Override
            public void onSuccess(MeV2Response response) {
                // A null response returns without finishing, leaving the activity open.
                if (response == null) {
                    return;
                }

                String email = "";

                // Email is sent as an empty string when there is no account data or no email in
                // it.
                if (response.getKakaoAccount() != null
                    && response.getKakaoAccount().getEmail() != null) {
                    email = response.getKakaoAccount().getEmail();
                }

                Intent data = new Intent();
                // The numeric user id is sent as a string, matching the socialId type used by the
                // Facebook flow.
                data.putExtra(getString(R.string.socialId) , String.valueOf(response.getId()));
                data.putExtra(getString(R.string.email) , email);
                data.putExtra(getString(R.string.idfg) , getString(R.string.kakao));
                setResult(RESULT_OK, data);

                finish();
            }
        });
    }

    private void errorAlert(String errorMessage){
        BliceAlertDialog.builder(this)
            .setMessage(errorMessage)
            .setPositiveButton(R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                finish();
            })
            .show();
    }
}
