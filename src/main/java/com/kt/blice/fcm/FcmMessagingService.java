/*
 * Handles push registration tokens and push messages. A new token is sent to the server through
 * the injected ApiService, and each message raises a stored badge count and is then shown either
 * as an in-app popup or as a system notification. The choice depends on whether the application's
 * current activity is at least STARTED: the popup path hands the payload fields to
 * MessageActivity, while the notification path builds an intent to SplashActivity that carries the
 * url as a deep link. The injected fields stay null until onCreate runs injection.
 */
package com.kt.blice.fcm;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.model.CommonResponse;
import com.kt.blice.model.request.RegisterDeviceRequest;
import com.kt.blice.network.ApiService;
import com.kt.blice.ui.SplashActivity;
import com.kt.blice.util.Preferences;
import com.kt.blice.util.SystemUtil;

import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FcmMessagingService extends FirebaseMessagingService {

    // 푸시 데이터 키
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_URL = "url";
    /**
     * Its value matches the literal query parameter name that sendNotification writes, so changing
     * one string without the other makes the popup path and the notification path disagree.
     */
    public static final String KEY_LINK_OPEN_TARGET = "linkOpenTarget";

    /**
     * Shared by the channel created on API 26 and up and by every notification built here; both
     * must use the same string for the notification to land in that channel.
     */
    private static final String CHANNEL_ID = "blice_push";

    @Inject
    ApiService api;

    @Inject
    Preferences preferences;

    @Inject
    SystemUtil systemUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must follow super.onCreate and come before any token or message callback, because
        // onNewToken and onMessageReceived dereference api, preferences and systemUtil without
        // null checks.
        BliceApplication.get(this).getComponent().inject(this);
    }

    @Override
    public void onNewToken(String token) {
        // The upload is fire-and-forget: both callbacks are empty, so a failed request is neither
        // retried nor recorded here.
        api.updatePushKey(new RegisterDeviceRequest(token)).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        // The count is read, incremented and written back before the payload is examined, so every
        // message raises the badge, even one with no title or body. Example: a stored 4 becomes 5,
        // is saved, and then 5 is passed to sendBadgeCnt.
        int pushCnt = preferences.getPerfInt("PREFS_KEY_PUSH_CNT") + 1;
        preferences.setPerfInt("PREFS_KEY_PUSH_CNT", pushCnt);
        systemUtil.sendBadgeCnt(this, pushCnt);

        // Any of these is null when the sender omits the key; they are passed on unchecked, and
        // the emptiness tests on url and target happen later in sendNotification or
        // MessageActivity.
        String title = data.get(KEY_TITLE);
        String body = data.get(KEY_BODY);
        String url = data.get(KEY_URL);
        String target = data.get(KEY_LINK_OPEN_TARGET);

        // instanceof is false for a null activity or one that is not a LifecycleOwner, so both
        // cases fall to the notification branch without a separate null check.
        Activity current = BliceApplication.get(this).getCurrentActivity();
        if (current instanceof LifecycleOwner
                && ((LifecycleOwner) current).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            // 앱 화면이 보이는 중: 팝업으로 표시
            MessageActivity.launchActivity(this, title, body, data.get(KEY_IMAGE), url, target);
        } else {
            sendNotification(title, body, url, target);
        }
    }

    /**
     * Builds and posts one system notification whose tap opens SplashActivity. When url is
     * non-empty, url and target ride along as query parameters of a URI using the app's scheme.
     */
    private void sendNotification(String title, String body, String url, String target) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; calling this again with the same id on
        // each message does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(this, SplashActivity.class);
        // With a null or empty url the intent carries no action or data, and SplashActivity starts
        // as a plain launch.
        if (!TextUtils.isEmpty(url)) {
            // DeepLink: SplashActivity 가 url, linkOpenTarget 을 읽음
            Uri.Builder uri = new Uri.Builder()
                    .scheme(getString(R.string.blice_scheme))
                    .authority("push")
                    .appendQueryParameter("url", url);
            // target is appended only inside the url branch, so a target sent without a url is
            // dropped.
            if (!TextUtils.isEmpty(target)) {
                uri.appendQueryParameter("linkOpenTarget", target);
            }
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri.build());
        }
        // Needed because the activity is started from a service context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Casting the millisecond time to int keeps only its low 32 bits, so the value may be
        // negative. It is used both as the PendingIntent request code and as the notification id,
        // which gives each message its own notification and its own PendingIntent.
        int notificationId = (int) System.currentTimeMillis();
        // FLAG_IMMUTABLE is mandatory for PendingIntents on API 31 and up; FLAG_UPDATE_CURRENT
        // replaces the extras of an existing PendingIntent with the same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // setAutoCancel removes the notification when it is tapped; a null title or body leaves
        // that line of the notification empty.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        notificationManager.notify(notificationId, builder.build());
    }
}
