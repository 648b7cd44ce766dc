/*
 * Checks how individual bridge calls from a page act on the screen hosting it. On web screens,
 * page calls open child views and popups for results with set request codes, open settings, and
 * close the screen. They also read the token, show toasts, store the phone-auth value and report
 * whether the WebView can go back. The same closing calls do nothing on main's tab pages, where
 * closeViewForHome only selects the first tab and reloads every tab after a delay. Genre choices
 * are stored in preferences and refresh all tabs. From the genre popup the choice also closes the
 * popup with the home URL, and an empty choice keeps the stored genre.
 */
package com.kt.blice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.kt.blice.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class WebAppInterfaceTest extends WebScreenTest {

    private static final String EPISODE = SITE + "/mw/novel/episode.kt";
    private static final String GENRE_POPUP = SITE + "/mw/homescreen/genrePopup.kt";

    /**
     * Throws if the answer is not JSON or has no resultCode.
     */
    private static String resultCode(String answer) throws Exception {
        return new JSONObject(answer).getString("resultCode");
    }

    @Test
    public void pageOpensViewsPopupsAndSettingsAndClosesItsScreen() throws Exception {
        openMain();
        WebActivity web = openWeb(DETAIL);
        WebView page = webView(web);

        assertEquals("0000", resultCode(js(page, "createView", "{\"url\":\"" + EPISODE + "\"}")));
        ShadowActivity.IntentForResult view = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), view.intent.getComponent().getClassName());
        // A view is started for a result with request code 105; popups use 106.
        assertEquals(105, view.requestCode);
        assertEquals(EPISODE, view.intent.getStringExtra("EXTRA_URL"));
        assertFalse(web.isFinishing());

        js(page, "createPopupView", "{\"url\":\"" + GENRE_POPUP + "\"}");
        ShadowActivity.IntentForResult popup = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(WebPopupActivity.class.getName(), popup.intent.getComponent().getClassName());
        assertEquals(106, popup.requestCode);
        assertEquals(GENRE_POPUP, popup.intent.getStringExtra("EXTRA_URL"));

        js(page, "moveSetting", "");
        // Settings is started without a result and brought to the front if already running.
        Intent setting = nextStarted(web);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        assertTrue((setting.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // close set to Y starts the new view and finishes the caller.
        js(page, "createView", "{\"url\":\"" + EPISODE + "\",\"close\":\"Y\"}");
        assertTrue(isStarted(web, WebActivity.class));
        assertTrue(web.isFinishing());

        WebActivity other = openWeb(DETAIL);
        js(webView(other), "closeView", "data");
        // closeView with data still ends a plain web screen as cancelled.
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    @Test
    public void mainPagesIgnoreClosingCallsAndCloseViewForHomeRefreshesAllTabs() {
        openMain();
        main.findViewById(R.id.main_tab_rank).performClick();
        WebView page = page(1);
        // On a main tab page every closing and tab call below is ignored: main stays open on tab
        // 1.
        js(page, "closeView");
        js(page, "closeView", "data");
        js(page, "selectedTab", "3");
        js(page, "selectedTabRefresh", "3");
        js(page, "closeViewForResult", "{\"callBack\":\"f()\"}");
        assertFalse(main.isFinishing());
        assertEquals(1, currentPage());

        blankPages();
        js(page, "closeViewForHome");
        assertEquals(0, currentPage());
        idleFor(500);
        // closeViewForHome on main selects tab 0 and reloads every tab after a delay without
        // closing main.
        assertEquals(ALL_PAGES, reloadedPages());
        assertFalse(main.isFinishing());
    }

    @Test
    public void pageReadsAndStoresSessionInfoAndShowsMessages() throws Exception {
        preferences.setLoginToken("token-1");
        openMain();
        WebActivity web = openWeb(DETAIL);
        WebView page = webView(web);

        // The token comes back in a token field, not a resultCode envelope.
        assertEquals("token-1", new JSONObject(js(page, "getLoginToken")).getString("token"));

        // The message is percent-encoded UTF-8 and is decoded before the toast shows it.
        assertEquals("0000", resultCode(js(page, "showToastMessage", "{\"message\":\"%EC%A0%80%EC%9E%A5\"}")));
        assertEquals("저장", ShadowToast.getTextOfLatestToast());
        // Malformed JSON gives resultCode 1000 instead of failing the call.
        assertEquals("1000", resultCode(js(page, "showToastMessage", "{message")));

        // A menu request without menuid is rejected with 1000.
        assertEquals("1000", resultCode(js(page, "samOpenMenu", "{}")));
        assertEquals("0000", resultCode(js(page, "samOpenMenu", "{\"menuid\":\"M01\"}")));

        js(page, "setAuthPhoneNumber", "01012345678");
        assertEquals("01012345678", preferences.getPerfString("AUTH_PHONE_NUMBER"));

        // The WebView reports it cannot go back at first; after it can and a page has finished,
        // the answer turns true.
        assertFalse(new JSONObject(js(page, "canGoBack")).getBoolean("goback"));
        shadowOf(page).setCanGoBack(true);
        shadowOf(page).getWebViewClient().onPageFinished(page, DETAIL);
        assertTrue(new JSONObject(js(page, "canGoBack")).getBoolean("goback"));
    }

    @Test
    public void genrePopupStoresTheGenreRefreshesAllTabsSelectsHomeAndCloses() throws Exception {
        openMain();
        main.findViewById(R.id.main_tab_rank).performClick();
        js(page(1), "createPopupView", "{\"url\":\"" + GENRE_POPUP + "\"}");
        WebPopupActivity popup = startChild(main, WebPopupActivity.class);
        assertEquals(GENRE_POPUP, url(webView(popup)));
        // The popup's first load carries the device unique-key header.
        assertTrue(shadowOf(webView(popup)).getLastAdditionalHttpHeaders().containsKey("x-blice-device-uniqkey"));

        blankPages();
        assertEquals("0000", resultCode(js(webView(popup), "setGenreSelectPopup", "fantasy")));
        assertEquals("fantasy", preferences.getPerfString("PREFS_KEY_HOMESCREEN_GENRE"));
        assertEquals(0, currentPage());
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        // Choosing a genre selects home, closes the popup with OK and hands back the home page
        // URL.
        assertEquals("https://www.webnovel.example/mw/homescreen/main.kt", shadowOf(popup).getResultIntent().getStringExtra("EXTRA_RESULT_URL"));
        idleFor(500);
        assertEquals(ALL_PAGES, reloadedPages());
        // Reloaded tabs send the stored genre as a request header.
        assertEquals("fantasy", header(page(2), "x-blice-genre"));
    }

    @Test
    public void genreChoiceBranches() throws Exception {
        openMain();
        WebPopupActivity popup = start(WebPopupActivity.class, new Intent(app, WebPopupActivity.class).putExtra("EXTRA_URL", GENRE_POPUP)).get();
        js(webView(popup), "createView", "{\"url\":\"" + SITE + "/mw/user/ktnovel/login.kt\"}");
        // A login view opened from the genre popup receives the secret-genre suffix as an extra.
        assertEquals("&select_secret_genre_yn=Y", nextStarted(popup).getStringExtra("EXTRA_SELECT_SECRET_GENRE_YN"));

        preferences.setPerfString("PREFS_KEY_HOMESCREEN_GENRE", "sf");
        shadowOf(webView(popup)).getWebViewClient().onPageFinished(webView(popup), GENRE_POPUP);
        // A page finishing in the popup leaves the stored genre as it was.
        assertEquals("sf", preferences.getPerfString("PREFS_KEY_HOMESCREEN_GENRE"));
        blankPages();
        // An empty choice closes the popup but keeps the stored genre and reloads nothing.
        js(webView(popup), "setGenreSelectPopup", "");
        assertTrue(popup.isFinishing());
        assertEquals("sf", preferences.getPerfString("PREFS_KEY_HOMESCREEN_GENRE"));
        idleFor(500);
        assertTrue(reloadedPages().isEmpty());

        // outside the popup the page's choice is stored and the tabs refreshed, the screen stays
        WebActivity web = openWeb(DETAIL);
        // Outside the popup the choice is stored and the tabs refreshed, but the screen stays
        // open.
        assertEquals("0000", resultCode(js(webView(web), "setGenreSelectPopup", "romance")));
        assertEquals("romance", preferences.getPerfString("PREFS_KEY_HOMESCREEN_GENRE"));
        idleFor(500);
        assertEquals(ALL_PAGES, reloadedPages());
        assertFalse(web.isFinishing());
    }
}
