// Stand-in for the Kakao SDK's UserManagement (com.kakao.usermgmt): not the real SDK. me() answers, on the main
// looper, with the account of the open Session (the email only when "kakao_account.email" is among the keys), or
// onSessionClosed when no session is open.
package com.kakao.usermgmt;

import android.os.Handler;
import android.os.Looper;

import com.kakao.auth.Session;
import com.kakao.auth.authorization.accesstoken.AccessToken;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.usermgmt.response.model.UserAccount;

import java.util.List;

public class UserManagement {
    private static final UserManagement instance = new UserManagement();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UserManagement getInstance() {
        return instance;
    }

    /**
     * Never reaches a server, so it never fails with a network or API error; only a closed session
     * does.
     */
    public void me(List<String> keys, MeV2ResponseCallback callback) {
        final AccessToken token = Session.getCurrentSession().getTokenInfo();
        mainHandler.post(() -> {
            if (token == null) {
                callback.onSessionClosed(new ErrorResult(-401, "session is closed"));
                return;
            }
            String email = keys.contains("kakao_account.email") ? token.getEmail() : null;
            callback.onSuccess(new MeV2Response(token.getUserId(), new UserAccount(email)));
        });
    }
}
