/*
 * Walks the launch path in order. Each screen the splash starts for a result is built with
 * startChild, answered with tap, and handed back with returnResult before the next screen is
 * awaited. The order here (permissions, marketing consent, guide, then the web page) has to follow
 * the order in which the splash starts them. Otherwise startChild sees a different newest screen
 * and times out.
 */
package com.kt.blice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.kt.blice.ui.MarketingPopActivity;
import com.kt.blice.ui.OnBoardingActivity;
import com.kt.blice.ui.PermissionPopActivity;
import com.kt.blice.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (not a test): `mvn -B test -Dtest=StartApp`. The host's part only: BliceTest starts the backend
 * stand-in and points the app at it; Robolectric creates the Application from the manifest; this launches the
 * MAIN/LAUNCHER activity, answers each screen as a first-time user would, and prints what each shows.
 */
public class StartApp extends BliceTest {

    @Test
    public void start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest's launch intent rather than named, so the
        // walk begins wherever the manifest points.
        Activity first = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        show(first);
        // The launcher activity is expected to start SplashActivity; the splash is built from that
        // same intent.
        SplashActivity splash = start(SplashActivity.class, nextStarted(first)).get();
        show(splash);

        PermissionPopActivity permission = startChild(splash, PermissionPopActivity.class);
        show(permission);
        tap(permission, permission.getString(R.string.ok));
        // The permissions the popup actually requested. The three GRANTED codes below line up with
        // the three-entry request that LaunchFlowTest asserts.
        String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
        // The permissions are granted in the shadow before the result arrives, so a permission
        // check made inside the callback finds them granted.
        grantPermissions();
        permission.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        returnResult(splash, permission);

        MarketingPopActivity marketing = startChild(splash, MarketingPopActivity.class);
        show(marketing);
        tap(marketing, marketing.getString(R.string.marketing_agree));
        // The marketing screen finishes asynchronously after the tap, so its result is handed back
        // only once it is finishing.
        waitFor(marketing::isFinishing);
        returnResult(splash, marketing);

        OnBoardingActivity guide = startChild(splash, OnBoardingActivity.class);
        show(guide);
        tap(guide, guide.getString(R.string.onboarding_start));
        returnResult(splash, guide);

        WebView webView = splash.findViewById(R.id.webView);
        // The splash loads its page only after the guide's result; waiting for a URL keeps the
        // last dump from showing an empty WebView.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        show(splash);
    }

    private static void tap(Activity activity, String text) {
        System.out.println("  tap: " + text);
        // The click is not followed by an idle here; the next waitFor or returnResult runs the
        // looper.
        findByText(activity.getWindow().getDecorView(), text).performClick();
    }

    private static void show(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "]" + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView());
        // latestDialog may be a dialog that was dismissed earlier, so only one that is still
        // showing is printed.
        if (latestDialog() != null && latestDialog().isShowing()) {
            System.out.println("  dialog:");
            print(latestDialog().getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A WebView with a loaded URL prints the URL instead of its children. Empty or hidden
        // texts print nothing.
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            System.out.println("  web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
