// Stand-in for the Kakao SDK's KakaoAdapter (com.kakao.auth): not the real SDK; the app's configuration for the SDK.
package com.kakao.auth;

public abstract class KakaoAdapter {
    public abstract IApplicationConfig getApplicationConfig();
}
