// Stand-in for the Kakao SDK's AuthType (com.kakao.auth): not the real SDK.
package com.kakao.auth;

public enum AuthType {
    KAKAO_TALK
}
