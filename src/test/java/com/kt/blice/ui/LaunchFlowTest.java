/*
 * Exercises the launch through SplashActivity against the local BackendServer. The steps covered
 * are the permission popup, the network checks, the server's notice, auto-login and update
 * replies, marketing consent and the guide, the lock check, deep links, and the network monitor on
 * an ordinary screen. Each test sets up server replies, preferences and the network before
 * launch(). It then follows the children with startChild and returnResult, because each child's
 * result is what lets the splash go on. Asserting that a later screen starts, often
 * MarketingPopActivity, shows that the earlier steps let the launch through.
 */
package com.kt.blice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.kt.blice.BliceTest;
import com.kt.blice.R;
import com.kt.blice.network.monitor.NetworkMonitor;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class LaunchFlowTest extends BliceTest {

    /**
     * The page the splash WebView is expected to load once the launch steps are done in these
     * tests.
     */
    private static final String LOGOUT_PAGE = "https://www.webnovel.example/mw/user/ktnovel/logout.kt";

    private SplashActivity launch(Intent intent) {
        // The splash is fully set up; any children it starts stay queued for startChild.
        return start(SplashActivity.class, intent).get();
    }

    private SplashActivity launch() {
        return launch(new Intent(app, SplashActivity.class));
    }

    /** First launch, permissions granted: marketing consent and guide answered as a user would. */
    private SplashActivity firstLaunch(boolean guideStart) {
        // Granting up front keeps the permission popup out of the way, so the first child awaited
        // is the marketing screen.
        grantPermissions();
        SplashActivity splash = launch();
        MarketingPopActivity marketing = startChild(splash, MarketingPopActivity.class);
        findByText(marketing.getWindow().getDecorView(), marketing.getString(R.string.marketing_agree)).performClick();
        // Agreeing finishes the marketing screen asynchronously, so the result is returned only
        // after it is finishing.
        waitFor(marketing::isFinishing);
        returnResult(splash, marketing);
        OnBoardingActivity guide = startChild(splash, OnBoardingActivity.class);
        // guideStart picks which guide button is tapped; the login choice later sends the user to
        // the login page.
        findByText(guide.getWindow().getDecorView(), guide.getString(guideStart ? R.string.onboarding_start : R.string.onboarding_login)).performClick();
        returnResult(splash, guide);
        return splash;
    }

    private static String loadedUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void launcherOpensSplash() {
        // The launcher activity is expected to forward to the splash and finish itself during
        // setup.
        DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), nextStarted(dummy).getComponent().getClassName());
        assertTrue(dummy.isFinishing());
    }

    @Test
    public void permissionsGrantedOnPopupContinueTheLaunch() {
        // Permissions are not granted before the launch, so the splash opens the permission popup
        // first.
        SplashActivity splash = launch();
        PermissionPopActivity pop = startChild(splash, PermissionPopActivity.class);
        findByText(pop.getWindow().getDecorView(), pop.getString(R.string.ok)).performClick();
        String[] asked = shadowOf(pop).getLastRequestedPermission().requestedPermissions;
        grantPermissions();
        // The three GRANTED codes answer the three permissions that the tap requested.
        pop.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // RESULT_OK is the popup's answer for the splash to continue.
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionDeniedOffersRetryOrFinish() {
        SplashActivity splash = launch();
        PermissionPopActivity pop = startChild(splash, PermissionPopActivity.class);
        // A single denied permission is enough to bring up the retry-or-finish dialog.
        pop.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = latestDialog();
        clickDialogButton(dialog, pop.getString(R.string.retry));
        // Retry requests all three permissions again, not only the one that was denied.
        assertEquals(3, shadowOf(pop).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(pop.isFinishing());

        // A second denial shows the dialog again, and finish then closes the popup.
        pop.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        clickDialogButton(latestDialog(), pop.getString(R.string.finish));
        assertTrue(pop.isFinishing());
    }

    @Test
    public void retryAfterGrantingInSettingsContinuesTheLaunch() {
        SplashActivity splash = launch();
        PermissionPopActivity pop = startChild(splash, PermissionPopActivity.class);
        pop.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The permissions become granted between the denial and the retry, as if the user enabled
        // them in system settings. Retry then finds them granted and finishes with RESULT_OK.
        grantPermissions();
        clickDialogButton(latestDialog(), pop.getString(R.string.retry));
        assertTrue(pop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
    }

    @Test
    public void cancelAndBackOnPermissionPopupAskBeforeFinishing() {
        SplashActivity splash = launch();
        PermissionPopActivity pop = startChild(splash, PermissionPopActivity.class);
        // The popup's cancel button opens a confirmation, and choosing cancel there keeps the
        // popup. Back also asks first, and choosing finish there closes it.
        findByText(pop.getWindow().getDecorView(), pop.getString(R.string.cancel)).performClick();
        clickDialogButton(latestDialog(), pop.getString(R.string.cancel));
        assertFalse(pop.isFinishing());
        pop.onBackPressed();
        clickDialogButton(latestDialog(), pop.getString(R.string.finish));
        assertTrue(pop.isFinishing());
    }

    @Test
    public void offlineShowsMessageAndFinishes() {
        grantPermissions();
        // -1 leaves no active network (see setNetwork). Permissions are granted beforehand so that
        // the launch reaches the network check.
        setNetwork(-1);
        SplashActivity splash = launch();
        // No wait is needed because the offline dialog is already up when setup returns.
        Dialog dialog = latestDialog();
        assertEquals(splash.getString(R.string.network_off_message), dialogMessage(dialog));
        clickDialogButton(dialog, splash.getString(R.string.ok));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mobileNetworkAsksOnceToAllow() {
        grantPermissions();
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        SplashActivity splash = launch();
        Dialog dialog = latestDialog();
        assertEquals(splash.getString(R.string.network_lte_message), dialogMessage(dialog));
        // Choosing use stores the allowance in preferences, and the launch goes on to the
        // marketing popup.
        clickDialogButton(dialog, splash.getString(R.string.use));
        assertTrue(preferences.isAllowNetwork());
        assertNotNull(startChild(splash, MarketingPopActivity.class));

        // The second launch finds the stored allowance and goes straight to the marketing popup.
        // The last assertion accepts only the old dialog or one that is not showing.
        SplashActivity again = launch();
        assertNotNull(startChild(again, MarketingPopActivity.class));
        assertFalse(latestDialog() != dialog && latestDialog().isShowing());
    }

    @Test
    public void noticeIsShownAndTheAppFinishes() {
        grantPermissions();
        // A notice from the server ends the launch. The dialog shows the notice text verbatim, and
        // OK finishes the splash without starting the later steps.
        server.setNotice("점검 중입니다");
        SplashActivity splash = launch();
        // The notice comes in a server reply handled on the main looper, so it is awaited rather
        // than read at once.
        waitFor(() -> latestDialog() != null);
        assertEquals("점검 중입니다", dialogMessage(latestDialog()));
        clickDialogButton(latestDialog(), splash.getString(R.string.ok));
        assertTrue(splash.isFinishing());
        assertFalse(isStarted(splash, MarketingPopActivity.class));
    }

    @Test
    public void autoLoginOffClearsTheToken() {
        grantPermissions();
        preferences.setLoginToken("token-1");
        // With the server's auto-login flag set to N, a stored token is cleared to an empty
        // string. Waiting for the marketing popup makes sure that reply was handled before the
        // check.
        server.setAutoLoginYn("N");
        SplashActivity splash = launch();
        startChild(splash, MarketingPopActivity.class);
        assertEquals("", preferences.getLoginToken());
    }

    @Test
    public void newerBuildOffersAnOptionalUpdate() {
        grantPermissions();
        // The test expects this version to bring an update dialog with a cancel choice, after
        // which the launch continues.
        server.setLastestVersion("01.05.02");
        SplashActivity splash = launch();
        waitFor(() -> latestDialog() != null);
        assertEquals(splash.getString(R.string.need_app_update), dialogMessage(latestDialog()));
        clickDialogButton(latestDialog(), splash.getString(R.string.cancel));
        assertNotNull(startChild(splash, MarketingPopActivity.class));
    }

    @Test
    public void newerMinorVersionForcesTheUpdate() {
        grantPermissions();
        // For this version the dialog offers no cancel button. Update starts a market details
        // intent for the app's package and finishes the splash.
        server.setLastestVersion("01.06.00");
        SplashActivity splash = launch();
        waitFor(() -> latestDialog() != null);
        assertNull(findByText(latestDialog().getWindow().getDecorView(), splash.getString(R.string.cancel)));
        clickDialogButton(latestDialog(), splash.getString(R.string.update));
        Intent market = nextStarted(splash);
        assertEquals(Uri.parse("market://details?id=com.kt.blice"), market.getData());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchSendsConsentAndPushKeyAndShowsTheGuide() {
        SplashActivity splash = firstLaunch(true);
        // Consent and push key are looked up on the server by the UUID the app keeps in
        // preferences.
        String deviceKey = preferences.getUUID();
        // The consent is read without a wait because firstLaunch already waited for the marketing
        // screen to finish.
        assertEquals("Y", server.getMarketingConsent(deviceKey).get("isMarketingPush"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.getMarketingConsent(deviceKey).get("pushToken"));
        // The push key is sent on its own, so it is awaited before comparing it with the Firebase
        // token.
        waitFor(() -> server.getPushKey(deviceKey) != null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.getPushKey(deviceKey));
        assertTrue(preferences.isMarketing());
        assertTrue(preferences.isOnboarding());
        waitFor(() -> LOGOUT_PAGE.equals(loadedUrl(webView(splash))));

        // the next launch asks neither again
        SplashActivity again = launch();
        // Both flags were stored by the first launch, so this launch goes straight to the logout
        // page.
        waitFor(() -> LOGOUT_PAGE.equals(loadedUrl(webView(again))));
        assertFalse(isStarted(again, MarketingPopActivity.class) || isStarted(again, OnBoardingActivity.class));
    }

    @Test
    public void logoutPageTabLinkOpensMain() {
        SplashActivity splash = firstLaunch(true);
        waitFor(() -> LOGOUT_PAGE.equals(loadedUrl(webView(splash))));
        WebView webView = webView(splash);
        // A return value of true means the WebView client handles the tab link itself: it starts
        // MainActivity and finishes the splash instead of letting the WebView navigate.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.webnovel.example/mw/ranking/listRanking.kt"));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guideLoginChoiceOpensTheLoginPage() {
        SplashActivity splash = firstLaunch(false);
        waitFor(() -> LOGOUT_PAGE.equals(loadedUrl(webView(splash))));
        WebView webView = webView(splash);
        // After the guide's login choice, a navigation from the logout page is intercepted and
        // opens WebActivity with the login page in EXTRA_URL.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.webnovel.example/mw/homescreen/main.kt");
        Intent login = nextStarted(splash);
        assertEquals(WebActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("https://www.webnovel.example/mw/user/ktnovel/login.kt", login.getStringExtra("EXTRA_URL"));
    }

    @Test
    public void lockedAppAsksThePinAndEndsWithoutIt() {
        grantPermissions();
        // The marketing and guide flags are already set so the launch skips those screens. The
        // stored PIN is what makes the splash start the lock check.
        preferences.setMarketing(true);
        preferences.setOnboarding(true);
        lockUtil().setPassword("1234567");
        SplashActivity splash = launch();
        LockActivity lock = startChild(splash, LockActivity.class);
        assertEquals(lock.getString(R.string.lock_title_check), ((android.widget.TextView) lock.findViewById(R.id.title)).getText().toString());
        // Closing the lock screen finishes it without a PIN being entered.
        lock.findViewById(R.id.close).performClick();
        assertTrue(lock.isFinishing());
        // The cancel result is delivered by hand, with no data intent; the splash then finishes as
        // well.
        shadowOf(splash).receiveResult(lock.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInGoesToMainWithTheDeepLink() {
        grantPermissions();
        preferences.setMarketing(true);
        preferences.setOnboarding(true);
        preferences.setLoginToken("token-1");
        // The url parameter is percent-encoded. The splash decodes it into EXTRA_URL and copies
        // linkOpenTarget into EXTRA_LINK_OPEN_TARGET for MainActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ktblice://open?url=https%3A%2F%2Fwww.webnovel.example%2Fmw%2Fgift%2Flist.kt&linkOpenTarget=browser"));
        SplashActivity splash = launch(link);
        // The hand-off to MainActivity happens only after server replies, so the test waits for
        // the splash to finish.
        waitFor(splash::isFinishing);
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("https://www.webnovel.example/mw/gift/list.kt", main.getStringExtra("EXTRA_URL"));
        assertEquals("browser", main.getStringExtra("EXTRA_LINK_OPEN_TARGET"));
    }

    @Test
    public void runningAppForwardsTheLink() {
        grantPermissions();
        // A running task whose base activity is MainActivity makes the app look as if it is
        // already open.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        SplashActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("ktblice://open?url=https%3A%2F%2Fwww.webnovel.example%2Fmw%2Fai%2Fnovel.kt")));
        // The link is forwarded during setup, with no wait, and the splash WebView loads nothing.
        Intent main = nextStarted(splash);
        assertEquals("https://www.webnovel.example/mw/ai/novel.kt", main.getStringExtra("EXTRA_URL"));
        assertTrue(splash.isFinishing());
        assertNull(loadedUrl(webView(splash)));
    }

    @Test
    public void networkMonitorShowsAndDismissesPopups() {
        grantPermissions();
        // A screen is in the foreground so the monitor's dialogs have somewhere to appear. The
        // receiver is then called directly with a connectivity intent instead of through a
        // broadcast.
        BaseActivity screen = start(SettingActivity.class, new Intent(app, SettingActivity.class)).get();
        NetworkMonitor monitor = new NetworkMonitor();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        setNetwork(-1);
        monitor.onReceive(app, change);
        Dialog offline = latestDialog();
        assertEquals(screen.getString(R.string.network_off_message), dialogMessage(offline));

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        monitor.onReceive(app, change);
        // Moving to mobile data dismisses the offline dialog and shows the mobile-data dialog in
        // its place.
        assertFalse(offline.isShowing());
        Dialog allow = latestDialog();
        assertEquals(screen.getString(R.string.network_lte_message), dialogMessage(allow));

        setNetwork(ConnectivityManager.TYPE_WIFI);
        monitor.onReceive(app, change);
        // The looper is idled before checking, so any posted dismissal has run by then.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(allow.isShowing());
    }

    @Test
    public void screenOnADeviceWithoutMobileRadioTellsWhenOffline() {
        grantPermissions();
        setNetwork(-1);
        // Removing the mobile entry models a device without a mobile radio; being offline must
        // still produce the offline dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Window focus is delivered explicitly so the screen's focus handling runs before the
        // dialog is checked.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().windowFocusChanged(true).get();
        assertEquals(screen.getString(R.string.network_off_message), dialogMessage(latestDialog()));
    }
}
