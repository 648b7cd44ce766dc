/*
 * Robolectric tests of the main screen. The screen holds tab pages as WebViews, numbered 0 to 5
 * with the board tab at 5, and starts the web screen for results. Helpers from WebScreenTest open
 * the screen, imitate link clicks and page script calls, and record which pages reloaded. Each
 * test opens the screen, acts on it, and checks three things: the selected page, the intents the
 * screen started, and the reload record.
 */
package com.kt.blice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.kt.blice.R;
import com.kt.blice.model.BliceEventData;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class MainActivityTest extends WebScreenTest {

    @Test
    public void tabPagesLoadWithTheAppsHeadersAndTabButtonsSwitchThem() {
        // The token is saved before the screen opens, so the very first load of every page already
        // carries it in the auth header.
        preferences.setLoginToken("token-1");
        openMain();
        // Opening the screen loads all the pages, not only the selected one.
        assertEquals(ALL_PAGES, reloadedPages());
        for (int i = 0; i < 6; i++) {
            assertEquals("token-1", header(page(i), "x-blice-auth-access-token"));
        }
        assertEquals(0, currentPage());
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());

        // The board tab drives page 5, so tapping it moves the pager there and moves the selected
        // state off the home tab.
        main.findViewById(R.id.main_tab_board).performClick();
        assertEquals(5, currentPage());
        assertTrue(main.findViewById(R.id.main_tab_board).isSelected());
        assertFalse(main.findViewById(R.id.main_tab_home).isSelected());
    }

    @Test
    public void pageLinksSwitchTabsOrOpenTheWebScreen() {
        openMain();
        String board = SITE + "/mw/documents/list.kt?page=2";
        // follow returns true when the app takes the link over instead of letting the WebView load
        // it. A board link followed from the home page switches to page 5 and loads the link
        // there.
        assertTrue(follow(page(0), board));
        assertEquals(5, currentPage());
        assertTrue(main.findViewById(R.id.main_tab_board).isSelected());
        assertEquals(board, url(page(5)));

        // paths and pages pair up by index: ranking goes to 1, AI to 2, library to 3 and home to
        // 0. Each link is followed from the board page and must switch to its tab.
        String[] paths = {"/mw/ranking/listRanking.kt", "/mw/ai/novel.kt", "/mw/mylibrary/retrieveMylibrary.kt", "/mw/homescreen/main.kt"};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < paths.length; i++) {
            follow(page(5), SITE + paths[i]);
            // The path is the assert message, so a failure names the link that went to the wrong
            // tab.
            assertEquals(paths[i], pages[i], currentPage());
        }

        // a link to the page's own tab loads in place
        String home = SITE + "/mw/homescreen/main.kt?genre=sf";
        // false means the WebView loads the link itself, so the query string stays on page 0 and
        // no tab switch happens.
        assertFalse(follow(page(0), home));
        assertEquals(home, url(page(0)));

        // A link outside the tab paths opens WebActivity for result with request code 105. It
        // carries the link, plus page 0's current URL as the URL to return to.
        assertTrue(follow(page(0), DETAIL));
        ShadowActivity.IntentForResult web = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(WebActivity.class.getName(), web.intent.getComponent().getClassName());
        assertEquals(105, web.requestCode);
        assertEquals(DETAIL, web.intent.getStringExtra("EXTRA_URL"));
        assertEquals(home, web.intent.getStringExtra("EXTRA_RESULT_URL"));

        follow(page(0), SITE + "/mw/my/main.kt");
        // The "my" page link is told apart from other links by its own request code, 119.
        assertEquals(119, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // an app link from the page opens no screen of this app by name
        assertTrue(follow(page(0), "intent://pay#Intent;scheme=blice;component=com.kt.blice/.ui.SettingActivity;end"));
        Intent link = nextStarted(main);
        // The started intent has no explicit component and is marked browsable, so only activities
        // that accept browsable links can receive it.
        assertNull(link.getComponent());
        assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void launchLinkOpensItsTabTheWebScreenOrTheBrowser() {
        // A tab URL passed at launch selects its tab instead of opening a web screen.
        openMain(new Intent(app, MainActivity.class).putExtra("EXTRA_URL", SITE + "/mw/ai/novel.kt"));
        assertEquals(2, currentPage());
        assertTrue(main.findViewById(R.id.main_tab_ai).isSelected());

        // A later intent with a non-tab URL opens the web screen for result and leaves the home
        // tab selected.
        controller.newIntent(new Intent().putExtra("EXTRA_URL", DETAIL));
        assertEquals(DETAIL, shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("EXTRA_URL"));
        assertEquals(0, currentPage());

        // The "browser" target sends the same URL out as ACTION_VIEW instead of opening it in the
        // app.
        controller.newIntent(new Intent().putExtra("EXTRA_URL", DETAIL).putExtra("EXTRA_LINK_OPEN_TARGET", "browser"));
        Intent browser = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(DETAIL), browser.getData());
    }

    @Test
    public void tappingTheSelectedTabScrollsItsPageToTop() {
        openMain();
        WebView home = page(0);
        // The page is scrolled away from the top first, so that tapping the already selected tab
        // has a visible effect.
        home.scrollTo(0, 800);
        main.findViewById(R.id.main_tab_home).performClick();
        assertEquals(0, home.getScrollY());
        assertEquals(0, currentPage());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        openMain();
        // With the loading dialog up, the first back press only closes it and shows no toast.
        main.showLoadingDialog();
        main.onBackPressed();
        assertFalse(main.isLoadingDialog());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // This press starts the two-second window. After 2000 ms of idle the window has lapsed, so
        // the next press only starts a new one, and the press right after that finishes the
        // activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.ready_to_finish), ShadowToast.getTextOfLatestToast());
        idleFor(2000);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void webScreenResultsSelectOrRefreshTabs() {
        openMain();
        WebActivity web = openWeb(SITE + "/mw/event/list.kt");
        // The page script call "selectedTab" finishes the web screen, and its result selects tab 3
        // on the main screen.
        js(webView(web), "selectedTab", "3");
        assertTrue(web.isFinishing());
        returnResult(main, web);
        assertEquals(3, currentPage());

        // Clearing the reload record before this round makes the later check count only the
        // reloads this result causes.
        blankPages();
        web = openWeb(SITE + "/mw/event/list.kt");
        // Unlike "selectedTab", "selectedTabRefresh" also reloads every page, not just the
        // selected one.
        js(webView(web), "selectedTabRefresh", "2");
        returnResult(main, web);
        assertEquals(2, currentPage());
        assertEquals(ALL_PAGES, reloadedPages());
    }

    @Test
    public void webScreenResultsRunTheCurrentPagesCallbacks() {
        openMain();
        // The rank tab is page 1, so the returned callbacks must run on page 1.
        main.findViewById(R.id.main_tab_rank).performClick();
        WebActivity web = openWeb(DETAIL);
        // The callBack string from the JSON is loaded into the current page as a javascript: URL.
        js(webView(web), "closeViewForResult", "{\"callBack\":\"reloadList()\"}");
        returnResult(main, web);
        assertEquals("javascript:reloadList()", url(page(1)));

        web = openWeb(SITE + "/mw/user/ktnovel/adultAuthProcessStart.kt");
        // This close is delayed: the web screen is still open right after the call and finishes
        // only after 200 ms of idle.
        js(webView(web), "closeViewAuthAdult", "adultDone('b1')");
        assertFalse(web.isFinishing());
        idleFor(200);
        assertTrue(web.isFinishing());
        returnResult(main, web);
        assertEquals("javascript:adultDone('b1')", url(page(1)));
    }

    @Test
    public void loginFromAPageRefreshesEveryTabOnceOnResume() {
        openMain();
        blankPages();
        // A page's login saves the token at once but reloads nothing while the screen stays in
        // front.
        js(page(2), "setLoginToken", "token-2");
        assertEquals("token-2", preferences.getLoginToken());
        assertEquals(Collections.emptyList(), reloadedPages());

        // The resume after that login reloads each page once, with the new token in its header.
        controller.pause().resume();
        assertEquals(ALL_PAGES, reloadedPages());
        assertEquals("token-2", header(page(1), "x-blice-auth-access-token"));

        blankPages();
        // A second resume with no new login reloads nothing. Page 1 stands in for all pages here.
        controller.pause().resume();
        assertFalse(reloadedPages().contains(1));
    }

    @Test
    public void tabEventsRefreshOneOrAllTabsSelectAndLoad() {
        openMain();
        // The names map by index to pages 0 to 3, and each "refresh" reloads only its own page.
        String[] names = {"HOME", "RANKING", "AI", "LIBRARY"};
        for (int i = 0; i < names.length; i++) {
            blankPages();
            js(page(0), "refresh", names[i]);
            assertEquals(names[i], Collections.singletonList(i), reloadedPages());
        }

        blankPages();
        js(page(0), "refreshSelected", "BOARD", 5);
        assertEquals(Collections.singletonList(5), reloadedPages());
        assertEquals(5, currentPage());

        blankPages();
        // "ALL" is deferred: nothing reloads at once, and every page reloads after 500 ms.
        js(page(0), "refresh", "ALL");
        assertEquals(Collections.emptyList(), reloadedPages());
        idleFor(500);
        assertEquals(ALL_PAGES, reloadedPages());

        blankPages();
        BliceEventData event = new BliceEventData();
        // A posted refresh tab id of 6 reloads only pages 0 to 3, also after the delay.
        event.setRefreshTabId(6);
        EventBus.getDefault().post(event);
        idleFor(500);
        assertEquals(Arrays.asList(0, 1, 2, 3), reloadedPages());

        event = new BliceEventData();
        // A posted refresh URL is loaded into the board page at once, with no idle needed.
        event.setRefreshUrl(SITE + "/mw/documents/view.kt?id=3");
        EventBus.getDefault().post(event);
        assertEquals(SITE + "/mw/documents/view.kt?id=3", url(page(5)));
    }

    @Test
    public void expiredSessionLinkClearsTheTokenAndRefreshesAllTabs() {
        preferences.setLoginToken("token-1");
        openMain();
        main.findViewById(R.id.main_tab_rank).performClick();
        blankPages();
        // The expired flag, seen on a link from the rank page, clears the stored token and selects
        // home, loading the link there. Every page reloads after 500 ms with an empty token
        // header.
        String expired = SITE + "/mw/homescreen/main.kt?isExpired=Y";
        assertFalse(follow(page(1), expired));
        assertEquals("", preferences.getLoginToken());
        assertEquals(0, currentPage());
        assertEquals(expired, url(page(0)));
        idleFor(500);
        assertEquals(ALL_PAGES, reloadedPages());
        assertEquals("", header(page(1), "x-blice-auth-access-token"));

        // the flag without a value
        preferences.setLoginToken("token-2");
        // The flag with no value still counts as expired and clears the token again.
        assertFalse(follow(page(1), SITE + "/mw/homescreen/main.kt?isExpired"));
        assertEquals("", preferences.getLoginToken());
    }
}
