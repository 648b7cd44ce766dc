// Stand-in for the Facebook SDK's AccessToken (com.facebook): not the real SDK. The token also carries the signed-in
// account's email, standing for Facebook's server record the Graph API answers from.
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;
    private final String email;

    public AccessToken(String token, String userId, String email) {
        this.token = token;
        this.userId = userId;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    String getEmail() {
        return email;
    }
}
