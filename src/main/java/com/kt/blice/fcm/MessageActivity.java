/*
 * Shows a received push as a dialog. launchActivity packs title, message, image url, link url and
 * link target into intent extras, and onCreate reads them back and builds a BlicePushDialog from
 * them. The positive button opens MainActivity with the url when one is present, and both buttons
 * finish this activity.
 */
package com.kt.blice.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.kt.blice.ui.MainActivity;
import com.kt.blice.view.BlicePushDialog;

// 앱 실행 중 수신한 푸시를 팝업으로 표시
public class MessageActivity extends AppCompatActivity {

    /**
     * The extra keys are private, so other callers must go through launchActivity to supply them.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL";
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_LINK_OPEN_TARGET = "EXTRA_LINK_OPEN_TARGET";

    public static void launchActivity(Context context, String title, String message, String imageUrl, String url, String linkOpenTarget) {
        Intent intent = new Intent(context, MessageActivity.class);
        // Required because FcmMessagingService calls launchActivity from a service context, which
        // has no task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_LINK_OPEN_TARGET, linkOpenTarget);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // url and target are read into final locals so the button lambda can still use them after
        // onCreate returns.
        final String url = intent.getStringExtra(EXTRA_URL);
        final String linkOpenTarget = intent.getStringExtra(EXTRA_LINK_OPEN_TARGET);

        BlicePushDialog.builder(this)
                .setTitle(intent.getStringExtra(EXTRA_TITLE))
                .setMessage(intent.getStringExtra(EXTRA_MESSAGE))
                .setImageUrl(intent.getStringExtra(EXTRA_IMAGE_URL))
                .setPositiveButton((dialog, which) -> {
                    // A null or empty url skips navigation, so the positive button then only
                    // closes this activity, just like the negative one.
                    if (!TextUtils.isEmpty(url)) {
                        // DeepLink 로 MainActivity 이동
                        Intent mainIntent = new Intent(MessageActivity.this, MainActivity.class);
                        // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity and
                        // removes activities above it, so the existing instance receives the url
                        // through onNewIntent instead of a new copy being created.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // These keys are literals, separate from this class's private EXTRA_
                        // constants even where the strings match; MainActivity must read these
                        // exact names.
                        mainIntent.putExtra("EXTRA_URL", url);
                        if (!TextUtils.isEmpty(linkOpenTarget)) {
                            mainIntent.putExtra("EXTRA_LINK_OPEN_TARGET", linkOpenTarget);
                        }
                        startActivity(mainIntent);
                    }
                    // Runs whether or not navigation happened, so this activity never stays behind
                    // the screen it opened.
                    finish();
                })
                .setNegativeButton((dialog, which) -> finish())
                .show();
    }
}
