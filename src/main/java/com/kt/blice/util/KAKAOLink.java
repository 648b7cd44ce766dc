/*
 * Shares a KAKAOMessage as a KakaoTalk feed message through KakaoLink. The content part takes
 * title and image URL, passed through StringUtil's stringNullToEmpty, plus web and mobile links
 * and a description. Like and comment counts are always attached, and up to two buttons are added
 * depending on which URLs are present. The send result is only logged.
 */
package com.kt.blice.util;

import android.content.Context;
import android.text.TextUtils;

import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.message.template.SocialObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kt.blice.R;
import com.kt.blice.model.javainterface.KAKAOMessage;

public class KAKAOLink {


    public void sendKAKAOMessage(final Context context, final KAKAOMessage message) {
        FeedTemplate.Builder builder = FeedTemplate.newBuilder(
                ContentObject.newBuilder(StringUtil.getInstance().stringNullToEmpty( message.getTitle()),
                        StringUtil.getInstance().stringNullToEmpty(message.getImageUrl()),
                        LinkObject.newBuilder()
                                .setWebUrl( message.getWebUrl() )
                                .setMobileWebUrl( message.getMobileUrl() )
                                .build())
                        .setDescrption( message.getDescrption() )
                        .build())
                ;
        if (builder == null) return;
        builder.setSocial( SocialObject.newBuilder()
                        .setLikeCount( message.getLikeCount())
                        .setCommentCount(message.getCommentCount())
                        .build()
        );
        // The web button is only added when both the web and mobile URLs are non-empty.
        if (!TextUtils.isEmpty(message.getWebUrl()) && !TextUtils.isEmpty(message.getMobileUrl())) {
            builder.addButton(new ButtonObject(context.getString(R.string.kakao_link_btn_show_web),
                    LinkObject.newBuilder()
                            .setWebUrl(message.getWebUrl())
                            .setMobileWebUrl(message.getMobileUrl())
                            .build()));
        }

        // The app button is only added when getLink is non-empty; it keeps the web URLs as
        // fallbacks and passes the link to the apps.
        if (!TextUtils.isEmpty(message.getLink()) && !TextUtils.isEmpty(message.getLink())) {
            builder.addButton(new ButtonObject(context.getString(R.string.kakao_link_btn_show_app),
                    LinkObject.newBuilder()
                            .setWebUrl( message.getWebUrl() )
                            .setMobileWebUrl( message.getMobileUrl() )
                            .setAndroidExecutionParams("url=" + message.getLink() )
                            .setIosExecutionParams( message.getLink() )
                            .build()));
        }
        FeedTemplate params = builder.build();
        if (params == null) return;

        // Sending is asynchronous; failure and success are only written to BliceLogUtil and never
        // reported to the caller.
        KakaoLinkService.getInstance().sendDefault(context, params, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(final ErrorResult errorResult) {
                BliceLogUtil.e("H-- kakao link error : " + errorResult.toString());
            }

            @Override
            public void onSuccess(final KakaoLinkResponse result) {
                BliceLogUtil.e("H-- kakao link result : " + result.toString());
            }
        });
    }
}
