/*
 * Shows the marketing-push consent popup and reports the answer to the server. Either button sends
 * one flag, copied into all three consent fields, together with the device's push token. Every one
 * of the four callback outcomes closes the popup with RESULT_OK, so the caller learns only that
 * the popup is done.
 */
package com.kt.blice.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.firebase.iid.FirebaseInstanceId;
import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.model.CommonResponse;
import com.kt.blice.model.request.MarketingPushRequest;
import com.kt.blice.network.asyncCall.AsyncCallback;

/**
 *  마케팅 푸시 수신 동의 팝업 (최초 실행 시)
 */
public class MarketingPopActivity extends BaseActivity {

    public static void launchActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MarketingPopActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_marketing_pop);
        // Runs after the layout is set and before any click can reach registPush, which uses the
        // api object to build the call.
        BliceApplication.get(this).getComponent().inject(this);
    }

    public void onClickAgree(View v) {
        registPush(true);
    }

    public void onClickDisagree(View v) {
        registPush(false);
    }

    // 수신 동의 여부를 푸시 토큰과 함께 전송
    private void registPush(boolean agree) {
        String token = FirebaseInstanceId.getInstance().getToken();
        // One flag fills all three consent fields, so a user cannot agree to some kinds of
        // marketing push and refuse others.
        makeCall(api.pushRegist(new MarketingPushRequest(agree, agree, agree, token))).enqueue(new AsyncCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                // Success, server error, network failure and HTTP error all lead to
                // finishWithResult, so a failed report never leaves the popup open.
                finishWithResult();
            }

            @Override
            public void onError(CommonResponse response) {
                finishWithResult();
            }

            @Override
            public void onFailure(Throwable t) {
                finishWithResult();
            }

            @Override
            public void onHttpError(int httpErrorCode) {
                finishWithResult();
            }
        });
    }

    private void finishWithResult() {
        // The result is RESULT_OK whether the user agreed or refused, so the caller cannot read
        // the choice from it.
        setResult(RESULT_OK);
        finish();
    }
}
