/*
 * Tests the settings screen: toggles saved to the backend and preferences, the mobile-data prompt,
 * the adult row, the app lock through LockActivity, logout, and the update button. An Events
 * subscriber is registered on the default EventBus around each test, so tests can read the refresh
 * and selected tab ids the screen posts. open and waitForCalls poll the screen's private call list
 * through reflection until every backend call has answered, so checks read loaded state.
 */
package com.kt.blice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kt.blice.BliceTest;
import com.kt.blice.R;
import com.kt.blice.model.BliceEventData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingActivityTest extends BliceTest {

    private static final String TOKEN = "token-1";
    /**
     * PIN is a seven-digit code, entered by tapping each digit's button in turn.
     */
    private static final String PIN = "1234567";

    /** Takes the events the screens post, as MainActivity would. */
    public static class Events {
        /**
         * Events are kept in posting order, and the tests read the first one.
         */
        final List<BliceEventData> received = new ArrayList<>();

        @Subscribe
        public void onEvent(BliceEventData data) {
            received.add(data);
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        grantPermissions();
        // The default bus is shared by the whole process. Unregistering in tearDown keeps later
        // tests from delivering to an earlier test's list.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    private SettingActivity open() {
        SettingActivity setting = start(SettingActivity.class, new Intent(app, SettingActivity.class)).get();
        // The screen loads its settings from the backend on start, so its checks are only settled
        // after those calls answer.
        waitForCalls(setting);
        return setting;
    }

    /** Runs the main looper until the screen's backend calls have all been answered. */
    private static void waitForCalls(SettingActivity setting) {
        waitFor(() -> {
            // mCallList is read by name through reflection. A null or empty list both mean no call
            // is pending.
            List<?> calls = ReflectionHelpers.getField(setting.callManager, "mCallList");
            return calls == null || calls.isEmpty();
        });
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void togglesAreSavedAndReadBack() {
        preferences.setLoginToken(TOKEN);
        SettingActivity setting = open();
        // With a fresh account, continue view starts off and the viewer starts on.
        assertFalse(checked(setting, R.id.setting_continue_check));
        assertTrue(checked(setting, R.id.viewer_check));
        click(setting, R.id.setting_continue);
        click(setting, R.id.setting_quickview);
        // Continue view and quick view are saved on the server as "Y", while the viewer toggle is
        // kept only in local preferences.
        click(setting, R.id.setting_viewer);
        waitForCalls(setting);
        Map<String, String> saved = server.getServiceUseConfig(TOKEN);
        assertEquals("Y", saved.get("continueViewYn"));
        assertEquals("Y", saved.get("quickViewYn"));
        assertFalse(preferences.isViewerStatus());

        // A second screen reads the saved values back, proving both stores persisted them.
        SettingActivity again = open();
        assertTrue(checked(again, R.id.setting_continue_check));
        assertTrue(checked(again, R.id.setting_sub_quickview_check));
        assertFalse(checked(again, R.id.viewer_check));

        click(again, R.id.setting_sub_id_a);
        ShadowActivity.IntentForResult detail = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("https://www.novelapp.example/mw/support/supportList.kt?menuName=faq", detail.intent.getStringExtra("EXTRA_URL"));
        // The FAQ row opens WebActivity for result with request code 10.
        assertEquals(10, detail.requestCode);
    }

    @Test
    public void networkToggleAsksOnMobileDataOnly() {
        SettingActivity setting = open();
        // On the default network the toggle flips without asking, so no dialog exists.
        click(setting, R.id.setting_network);
        assertTrue(preferences.isAllowNetwork());
        assertNull(latestDialog());

        // On mobile data, OK on the warning turns the setting off and opens the Wi-Fi picker for
        // result.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        click(setting, R.id.setting_network);
        assertEquals(setting.getString(R.string.setting_network_off_in_network), dialogMessage(latestDialog()));
        clickDialogButton(latestDialog(), setting.getString(R.string.ok));
        assertFalse(preferences.isAllowNetwork());
        assertFalse(checked(setting, R.id.network_check));
        ShadowActivity.IntentForResult wifi = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", wifi.intent.getAction());

        // back from the Wi-Fi settings still on mobile data: asked to use it
        shadowOf(setting).receiveResult(wifi.intent, Activity.RESULT_CANCELED, null);
        assertEquals(setting.getString(R.string.setting_network_popup), dialogMessage(latestDialog()));
        clickDialogButton(latestDialog(), setting.getString(R.string.use));
        assertTrue(preferences.isAllowNetwork());
        assertTrue(checked(setting, R.id.network_check));
    }

    @Test
    public void adultRowConfirmsOnThePageAndTurnsOffOnTheServer() {
        // the row is hidden in this build (initViews sets it GONE either way): the test clicks it directly
        preferences.setLoginToken(TOKEN);
        SettingActivity setting = open();
        click(setting, R.id.setting_minor);
        assertEquals(setting.getString(R.string.setting_use_adult_service), dialogMessage(latestDialog()));
        // Confirming opens the adult confirm page for result. A RESULT_OK from it checks the row.
        clickDialogButton(latestDialog(), setting.getString(R.string.setting_confirm));
        ShadowActivity.IntentForResult page = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals("https://www.novelapp.example/mw/user/ktnovel/adultConfirmSettings.kt", page.intent.getStringExtra("EXTRA_URL"));
        shadowOf(setting).receiveResult(page.intent, Activity.RESULT_OK, null);
        assertTrue(checked(setting, R.id.setting_sub_minor_check));

        click(setting, R.id.setting_minor);
        assertEquals(setting.getString(R.string.setting_not_use_adult_service), dialogMessage(latestDialog()));
        // Cancelling the service posts refresh tab id 6 and saves adultAuthYn "N" on the server.
        // It also sets the home genre preference to the romance string and unchecks the row.
        clickDialogButton(latestDialog(), setting.getString(R.string.setting_cancellation));
        waitFor(() -> !events.received.isEmpty());
        assertEquals(6, events.received.get(0).getRefreshTabId());
        assertEquals("N", server.getServiceUseConfig(TOKEN).get("adultAuthYn"));
        assertEquals(setting.getString(R.string.romance), preferences.getPerfString("PREFS_KEY_HOMESCREEN_GENRE"));
        assertFalse(checked(setting, R.id.setting_sub_minor_check));
    }

    @Test
    public void lockRowsOpenTheLockScreenAndItsResultUpdatesTheChecks() {
        SettingActivity setting = open();
        click(setting, R.id.setting_app_lock);
        LockActivity set = startChild(setting, LockActivity.class);
        assertEquals(set.getString(R.string.lock_title_set), set.<TextView>findViewById(R.id.title).getText().toString());
        // Setting a lock takes the PIN twice, once to enter and once to confirm, with each digit
        // button found by its text.
        for (int i = 0; i < 2; i++) {
            for (char digit : PIN.toCharArray()) {
                findByText(set.getWindow().getDecorView(), String.valueOf(digit)).performClick();
            }
        }
        returnResult(setting, set);
        assertTrue(checked(setting, R.id.app_lock_check));
        // The change-password row is enabled only while a lock is set.
        assertTrue(setting.findViewById(R.id.setting_app_password).isEnabled());

        click(setting, R.id.setting_app_password);
        // The change row opens LockActivity with the CHANGE type.
        assertEquals(LockActivity.LockType.CHANGE, shadowOf(setting).getNextStartedActivityForResult().intent.getIntExtra("EXTRA_TYPE", 0));

        // turning it off asks the PIN; cancelling keeps the lock
        click(setting, R.id.setting_app_lock);
        LockActivity cancelled = startChild(setting, LockActivity.class);
        // Closing without a PIN returns with no change, so the lock stays set.
        cancelled.findViewById(R.id.close).performClick();
        returnResult(setting, cancelled);
        assertTrue(lockUtil().isLockSet());
        assertTrue(checked(setting, R.id.app_lock_check));

        click(setting, R.id.setting_app_lock);
        LockActivity check = startChild(setting, LockActivity.class);
        assertEquals(check.getString(R.string.lock_title_check), check.<TextView>findViewById(R.id.title).getText().toString());
        // In check mode the PIN is entered once, and a match turns the lock off and disables the
        // password row.
        for (char digit : PIN.toCharArray()) {
            findByText(check.getWindow().getDecorView(), String.valueOf(digit)).performClick();
        }
        returnResult(setting, check);
        assertFalse(lockUtil().isLockSet());
        assertFalse(checked(setting, R.id.app_lock_check));
        assertFalse(setting.findViewById(R.id.setting_app_password).isEnabled());
    }

    @Test
    public void logoutPageReturnClearsTheTokenAndSelectsHome() {
        preferences.setLoginToken(TOKEN);
        SettingActivity setting = open();
        click(setting, R.id.login_button);
        assertEquals(setting.getString(R.string.setting_logout_popup), dialogMessage(latestDialog()));
        clickDialogButton(latestDialog(), setting.getString(R.string.ok));
        WebActivity web = startChild(setting, WebActivity.class);
        assertEquals("https://www.novelapp.example/mw/user/ktnovel/logout.kt", web.getIntent().getStringExtra("EXTRA_URL"));

        // the logout page ends on the home page
        String home = "https://www.novelapp.example/mw/homescreen/main.kt";
        WebView webView = web.findViewById(R.id.webView);
        // Calling the WebViewClient directly imitates the logout page moving to home, which
        // finishes the web screen.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, home);
        assertTrue(web.isFinishing());
        // the page already cleared the token and posted its own event: the screen's part is checked alone
        events.received.clear();
        // The token is set again so the check below shows that the settings screen itself clears
        // it.
        preferences.setLoginToken(TOKEN);
        returnResult(setting, web);

        assertEquals("", preferences.getLoginToken());
        // Exactly one event is posted, carrying refresh id 7 and selected tab 0. The screen then
        // finishes with RESULT_OK and hands back the home URL.
        assertEquals(1, events.received.size());
        assertEquals(7, events.received.get(0).getRefreshTabId());
        assertEquals(0, events.received.get(0).getSelectedTabId());
        assertEquals(setting.getString(R.string.setting_logout_message), ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertEquals(home, shadowOf(setting).getResultIntent().getStringExtra("EXTRA_RESULT_URL"));
    }

    @Test
    public void updateButtonShowsOnlyForANewerBuild() {
        // A stored latest version of "01.05.01" hides the update button, while "01.05.02" shows
        // it.
        preferences.setPerfString("PREFS_KEY_LASTEST_VERSION", "01.05.01");
        assertEquals(View.GONE, open().findViewById(R.id.update_button).getVisibility());

        preferences.setPerfString("PREFS_KEY_LASTEST_VERSION", "01.05.02");
        SettingActivity setting = open();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.update_button).getVisibility());
        click(setting, R.id.update_button);
        // The update button opens the store page for this package and closes the settings screen.
        assertEquals(Uri.parse("market://details?id=com.kt.blice"), nextStarted(setting).getData());
        assertTrue(setting.isFinishing());
    }
}
