package com.kt.blice.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.kt.blice.BliceTest;
import com.kt.blice.R;
import com.kt.blice.ui.MainActivity;
import com.kt.blice.ui.SettingActivity;
import com.kt.blice.ui.SplashActivity;
import com.kt.blice.util.SystemUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class PushTest extends BliceTest {

    private static final String LINK = "https://www.webnovel.example/mw/event/view.kt?no=7&tab=2";

    /** Google's push server hands a message to the app's messaging service. */
    private void deliver(String... keyValues) {
        Bundle data = new Bundle();
        // Key and value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putString(keyValues[i], keyValues[i + 1]);
        }
        // A new service for each message, called directly with the data payload.
        Robolectric.setupService(FcmMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The badge count of the last BADGE_COUNT_UPDATE broadcast. */
    private int launcherBadge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Newest first, so a later reset to 0 wins over earlier counts. -1 means no badge
        // broadcast was sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                // Every badge broadcast must name DummyActivity as its class.
                assertEquals("com.kt.blice.ui.DummyActivity", sent.get(i).getStringExtra("badge_count_class_name"));
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newTokenReachesTheBackend() {
        String deviceKey = new SystemUtil(app, preferences).getDeviceUUID();
        Robolectric.setupService(FcmMessagingService.class).onNewToken("fcm-token-2");
        waitFor(() -> server.getPushKey(deviceKey) != null);
        assertEquals("fcm-token-2", server.getPushKey(deviceKey));
    }

    @Test
    public void backgroundMessageNotifiesAndItsTapOpensTheLink() {
        grantPermissions();
        preferences.setMarketing(true);
        preferences.setOnboarding(true);
        preferences.setLoginToken("token-1");
        // a screen of the app was open, then the user pressed Home
        start(SettingActivity.class, new Intent(app, SettingActivity.class)).pause().stop();
        // Two unread before the message, so it should make three.
        preferences.setPerfInt("PREFS_KEY_PUSH_CNT", 2);

        deliver("title", "새 이벤트", "body", "지금 확인하세요", "url", LINK, "linkOpenTarget", "browser");
        assertEquals(3, preferences.getPerfInt("PREFS_KEY_PUSH_CNT"));
        assertEquals(3, launcherBadge());
        assertEquals(1, notifications().size());
        // In the background, nothing is started when the message arrives.
        assertNull(shadowOf(app).peekNextStartedActivity());
        Notification notification = notifications().get(0);
        assertEquals("새 이벤트", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("지금 확인하세요", notification.extras.getString(Notification.EXTRA_TEXT));

        // the user taps it: the app starts at the link, and the badge is cleared
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        SplashActivity splash = start(SplashActivity.class, tap).get();
        // Opening from the tap resets both the counter and the badge to 0.
        assertEquals(0, preferences.getPerfInt("PREFS_KEY_PUSH_CNT"));
        assertEquals(0, launcherBadge());
        waitFor(splash::isFinishing);
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(LINK, main.getStringExtra("EXTRA_URL"));
        assertEquals("browser", main.getStringExtra("EXTRA_LINK_OPEN_TARGET"));
    }

    @Test
    public void foregroundMessageShowsTheDialogThatOpensTheLink() {
        grantPermissions();
        start(SettingActivity.class, new Intent(app, SettingActivity.class));
        deliver("title", "새 이벤트", "body", "지금 확인하세요", "image", server.url() + "/banner.png",
                "url", LINK, "linkOpenTarget", "browser");
        assertEquals(1, preferences.getPerfInt("PREFS_KEY_PUSH_CNT"));
        // In the foreground no notification is posted, but the count still rises.
        assertTrue(notifications().isEmpty());

        // The service only asked to start the popup. It is built here from that intent.
        MessageActivity popup = start(MessageActivity.class, shadowOf(app).getNextStartedActivity()).get();
        Dialog dialog = latestDialog();
        assertEquals("새 이벤트", text(dialog, R.id.title));
        assertEquals("지금 확인하세요", text(dialog, R.id.message));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.image).getVisibility());
        dialog.findViewById(R.id.positive).performClick();
        Intent main = nextStarted(popup);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(LINK, main.getStringExtra("EXTRA_URL"));
        assertEquals("browser", main.getStringExtra("EXTRA_LINK_OPEN_TARGET"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void messageWithoutLinkOnlyOpensTheApp() {
        // Without a url, the tap opens the splash screen with no data.
        deliver("title", "공지", "body", "점검 안내");
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertNull(tap.getData());

        grantPermissions();
        start(SettingActivity.class, new Intent(app, SettingActivity.class));
        deliver("title", "공지", "body", "점검 안내");
        MessageActivity popup = start(MessageActivity.class, shadowOf(app).getNextStartedActivity()).get();
        assertEquals(View.GONE, latestDialog().findViewById(R.id.image).getVisibility());
        latestDialog().findViewById(R.id.positive).performClick();
        // Without a link, confirming only closes the popup.
        assertNull(nextStarted(popup));
        assertTrue(popup.isFinishing());
    }
}
