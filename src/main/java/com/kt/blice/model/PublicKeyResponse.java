/*
 * Wraps a response object holding one string, oneStoreLicenseKey; getResponse returns null if the
 * JSON has no response key.
 */
package com.kt.blice.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PublicKeyResponse extends CommonResponse {

    @JsonProperty("response")
    private PublicKey response;

    public PublicKey getResponse() {
        return response;
    }

    public static class PublicKey {
        @JsonProperty("oneStoreLicenseKey")
        private String oneStoreLicenseKey;

        public String getOneStoreLicenseKey() {
            return oneStoreLicenseKey;
        }
    }
}
