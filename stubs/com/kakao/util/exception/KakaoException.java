// Stand-in for the Kakao SDK's KakaoException (com.kakao.util.exception): not the real SDK.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
