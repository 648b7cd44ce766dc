/*
 * Base for Robolectric tests of MainActivity and its tab pages. openMain starts the activity and
 * sets the shared controller and main fields, so the other helpers that read main work only after
 * it has run. closeMain tears the activity down after each test. A tab's WebView is found by the
 * tag FragmentPagerAdapter gives its fragments. Pages are driven through the WebViewClient's
 * shouldOverrideUrlLoading or the script bridge, and read back through the shadow's last loaded
 * URL and headers. Calling blankPages and then reloadedPages shows which tabs loaded their start
 * page again.
 */
package com.kt.blice.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.ViewPager;

import com.kt.blice.BliceTest;
import com.kt.blice.R;
import com.kt.blice.view.BaseFragment;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen with its tab pages, and the page's part: following links and calling the Ktblice_javascript bridge.
 */
public abstract class WebScreenTest extends BliceTest {

    static final String SITE = "https://www.novelsite.example";
    static final String DETAIL = SITE + "/mw/novel/detail.kt?id=7";
    /**
     * Index i is tab position i, and reloadedPages compares page(i) with TAB_URLS[i], so the order
     * has to follow the pager.
     */
    static final String[] TAB_URLS = {
            "https://www.novelsite.example/mw/homescreen/main.kt",
            "https://www.ebookstore.example/mw/ranking/listRanking.kt",
            "https://www.novelsite.example/mw/ai/novel.kt",
            "https://www.ebookstore.example/mw/mylibrary/retrieveMylibrary.kt",
            "https://www.novelsite.example/mw/my/main.kt",
            "https://www.novelsite.example/mw/documents/list.kt"};
    /**
     * What reloadedPages returns when all six tabs have loaded their start page again.
     */
    static final List<Integer> ALL_PAGES = Arrays.asList(0, 1, 2, 3, 4, 5);

    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @After
    public void closeMain() {
        // Null when a test never called openMain, so there is nothing to tear down.
        if (controller != null) {
            // The steps follow the lifecycle order, so the activity ends up destroyed.
            controller.pause().stop().destroy();
        }
    }

    protected MainActivity openMain(Intent intent) {
        grantPermissions();
        controller = start(MainActivity.class, intent);
        main = controller.get();
        return main;
    }

    protected MainActivity openMain() {
        return openMain(new Intent(app, MainActivity.class));
    }

    /** The WebView of the main screen's page at this position. */
    protected WebView page(int position) {
        return ((BaseFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position)).getWebView();
    }

    protected int currentPage() {
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** Clears every tab page, so that {@link #reloadedPages()} tells which were loaded since. */
    protected void blankPages() {
        // The 6 here is the length of TAB_URLS.
        for (int i = 0; i < 6; i++) {
            page(i).loadUrl("about:blank");
        }
    }

    protected List<Integer> reloadedPages() {
        List<Integer> reloaded = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // After blankPages the last URL is about:blank, so only a tab that loaded again
            // matches; if tabs 0 and 4 reloaded, the result is [0, 4].
            if (TAB_URLS[i].equals(url(page(i)))) {
                reloaded.add(i);
            }
        }
        return reloaded;
    }

    /** The page follows a link. */
    protected static boolean follow(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // True means the app took the link itself rather than letting the WebView load it.
        return client.shouldOverrideUrlLoading(webView, url);
    }

    /** The main screen's home page follows a link that opens a web screen, built as Android would. */
    protected WebActivity openWeb(String url) {
        // The result is ignored; the web screen is taken from what main then started.
        follow(page(0), url);
        return startChild(main, WebActivity.class);
    }

    protected static WebView webView(android.app.Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    protected static String url(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    protected static String header(WebView webView, String name) {
        return shadowOf(webView).getLastAdditionalHttpHeaders().get(name);
    }

    /** The page's script calls window.Ktblice_javascript.method(args). */
    protected static String js(WebView webView, String method, Object... args) {
        // A bridge method that returns anything other than a String or null makes this cast throw
        // ClassCastException.
        return (String) callBridge(webView, method, args);
    }

    protected static void idleFor(long millis) {
        // Moves the paused main looper's clock forward and runs the tasks that fall due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
