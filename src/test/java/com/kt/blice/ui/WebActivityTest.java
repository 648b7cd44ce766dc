/*
 * Exercises the web screen: how it loads its page with the login token header and hands tab links
 * back to the main screen. It also covers clearing the token after an expired session or logout,
 * refusing a certificate error, switching between fullscreen viewer and normal pages, and handling
 * back through a page script. Results of nested screens flow upward: tab choices and home requests
 * travel through each parent's result code, and closeViewForResult callbacks or followed links are
 * replayed in the parent. A last test calls device bridge methods and checks their JSON answers
 * and the tracking request sent on registration.
 */
package com.kt.blice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;

import com.kt.blice.R;
import com.kt.blice.util.SystemUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebActivityTest extends WebScreenTest {

    /** The page creates a view (a second web screen) from this web screen. */
    private WebActivity createView(WebActivity web, String url) {
        js(webView(web), "createView", "{\"url\":\"" + url + "\"}");
        return startChild(web, WebActivity.class);
    }

    @Test
    public void webScreenLoadsItsPageAndATabLinkSelectsTheTabAndCloses() {
        preferences.setLoginToken("token-1");
        openMain();
        WebActivity web = openWeb(DETAIL);
        assertEquals(DETAIL, url(webView(web)));
        // The stored login token is sent as a request header on the screen's first load.
        assertEquals("token-1", header(webView(web), "x-blice-auth-access-token"));

        String ranking = "https://www.ebookstore.example/mw/ranking/listRanking.kt?sort=new";
        // A tab link is not loaded in place: main switches to tab 1 and loads the same URL there,
        // and this screen finishes with that URL as an OK result.
        assertTrue(follow(webView(web), ranking));
        assertEquals(1, currentPage());
        assertEquals(ranking, url(page(1)));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals(ranking, shadowOf(web).getResultIntent().getStringExtra("EXTRA_RESULT_URL"));
        // Following a plain tab link leaves the token untouched.
        assertEquals("token-1", preferences.getLoginToken());
    }

    @Test
    public void tabLinkAfterAnExpiredSessionOrFromTheLogoutPageClearsTheToken() {
        preferences.setLoginToken("token-1");
        openMain();
        WebActivity web = openWeb(DETAIL);
        // Pages are blanked first so the later reload of every tab can be detected.
        blankPages();
        follow(webView(web), SITE + "/mw/ai/novel.kt?isExpired=Y");
        // isExpired=Y empties the token and selects tab 2.
        assertEquals("", preferences.getLoginToken());
        assertEquals(2, currentPage());
        // The reload of all tabs is delayed, so it is only visible after time passes.
        idleFor(500);
        assertEquals(ALL_PAGES, reloadedPages());

        // SettingActivity opens the logout page with request code 22
        preferences.setLoginToken("token-2");
        WebActivity logout = start(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("EXTRA_URL", "https://www.novelapp.example/mw/user/ktnovel/logout.kt").putExtra("EXTRA_REQUEST_CODE", 22)).get();
        // From a screen opened with request code 22, any main-page link clears the token and
        // closes the screen.
        follow(webView(logout), SITE + "/mw/homescreen/main.kt");
        assertEquals("", preferences.getLoginToken());
        assertTrue(logout.isFinishing());
    }

    @Test
    public void certificateErrorIsShownAndTheLoadCancelled() {
        grantPermissions();
        WebActivity web = start(WebActivity.class, new Intent(app, WebActivity.class).putExtra("EXTRA_URL", DETAIL)).get();
        List<String> answers = new ArrayList<>();
        // Records which answer the screen gives, so the test can tell cancel from proceed.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        // Calls the client's SSL callback directly with an untrusted-certificate error and no
        // certificate.
        shadowOf(webView(web)).getWebViewClient().onReceivedSslError(webView(web), handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, DETAIL));
        assertEquals(web.getString(R.string.ssl_message1), dialogMessage(latestDialog()));
        clickDialogButton(latestDialog(), web.getString(R.string.ok));
        // Exactly one entry, cancel, shows the load was refused after OK and never allowed.
        assertEquals(Collections.singletonList("cancel"), answers);
    }

    @Test
    public void viewerHidesTheStatusBarAndIdentityPagesShowAFinishBar() {
        openMain();
        WebActivity viewer = openWeb(SITE + "/mw/viewer.kt?bookId=9");
        View decor = viewer.getWindow().getDecorView();
        // Exact equality means a viewer URL sets fullscreen and no other UI flag.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.web_top_bar).getVisibility());

        assertTrue(follow(webView(viewer), DETAIL));
        assertEquals(DETAIL, url(webView(viewer)));
        // Leaving the viewer inside the same screen swaps fullscreen for a light status bar.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());

        preferences.setViewerStatus(false);
        follow(webView(viewer), SITE + "/mw/viewer.kt?bookId=9");
        // With the viewer status preference off, a viewer URL no longer hides the status bar.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());

        preferences.setPerfString("AUTH_PHONE_NUMBER", "ok");
        WebActivity confirm = openWeb(SITE + "/mw/user/ktnovel/selfConfirmProcess.kt");
        // Opening the identity-confirmation page clears any stored phone-auth value to an empty
        // string.
        assertEquals("", preferences.getPerfString("AUTH_PHONE_NUMBER"));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.web_top_bar).getVisibility());
        confirm.findViewById(R.id.btn_finish).performClick();
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void backRunsThePagesScriptWhichClosesTheScreen() {
        openMain();
        WebActivity web = openWeb(DETAIL);
        web.onBackPressed();
        // Back does not finish the screen; it asks the page to go back through its own script.
        assertEquals("javascript:goHistoryBack()", url(webView(web)));
        assertFalse(web.isFinishing());

        shadowOf(webView(web)).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("Uncaught ReferenceError: goHistoryBack is not defined", DETAIL, 1, ConsoleMessage.MessageLevel.ERROR));
        // A console error saying goHistoryBack is undefined means the page cannot handle back, so
        // the screen closes with RESULT_CANCELED.
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
    }

    @Test
    public void tabChoicesOfANestedScreenPassUpToMain() {
        openMain();
        WebActivity web = openWeb(SITE + "/mw/event/list.kt");
        WebActivity detail = createView(web, DETAIL);
        // The tab choice travels up: the detail's result makes the list screen finish with code
        // 1000, and passing that to main selects tab 2.
        js(webView(detail), "selectedTab", "2");
        returnResult(web, detail);
        assertTrue(web.isFinishing());
        assertEquals(1000, shadowOf(web).getResultCode());
        returnResult(main, web);
        assertEquals(2, currentPage());

        web = openWeb(SITE + "/mw/event/list.kt");
        detail = createView(web, DETAIL);
        // Main switches to tab 0 at once, before any result is passed up, and code 1021 is then
        // forwarded unchanged by the list screen.
        js(webView(detail), "closeViewForHome");
        assertEquals(0, currentPage());
        assertEquals(1021, shadowOf(detail).getResultCode());
        returnResult(web, detail);
        assertTrue(web.isFinishing());
        assertEquals(1021, shadowOf(web).getResultCode());
    }

    @Test
    public void nestedScreenResultsCallBackOrReloadThePage() {
        openMain();
        WebActivity login = openWeb(SITE + "/mw/user/ktnovel/login.kt");
        WebActivity child = createView(login, SITE + "/mw/user/ktnovel/findId.kt");
        // The callBack string from the child is run in the parent as a javascript: URL.
        js(webView(child), "closeViewForResult", "{\"callBack\":\"onFound('a')\"}");
        returnResult(login, child);
        assertEquals("javascript:onFound('a')", url(webView(login)));

        child = createView(login, SITE + "/mw/user/ktnovel/findId.kt");
        // A main-page link followed in the child is loaded by the parent after the result comes
        // back.
        follow(webView(child), SITE + "/mw/homescreen/main.kt?from=find");
        returnResult(login, child);
        assertEquals(SITE + "/mw/homescreen/main.kt?from=find", url(webView(login)));

        child = createView(login, SITE + "/mw/user/ktnovel/selfConfirmProcess.kt");
        js(webView(child), "setAuthPhoneNumber", "ok");
        js(webView(child), "closeView");
        // After a phone number was set, closeView closes the screen only after a short delay, done
        // within 200 ms.
        assertFalse(child.isFinishing());
        idleFor(200);
        assertTrue(child.isFinishing());
        returnResult(login, child);
        // That delayed close makes the login page run findFullId().
        assertEquals("javascript:findFullId()", url(webView(login)));
    }

    @Test
    public void deviceBridgeGivesDeviceInfoRefusesImagePickAndTracksRegistration() throws Exception {
        grantPermissions();
        // The expected uuid is computed from the same preferences before the screen starts.
        String uuid = new SystemUtil(app, preferences).getDeviceUUID();
        WebActivity web = start(WebActivity.class, new Intent(app, WebActivity.class)
                .putExtra("EXTRA_URL", SITE + "/mw/user/ktnovel/join.kt")).get();

        // Device info answers with resultCode 0000 and a devinfo object holding model, "Android "
        // plus the release, and the uuid.
        JSONObject info = new JSONObject(js(webView(web), "getDeviceInfo", "onDevice"));
        assertEquals("0000", info.getString("resultCode"));
        JSONObject device = info.getJSONObject("devinfo");
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals("Android " + Build.VERSION.RELEASE, device.getString("platform"));
        assertEquals(uuid, device.getString("uuid"));

        JSONObject image = new JSONObject(js(webView(web), "selectImage", "onImage"));
        // Image picking is refused with code 1000 and message 2004, and no activity is started.
        assertEquals("1000", image.getString("resultCode"));
        assertEquals("2004", image.getString("resultMessage"));
        assertNull(nextStarted(web));

        assertEquals("0000", new JSONObject(js(webView(web), "registrationComplete")).getString("resultCode"));
        // Registration completion sends a tracking request to /event carrying these fixed appid,
        // udid and action values.
        Uri event = trackingQuery("/event");
        assertEquals("YOUR_NSWITCH_TRACKER_ID", event.getQueryParameter("appid"));
        assertEquals("a1b2c3d4e5f60718", event.getQueryParameter("udid"));
        assertEquals("NSW_Blice", event.getQueryParameter("action"));
    }
}
