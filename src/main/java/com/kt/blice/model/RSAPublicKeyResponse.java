/*
 * Carries a key sequence and a public key under the response object, both kept as plain strings,
 * so any parsing of the key material happens in the caller.
 */
package com.kt.blice.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RSAPublicKeyResponse extends CommonResponse {

    @JsonProperty("response")
    private RSAPublicKey response;

    public RSAPublicKey getResponse() {
        return response;
    }

    public static class RSAPublicKey {
        @JsonProperty("keySeq")
        private String keySeq;
        @JsonProperty("publicKey")
        private String publicKey;

        public String getKeySeq() {
            return keySeq;
        }

        public String getPublicKey() {
            return publicKey;
        }
    }
}
