// Stand-in for the Kakao SDK's KakaoSDK (com.kakao.auth): not the real SDK; it only keeps the app's adapter so the
// stand-in Session can tell whether the SDK was initialized.
package com.kakao.auth;

public class KakaoSDK {
    private static KakaoAdapter adapter;

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }

    static KakaoAdapter getAdapter() {
        return adapter;
    }
}
