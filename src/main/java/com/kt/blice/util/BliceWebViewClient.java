/*
 * Routes the WebView's navigation and loading events for a BaseActivity. shouldOverrideUrlLoading
 * sorts each URL by scheme: intent, market, mail and ISP links go to other apps, the app's own
 * scheme is swallowed, and one settings path opens SettingActivity. Everything else goes to the
 * subclass's urlLoading. onPageStarted starts a 30-second timer on mHandler and onPageFinished
 * clears it; if it fires, a retry popup calls the subclass's retryView. SSL and network errors
 * close the loading dialog first, then show either a dialog or the retry path.
 */
package com.kt.blice.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.kt.blice.R;
import com.kt.blice.ui.BaseActivity;
import com.kt.blice.ui.MainActivity;
import com.kt.blice.ui.SettingActivity;
import com.kt.blice.view.BliceAlertDialog;

/**
 * Subclasses supply urlLoading for ordinary navigation, retryView for the timeout retry, and
 * getResultUrl.
 */
public abstract class BliceWebViewClient extends WebViewClient {
    private BaseActivity baseActivity;

    // 페이지 로딩이 30초 안에 끝나지 않으면 재시도 팝업을 띄운다
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 2 is acted on; onPageStarted posts it delayed, so it only arrives if
            // onPageFinished has not removed it first.
            switch (msg.what) {
                case 2:
                    baseActivity.dismissLoadingDialog();
                    baseActivity.showRetryPopup(baseActivity, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int which) {
                            retryView();
                            dialog.dismiss();
                        }
                    });
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private BliceAlertDialog errorDialog = null;

    /**
     * Holds the last SSL dialog so that a second SSL error arriving while it is still showing is
     * cancelled outright instead of stacking another dialog.
     */
    private BliceAlertDialog mBliceAlertDialog;

    /**
     * The context must be a BaseActivity; any other Context throws ClassCastException here.
     */
    public BliceWebViewClient(Context context) {
        this.baseActivity = (BaseActivity)context;
    }

    /**
     * The default WebViewClient implementation of this overload forwards to the String overload
     * below, so both API paths reach the same scheme routing.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Returning true means the app handled the URL and the WebView must not load it; false lets
     * the WebView load it. Unmatched schemes and any exception thrown during routing end in
     * urlLoading.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String bliceScheme = this.baseActivity.getString(R.string.blice_scheme);

            // The intent: URL is parsed into an Intent; adding CATEGORY_BROWSABLE and clearing
            // component and selector keeps the launch to browsable activities rather than an
            // explicit target named in the URL.
            if ("intent".equals(scheme)) {
                String packageName = "";
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // packageName is read before startActivity, so when only the launch fails, the
                    // market search below uses the target's package.
                    packageName = intent.getPackage();
                    this.baseActivity.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                        // 앱 실행에 실패하면 마켓에서 패키지를 검색한다
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://search?q=" + packageName));
                        this.baseActivity.startActivity(intent);
                        return true;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else if ("market".equals(scheme)) {
                // market: links go unchanged to whichever app handles ACTION_VIEW; if none does,
                // the exception is caught at the bottom and the URL falls to urlLoading.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                this.baseActivity.startActivity(intent);
                return true;
            } else if ("mailto".equals(scheme)) {
                BliceLogUtil.e("getHost" + uri.getHost());
                BliceLogUtil.e("getPath" + uri.getPath());
                // ACTION_SENDTO with the mailto URI lets a mail app take recipient and fields
                // straight from the URI.
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                this.baseActivity.startActivity(intent);
                return true;
            } else if ("mail".equals(scheme)) {
                // The mail scheme carries fields as query parameters; getQueryParameter returns
                // the first value when a name repeats, and unknown names are ignored.
                String to = "", cc = "", subject = "", text = "";
                for (String parameterName : uri.getQueryParameterNames()) {
                    if ("to".equals(parameterName)) {
                        to = uri.getQueryParameter(parameterName);
                    } else if ("cc".equals(parameterName)) {
                        cc = uri.getQueryParameter(parameterName);
                    } else if ("subject".equals(parameterName)) {
                        subject = uri.getQueryParameter(parameterName);
                    } else if ("text".equals(parameterName)) {
                        text = uri.getQueryParameter(parameterName);
                    }
                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, to.split(","));
                intent.putExtra(Intent.EXTRA_CC, cc.split(","));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // With no app to send the mail, false hands the URL back to the WebView to load.
                if (intent.resolveActivity(this.baseActivity.getPackageManager()) != null) {
                    this.baseActivity.startActivity(intent);
                } else {
                    return false;
                }
                return true;
            } else if ("ispmobile".equals(scheme)) {
                // ISP payment links launch like intent: URLs; when no app can take them, the page
                // is blanked and the user chooses between installing and cancelling.
                boolean result = false;
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    String packageName = intent.getPackage();
                    this.baseActivity.startActivity(intent);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
                if (!result) {
                    // Blanking the view keeps the failed payment URL from showing as a broken page
                    // behind the dialog.
                    view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                    BliceAlertDialog.Builder alertUtil = new BliceAlertDialog.Builder(baseActivity);
                    alertUtil.setMessage(R.string.isp_not_install)
                        .setPositiveButton(R.string.install, (dialog, which) -> {
                            // Install opens the download page inside this same WebView.
                            view.loadUrl("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");
                            dialog.dismiss();
                        })
                        .setNegativeButton(R.string.cancel, (dialog, which) -> {
                            Toast.makeText(baseActivity, R.string.isp_cancel_install, Toast.LENGTH_SHORT).show();
                            // Cancel shows a toast and closes this screen through finishActivity,
                            // which leaves a MainActivity open.
                            finishActivity(baseActivity);
                        }).show();
                    return false;
                }
                return true;
            } else if (bliceScheme.equals(scheme)) {
                return true;
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                // A null path throws inside this switch and is caught below, so such URLs also
                // fall through to urlLoading.
                switch (uri.getPath()) {
                    case "/mw/my/setting.kt":
                        // 109 is the request code SettingActivity is started with.
                        SettingActivity.launchActivity(baseActivity, 109);
                        return true;
                    default:break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlLoading(view, url);
    }

    /**
     * MainActivity is never finished here; any other activity returns RESULT_OK with its own
     * launch intent and then runs transition style 2.
     */
    public void finishActivity(Activity activity) {
        if (activity instanceof MainActivity) return;

        activity.setResult(Activity.RESULT_OK, activity.getIntent() );
        activity.finish();

        SystemUtil.transition(activity, 2);
    }

    public abstract boolean urlLoading(WebView view, String url);

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Each page start posts another 30000 ms timeout; onPageFinished removes all pending ones
        // at once.
        mHandler.sendEmptyMessageDelayed(2, 30000);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Cookies are written to storage once the page loads: CookieSyncManager before Lollipop,
        // CookieManager.flush from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        baseActivity.dismissLoadingDialog();
        // A null token removes every pending message and callback, cancelling the timeout no
        // matter how many starts were posted.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Never proceeds past an SSL error. The four known error kinds show a dialog; OK cancels the
     * load, Finish closes the task's activities with finishAffinity, and any other kind is
     * cancelled silently.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        baseActivity.dismissLoadingDialog();
        int primaryError = error.getPrimaryError();

        String message = "";
        switch (primaryError) {
            case SslError.SSL_UNTRUSTED:
                message = baseActivity.getString(R.string.ssl_message1);
                break;
            case SslError.SSL_EXPIRED:
                message = baseActivity.getString(R.string.ssl_message2);
                break;
            case SslError.SSL_IDMISMATCH:
                message = baseActivity.getString(R.string.ssl_message3);
                break;
            case SslError.SSL_NOTYETVALID:
                message = baseActivity.getString(R.string.ssl_message4);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(message)) {
            // If an SSL dialog is already showing, this error is cancelled without another dialog.
            if (mBliceAlertDialog != null && mBliceAlertDialog.isShowing()) {
                handler.cancel();
                return;
            }

            try {
                mBliceAlertDialog = new BliceAlertDialog.Builder(baseActivity)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            handler.cancel();
                        })
                        .setNegativeButton(R.string.finish, (dialog, which) -> {
                            dialog.dismiss();
                            ActivityCompat.finishAffinity (baseActivity) ;
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            handler.cancel();
        }
    }

    /**
     * Timeouts, host lookup failures and connection failures go to the retry path; every other
     * code gets the default handling.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        baseActivity.dismissLoadingDialog();
        switch (errorCode) {
            case ERROR_TIMEOUT:
            case WebViewClient.ERROR_HOST_LOOKUP:
            case ERROR_CONNECT:
                showRetryPopup(view);
                break;
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
                break;
        }
    }

    /**
     * Closes the loading dialog first, then checks that no error dialog exists, the activity is
     * neither finishing nor destroyed, and the view has a URL.
     */
    private void showRetryPopup(final WebView view) {
        baseActivity.dismissLoadingDialog();
        if (errorDialog == null) {
            if (!baseActivity.isFinishing() && view != null && (view.getUrl() != null)) {
                if (baseActivity.isFinishing()) {
                    return;
                }
                if (baseActivity.isDestroyed()) {
                    return;
                }
            }
        }
    }

    public abstract String getResultUrl();

    /**
     * Called from the timeout retry popup before it is dismissed; subclasses reload their content
     * here.
     */
    public abstract void retryView();
}
