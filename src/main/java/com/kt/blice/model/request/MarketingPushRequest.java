package com.kt.blice.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MarketingPushRequest {
    /*
        "isPush": "Y", // 공지, 이벤트 알림의 수신동의 여부
        "isMarketingPush": "Y", // 수신동의 여부
        "isNightPush": "Y", // 야간 수신동의 여부
        "pushToken": "..." // 단말에 할당된 푸시토큰키
         */
    @JsonProperty("isPush")
    private String isPush;
    @JsonProperty("isMarketingPush")
    private String isMarketingPush;
    @JsonProperty("isNightPush")
    private String isNightPush;
    @JsonProperty("pushToken")
    private String pushToken;

    /**
     * Each boolean is sent as the string "Y" or "N", matching the fields listed above. pushToken
     * is stored unchanged.
     */
    public MarketingPushRequest(boolean isPush, boolean isMarketingPush, boolean isNightPush, String pushToken) {
        this.isPush = toYn(isPush);
        this.isMarketingPush = toYn(isMarketingPush);
        this.isNightPush = toYn(isNightPush);
        this.pushToken = pushToken;
    }


    private String toYn(boolean flag) {
        return flag ? "Y" : "N";
    }
}
