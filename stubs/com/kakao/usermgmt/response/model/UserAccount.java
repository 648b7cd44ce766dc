// Stand-in for the Kakao SDK's UserAccount (com.kakao.usermgmt.response.model): not the real SDK.
package com.kakao.usermgmt.response.model;

public class UserAccount {
    private final String email;

    public UserAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
