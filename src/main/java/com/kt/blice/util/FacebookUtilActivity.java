package com.kt.blice.util;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.kt.blice.R;
import com.kt.blice.view.BliceAlertDialog;

import java.util.Arrays;

import org.json.JSONException;

/**
 * Headless activity that signs in with Facebook and returns the user's id and email to its caller.
 * Its onCreate registers the login callback before starting the login, and onActivityResult must
 * forward to mCallbackManager, or the callback never fires. On success a Graph "me" request runs,
 * and its reply sets RESULT_OK with socialId, email and idfg extras, whose keys come from string
 * resources. Cancel or error just finishes, so the caller sees RESULT_CANCELED.
 */
public class FacebookUtilActivity extends AppCompatActivity {
    /**
     * Created in initFacebook and fed every activity result; it routes login results back to the
     * registered callback.
     */
    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFacebook();
        requestLogin();
    }

    private void initFacebook() {
        // Callback registration
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // A missing token skips the profile request, and the activity then waits with no
                // result set.
                if (loginResult != null && loginResult.getAccessToken() != null){
                    requestMe(loginResult.getAccessToken());
                }
            }

            @Override
            public void onCancel() {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
            }

            @Override
            public void onError(final FacebookException exception) {
                finish();
            }
        });
    }

    private void requestLogin() {
        // The email permission name is read from a string resource, as are the JSON and extra keys
        // below.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", getString(R.string.email)));
    }

    private void requestMe(final AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(
                token,
                (object, response) -> {
                    String socialId = "";
                    String email = "";
                    try {
                        // Fields the user withheld come back null; they stay empty strings, and so
                        // does anything read before a JSONException.
                        if(!object.isNull(getString(R.string.id))) {
                            socialId = object.getString(getString(R.string.id));
                        }
                        if(!object.isNull(getString(R.string.email))) {
                            email = object.getString(getString(R.string.email));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent data = new Intent();
                    data.putExtra(getString(R.string.socialId) , socialId);
                    data.putExtra(getString(R.string.email) , email);
                    data.putExtra(getString(R.string.idfg) , getString(R.string.facebook));
                    setResult(RESULT_OK, data);

                    finish();
                });
        Bundle parameters = new Bundle();
        // Limits the Graph reply to id, name and email; name is requested but not returned to the
        // caller.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands the login activity's result to the Facebook SDK; without this the registered
        // callback is never called.
        if (mCallbackManager.onActivityResult(requestCode, resultCode, data) == true) {

        }
    }

    /**
     * Shows a message whose OK button closes the activity with no result set.
     */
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
