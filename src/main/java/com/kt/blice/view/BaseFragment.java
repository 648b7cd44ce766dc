/*
 * Base for the tab fragments, each hosting one WebView whose in-page navigation is routed by URL
 * path. onCreate injects systemUtil and preferences and builds the web view client; onCreateView
 * inflates the layout and wires that client to the web view, so both must run before a subclass
 * loads a URL. For each link, the client reloads the URL in place, posts a BliceEventData on the
 * EventBus so another tab takes it, or opens WebActivity. Page starts show the activity's loading
 * dialog and mHandler hides it later, and onResume refreshes once after setLogin(true).
 */
package com.kt.blice.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.model.BliceEventData;
import com.kt.blice.ui.BaseActivity;
import com.kt.blice.ui.WebActivity;
import com.kt.blice.util.BliceLogUtil;
import com.kt.blice.util.BliceWebChromeClient;
import com.kt.blice.util.BliceWebViewClient;
import com.kt.blice.util.Preferences;
import com.kt.blice.util.SystemUtil;
import com.kt.blice.util.WebAppInterface;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {
    /**
     * Assigned through BaseFragment_MembersInjector and read from onCreateView onward, so they
     * must be set before then.
     */
    @Inject protected SystemUtil systemUtil;
    @Inject protected Preferences preferences;
    /**
     * Assigned in onCreateView, so the client's urlLoading and getResultUrl, and every method that
     * touches it, need the view to exist.
     */
    protected WebView webView;
    protected BliceWebViewClient mBaseFragmentWebViewClient;
    protected BaseActivity baseActivity;
    /**
     * True until the first page start; only that first start shows the loading dialog.
     */
    private boolean isLoading = true;
    /**
     * Read by onResume: when it is true, the next resume clears it and calls refreshView once.
     */
    public boolean isLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first because the client and onCreateView rely on systemUtil and
        // preferences.
        BliceApplication.get(getActivity()).getComponent().inject(this);

        // The cast requires the host activity to be a BaseActivity; the loading dialog calls and
        // WebActivity launches use it.
        baseActivity = (BaseActivity) (getActivity());
        mBaseFragmentWebViewClient = new BliceWebViewClient(baseActivity) {
            @Override
            public boolean urlLoading(WebView view, String url) {

                // Any exception here, such as the NullPointerException that a switch on a null
                // path throws, falls through to the catch, which opens WebActivity with the raw
                // URL.
                try{

                    Uri uri = Uri.parse(url);
                    String path = uri.getPath();

                    switch (path) {
                        case "/mw/homescreen/main.kt" :
                        case "/mw/ranking/listRanking.kt" :
                        case "/mw/ai/novel.kt" :
                        case "/mw/mylibrary/retrieveMylibrary.kt" :
                        case "/mw/documents/list.kt" :

                            // A URL ending in main.kt?isExpired has the parameter with no value,
                            // so getQueryParameter yields an empty string and only the endsWith
                            // test catches it.
                            String isExpired = uri.getQueryParameter("isExpired");
                            if ((!TextUtils.isEmpty(isExpired) && isExpired.equals("Y")) || url.endsWith("main.kt?isExpired")) {
                                //세션 만료로 로그인 페이지 요청

                                preferences.setLoginToken("");

                                // Expired session: the stored token is cleared, then the event
                                // names this path's tab, this URL to refresh and refreshTabId 7,
                                // and false is returned.
                                BliceEventData eventData = new BliceEventData();
                                eventData.setSelectedTabId(BaseFragment.pathToSelectedTab(path));
                                eventData.setRefreshUrl(url);
                                eventData.setRefreshTabId(7);
                                EventBus.getDefault().post(eventData);

                                return false;
                            } else if (!path.equals(getTabPath())) {
                                //자기 탭이 아니면 해당 탭으로 전환
                                BliceEventData eventData = new BliceEventData();
                                // The link belongs to another tab: the event names that tab and
                                // the URL it should load, and this branch alone returns true.
                                eventData.setSelectedTabId(BaseFragment.pathToSelectedTab(path));
                                eventData.setRefreshUrl(url);
                                EventBus.getDefault().post(eventData);

                                return true;

                            } else {
                                //같은 탭이면 그냥 새로고침
                                systemUtil.webViewLoadUrl(webView, url);
                                return false;
                            }
                        // Links to the my page always open WebActivity with the target URL, this
                        // web view's current URL and 119 rather than the 105 used for other paths.
                        case "/mw/my/main.kt" :{

                            BliceLogUtil.e("H---- run MyPage 1 : " + uri.toString());
                            WebActivity.launchActivity(uri.toString(), webView.getUrl(), baseActivity, 119);
                            return true;
                        }
                        default :
                            /*
                             * 그 이외의 url 호출은 모두 결과를 받는 layout으로 전환하여 웹뷰 실행
                             */
                            BliceLogUtil.e("H---- run fragment web act 1 : " + uri.toString());
                            WebActivity.launchActivity(uri.toString(), webView.getUrl(), baseActivity, 105);
                            return true;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    BliceLogUtil.e("H---- run fragment web act 2");
                    WebActivity.launchActivity(url, webView.getUrl(), baseActivity, 105);
                    return true;
                }

            }

            @Override
            public String getResultUrl() {
                // Reads the live web view URL, so it gives the page shown at the time of the call.
                return webView.getUrl();
            }

            @Override
            public void retryView() {
                // Retries by reloading the subclass's page through refreshView, not the URL that
                // failed.
                refreshView();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only logs; nothing here retries or shows an error page.
                BliceLogUtil.e("H--- base fragment onReceivedError errorCode : " + errorCode);
                BliceLogUtil.e("H--- base fragment onReceivedError url : " + description);
                BliceLogUtil.e("H--- base fragment onReceivedError url : " + failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only the first page start shows the dialog. Every start, later navigations
                // included, also queues message 1, which mHandler turns into a dismiss 5000 ms
                // later.
                if (isLoading) {
                    isLoading = false;
                    baseActivity.showLoadingDialog();
                }
                // dismiss the loading dialog after 5 seconds
                mHandler.sendEmptyMessageDelayed(1, 5000L);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        webView = view.findViewById(R.id.webView);
        webView.setScrollbarFadingEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        // KitKat (API 19) and newer draw the web view on a hardware layer; older releases use a
        // software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        // Must run after webView is assigned, and it uses the client built in onCreate.
        webViewSettings();
        return view;
    }

    private void webViewSettings() {
        systemUtil.initializeWebSettings(webView);
        // Registers a WebAppInterface, bound to this activity and web view, as a JavaScript bridge
        // object under the given name.
        webView.addJavascriptInterface(new WebAppInterface(getActivity(), webView), "Ktblice_javascript");
        webView.setWebViewClient(mBaseFragmentWebViewClient);
        webView.setWebChromeClient(new BliceWebChromeClient(baseActivity));
    }

    public void loadUrl(String url) {
        // Logs the concrete subclass, then loads through systemUtil in the same way the tab start
        // pages are loaded.
        BliceLogUtil.e("class  "+this.getClass().toString());
        BliceLogUtil.e("loadUrl  " + url);
        systemUtil.webViewLoadUrl(webView, url);
    }

    /**
     * Maps a tab path to the tab id used in BliceEventData in two steps, path to an index of 0 to
     * 3 and then index to id. Example: /mw/documents/list.kt gives index 3 and id 5, and
     * /mw/ai/novel.kt gives 1 then 2. Any other path, including /mw/homescreen/main.kt and
     * /mw/my/main.kt, gives -1 then 0.
     */
    public static int pathToSelectedTab(String path) {
        int selectedTab;
        switch (path) {
            case "/mw/ranking/listRanking.kt": selectedTab = 0; break;
            case "/mw/ai/novel.kt": selectedTab = 1; break;
            case "/mw/mylibrary/retrieveMylibrary.kt": selectedTab = 2; break;
            case "/mw/documents/list.kt": selectedTab = 3; break;
            default: selectedTab = -1;
        }

        switch (selectedTab) {
            case 0: return 1;
            case 1: return 2;
            case 2: return 3;
            case 3: return 5;
            default: return 0;
        }
    }

    /**
     * set login status
     */
    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * javascript callback
     */
    public void loadJavascriptCallBack(String funcName) {
        // funcName is appended unchanged, so callers pass a full expression, such as a function
        // call with its parentheses.
        webView.loadUrl("javascript:"+funcName);
    }

    /**
     * whether the view should be refreshed on resume after login
     */
    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshView runs, so each setLogin(true) causes one refresh.
        if (isLogin) {
            setLogin(false);
            refreshView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued dismiss messages so none reaches baseActivity after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            // The null check covers a fragment whose view was never created.
            systemUtil.clearCache(webView);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public abstract void refreshView();

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
     * dismiss runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                baseActivity.dismissLoadingDialog();
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Path of this fragment's own tab, which urlLoading compares with link paths to choose between
     * reloading here and switching tabs.
     */
    public abstract String getTabPath();
}
