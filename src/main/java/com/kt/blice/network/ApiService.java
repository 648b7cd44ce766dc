/*
 * Declares the HTTP endpoints the app calls through Retrofit. Each method returns a Call that the
 * caller must execute or enqueue, and the request classes are sent as @Body, so they are encoded
 * by whatever converter the Retrofit instance carries. Endpoint paths are relative and resolve
 * against that instance's base URL. The nested WebPageUrls annotation type serves only as a holder
 * for the web page paths and full page addresses.
 */
package com.kt.blice.network;

import com.kt.blice.model.AdultResponse;
import com.kt.blice.model.AppVersionResponse;
import com.kt.blice.model.CommonResponse;
import com.kt.blice.model.OneStroeCashResponse;
import com.kt.blice.model.PublicKeyResponse;
import com.kt.blice.model.RSAPublicKeyResponse;
import com.kt.blice.model.ServiceUseConfigResponse;
import com.kt.blice.model.request.BerryBuyRequest;
import com.kt.blice.model.request.MarketingPushRequest;
import com.kt.blice.model.request.RegisterDeviceRequest;
import com.kt.blice.model.request.ServiceUseConfigRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Instances come from NetworkModule.provideApiService, which receives a Retrofit instance from its
 * provider.
 */
public interface ApiService {

    /**
     * Web page paths and URLs
     */
    @interface WebPageUrls {
        /**
         * Each PATH_ constant is a bare path. Where a URL_ constant of the same name exists, it
         * holds that same path on the full web host, so moving a page means updating both
         * constants.
         */
        String PATH_HOME_PAGE               = "/mw/homescreen/main.kt"; // 홈화면
        String URL_HOME_PAGE                = "https://www.novel-app.example/mw/homescreen/main.kt"; // 홈화면 URL
        /**
         * This path has no URL_ twin; its full address is SETTING_LOGOUT.
         */
        String PATH_LOGOUT                  = "/mw/user/ktnovel/logout.kt"; // 로그아웃
        String PATH_LOGIN                   = "/mw/user/ktnovel/login.kt"; // 로그인
        String URL_LOGIN                    = "https://www.novel-app.example/mw/user/ktnovel/login.kt"; // 로그인 URL
        String PATH_VIEWER                  = "/mw/viewer.kt"; // viewer

        String PATH_AI_PAGE                 = "/mw/ai/novel.kt";  // AI 추천
        String URL_AI_PAGE                  = "https://www.novel-app.example/mw/ai/novel.kt"; // AI 추천 URL

        String PATH_MYBOOK_PAGE             = "/mw/mylibrary/retrieveMylibrary.kt";  // 내 책장
        String URL_MYBOOK_PAGE              = "https://www.novel-app.example/mw/mylibrary/retrieveMylibrary.kt"; // 내 책장 URL

        String PATH_RANKING_PAGE            = "/mw/ranking/listRanking.kt";  // 랭킹
        String URL_RANKING_PAGE             = "https://www.novel-app.example/mw/ranking/listRanking.kt"; // 랭킹 URL

        String PATH_BOARD_PAGE              = "/mw/documents/list.kt";  // 게시판
        String URL_BOARD_PAGE               = "https://www.novel-app.example/mw/documents/list.kt"; // 게시판 URL

        String PATH_MY_PAGE                 = "/mw/my/main.kt";  // 마이 페이지
        String URL_MY_PAGE                  = "https://www.novel-app.example/mw/my/main.kt"; // 마이 페이지 URL

        String PATH_GIFT                    = "/mw/gift/list.kt"; // 선물함

        /**
         * These three process paths have no full-address counterparts in this interface.
         */
        String PATH_CONFIRM_PROCESS         = "/mw/user/ktnovel/selfConfirmProcess.kt"; // 본인 확인
        String PATH_ADULT_CONFIRM_PROCESS   = "/mw/user/ktnovel/adultAuthProcessStart.kt"; // 성인 인증
        String PATH_CHECKPLUS_RESULT        = "/mw/user/ktnovel/checkplusResult.kt"; // 본인 확인 결과 저장

        /**
         * PATH_SETTING has no full-address twin. The SETTING_ constants below are full addresses
         * of individual settings pages.
         */
        String PATH_SETTING                 = "/mw/my/setting.kt";  // 설정

        //EVENT
        String URL_EVENT                    = "https://www.novel-app.example/mw/homescreen/popup/webviewPopup.kt";

        //SETTING
        String SETTING_TEST                 = "https://novel-app.example/mw/homescreen/main.kt";
        /**
         * The faq, qna and notice entries, here and at SETTING_TITLE_K, share supportList.kt and
         * differ only in the menuName query value.
         */
        String SETTING_TITLE_A              = "https://www.novel-app.example/mw/support/supportList.kt?menuName=faq";
        String SETTING_TITLE_B              = "https://www.novel-app.example/mw/support/supportList.kt?menuName=qna";
        /**
         * These five entries share getTerms.kt and differ only in the termsFg query value.
         */
        String SETTING_TITLE_C              = "https://www.novel-app.example/mw/terms/getTerms.kt?termsFg=A001";
        String SETTING_TITLE_D              = "https://www.novel-app.example/mw/terms/getTerms.kt?termsFg=A002";
        String SETTING_TITLE_E              = "https://www.novel-app.example/mw/terms/getTerms.kt?termsFg=A008";
        String SETTING_TITLE_F              = "https://www.novel-app.example/mw/terms/getTerms.kt?termsFg=A009";
        String SETTING_TITLE_G              = "https://www.novel-app.example/mw/terms/getTerms.kt?termsFg=A004";
        /**
         * SETTING_TITLE_H through SETTING_TITLE_J point to separate my/ pages and carry no query
         * parameters.
         */
        String SETTING_TITLE_H              = "https://www.novel-app.example/mw/my/selectAgree.kt";
        String SETTING_TITLE_I              = "https://www.novel-app.example/mw/my/accessPermission.kt";
        String SETTING_TITLE_J              = "https://www.novel-app.example/mw/my/licenseInfo.kt";
        String SETTING_TITLE_K              = "https://www.novel-app.example/mw/support/supportList.kt?menuName=notice";
        String SETTING_LOGOUT               = "https://www.novel-app.example/mw/user/ktnovel/logout.kt";
        String SETTING_PUSH                 = "https://www.novel-app.example/mw/my/setAlim.kt";
        /**
         * These two settings pages are different addresses from the paths held in
         * PATH_CONFIRM_PROCESS and PATH_ADULT_CONFIRM_PROCESS.
         */
        String SETTING_SELFCONFIRM          = "https://www.novel-app.example/mw/user/ktnovel/selfConfirm.kt";
        String SETTING_SELFCONFIRM_ADULT    = "https://www.novel-app.example/mw/user/ktnovel/adultConfirmSettings.kt";
        String SETTING_LAB                  = "https://www.novel-app.example/mw/my/labList.kt";
        /**
         * WITHDRAWAL has no SETTING_ prefix but is a full address like the constants above it.
         */
        String WITHDRAWAL                   = "https://www.novel-app.example/mw/my/secessionConfirmView.kt";
        // 성인 인증 항목이 켜진 로그인 페이지
        String URL_LOGIN_AFTER_AUTH_ADULT   = "https://www.novel-app.example/mw/user/ktnovel/login.kt?loginType=adult";




    }

    /**
     * UserApi
     */
    // 앱 최신버전 조회
    @GET("api/app/{api_ver}/version/1.0/appinfo.kt")
    Call<AppVersionResponse> getAppVersion();

    /**
     * Posts a RegisterDeviceRequest, so the body is a JSON object with a single pushKey field.
     */
    @POST("api/app/{api_ver}/push/updatePushKey.kt")
    Call<CommonResponse> updatePushKey(
            @Body RegisterDeviceRequest registerDeviceRequest
    );

    /**
     * Posts a MarketingPushRequest. Its three consent booleans are turned into Y or N strings and
     * sent with the push token.
     */
    @POST("api/app/{api_ver}/push/regist.kt")
    Call<CommonResponse> pushRegist(
            @Body MarketingPushRequest request
    );

    // 성인인증 확인 API
    @GET("api/novel/myable/{api_ver}/isAdult.kt")
    Call<AdultResponse> isAdult();

    // 서비스 사용설정 조회
    @GET("api/novel/myable/{api_ver}/getServiceUseConfig.kt")
    Call<ServiceUseConfigResponse> getServiceUseConfig();

    // 서비스 사용설정 수정
    @POST("api/novel/myable/{api_ver}/updateServiceUseConfig.kt")
    Call<CommonResponse> updateServiceUseConfig(
            @Body ServiceUseConfigRequest serviceUseConfigRequest
    );

    /**
     * InApp
     */
    // one store 공용키 조회
    @GET("payment/{api_ver}/inapp/onestore.kt")
    Call<PublicKeyResponse> getPublicKey();

    // RSA 공개키 조회
    @POST("api/usr/{api_ver}/public.kt")
    Call<RSAPublicKeyResponse> getRSAPublicKey();

    // one store InApp 결과
    @POST("payment/{api_ver}/cash/buy/result/inapp.kt")
    Call<OneStroeCashResponse> postBerryChargeInfo(
            @Body BerryBuyRequest request
    );
}
