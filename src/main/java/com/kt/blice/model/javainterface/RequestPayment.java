/*
 * Payment request read by Jackson into private fields whose @JsonProperty keys match the JSON. It
 * exposes a tid, a product id and the success and error callback names through getters only, and
 * any key missing from the JSON stays null.
 */
package com.kt.blice.model.javainterface;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestPayment {

    @JsonProperty("tid")
    private String tid;
    @JsonProperty("productId")
    private String productId;

    @JsonProperty("successCallback")
    private String successCallback;
    @JsonProperty("errorCallback")
    private String errorCallback;

    public String getTid() {
        return tid;
    }

    public String getProductId() {
        return productId;
    }

    public String getSuccessCallback() {
        return successCallback;
    }

    public String getErrorCallback() {
        return errorCallback;
    }
}
