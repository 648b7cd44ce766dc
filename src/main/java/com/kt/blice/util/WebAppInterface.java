/*
 * Connects JavaScript running in a WebView page to the hosting activity. The page calls the
 * @JavascriptInterface methods. JSON arguments arrive URL-encoded, so decode runs first and then
 * the injected ObjectMapper parses the text into model objects. Methods that return a String reply
 * with a serialized JavascriptResult whose code is "0000" on success or "1000" when parsing fails.
 * Depending on the call, the methods finish the activity with a result code for its caller, launch
 * web, popup or settings screens, write Preferences, or post BliceEventData on the default
 * EventBus for other components. A MainActivity host is never finished by the close or tab calls.
 */
package com.kt.blice.util;

import android.app.ActivityManager;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.model.BliceEventData;
import com.kt.blice.model.javainterface.CreateView;
import com.kt.blice.model.javainterface.JavascriptResult;
import com.kt.blice.model.javainterface.KAKAOMessage;
import com.kt.blice.model.javainterface.SNSResult;
import com.kt.blice.model.javainterface.SamOpenMenu;
import com.kt.blice.model.javainterface.ShowToastMessage;
import com.kt.blice.ui.BaseActivity;
import com.kt.blice.ui.MainActivity;
import com.kt.blice.ui.SettingActivity;
import com.kt.blice.ui.WebActivity;
import com.kt.blice.ui.WebPopupActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class WebAppInterface {
    /**
     * Parses every decoded JSON argument and serializes every JavascriptResult reply; set by
     * injection in the constructor.
     */
    @Inject
    ObjectMapper mapper;

    /**
     * Backs the login token, the auth phone number and the home genre setting.
     */
    @Inject
    Preferences preferences;
    private BaseActivity activity;
    private WebView webView;

    /**
     * Injection must run here, before any bridge call, because every String reply passes through
     * mapper and a null mapper would fail there.
     */
    public WebAppInterface(BaseActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        BliceApplication.get(activity).getComponent().inject(this);
    }

    /**
     * The activity must actually be a BaseActivity; the cast throws ClassCastException otherwise.
     */
    public WebAppInterface(FragmentActivity activity, WebView webView) {
        this.activity = (BaseActivity) activity;
        this.webView = webView;
        BliceApplication.get(activity).getComponent().inject(this);
    }

    /**
     * 뒤로 가기 가능 여부
     *
     * @return 성공여부, 뒤로 가기 가능 여부
     */
    @JavascriptInterface
    public String canGoBack() {

        // The reply carries the activity's answer in the goback field, so the page can decide
        // whether to handle back itself.
        boolean canGoBack = activity.canGoBack();

        JavascriptResult result = new JavascriptResult("0000", "success");
        result.setGoback(canGoBack);
        return getResultJson(result);
    }

    /**
     * 데모용 로그 (아무 동작 없음)
     *
     * @param message 로그 문자열
     * @return 성공여부
     */
    @JavascriptInterface
    public String log(String message) {
        // The message is ignored; the call only returns a success reply.
        return getResultJson("0000", "success");
    }

    /**
     * 창 닫기
     *
     * @return 성공여부
     */
    @JavascriptInterface
    public String closeView() {
        BliceLogUtil.e("closeView  " + activity.getClass().toString());
        // MainActivity is the root screen, so it is left open and the call still reports success.
        if (activity instanceof MainActivity) {
            return getResultJson("0000", "success");
        }

        // The host is finished as cancelled, returning its own launch intent to the caller.
        activity.setResult(BaseActivity.RESULT_CANCELED, activity.getIntent());
        activity.finish();
        return getResultJson("0000", "success");
    }

    /**
     * 창 닫기_2
     *
     * @param data
     * @return 성공여부
     */
    @JavascriptInterface
    public String closeView(String data) {
        // The data argument is unused; this behaves exactly like the no-argument closeView.
        if (activity instanceof MainActivity) {
            return getResultJson("0000", "success");
        }

        activity.setResult(BaseActivity.RESULT_CANCELED, activity.getIntent());
        activity.finish();

        return getResultJson("0000", "success");
    }

    /**
     * 탭 새로고침
     *
     * @param tabName 새로고침 할 탭 이름
     * @return 성공여부
     */
    @JavascriptInterface
    public String refresh(String tabName) {
        // Tab names map to event tab ids in two steps: name to position, then position to id. For
        // example, "RANKING" becomes 1 and "ALL" becomes 7. An unknown name stays -1 and falls to
        // the default, 7.
        int tabIndex = -1;
        switch (tabName) {
            case "ALL": tabIndex = 0;break;
            case "HOME": tabIndex = 1;break;
            case "RANKING": tabIndex = 2;break;
            case "AI": tabIndex = 3;break;
            case "LIBRARY": tabIndex = 4;break;
        }

        switch (tabIndex){
            case 0:tabIndex = 7;break;
            case 1:tabIndex = 0;break;
            case 2:tabIndex = 1;break;
            case 3:tabIndex = 2;break;
            case 4:tabIndex = 3;break;
            default: tabIndex = 7;
        }

        // Subscribers on the default EventBus receive the id; this method does not touch any UI
        // itself.
        BliceEventData data = new BliceEventData();
        data.setRefreshTabId(tabIndex);
        EventBus.getDefault().post(data);

        return getResultJson("0000", "success");
    }

    /**
     * 하단 탭 이동 블륨 탭 버전
     *
     * @param tabName        새로고침 할 탭 이름
     * @param selectedTabId 선택 탭 ID
     * @return 성공여부
     */
    @JavascriptInterface
    public String refreshSelected(String tabName, int selectedTabId) {
        // "BOARD" maps to position 4 and then to id 5, while HOME through LIBRARY keep 0 to 3.
        // Unknown names such as "MY" reach the default, 7.
        int tabIndex = -1;
        switch (tabName) {
            case "HOME": tabIndex = 0;break;
            case "RANKING": tabIndex = 1;break;
            case "AI": tabIndex = 2;break;
            case "LIBRARY": tabIndex = 3;break;
            case "BOARD": tabIndex = 4;break;
        }

        switch (tabIndex){
            case 0:tabIndex = 0;break;
            case 1:tabIndex = 1;break;
            case 2:tabIndex = 2;break;
            case 3:tabIndex = 3;break;
            case 4:tabIndex = 5;break;
            default: tabIndex = 7;
        }

        BliceEventData data = new BliceEventData();
        data.setRefreshTabId(tabIndex);
        // The selected tab id is passed through unchanged alongside the refresh id.
        data.setSelectedTabId(selectedTabId);
        EventBus.getDefault().post(data);

        return getResultJson("0000", "success");
    }

    /**
     * 하단 탭 이동
     *
     * @param tabIndex        이동하는 탭
     */
    @JavascriptInterface
    public void selectedTab(String tabIndex) {
        // Only a non-root screen can hand a tab choice back to its caller.
        if (activity instanceof MainActivity) {
            return;
        }

        if (!TextUtils.isEmpty(tabIndex)) {
            Intent intent = new Intent();
            // tabIndex must be a decimal integer string, or parseInt throws NumberFormatException.
            // Result code 1000 tells the caller to switch tabs.
            intent.putExtra(activity.getString(R.string.tabIndex), Integer.parseInt(tabIndex));
            activity.setResult(1000, intent);
            activity.finish();
        }
    }

    /**
     * 하단 탭 이동 & 새로 고침
     *
     * @param tabIndex        이동하는 탭
     */
    @JavascriptInterface
    public void selectedTabRefresh(String tabIndex) {
        if (activity instanceof MainActivity) {
            return;
        }

        if (!TextUtils.isEmpty(tabIndex)) {
            Intent intent = new Intent();
            intent.putExtra(activity.getString(R.string.tabIndex), Integer.parseInt(tabIndex));
            // Result code 1001 differs from selectedTab's 1000 so the caller can also refresh the
            // chosen tab.
            activity.setResult(1001, intent);
            activity.finish();
        }
    }

    /**
     * 창 열기
     *
     * @param json 열고 싶은 웹 주소
     * @return 성공여부
     */
    @JavascriptInterface
    public String createView(String json) {
        try {
            // The url is always opened with request code 105. A popup host adds
            // "&select_secret_genre_yn=Y" to the launch.
            CreateView createView = mapper.readValue(decode(json), CreateView.class);
            if (activity instanceof WebPopupActivity) {
                WebActivity.launchActivity(createView.getUrl(), "", activity, 105, "&select_secret_genre_yn=Y");
            } else {
                WebActivity.launchActivity(createView.getUrl(), "", activity, 105);
            }

            // The new screen is launched before this one finishes, and only when close equals "Y".
            if (!TextUtils.isEmpty(createView.getClose()) && createView.getClose().equals("Y")) {
                activity.finish();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A failed decode or parse replies "1000" with the exception message, and no screen is
            // opened.
            return getResultJson("1000", e.getMessage());
        }
        return getResultJson("0000", "success");
    }

    /**
     * 현재 창을 닫고 웹 콜백 정보 전달
     *
     * @param json 콜백 정보
     * @return 성공여부
     */
    @JavascriptInterface
    public String closeViewForResult(String json) {
        try {
            // The JSON is parsed before the MainActivity check, so bad JSON gets a "1000" reply
            // even on the root screen.
            CreateView createView = mapper.readValue(decode(json), CreateView.class);

            if (activity instanceof MainActivity) {
                return getResultJson("0000", "success");
            }

            // Result code 1020 carries the page's callBack value to the caller under
            // "EXTRA_CALL_BACK".
            activity.setResult(1020, new Intent().putExtra("EXTRA_CALL_BACK", createView.getCallBack()));
            activity.finish();
        } catch (IOException e) {
            e.printStackTrace();
            return getResultJson("1000", e.getMessage());
        }

        return getResultJson("0000", "success");
    }

    /**
     * 팝업 열기
     *
     * @param json 열고 싶은 웹 주소
     * @return 성공여부
     */
    @JavascriptInterface
    public String createPopupView(String json) {
        try {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(activity.ACTIVITY_SERVICE);

            activityManager.getRunningTasks(Integer.MAX_VALUE);

            CreateView createView = mapper.readValue(decode(json), CreateView.class);
            // Popup screens use request code 106, which sets them apart from the 105 used for full
            // web screens.
            WebPopupActivity.launchPopupActivity(createView.getUrl(), activity, 106);
        } catch (IOException e) {
            e.printStackTrace();
            return getResultJson("1000", e.getMessage());
        }
        return getResultJson("0000", "success");
    }

    /**
     * 로그인 정보 설정
     *
     * @return 성공여부
     */
    @JavascriptInterface
    public String setLoginToken(String loginToken) {

        // The token is stored before the event is posted, so subscribers that read Preferences on
        // login see the new value.
        preferences.setLoginToken(loginToken);

        BliceEventData data = new BliceEventData();
        data.setLogin(true);
        EventBus.getDefault().post(data);

        return getResultJson("0000", "success");
    }

    /**
     * 로그인 정보 회신
     *
     * @return 성공여부, 로그인 정보
     */
    @JavascriptInterface
    public String getLoginToken() {
        String loginToken = preferences.getLoginToken();
        // The reply's loginToken field holds whatever Preferences returns, including an empty
        // value when none was stored.
        JavascriptResult result = new JavascriptResult("0000", "success");
        result.setLoginToken(loginToken);
        return getResultJson(result);
    }

    /**
     * 토스트 메시지
     *
     * @param json
     * @return 성공여부
     */
    @JavascriptInterface
    public String showToastMessage(String json) {
        try {
            ShowToastMessage showToastMessage = mapper.readValue(decode(json), ShowToastMessage.class);
            // Only the message field of the parsed JSON is shown, as a short toast on the host
            // activity.
            Toast.makeText(activity, showToastMessage.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            return getResultJson("1000", e.getMessage());
        }

        return getResultJson("0000", "success");
    }

    /**
     * SAM 메뉴 확인
     *
     * @param json
     * @return 성공여부
     */
    @JavascriptInterface
    public String samOpenMenu(String json) {
        try {
            SamOpenMenu samOpenMenu = mapper.readValue(decode(json), SamOpenMenu.class);

            //sam의 menuid
            String samMenuId = samOpenMenu.getMenuid();

            // The call only checks that a menu id is present; when one is present it replies
            // success and does nothing else.
            if(TextUtils.isEmpty(samMenuId)){
                return getResultJson("1000", "Sam Log로 예약된 페이지가 아닙니다");
            }

        } catch (IOException e) {
            return getResultJson("1000", e.getMessage());
        }

        return getResultJson("0000", "success");
    }

    /**
     * 인증 전화번호 저장
     *
     * @param phoneNumber
     * @return 성공여부
     */
    @JavascriptInterface
    public String setAuthPhoneNumber(String phoneNumber) {
        // The number is stored raw under "AUTH_PHONE_NUMBER", without decoding or checks.
        preferences.setPerfString("AUTH_PHONE_NUMBER", phoneNumber);
        return getResultJson("0000", "success");
    }

    /**
     * 설정 화면 이동
     *
     * @param data
     */
    @JavascriptInterface
    public void moveSetting(String data) {
        Intent outerIntent = new Intent(activity, SettingActivity.class);
        // REORDER_TO_FRONT brings an existing settings screen forward instead of stacking a second
        // one.
        outerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(outerIntent);
    }

    /**
     * 웹 화면에서 모두 닫고 홈화면 이동
     *
     */
    @JavascriptInterface
    public void closeViewForHome() {
        if (activity instanceof MainActivity) {
            // On the root screen, "MY" matches no name in refreshSelected, so this posts refresh
            // id 7 with selected tab 0.
            refreshSelected("MY", 0);
        } else {
            BliceEventData data = new BliceEventData();
            // Refresh id -1 with selected tab 0 is posted before finishing. Result code 1021 then
            // lets the caller close its own web screens too.
            data.setRefreshTabId(-1);
            data.setSelectedTabId(0);
            EventBus.getDefault().post(data);

            activity.setResult(1021, new Intent());
            activity.finish();
        }
    }

    /**
     * 홈화면 장르 세팅
     *
     * @param data
     * @return 성공여부
     */
    @JavascriptInterface
    public String setGenreSelectPopup(String data) {
        // The data is stored as received, not URL-decoded. Refresh id 7 is the same id refresh
        // uses for "ALL".
        preferences.setPerfString("PREFS_KEY_HOMESCREEN_GENRE", data);

        BliceEventData refreshEventData = new BliceEventData();
        refreshEventData.setRefreshTabId(7);
        EventBus.getDefault().post(refreshEventData);

        return getResultJson("0000", "success");
    }

    /**
     * 스크립트 콜백 리턴용
     *
     * @param data
     */
    @JavascriptInterface
    public void scriptReturn(String data) {
        BliceLogUtil.e("scriptReturn  " + data);
    }

    @JavascriptInterface
    public void sendKAKAOMessage(String json) {
        // Empty input is ignored, and parse failures are only printed; the page gets no reply
        // either way.
        if (TextUtils.isEmpty(json))
            return;

        try {
            KAKAOMessage kakaoMessage = mapper.readValue(decode(json), KAKAOMessage.class);

            KAKAOLink kakaoLink = new KAKAOLink();
            kakaoLink.sendKAKAOMessage(activity, kakaoMessage);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * KAKAO 로그인
     * @param json
     */
    @JavascriptInterface
    public void kakaoLogin(String json) {
        if (TextUtils.isEmpty(json))
            return;

        try {
            SNSResult snsResult = mapper.readValue(decode(json), SNSResult.class);
            // The type value records which login method made the call: 115, 116 or 117. The result
            // is opened with request code 105.
            snsResult.setType(115);
            WebActivity.launchActivity(snsResult, activity, 105);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * NAVER 로그인
     * @param json
     */
    @JavascriptInterface
    public void naverLogin(String json) {
        if (TextUtils.isEmpty(json))
            return;

        try {
            SNSResult snsResult = mapper.readValue(decode(json), SNSResult.class);
            // Same flow as kakaoLogin, with type 116.
            snsResult.setType(116);
            WebActivity.launchActivity(snsResult, activity, 105);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * FACEBOOK 로그인
     * @param json
     */
    @JavascriptInterface
    public void facebookLogin(String json) {
        if (TextUtils.isEmpty(json))
            return;

        try {
            SNSResult snsResult = mapper.readValue(decode(json), SNSResult.class);
            // Same flow as kakaoLogin, with type 117.
            snsResult.setType(117);
            WebActivity.launchActivity(snsResult, activity, 105);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showMyFragment() {
        BliceEventData refreshEventData = new BliceEventData();
        // The event sets only the showMyFragment flag; its handling is left to subscribers.
        refreshEventData.setShowMyFragment(true);
        EventBus.getDefault().post(refreshEventData);
    }

    /**
     * Percent-escapes and '+' are turned back into characters as UTF-8; for example, "%22" becomes
     * a double quote before Jackson parses the text.
     */
    public String decode(String body) throws UnsupportedEncodingException {
        return URLDecoder.decode(body, "utf-8");
    }

    public String getResultJson(String code, String message) {
        // A null message, such as one from an exception without text, becomes "" so the reply's
        // message field is an empty string.
        if (message == null) {
            message = "";
        }
        return getResultJson(new JavascriptResult(code, message));
    }

    public String getResultJson(JavascriptResult result) {
        try {
            return mapper.writeValueAsString(result);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        // A null return here means serialization failed, and the page receives no JSON.
        return null;
    }
}
