/*
 * Hooks the page's JavaScript dialogs, pop-up windows and console output into the hosting
 * BaseActivity. Page alert() and confirm() calls are shown as BliceAlertDialog pop-ups, and each
 * JsResult is settled exactly once by a button or by a fallback path, so the page's script can
 * continue. A window.open request gets a child WebView, and every URL that window tries to load is
 * handed to an external app. Certain console messages act as a back signal that closes the
 * activity. The activity reference passed in at construction is the only shared state.
 */
package com.kt.blice.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kt.blice.R;
import com.kt.blice.ui.BaseActivity;
import com.kt.blice.view.BliceAlertDialog;

public class BliceWebChromeClient extends WebChromeClient {
    /**
     * Context for the dialogs, child WebViews and intents; onJsAlert tolerates null here, while
     * the other callbacks use it directly.
     */
    private BaseActivity baseActivity;

    public BliceWebChromeClient(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Returning true tells WebView the app owns the alert, so result must later be confirmed or
     * the page's script stays blocked.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        BliceLogUtil.e("onJsAlert  " + url + "  " + message);
        // Without an activity there is nowhere to show a dialog, so the alert is confirmed at once
        // to unblock the page.
        if (this.baseActivity == null) {
            result.confirm();
            return true;
        }
        try {
            BliceAlertDialog.builder(this.baseActivity).setMessage(message).setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.dismiss();
                    result.confirm();
                }
            }).show();
        } catch (final Exception e) {
            // If building or showing the dialog throws, the alert is still confirmed so the script
            // is not left waiting.
            e.printStackTrace();
            result.confirm();
        }
        return true;
    }

    /**
     * Maps the page's confirm() onto a two-button dialog: OK makes confirm() return true, and
     * Cancel, a finishing activity or any exception make it return false.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        try {
            final BliceAlertDialog.Builder builder = BliceAlertDialog.builder(baseActivity);
            builder.setMessage(message).setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    result.cancel();
                }
            }).setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    result.confirm();
                }
            });
            // The dialog is only shown while the activity is alive; otherwise the result is
            // cancelled so the script gets false immediately.
            if(this.baseActivity != null && !this.baseActivity.isFinishing()) {
                builder.show();
            } else {
                result.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.cancel();
        }
        return true;
    }

    /**
     * Builds the new window as a child of the requesting WebView and hands it back through the
     * WebViewTransport in resultMsg. Returning true reports that the window was created.
     */
    @Override
    public boolean onCreateWindow(final WebView view, final boolean isDialog,
                                  final boolean isUserGesture, final Message resultMsg) {
        //새창을 생성하기위한 부분이기때문에 웹뷰를 하나생성한다
        final WebView newWebView = new WebView(baseActivity);
        //새로 생성한 웹뷰를 부모의 뷰에 붙여준다
        view.addView(newWebView);
        //resultMsg를 전송하고 리턴하여 UI쓰레드에서 처리한다
        final WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
        // setWebView must come before sendToTarget, because the target reads the transport to
        // learn which view backs the new window.
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        //웹뷰의 WebViewClinet를 상속받은 어댑터를 구현하여 처리해준다
        newWebView.setWebViewClient(new WebViewClient() {
            // 새 창에서 열리는 URL은 외부 앱(브라우저)으로 연다
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // Each navigation in the pop-up becomes an ACTION_VIEW intent; the pop-up never
                // renders the page itself.
                BliceLogUtil.e("H----- blice web chrome client  url : " + url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    BliceWebChromeClient.this.baseActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no app able to open the URL, the exception is only printed and the
                    // navigation is still swallowed.
                    e.printStackTrace();
                }
                // Hiding the pop-up view keeps an empty child WebView from covering the parent
                // page.
                view.setVisibility(View.INVISIBLE);
                // True stops the pop-up WebView from loading the URL itself.
                return true;
            }
        });
        return true;
    }

    /**
     * Tears the pop-up down in order: hide it, drop its children, detach it from its parent if
     * that parent is a ViewGroup, then destroy it last so it is no longer attached.
     */
    @Override
    public void onCloseWindow(WebView window) {
        window.setVisibility(View.GONE);
        window.removeAllViews();
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.destroy();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        // Page scripts signal "back" by logging text that contains goHistoryBack or onAppBtnBack;
        // the activity then finishes with RESULT_CANCELED and returns its own launch intent as
        // data.
        if (message.message().contains("goHistoryBack") || message.message().contains("onAppBtnBack")) {
            baseActivity.setResult(Activity.RESULT_CANCELED, baseActivity.getIntent());
            baseActivity.finish();
        }
        // The message is still passed to the default handling, so the signal also reaches the
        // normal console output.
        return super.onConsoleMessage(message);
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
