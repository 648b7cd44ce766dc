/*
 * Shows one URL from the launching intent in a full-screen web view, opened for a result. The
 * page's script calls setGenreSelectPopup through the registered interface. That call saves the
 * genre, posts an event on EventBus and closes with RESULT_OK. Results from child activities are
 * either passed up to the caller or turned into a script callback in the page.
 */
package com.kt.blice.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.databinding.ActivityWebPopupBinding;
import com.kt.blice.model.BliceEventData;
import com.kt.blice.util.BliceLogUtil;
import com.kt.blice.util.BliceWebChromeClient;
import com.kt.blice.util.BliceWebViewClient;
import com.kt.blice.util.Preferences;
import com.kt.blice.util.WebAppInterface;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WebPopupActivity extends BaseActivity {

    private ActivityWebPopupBinding binding;


    /**
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking another, and the
     * caller's requestCode comes back with the result.
     */
    public static void launchPopupActivity(String url, BaseActivity context, int requestCode) {
        Intent intent = new Intent(context, WebPopupActivity.class);
        intent.putExtra("EXTRA_URL", url);

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BliceLogUtil.e("WebPopupActivity in 장르 선택");
        // A transparent status bar plus the layout flags let page content draw behind the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebPopupActivity.this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        WebPopupActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_popup);
        BliceApplication.get(this).getComponent().inject(this);

        URL url;
        try {
            String urlString = getIntent().getStringExtra("EXTRA_URL");

            // If the launched URL equals the stored value, that preference is cleared; for
            // example, launching the same URL a second time finds it emptied.
            String beforeGenreUrl = preferences.getPerfString("PREFS_KEY_HOMESCREEN_GENRE_YN");
            if(urlString != null && urlString.equals(beforeGenreUrl)){
                preferences.setPerfString("PREFS_KEY_HOMESCREEN_GENRE_YN","");
            }

            // A null URL ends the activity before any web view setup, and the return keeps the
            // rest of onCreate from running.
            if (urlString == null) {
                Toast.makeText(this, "잘못된 URL입니다.", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Toast.makeText(this, "잘못된 URL입니다.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        webViewSettings();
        openUrl(url);
    }

    private class WebPopupWebAppInterface extends WebAppInterface {

        public WebPopupWebAppInterface(BaseActivity context, WebView webView) {
            super(context, webView);
        }

        @JavascriptInterface
        @Override
        public String setGenreSelectPopup(final String genre) {
            // An empty genre closes the popup without setting a result, yet still returns the
            // "0000" code with a message.
            if (TextUtils.isEmpty(genre)) {
                WebPopupActivity.this.finish();
                return getResultJson("0000", "genre is null");
            }
            BliceLogUtil.e("GenreSelectPopup = " + genre);

            // The genre is saved before the event is posted, so listeners that read preferences
            // see the new value.
            WebPopupActivity.this.preferences.setPerfString("PREFS_KEY_HOMESCREEN_GENRE", genre);

            BliceEventData data = new BliceEventData();
            data.setRefreshTabId(7);
            data.setSelectedTabId(0);

            EventBus.getDefault().post(data);
            // The launching intent is reused as the result data, with the home URL added for the
            // caller.
            Intent result = WebPopupActivity.this.getIntent();
            result.putExtra("EXTRA_RESULT_URL", "https://www.webnovel.example/mw/homescreen/main.kt");
            WebPopupActivity.this.setResult(Activity.RESULT_OK, result);
            WebPopupActivity.this.finish();
            return getResultJson("0000", "success");
        }
    }

    private void webViewSettings() {
        systemUtil.initializeWebSettings(binding.webView);
        // Page scripts reach setGenreSelectPopup as a method of the object named
        // "Ktblice_javascript".
        binding.webView.addJavascriptInterface(new WebPopupWebAppInterface(this, binding.webView), "Ktblice_javascript");

        binding.webView.setWebViewClient(new BliceWebViewClient(this) {
            @Override
            public void retryView() {
                binding.webView.reload();
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);

                Preferences preferences = WebPopupActivity.this.preferences;

                BliceLogUtil.e("H-----popup webViewSettings");
                // After each page loads, a genre that is still an empty string defaults to
                // "romance".
                if ("".equals(preferences.getPerfString("PREFS_KEY_HOMESCREEN_GENRE")))
                    preferences.setPerfString("PREFS_KEY_HOMESCREEN_GENRE","romance");

            }

            @Override
            public String getResultUrl() {
                return null;
            }

            @Override
            public boolean urlLoading(WebView view, final String url) {
                return false;
            }

        });
        binding.webView.setWebChromeClient(new BliceWebChromeClient(this));
    }

    private void openUrl(URL url) {
        // Extra headers are sent only when systemUtil supplies a map.
        Map<String, String> headers = systemUtil.getHeaders();
        if (headers == null)
            binding.webView.loadUrl(url.toString());
        else
            binding.webView.loadUrl(url.toString(), headers);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the web view's history first and closes the popup only when there is
        // none.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 1021 is passed up to the caller and closes the popup. Result 1020 runs the
        // callback named in EXTRA_CALL_BACK as a javascript: URL in the current page.
        if (resultCode == 1021) {

            setResult(1021);
            finish();

        } else if (resultCode == 1020) {
            BliceLogUtil.e("H---- REQUEST_CREATEVIEW_FOR_RESULT");
            if (data != null) {
                String callbackFunction = data.getStringExtra("EXTRA_CALL_BACK");
                binding.webView.loadUrl("javascript:" + callbackFunction);
            }
        }

    }
}
