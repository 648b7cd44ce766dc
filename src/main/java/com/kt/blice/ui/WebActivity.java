/*
 * Hosts a WebView that either loads a page URL passed in the intent or, when no URL is given,
 * starts one of three SNS login activities described by a parceled SNSResult. Page JavaScript
 * calls the WebViewWebAppInterface bridge to open an image picker, payment screens or SNS logins
 * with startActivityForResult. onActivityResult routes each request code back into the page,
 * usually by loading a "javascript:" URL built from a callback name the page supplied earlier.
 * Shared fields tie each flow together: requestPayment, mSNSResult, the bridge's callback and the
 * file chooser callbacks are set when a flow starts and read when its result arrives, so a result
 * is only handled correctly after the matching request. SNS results pass through getPublicKey,
 * which encrypts the social id before loadSnsResult builds the page URL.
 */
package com.kt.blice.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.databinding.ActivityWebBinding;
import com.kt.blice.model.BliceEventData;
import com.kt.blice.model.RSAPublicKeyResponse;
import com.kt.blice.model.javainterface.CreateView;
import com.kt.blice.model.javainterface.DeviceInfo;
import com.kt.blice.model.javainterface.JavascriptResult;
import com.kt.blice.model.javainterface.RequestPayment;
import com.kt.blice.model.javainterface.SNSResult;
import com.kt.blice.network.asyncCall.AsyncCallback;
import com.kt.blice.util.AppSecurity;
import com.kt.blice.util.BliceLogUtil;
import com.kt.blice.util.BliceWebChromeClient;
import com.kt.blice.util.BliceWebViewClient;
import com.kt.blice.util.FacebookUtilActivity;
import com.kt.blice.util.KAKAOActivity;
import com.kt.blice.util.NAVERActivity;
import com.kt.blice.util.SystemUtil;
import com.kt.blice.util.WebAppInterface;
import com.kt.blice.view.BaseFragment;
import com.kt.blice.view.BliceAlertDialog;
import com.telriza.nswitch.sdk.NSWTrackManager;
import com.onestore.iap.api.PurchaseClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

/**
 * 웹뷰 페이지
 * SNS 로그인 처리
 */
public class WebActivity extends BaseActivity {

    /**
     * MIME type set on the gallery intent that selectImage starts under request code 112.
     */
    private static final String TYPE_IMAGE = "image/*";
    /**
     * Set true in onStart and false in onStop; it is static, so every instance of this activity
     * writes the same flag.
     */
    public static boolean isActive;
    /**
     * Request code for the gallery pick started by the chrome client; its result goes to whichever
     * of the two file chooser callbacks is pending.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 5;
    private ActivityWebBinding binding;

    private String mCameraPhotoPath;
    /**
     * Callback handed over by onShowFileChooser; onActivityResult answers it once and nulls it, so
     * a later chooser starts clean.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Single-URI callback from the legacy openFileChooser path, answered and cleared the same way
     * as mFilePathCallback.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Set by the bridge's requestPayment even when validation fails; the request code 1001 result
     * reads its success and error callback names.
     */
    private RequestPayment requestPayment;
    /**
     * Comes from EXTRA_SNS or from a bridge login call; its type decides whether a failed login
     * closes the screen, and its success callback is the base of the URL in loadSnsResult.
     */
    private SNSResult mSNSResult;
    private WebViewWebAppInterface webAppInterface;
    /**
     * Records whether a login token existed at creation, so request code 21 can detect that the
     * token was cleared while a child screen was open.
     */
    private boolean isLogin = false;

    /**
     * Uses an empty result URL and request code -1; on Android a negative code makes
     * startActivityForResult behave like startActivity, so no result comes back.
     */
    public static void launchActivity(String url, BaseActivity activity) {
        launchActivity(url, "", activity, -1);
    }

    /**
     * Puts no EXTRA_URL, so onCreate takes the SNS branch and starts the login activity matching
     * the result's type.
     */
    public static void launchActivity(SNSResult snsResult, BaseActivity activity, int refreshReqCode) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("EXTRA_SNS", snsResult);
        activity.startActivityForResult(intent, refreshReqCode);
        SystemUtil.transition(activity, 1);
    }

    /**
     * Also stores the request code as EXTRA_REQUEST_CODE; urlLoading reads it, and a value of 22
     * forces the expired-login handling there.
     */
    public static void launchActivity(String url, String resultUrl, BaseActivity activity, int refreshReqCode) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_RESULT_URL", resultUrl);
        intent.putExtra("EXTRA_REQUEST_CODE", refreshReqCode);
        activity.startActivityForResult(intent, refreshReqCode);
        SystemUtil.transition(activity, 1);
    }

    /**
     * Adds EXTRA_SELECT_SECRET_GENRE_YN, which loadSnsResult appends to the SNS URL, and omits
     * EXTRA_REQUEST_CODE, so urlLoading reads 0 for this launch.
     */
    public static void launchActivity(String url, String resultUrl, BaseActivity activity, int refreshReqCode, String isSecretGenreYn) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("EXTRA_RESULT_URL", resultUrl);
        intent.putExtra("EXTRA_SELECT_SECRET_GENRE_YN", isSecretGenreYn);
        activity.startActivityForResult(intent, refreshReqCode);
        SystemUtil.transition(activity, 1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BliceLogUtil.e("H----  onCreate ===================");

        // The binding has to exist before webViewSettings, and the injection fills preferences,
        // systemUtil and api, which the token check and loads below use.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web);
        BliceApplication.get(this).getComponent().inject(this);

        if (!TextUtils.isEmpty(preferences.getLoginToken())) {
            isLogin = true;
        }
        String sourceUrl = getIntent().getStringExtra("EXTRA_URL");

        // The WebView gets its bridge and clients before the first load, so the first page can
        // already call the bridge and have its navigation intercepted.
        webViewSettings();

        if (TextUtils.isEmpty(sourceUrl)) {
            mSNSResult = getIntent().getParcelableExtra("EXTRA_SNS");
            // With neither a URL nor an SNS extra, only a toast is shown and the activity stays
            // open with an empty WebView.
            if (mSNSResult == null) {
                Toast.makeText(this, "잘못된 URL입니다.", Toast.LENGTH_SHORT).show();
            } else {
                //do SNSlogin

                switch (mSNSResult.getType()) {
                    // The type value doubles as the request code for the login activity; any type
                    // other than 115, 116 or 117 (such as 118) starts nothing here.
                    case 115:
                        Intent kakaoIntent = new Intent(this, KAKAOActivity.class);
                        startActivityForResult(kakaoIntent, 115);
                        break;
                    case 116:
                        BliceLogUtil.e("H---- d : naver " );
                        Intent naverIntent = new Intent(this, NAVERActivity.class);
                        startActivityForResult(naverIntent, 116);

                        break;
                    case 117:
                        Intent facebookIntent = new Intent(this, FacebookUtilActivity.class);
                        startActivityForResult(facebookIntent, 117);
                        break;
                }
                BliceLogUtil.e("H---- d : " + mSNSResult.toString());

            }
        } else {
            Uri uri = Uri.parse(sourceUrl);
            BliceLogUtil.e("H----  uri path : " + uri.getPath());
            // On the self-confirm page the stored AUTH_PHONE_NUMBER is cleared and "refresh" is
            // written to EXTRA_RESULT_MESSAGE on this activity's own intent; setIntent keeps it,
            // so later getIntent calls see the change.
            if ("/mw/user/ktnovel/selfConfirmProcess.kt".equals(uri.getPath())) {
                preferences.setPerfString("AUTH_PHONE_NUMBER", "");

                Intent i = getIntent();
                i.putExtra("EXTRA_RESULT_MESSAGE", "refresh");
                setIntent(i);
            }

            // 뷰어가 아닌경우 상태바 보이기
            if ("/mw/viewer.kt".equals(uri.getPath())) {
                statusbarVisibility(false);
            } else {
                statusbarVisibility(true);
            }

            BliceLogUtil.e("H----  sourceUrl : " + sourceUrl);
            systemUtil.webViewLoadUrl(binding.webView, sourceUrl);
        }


        BliceLogUtil.e("H---- d :  1111111");
        // Only the adult-auth and self-confirm pages get the top bar with a close button; in SNS
        // mode the URL is empty and the bar keeps its layout default.
        if (!TextUtils.isEmpty(sourceUrl)) {
            if (sourceUrl.contains("/mw/user/ktnovel/adultAuthProcessStart.kt") || sourceUrl.contains("/mw/user/ktnovel/selfConfirmProcess.kt")) {
                binding.webTopBar.setVisibility(View.VISIBLE);
                binding.btnFinish.setOnClickListener(v -> finish());
            } else {
                binding.webTopBar.setVisibility(View.GONE);
            }
        }



    }


    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    private void webViewSettings() {

        systemUtil.initializeWebSettings(binding.webView);
        // The bridge is kept in a field because the request code 112 handler later reads the
        // callback name it stored.
        webAppInterface = new WebViewWebAppInterface(this, binding.webView);
        // Page scripts reach the bridge through the global object with this name.
        binding.webView.addJavascriptInterface(webAppInterface, "Ktblice_javascript");
        binding.webView.setWebViewClient(new WebActivityClient(this));
        binding.webView.setWebChromeClient(new WebActivityChromeClient(this));
    }


    @Override
    public void onBackPressed() {
        BliceLogUtil.e("H--- webact onBackPressed  " + getClass().toString());

            // super is never called, so Back alone never closes the activity; the page's
            // goHistoryBack function decides, and closing happens through the bridge or a tab URL.
            binding.webView.loadUrl("javascript:goHistoryBack()");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BliceLogUtil.e("H----- webact onActivityResult  " + requestCode);
        // Defaults to empty; only the 105 and 107 branches use it, and they load it only when it
        // is non-empty.
        String callBackUrl = "";
        if (data != null && data.hasExtra("EXTRA_RESULT_URL")) {
            callBackUrl = data.getStringExtra("EXTRA_RESULT_URL");
        }

        // Result of the gallery pick started by selectImage; a cancelled pick or missing data
        // sends nothing back to the page.
        if (112 == requestCode) {
            if (RESULT_OK == resultCode && data != null) {
                final Uri originalUri = data.getData();


                // Resolving the file and Base64-encoding it run off the main thread, and
                // onPostExecute loads the finished script on the UI thread.
                AsyncTask<Uri, Void, String> asyncTask = new AsyncTask<Uri, Void, String>() {
                    @Override
                    protected String doInBackground(Uri... uris) {
                        String format = getContentResolver().getType(uris[0]);
                        File sourceFile = null;

                        String[] projection = {MediaStore.Images.Media.DATA};
                        // A content URI is resolved to a file path through the MediaStore DATA
                        // column; other schemes use the URI path directly. If the query returns no
                        // row or no path, sourceFile stays null.
                        if (uris[0].getScheme().equalsIgnoreCase("content")) {
                            Cursor cursor = getContentResolver().query(uris[0], projection, null, null, null);
                            String path = null;
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                }
                                cursor.close();
                            }
                            if (path != null) {
                                sourceFile = new File(path);
                            }
                        } else {
                            sourceFile = new File(uris[0].getPath());
                        }

                        String fileBase64 = "";
                        // An unresolved file or one over 2 MB (1024 * 1024 * 2 = 2,097,152 bytes)
                        // sends an empty payload, so a 3,000,000-byte photo produces
                        // callback('image/jpeg','').
                        if (sourceFile == null || sourceFile.length() > 1024 * 1024 * 2) {
                            fileBase64 = "";
                        } else {
                            fileBase64 = fileToString(sourceFile);
                        }

                        // The function name selectImage stored; it is empty if selectImage never
                        // ran in this activity.
                        String callback = webAppInterface.getCallback();

                        try {
                            // Produces a script such as
                            // "javascript:onImage('image/png','iVBOR...');", with both values
                            // placed inside single-quoted JavaScript strings.
                            return "javascript:" + callback + "('" + format + "','" + fileBase64 + "');";
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return "javascript:" + callback + "('" + "" + "','" + "" + "');";
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        binding.webView.loadUrl(s);
                    }
                };
                asyncTask.execute(originalUri);

            }
        } else if (requestCode == INPUT_FILE_REQUEST_CODE) {
            // From API 21 the array callback is used; FileChooserParams.parseResult turns a
            // cancelled or failed result into null, which tells the page nothing was picked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mFilePathCallback == null) {
                    return;
                }

                mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mFilePathCallback = null;
            } else {
                if (mUploadMessage == null) {
                    return;
                }

                Uri result = null;
                // On the legacy path only an OK result with data yields a URI; anything else
                // passes null, which marks the upload as cancelled.
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }

                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

        } else if (requestCode == 108) {
            if (resultCode == RESULT_OK) {
                String message = data.getStringExtra("EXTRA_RESULT_MESSAGE");
                String url = data.getStringExtra("EXTRA_RESULT_URL");
                if ("uri".equals(message)) {
                    systemUtil.webViewLoadUrl(binding.webView, url);
                } else if ("reload".equals(message)) {
                    systemUtil.webViewLoadUrl(binding.webView, binding.webView.getUrl());
                }
            }

        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                String cashChargeNo = data.getStringExtra("cashChargeNo");

                String script = "javascript:" + requestPayment.getSuccessCallback() + "('" + cashChargeNo + "')";
                binding.webView.loadUrl(script);
            } else if (resultCode == 1) {
                // 별도 처리 없음
            } else if (resultCode == 2) {
                PurchaseClient.launchUpdateOrInstallFlow(this);
            } else if (resultCode == 0) {
                binding.webView.loadUrl("javascript:" + requestPayment.getErrorCallback() + "();");
            }
        }
        else if (requestCode == 105) {
            BliceLogUtil.e("H----- webact onActivityResult  111");

            if(resultCode == 1019){
                BliceLogUtil.e("H----- webact onActivityResult  2222");
                String  res =   data.getStringExtra("EXTRA_STRING_DATA");
                if(res != null && res.equals("Y")){
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
            }

            if ("ok".equals(preferences.getPerfString("AUTH_PHONE_NUMBER"))) {
                systemUtil.webViewLoadUrl(binding.webView, "javascript:findFullId()");
                return;
            } else {
                if (!TextUtils.isEmpty(callBackUrl)) {
                    systemUtil.webViewLoadUrl(binding.webView, callBackUrl);
                    return;
                }
            }

        } else if (requestCode == 107) {
            if (!TextUtils.isEmpty(callBackUrl)) {
                systemUtil.webViewLoadUrl(binding.webView, callBackUrl);
            }
            return;
        } else if (requestCode == 21) {
            if (isLogin && TextUtils.isEmpty(preferences.getLoginToken())) {
                isLogin = false;
                BliceEventData eventData = new BliceEventData();
                eventData.setLogin(true);
                EventBus.getDefault().post(eventData);
            }
        }
        //kakao -login 요청
        else if (requestCode == 115) {

            if (resultCode == RESULT_OK && data != null) {
                getPublicKey(data);
            } else {
                if (mSNSResult.getType() != 118) {
                    finish();
                }
            }

            //naver - login 요청
        } else if (requestCode == 116) {
            BliceLogUtil.e("H---- REQUEST_NAVER_LOGIN -======");
            if (resultCode == RESULT_OK && data != null) {
                BliceLogUtil.e("H---- REQUEST_NAVER_LOGIN"  );
                getPublicKey(data);
            } else {
                if (mSNSResult.getType() != 118) {
                    finish();
                }
            }

            //facebook - login 요청
        }else if(requestCode == 117){
            if (resultCode == RESULT_OK && data != null) {
                getPublicKey(data);
            } else {
                if (mSNSResult.getType() != 118) {
                    finish();
                }
            }
        } else if (requestCode == 119) {
            if (resultCode == RESULT_OK && data != null) {
                finish();
            }
        }else if (requestCode == 109) {
            if (resultCode == RESULT_OK && data != null) {
               finish();
            }
        }
        // These result-code checks run after any branch that did not return. For 1020 the returned
        // script is posted to the WebView's message queue, so it runs on the UI thread after the
        // current work.
        if (resultCode == 1020 && data != null) {

            String callBack = data.getStringExtra("EXTRA_CALL_BACK");
            BliceLogUtil.e("H---- REQUEST_CREATEVIEW_FOR_RESULT  callBack : " + callBack);

            binding.webView.post(new Runnable() {
                @Override
                public void run() {
                    binding.webView.loadUrl("javascript:" + callBack);
                }
            });

        }

        // 1021 is passed on to the caller without data and 1000 with the returned intent; both
        // close this screen.
        if(resultCode == 1021){
            setResult(1021);
            finish();
        }else if (resultCode == 1000) {
            setResult(1000, data);
            finish();
        }

    }

    /**
     * Fetches an RSA public key, encrypts the socialId extra with it, writes keySeq and the
     * encrypted id back into the same intent and hands it to loadSnsResult. All error callbacks
     * call onSuccess(null), so every failure ends in the same alert and the activity stays open.
     */
    private void getPublicKey(final Intent data) {
        BliceLogUtil.e("H---- getPublicKey");
        makeCall(api.getRSAPublicKey()).enqueue(new AsyncCallback<RSAPublicKeyResponse>() {
            @Override
            public void onSuccess(RSAPublicKeyResponse response) {
                // A null response or an empty key sequence or public key counts as failure and
                // only shows the HTTP error alert.
                if (response == null ||
                        TextUtils.isEmpty(response.getResponse().getKeySeq()) ||
                        TextUtils.isEmpty(response.getResponse().getPublicKey())) {
                    BliceAlertDialog.builder(WebActivity.this)
                            .setMessage(getString(R.string.http_error_message))
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                dialog.dismiss();
                            })
                            .show();
                } else {

                    BliceLogUtil.e("H---- getPublicKey response :" + response.toString());

                    // The encrypted id replaces the plain socialId extra, so loadSnsResult only
                    // ever sees the encrypted value.
                    String encryptSocialId = AppSecurity.encryptData(response.getResponse().getPublicKey(), data.getStringExtra(getString(R.string.socialId)));
                    BliceLogUtil.e("H---- getPublicKey encryptSocialId :" + encryptSocialId);
                    data.putExtra(getString(R.string.keySeq), response.getResponse().getKeySeq());
                    data.putExtra(getString(R.string.socialId), encryptSocialId);

                    loadSnsResult(data);
                }
            }

            @Override
            public void onError(RSAPublicKeyResponse response) {
                BliceLogUtil.e("H----  getPublicKey response :" + response.toString());
                onSuccess(null);
            }

            @Override
            public void onHttpError(int code) {
                BliceLogUtil.e("H----  getPublicKey code :" + code);
                onSuccess(null);
            }

            @Override
            public void onFailure(Throwable t) {
                onSuccess(null);
            }
        });
    }

    /**
     * Builds successCallback?idfg=..&email=..&keySeq=..&socialId=.. from the extras, with only
     * socialId URL-encoded. For callback "/sns/ok", idfg "K", email "a@b", keySeq "7" and id "x+y"
     * the result is "/sns/ok?idfg=K&email=a@b&keySeq=7&socialId=x%2By", which is then prefixed
     * with a fixed host and loaded.
     */
    public void loadSnsResult(Intent result) {
        String snsUrl = null;
        try {
            BliceLogUtil.e("H---- SNSResult getSuccessCallback :" + mSNSResult.getSuccessCallback());
            BliceLogUtil.e("H---- SNSResult socialId encoded :" + result.getStringExtra(getString(R.string.socialId)));

            snsUrl = mSNSResult.getSuccessCallback() + "?idfg=" + result.getStringExtra(getString(R.string.idfg))
                    + "&email=" + result.getStringExtra(getString(R.string.email))
                    + "&keySeq=" + result.getStringExtra(getString(R.string.keySeq))
                    + "&socialId=" + URLEncoder.encode(result.getStringExtra(getString(R.string.socialId)), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BliceLogUtil.e("H---- SNSResult snsUrl :" + snsUrl);


        // The secret-genre value is appended exactly as passed, with no separator or parameter
        // name added.
        if (getIntent() != null && getIntent().getStringExtra("EXTRA_SELECT_SECRET_GENRE_YN") != null) {
            String secretGenreYn = getIntent().getStringExtra("EXTRA_SELECT_SECRET_GENRE_YN");
            snsUrl = snsUrl + secretGenreYn;
        }

        systemUtil.webViewLoadUrl(binding.webView, "https://www.novel-portal.example" + snsUrl);
    }

    /**
     * Reads the whole file into memory in 1 KB chunks and returns it as Base64 with the DEFAULT
     * flags; any exception is printed and an empty string is returned.
     */
    public String fileToString(File file) {

        String fileBinaryData = "";
        try {
            FileInputStream fileInput = new FileInputStream(file);
            ByteArrayOutputStream byteArray = new ByteArrayOutputStream();

            int read = 0;
            byte[] dataBuffer = new byte[1024];

            while ((read = fileInput.read(dataBuffer)) != -1) {
                byteArray.write(dataBuffer, 0, read);
            }
            byte[] bytes = byteArray.toByteArray();
            fileBinaryData = Base64.encodeToString(bytes, Base64.DEFAULT);

            fileInput.close();
            byteArray.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileBinaryData;
    }

    /**
     * Routes both file-chooser entry points to one gallery pick under INPUT_FILE_REQUEST_CODE;
     * onActivityResult answers whichever callback is stored.
     */
    private class WebActivityChromeClient extends BliceWebChromeClient {
        public WebActivityChromeClient(BaseActivity activity) {
            super(activity);
        }

        // 4.1
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // acceptType and capture are not used; the gallery pick always asks for images.
            mUploadMessage = uploadMsg;
            imageChooser();
        }

        // 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A callback still pending from an earlier chooser is answered with null before it is
            // replaced, so each callback the WebView hands over gets an answer; returning true
            // means this client handles the request.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            imageChooser();

            return true;
        }

        private void imageChooser() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
            intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.image_chooser));

            startActivityForResult(intent, INPUT_FILE_REQUEST_CODE);
        }

    }

    /**
     * Intercepts page navigation: tab pages close this screen and notify the rest of the app, and
     * every other URL is loaded in this WebView.
     */
    private class WebActivityClient extends BliceWebViewClient {
        public WebActivityClient(Context context) {
            super(context);
        }

        @Override
        public boolean urlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            BliceLogUtil.e("H----- web act  "+uri.toString());
            // For the four tab paths an event carries the selected tab and the URL, the URL is
            // stored on the intent and the screen closes. For example,
            // ".../mw/ranking/listRanking.kt?isExpired=Y" also clears the login token and asks for
            // tab 7 to be refreshed.
            switch (uri.getPath()) {    // 탭 페이지 경로인 경우 이벤트 전달 후 화면 종료
                case "/mw/homescreen/main.kt":
                case "/mw/ranking/listRanking.kt":
                case "/mw/ai/novel.kt":
                case "/mw/mylibrary/retrieveMylibrary.kt":
                    BliceEventData eventData = new BliceEventData();
                    eventData.setSelectedTabId(BaseFragment.pathToSelectedTab(uri.getPath()));
                    eventData.setRefreshUrl(url);
                    // A missing intent or extra gives 0; 22 counts as expired even without an
                    // isExpired marker in the URL.
                    int requestCode = getIntent() != null ? getIntent().getIntExtra("EXTRA_REQUEST_CODE", 0) : 0;
                    if (!TextUtils.isEmpty(uri.getQueryParameter("isExpired")) && uri.getQueryParameter("isExpired").equals("Y")
                            || url.endsWith("main.kt?isExpired") || requestCode == 22) {
                        BliceLogUtil.e("H----- ISEXPIRED  ");
                        preferences.setLoginToken("");
                        eventData.setRefreshTabId(7);
                    }
                    EventBus.getDefault().post(eventData);
                    Intent intent = getIntent();
                    intent.putExtra("EXTRA_RESULT_URL", url);
                    setIntent(intent);
                    finishActivity(WebActivity.this);
                    break;
                default:
                    // Any other path stays in this WebView, with the status bar hidden only for
                    // the viewer page.
                    if (uri.getPath().equals("/mw/viewer.kt")) {
                        statusbarVisibility(false); // 뷰어일때 상태바 가리기
                    } else {
                        statusbarVisibility(true);  // 웹뷰일때 상태바 보이게
                    }
                    systemUtil.webViewLoadUrl(binding.webView, url);
                    systemUtil.webViewLoadUrl(binding.webView, url);
                    break;
            }
            return true;
        }

        @Override
        public String getResultUrl() {
            return binding.webView.getUrl();
        }

        @Override
        public void retryView() {
            binding.webView.reload();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Back-navigation state is only updated when the finished URL is the one the WebView
            // currently shows, so other finished loads do not change it.
            if (url.equals(binding.webView.getUrl())) {
                setGoBack(binding.webView.canGoBack());
            }
        }
    }

    /**
     * The bridge object page scripts call. Methods return JSON built by getResultJson with code
     * "0000" on success and "1000" on failure, and several store state that onActivityResult later
     * reads.
     */
    private class WebViewWebAppInterface extends WebAppInterface {
        private String callback = "";
        private BaseActivity activity;

        public WebViewWebAppInterface(BaseActivity activity, WebView webView) {
            super(activity, webView);
            this.activity = activity;
        }

        public String getCallback() {
            return callback;
        }

        @JavascriptInterface
        public String selectImage(String func) {
                // On API 20 (KITKAT_WATCH) and above the call returns code 1000 with "2004" and
                // opens nothing; the picker is only started on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    return getResultJson("1000", "2004");
                }

                // The callback name is stored before the picker starts, so the request code 112
                // handler can name it in its script.
                callback = func;
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType(TYPE_IMAGE);
                startActivityForResult(photoPickerIntent, 112);
                return getResultJson("0000", "success");
        }



        /**
         * Parses the decoded JSON into the shared requestPayment field and starts the OneStore
         * payment screen under 1001 only when tid, productId and both callback names are
         * non-empty; a parse error returns 1000 with the exception message.
         */
        @JavascriptInterface
        public String requestPayment(String json) {
            try {
                requestPayment = mapper.readValue(decode(json), RequestPayment.class);

                if (!TextUtils.isEmpty(requestPayment.getTid())
                        && !TextUtils.isEmpty(requestPayment.getProductId())
                        && !TextUtils.isEmpty(requestPayment.getErrorCallback())
                        && !TextUtils.isEmpty(requestPayment.getSuccessCallback())) {
                    Intent tidIntent = new Intent(WebActivity.this, PaymentOneStroeActivity.class);
                    tidIntent.putExtra("PAYMENT_TID", requestPayment.getTid());
                    tidIntent.putExtra("PRODUCTID", requestPayment.getProductId());
                    startActivityForResult(tidIntent, 1001);

                    return getResultJson("0000", "정상 요청되었음");
                } else {
                    return getResultJson("1000", getString(R.string.error_message1));
                }
            } catch (IOException e) {
                return getResultJson("1000", e.getMessage());
            }
        }

        /**
         * Starts PaymentPGActivity under 108 with the page's URL and title; the "uri" or "reload"
         * message in its result decides what this WebView loads next.
         */
        @JavascriptInterface
        public String createPaymentView(String json) {
            try {
                CreateView createView = mapper.readValue(decode(json), CreateView.class);

                Intent intent = new Intent(WebActivity.this, PaymentPGActivity.class);
                intent.putExtra("EXTRA_URL", createView.getUrl());
                intent.putExtra("EXTRA_TITLE", createView.getTitle());
                startActivityForResult(intent, 108);
            } catch (IOException e) {
                e.printStackTrace();
                return getResultJson("1000", e.getMessage());
            }

            return getResultJson("0000", "success");
        }

        /**
         * The model, platform and device id are returned directly in the JSON result rather than
         * through a script call.
         */
        @JavascriptInterface
        public String getDeviceInfo(String callback) {
            try {
                JavascriptResult javascriptResult = new JavascriptResult("0000", "success");

                DeviceInfo device = new DeviceInfo(systemUtil.getDeviceModel(), systemUtil.getDevicePlatform(), systemUtil.getDeviceId());

                javascriptResult.setDevinfo(device);

                return getResultJson(javascriptResult);
            } catch (Exception e) {
                e.printStackTrace();
                return getResultJson("1000", e.getMessage());
            }
        }

        /**
         * Reports a conversion through NSWTrackManager and returns success; any exception is
         * turned into a 1000 result with its message.
         */
        @JavascriptInterface
        public String registrationComplete() {
            try {
                // NSWITCH REPORTING INSERT >>
                BliceLogUtil.e("registrationComplete");
                NSWTrackManager tManager = NSWTrackManager.getInstance();
                tManager.getTracker(WebActivity.this, "YOUR_NSWITCH_TRACKER_ID").trackConversion("NSW_Blice");
                // NSWITCH REPORTING ADDITION END
                return getResultJson(new JavascriptResult("0000", "success"));
            } catch (Exception e) {
                e.printStackTrace();
                return getResultJson("1000", e.getMessage());
            }
        }

        /**
         * WebView runs bridge methods off the UI thread, so finish is posted to mHandler with a
         * 200 ms delay and this call returns its JSON before the activity closes.
         */
        @JavascriptInterface
        @Override
        public String closeView() {
            BliceLogUtil.e("H---- closeView  "+getClass().toString());
            mHandler.sendEmptyMessageDelayed(1, 200);
            return getResultJson("0000", "success");
        }

        /**
         * The page's script travels as message 111, and mHandler returns it to the caller as
         * EXTRA_STRING_DATA with result code 111.
         */
        @JavascriptInterface
        public String closeViewAuthAdult(String callbackScript) {
            BliceLogUtil.e("H---- closeView  closeViewAuthAdult");
            Message msg = new Message();
            msg.what = 111;
            msg.obj = callbackScript;
            mHandler.sendMessageDelayed(msg, 200);
            return getResultJson("0000", "success");
        }

        /**
         * Sets result code 1022 and finishes straight from the bridge call, without the handler
         * delay used by closeView.
         */
        @JavascriptInterface
        public void resultAuthAdult() {
            BliceLogUtil.e("H--- resultAuthAdult");
            setResult(1022);
            finish();
        }

        /**
         * The three SNS login methods ignore empty JSON, set mSNSResult before starting the login
         * activity so the result handler and loadSnsResult can read it, and only print a parse
         * error.
         */
        @JavascriptInterface
        @Override
        public void kakaoLogin(String json) {
            if (TextUtils.isEmpty(json)) return;

            try {
                mSNSResult = mapper.readValue(decode(json), SNSResult.class);
                Intent kakaoIntent = new Intent(WebActivity.this, KAKAOActivity.class);
                startActivityForResult(kakaoIntent, 115);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        @Override
        public void naverLogin(String json) {
            BliceLogUtil.e("H---- naver login json : " + json);
            if (TextUtils.isEmpty(json)) return;

            try {
                BliceLogUtil.e("H---- naver login json : " + json);
                mSNSResult = mapper.readValue(decode(json), SNSResult.class);
                Intent naverIntent = new Intent(WebActivity.this, NAVERActivity.class);
                startActivityForResult(naverIntent, 116);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        @Override
        public void facebookLogin(String json) {
            if (TextUtils.isEmpty(json)) return;

            try {
                mSNSResult = mapper.readValue(decode(json), SNSResult.class);
                Intent facebookIntent = new Intent(WebActivity.this, FacebookUtilActivity.class);
                startActivityForResult(facebookIntent, 117);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Overridden with an empty body, so this call does nothing on this screen.
         */
        @JavascriptInterface
        @Override
        public void showMyFragment() {
        }
    }


    /**
     * Plays transition 2 after closing, matching the transition 1 that each launchActivity plays
     * on open.
     */
    @Override
    public void finish() {
        BliceLogUtil.e("finish  "+getClass().toString());
        super.finish();
        SystemUtil.transition(this, 2);
    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
        SystemUtil.transition(this, 2);
    }


    /**
     * Does nothing unless the viewer-status preference is on. From Jelly Bean the call replaces
     * all system UI flags, so showing leaves only the light-status-bar flag and hiding leaves only
     * the fullscreen flag.
     */
    public void statusbarVisibility(boolean isVisibility) {

        if (!preferences.isViewerStatus()) {
            return;
        }

        if (isVisibility) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {// ye olde method
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {// Jellybean and up, new hotness
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {// ye olde method
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {// Jellybean and up, new hotness
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * Created on the main thread during field initialization, so delayed messages from bridge
     * calls run on the UI thread: 1 closes, 11 returns 1019 with "Y" (the value the 105 branch
     * checks), and 111 returns the adult-auth script.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                finish();
            }else if(msg.what == 11){
                Intent resultIntent = new Intent();
                resultIntent.putExtra("EXTRA_STRING_DATA", "Y");
                setResult(1019, resultIntent);
                finish();

            }else if(msg.what == 111){  //성인인증
                setResult(111, new Intent().putExtra("EXTRA_STRING_DATA", (String)msg.obj));
                finish();
            }

            super.handleMessage(msg);

        }
    };
}
