// Stand-in for the Kakao SDK's KakaoLinkResponse (com.kakao.kakaolink.v2): not the real SDK; carries nothing.
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
}
