/*
 * Response body whose response field holds the adult verification flag as a plain string, next to
 * the code and message inherited from CommonResponse.
 */
package com.kt.blice.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AdultResponse extends CommonResponse {

    // 성인인증 여부 Y/N
    @JsonProperty("response")
    private String response;

    public String getResponse() {
        return response;
    }
}
