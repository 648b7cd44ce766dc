/*
 * Shows a payment page in a WebView and returns the page's closing message to the caller. onCreate
 * applies the shared web settings, registers a JavaScript bridge and loads EXTRA_URL with any
 * headers from systemUtil. The page closes the screen through closePaymentView, which passes its
 * type and url back with RESULT_OK, and shows or hides the title back button through removeBtn and
 * createBtn, which hand the change to the Handler. The hardware back key and the title back button
 * both call the page's onAppBtnBack function instead of closing the activity.
 */
package com.kt.blice.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;

import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.databinding.ActivityPaymentPgBinding;
import com.kt.blice.model.javainterface.ClosePaymentView;
import com.kt.blice.model.javainterface.JavascriptResult;
import com.kt.blice.util.BliceWebChromeClient;
import com.kt.blice.util.BliceWebViewClient;
import com.kt.blice.util.WebAppInterface;

import java.io.IOException;
import java.util.Map;

public class PaymentPGActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = getClass().getName();

    private ActivityPaymentPgBinding binding;
    private WebViewWebAppInterface webAppInterface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_payment_pg);
        BliceApplication.get(this).getComponent().inject(this);

        webViewSettings();

        String url = getIntent().getStringExtra("EXTRA_URL");
        String titleName = getIntent().getStringExtra("EXTRA_TITLE");

        binding.titleText.setText(titleName);

        openUrl(url);
    }

    private void openUrl(String url) {
        // Headers from systemUtil are optional; when they are null the URL loads without extra
        // headers.
        Map<String, String> headers = this.systemUtil.getHeaders();

        if (headers == null) {
            binding.webView.loadUrl(url.toString());
        } else {
            binding.webView.loadUrl(url.toString(), headers);

        }
    }

    private void webViewSettings() {
        this.systemUtil.initializeWebSettings(binding.webView);

        webAppInterface = new WebViewWebAppInterface(PaymentPGActivity.this, binding.webView);
        // The bridge is exposed under this name, which the page must use to call closePaymentView,
        // removeBtn and createBtn.
        binding.webView.addJavascriptInterface(webAppInterface, "Ktblice_javascript");

        binding.webView.setWebViewClient(new WebActivityClient(PaymentPGActivity.this));
        binding.webView.setWebChromeClient(new BliceWebChromeClient(PaymentPGActivity.this));
    }

    private class WebActivityClient extends BliceWebViewClient {
        public WebActivityClient(Context context) {
            super(context);
        }

        @Override
        public String getResultUrl() {
            return binding.webView.getUrl();
        }

        @Override
        public boolean urlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void retryView() {

        }
    }

    /**
     * Bridge methods that return JSON status strings; JavaScript calls them off the main thread,
     * so view changes go through handler.
     */
    private class WebViewWebAppInterface extends WebAppInterface {

        public WebViewWebAppInterface(BaseActivity baseActivity, WebView webView) {
            super(baseActivity, webView);
        }

        @JavascriptInterface
        public String closePaymentView(String json) {
            try {
                ClosePaymentView view = PaymentPGActivity.this.mapper.readValue(decode(json), ClosePaymentView.class);

                Intent intent = new Intent();
                intent.putExtra("EXTRA_RESULT_MESSAGE", view.getType());
                intent.putExtra("EXTRA_RESULT_URL", view.getUrl());

                PaymentPGActivity.this.setResult(RESULT_OK, intent);
                PaymentPGActivity.this.finish();


            } catch (IOException e) {
                e.printStackTrace();
                return getResultJson("1000", e.getMessage());
            }
            return getResultJson("0000", "success");
        }

        @JavascriptInterface
        public String removeBtn() {
            // Message 1 hides the title back button and message 2 shows it; the change runs in
            // handler because views may only be touched on the main thread.
            handler.sendEmptyMessage(1);
            return getResultJson(new JavascriptResult("0000", "success"));
        }

        @JavascriptInterface
        public String createBtn() {
            handler.sendEmptyMessage(2);
            return getResultJson(new JavascriptResult("0000", "success"));
        }
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs there; any message
     * other than 1 or 2 is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                binding.titleBack.setVisibility(View.INVISIBLE);
            } else if (msg.what == 2) {
                binding.titleBack.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == binding.titleBack.getId()) {
            // Back navigation is left to the page, which may in turn call closePaymentView.
            binding.webView.loadUrl("javascript:onAppBtnBack()");
        }
    }

    @Override
    public void onBackPressed() {
        // The super call is left out, so the back key never finishes the activity directly; the
        // page decides.
        binding.webView.loadUrl("javascript:onAppBtnBack()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
