// Stand-in for the Naver login SDK's OAuthLoginHandler (com.nhn.android.naverlogin): not the real SDK.
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
