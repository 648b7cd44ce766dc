// Stand-in for the Kakao SDK's KakaoLinkService (com.kakao.kakaolink.v2): not the real SDK. There is no Kakao Talk
// here: sendDefault hands the template to whatever reads getLastSentTemplate() (a test or run) and, that hand-off
// having been made, answers onSuccess on the main looper. It never fails.
package com.kakao.kakaolink.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.message.template.FeedTemplate;
import com.kakao.network.callback.ResponseCallback;

public class KakaoLinkService {
    private static final KakaoLinkService instance = new KakaoLinkService();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FeedTemplate lastSentTemplate;

    public static KakaoLinkService getInstance() {
        return instance;
    }

    public void sendDefault(Context context, FeedTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
        lastSentTemplate = template;
        mainHandler.post(() -> callback.onSuccess(new KakaoLinkResponse()));
    }

    /** What a test or run reads: the template of the last sendDefault. */
    public FeedTemplate getLastSentTemplate() {
        return lastSentTemplate;
    }
}
