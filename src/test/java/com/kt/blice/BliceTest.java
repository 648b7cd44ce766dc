/*
 * Base for the Robolectric tests. Before each test it starts a BackendServer, points the API and
 * tracking server properties at its URL, fixes the Android id, puts the device on Wi-Fi and opens
 * Preferences; after each test it stops the server. The helpers drive activities, dialogs and the
 * WebView bridge from the test thread, idling the main looper so that posted work runs. waitFor
 * polls for answers that arrive on other threads. startChild and returnResult work as a pair to
 * carry a screen started for a result back to its parent.
 */
package com.kt.blice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.kt.blice.backend.BackendServer;
import com.kt.blice.network.NetworkModule;
import com.kt.blice.util.LockUtil;
import com.kt.blice.util.Preferences;
import com.kt.blice.util.SystemUtil;
import com.telriza.nswitch.sdk.NSWTrackManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * The host's part for every test: the device (id, network, granted permissions) and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BliceTest {

    /**
     * Created anew for each test; subclasses script its replies and read what the app sent to it.
     */
    protected BackendServer server;
    protected Application app;
    /**
     * Built over the same Application the screens use, so values a test writes are read by the
     * app, and the app's writes can be asserted.
     */
    protected Preferences preferences;

    @Before
    public void setUpHost() throws Exception {
        server = new BackendServer();
        // Started with port 0; the address in use is read afterwards through url().
        server.start(0);
        // The API and tracking endpoints both resolve to this one server, so the app's requests
        // and its tracking queries reach it.
        System.setProperty(NetworkModule.PROPERTY_API_SERVER, server.url());
        System.setProperty(NSWTrackManager.PROPERTY_TRACKING_SERVER, server.url());
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID keeps the device id the same in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Wi-Fi by default, so a launch shows no offline or mobile-data dialog unless a test calls
        // setNetwork again.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        preferences = new Preferences(app);
    }

    @After
    public void tearDownHost() {
        // Runs even when the test failed, because @After always runs, so no server outlives its
        // test.
        server.stop();
    }

    /** The user granted the app's permissions before (on PermissionPopActivity). */
    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The app's lock store, as the app's component builds it. */
    protected LockUtil lockUtil() {
        return new LockUtil(preferences, new SystemUtil(app, preferences));
    }

    /** The page's script calls window.Ktblice_javascript.method(args). */
    protected static Object callBridge(WebView webView, String method, Object... args) {
        // Finds the object registered under the name the page's script uses. A method is chosen by
        // name, by argument count and by the @JavascriptInterface mark, the same filter that
        // decides which methods WebView exposes to scripts. Argument types are not compared, so
        // with overloads of equal arity the first one listed wins.
        Object bridge = shadowOf(webView).getJavascriptInterface("Ktblice_javascript");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                try {
                    // getMethods returns only public methods, but the bridge class itself may not
                    // be public; setAccessible lets invoke reach the method anyway.
                    m.setAccessible(true);
                    return m.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    // A reflection failure, including an exception thrown inside the bridge
                    // method, fails the test.
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    /** Connects the device to Wi-Fi, mobile data, or nothing (-1). */
    protected void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both networks always get an entry, and only the requested type is connected. Example:
        // setNetwork(TYPE_MOBILE) leaves wifi DISCONNECTED, makes mobile CONNECTED and sets the
        // active network to mobile.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_WIFI ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, type == ConnectivityManager.TYPE_WIFI ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_MOBILE ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, type == ConnectivityManager.TYPE_MOBILE ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Any type other than Wi-Fi or mobile, such as -1, leaves the active network null, which
        // the app sees as no connection.
        shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi : type == ConnectivityManager.TYPE_MOBILE ? mobile : null);
        // The per-type entries are set too, for code that queries a specific network type instead
        // of the active one.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }

    /** Runs the main looper until the condition holds (network answers arrive from OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // A ten-second wall-clock deadline. The condition is checked after each idle, so a
        // condition that already holds returns after one idle without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the callbacks that other threads posted to the main looper, so the
            // condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // A 10 ms pause gives the network threads time between polls; an interrupt fails
                // the test instead of ending the wait early.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the tracking collector (the stand-in on this machine) received a query to this path. */
    protected Uri trackingQuery(String path) {
        // A one-element array lets the lambda hand back the Uri. It is overwritten for every query
        // scanned, so on success it holds the first query whose path matches. Only the path is
        // compared; the query parameters are left for the caller to assert. A timeout fails
        // through waitFor.
        Uri[] received = new Uri[1];
        waitFor(() -> {
            for (String query : server.getTrackingQueries()) {
                received[0] = Uri.parse(query);
                if (path.equals(received[0].getPath())) {
                    return true;
                }
            }
            return false;
        });
        return received[0];
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the controller holds a
        // fully shown activity whose first started child is already queued.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The intent the activity started last (for a result or not). */
    protected static Intent nextStarted(Activity activity) {
        // Removes the intent it returns, so a repeated call does not return the same intent again.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Whether the newest screen started (by any activity: the host keeps one list) is of this type. */
    protected static boolean isStarted(Activity activity, Class<?> type) {
        // A peek does not remove the intent, so nextStarted or startChild can still take it. The
        // result is false when nothing was started or the intent has no component.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName());
    }

    /** Waits until the parent starts a screen of this type, and builds it the way Android would. */
    protected static <T extends Activity> T startChild(Activity parent, Class<T> type) {
        // Waits because a parent may start the child only after a network reply. The for-result
        // record is taken first, and then the plain started intent is consumed and used to build
        // the child. child.getIntent() is therefore the intent the parent sent, which returnResult
        // passes back to identify the request.
        waitFor(() -> isStarted(parent, type));
        shadowOf(parent).getNextStartedActivityForResult();
        return start(type, shadowOf(parent).getNextStartedActivity()).get();
    }

    /** Hands the finished child's result to the parent that started it. */
    protected static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idling runs the work the parent posts while handling the result before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        // The dialog shown most recently, which may have been dismissed since; callers check
        // isShowing where that matters.
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the dialog button with this text. */
    protected static void clickDialogButton(Dialog dialog, String text) {
        // findByText returns null when no visible text matches, so a missing button fails with a
        // NullPointerException instead of passing silently.
        findByText(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String dialogMessage(Dialog dialog) {
        // Expects a TextView with id message in the dialog's layout; any other layout fails the
        // cast or the lookup.
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    protected static View findByText(View view, String text) {
        // A depth-first search in which the first match wins. It compares the whole text and
        // accepts only views that are shown, so hidden views with the same label are skipped. It
        // returns null when nothing matches.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
