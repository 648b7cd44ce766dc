// Stand-in for the Kakao SDK's AccessToken (com.kakao.auth.authorization.accesstoken): not the real SDK. The token
// also carries the signed-in account, standing for Kakao's server record the user API answers from.
package com.kakao.auth.authorization.accesstoken;

public class AccessToken {
    private final String accessToken;
    private final long userId;
    private final String email;

    public AccessToken(String accessToken, long userId, String email) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.email = email;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }
}
