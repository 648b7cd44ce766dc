/*
 * Holds a type string and a url read from JSON by Jackson; both are null when their keys are
 * absent.
 */
package com.kt.blice.model.javainterface;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ClosePaymentView {

    @JsonProperty("type")
    private String type;
    @JsonProperty("url")
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
