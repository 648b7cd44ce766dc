/*
 * Drives the social sign-in flow that a page starts through the JavaScript bridge, and checks the
 * callback URL the web screen then loads. Each sign-in starts from the genre popup. The popup's
 * login call opens a web screen, that screen opens the provider's screen, and the provider's
 * result is handed back until a URL carrying an encrypted socialId is loaded. The socialId is
 * decrypted with the private key named by the callback's keySeq and must equal the account id set
 * on the provider before sign-in. Every activity controller these helpers create is collected in
 * one list and destroyed after each test. Other tests cover a cancelled sign-in, a key request
 * with no usable key, the secret-genre flag, and the KakaoLink feed built from a share call.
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
import android.os.Looper;
import android.webkit.WebView;

import com.facebook.login.LoginManager;
import com.kakao.auth.Session;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.FeedTemplate;
import com.kt.blice.BliceTest;
import com.kt.blice.R;
import com.kt.blice.network.NetworkModule;
import com.kt.blice.util.FacebookUtilActivity;
import com.kt.blice.util.KAKAOActivity;
import com.kt.blice.util.NAVERActivity;
import com.nhn.android.naverlogin.OAuthLogin;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;

public class SocialLoginTest extends BliceTest {

    /**
     * Page loaded into the popup that every flow here starts from.
     */
    private static final String GENRE_POPUP = "https://www.webnovel.example/mw/homescreen/genrePopup.kt";
    /**
     * Only the callback path is given; the scheme and host that assertCallback expects differ from
     * the popup's site, so they do not come from this JSON.
     */
    private static final String LOGIN_REQUEST = "{\"successCallback\":\"/mw/user/ktnovel/snsLoginProcess.kt\"}";

    /**
     * Filled by child() and genrePopup(), so destroyScreens can tear down every screen a test
     * opened, including the nested ones.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void destroyScreens() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    /** The page calls Ktblice_javascript.<method>(encodeURIComponent(json)) the way the WebView would. */
    static Object page(Activity activity, String method, String... json) throws Exception {
        // Each argument is form-encoded the way encodeURIComponent-style callers send it; for
        // example {"a":1} becomes %7B%22a%22%3A1%7D.
        Object[] args = new Object[json.length];
        for (int i = 0; i < json.length; i++) {
            args[i] = URLEncoder.encode(json[i], "UTF-8");
        }
        Object answer = callBridge(activity.findViewById(R.id.webView), method, args);
        // Runs work the bridge posted to the main thread, such as activity starts and dialogs,
        // before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /**
     * Null until the WebView has loaded a URL, which signInWithoutKey relies on to show that no
     * callback was loaded.
     */
    static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * Blocks until the parent has launched an activity of this type, then builds that activity
     * from the launched intent and registers its controller for teardown.
     */
    private <T extends Activity> T child(Activity parent, Class<T> type) {
        waitFor(() -> isStarted(parent, type));
        shadowOf(parent).getNextStartedActivityForResult();
        ActivityController<T> screen = start(type, nextStarted(parent));
        screens.add(screen);
        return screen.get();
    }

    private WebPopupActivity genrePopup() {
        // Permissions are granted before the popup is created.
        grantPermissions();
        ActivityController<WebPopupActivity> popup = start(WebPopupActivity.class,
                new Intent(app, WebPopupActivity.class).putExtra("EXTRA_URL", GENRE_POPUP));
        screens.add(popup);
        return popup.get();
    }

    /** A page's login button: the bridge opens the web screen, which runs the provider's sign-in and gets its result. */
    private WebActivity signIn(String method, Class<? extends Activity> provider) throws Exception {
        WebPopupActivity popup = genrePopup();
        page(popup, method, LOGIN_REQUEST);
        WebActivity web = child(popup, WebActivity.class);
        Activity signIn = child(web, provider);
        // The provider screen finishes itself once it has an account or has given up; only then
        // does its result exist.
        waitFor(signIn::isFinishing);
        // Hands the provider's result to the web screen, which either loads the callback or
        // closes.
        returnResult(web, signIn);
        return web;
    }

    private Uri callbackLoaded(WebActivity web) {
        // Polls past any earlier loads until a URL with a socialId query parameter appears.
        waitFor(() -> loadedUrl(web) != null && loadedUrl(web).contains("socialId="));
        return Uri.parse(loadedUrl(web));
    }

    /** What the backend reads from the callback: the socialId, opened with the private half of the key it handed out. */
    private String decryptedSocialId(Uri callback) throws Exception {
        // keySeq picks which key pair the ciphertext was made with.
        PrivateKey key = server.getPrivateKey(callback.getQueryParameter("keySeq"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // socialId is read as standard, non-URL-safe Base64 of an RSA PKCS#1 v1.5 block.
        byte[] id = cipher.doFinal(Base64.getDecoder().decode(callback.getQueryParameter("socialId")));
        return new String(id, StandardCharsets.UTF_8);
    }

    private void assertCallback(Uri callback, String idfg, String email) {
        // Only scheme, host and path are compared, so query order and extra parameters do not
        // matter here.
        assertEquals("https://www.novel-portal.example/mw/user/ktnovel/snsLoginProcess.kt",
                callback.getScheme() + "://" + callback.getHost() + callback.getPath());
        assertEquals(idfg, callback.getQueryParameter("idfg"));
        assertEquals(email, callback.getQueryParameter("email"));
    }

    @Test
    public void kakaoLoginLoadsCallbackWithEncryptedSocialId() throws Exception {
        // The long id comes back from decryption as its decimal string, 4815162342.
        Session.setNextLoginAccount(4815162342L, "reader@kakao.example");
        Uri callback = callbackLoaded(signIn("kakaoLogin", KAKAOActivity.class));
        assertCallback(callback, "kakao", "reader@kakao.example");
        assertEquals("4815162342", decryptedSocialId(callback));
    }

    @Test
    public void naverLoginLoadsCallbackWithEncryptedSocialId() throws Exception {
        OAuthLogin.setNextLoginAccount("nv-77120", "reader@naver.example");
        Uri callback = callbackLoaded(signIn("naverLogin", NAVERActivity.class));
        assertCallback(callback, "naver", "reader@naver.example");
        assertEquals("nv-77120", decryptedSocialId(callback));
    }

    @Test
    public void facebookLoginLoadsCallbackWithEncryptedSocialId() throws Exception {
        LoginManager.setNextLoginAccount("1029384756", "reader@facebook.example");
        Uri callback = callbackLoaded(signIn("facebookLogin", FacebookUtilActivity.class));
        assertCallback(callback, "facebook", "reader@facebook.example");
        assertEquals("1029384756", decryptedSocialId(callback));
    }

    @Test
    public void cancelledSignInClosesTheWebScreen() throws Exception {
        // Nobody signs in: each provider's screen ends without a result.
        assertTrue(signIn("kakaoLogin", KAKAOActivity.class).isFinishing());
        assertTrue(signIn("naverLogin", NAVERActivity.class).isFinishing());
        assertTrue(signIn("facebookLogin", FacebookUtilActivity.class).isFinishing());
    }

    @Test
    public void missingKeyFromBackendShowsErrorPopup() throws Exception {
        // Status 200 with an empty keySeq and publicKey must be treated the same as a server
        // error.
        signInWithoutKey(200);
    }

    @Test
    public void backendErrorOnTheKeyShowsErrorPopup() throws Exception {
        signInWithoutKey(500);
    }

    private void signInWithoutKey(int status) throws Exception {
        // Port 0 lets the OS choose a free port, read back below to build the base URL.
        HttpServer keyless = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        keyless.createContext("/", exchange -> {
            // The same success envelope is sent whatever the status, so only the empty key fields
            // or the status can trigger the error.
            byte[] body = "{\"code\":\"SUC_PROC_0000\",\"message\":\"success\",\"response\":{\"keySeq\":\"\",\"publicKey\":\"\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        keyless.start();
        // Points the API base URL property at this server before the sign-in starts.
        System.setProperty(NetworkModule.PROPERTY_API_SERVER, "http://127.0.0.1:" + keyless.getAddress().getPort());
        try {
            Session.setNextLoginAccount(4815162342L, "reader@kakao.example");
            WebActivity web = signIn("kakaoLogin", KAKAOActivity.class);
            // Waits for the error dialog instead of a callback URL.
            waitFor(() -> latestDialog() != null && latestDialog().isShowing());
            assertEquals(web.getString(R.string.http_error_message), dialogMessage(latestDialog()));
            // No callback may be loaded when the key is unusable.
            assertNull(loadedUrl(web));
        } finally {
            // Stops the server at once even if an assertion failed.
            keyless.stop(0);
        }
    }

    @Test
    public void loginOnWebScreenFromGenrePopupKeepsSecretGenreAndStaysOpenOnCancel() throws Exception {
        WebPopupActivity popup = genrePopup();
        page(popup, "createView", "{\"url\":\"https://www.webnovel.example/mw/user/ktnovel/login.kt\"}");
        WebActivity web = child(popup, WebActivity.class);

        page(web, "kakaoLogin", LOGIN_REQUEST);
        KAKAOActivity kakao = child(web, KAKAOActivity.class);
        waitFor(kakao::isFinishing);
        returnResult(web, kakao);
        // Unlike cancelledSignInClosesTheWebScreen, the web screen survives the first sign-in that
        // ends without an account.
        assertFalse(web.isFinishing());

        Session.setNextLoginAccount(4815162342L, "reader@kakao.example");
        page(web, "kakaoLogin", LOGIN_REQUEST);
        kakao = child(web, KAKAOActivity.class);
        waitFor(kakao::isFinishing);
        returnResult(web, kakao);
        Uri callback = callbackLoaded(web);
        // The secret-genre flag reaches this web screen because it was opened from the genre
        // popup, and it is appended last to the callback URL.
        assertTrue(loadedUrl(web).endsWith("&select_secret_genre_yn=Y"));
        assertEquals("4815162342", decryptedSocialId(callback));
    }

    @Test
    public void kakaoShareSendsFeedWithButtons() throws Exception {
        WebPopupActivity popup = genrePopup();
        // Share data comes in as one JSON object whose fields map onto the feed's content, social
        // counts and two buttons.
        page(popup, "sendKAKAOMessage", "{\"title\":\"달빛 서점\",\"imageUrl\":\"https://img.webnovel.example/12.jpg\","
                + "\"webUrl\":\"https://www.webnovel.example/novel/12\",\"mobileUrl\":\"https://m.webnovel.example/novel/12\","
                + "\"description\":\"1화 무료\",\"likeCount\":12,\"commentCount\":3,\"link\":\"https://www.webnovel.example/mw/novel/12.kt\"}");
        // Reads the template captured by the most recent share call.
        FeedTemplate feed = KakaoLinkService.getInstance().getLastSentTemplate();
        assertEquals("달빛 서점", feed.getContent().getTitle());
        assertEquals("https://img.webnovel.example/12.jpg", feed.getContent().getImageUrl());
        assertEquals("1화 무료", feed.getContent().getDescription());
        assertEquals("https://m.webnovel.example/novel/12", feed.getContent().getLink().getMobileWebUrl());
        assertEquals(12, feed.getSocial().getLikeCount());
        assertEquals(3, feed.getSocial().getCommentCount());
        assertEquals(2, feed.getButtons().size());
        ButtonObject web = feed.getButtons().get(0);
        assertEquals(popup.getString(R.string.kakao_link_btn_show_web), web.getTitle());
        assertEquals("https://www.webnovel.example/novel/12", web.getLink().getWebUrl());
        ButtonObject app = feed.getButtons().get(1);
        assertEquals(popup.getString(R.string.kakao_link_btn_show_app), app.getTitle());
        // The Android button gets the link prefixed with url=, while the iOS button gets the bare
        // link.
        assertEquals("url=https://www.webnovel.example/mw/novel/12.kt", app.getLink().getAndroidExecutionParams());
        assertEquals("https://www.webnovel.example/mw/novel/12.kt", app.getLink().getIosExecutionParams());

        // With only a description given, the title falls back to an empty string and no buttons
        // are added.
        page(popup, "sendKAKAOMessage", "{\"description\":\"링크 없음\"}");
        feed = KakaoLinkService.getInstance().getLastSentTemplate();
        assertEquals("", feed.getContent().getTitle());
        assertTrue(feed.getButtons().isEmpty());
    }
}
