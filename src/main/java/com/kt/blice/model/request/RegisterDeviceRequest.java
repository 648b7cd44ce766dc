/*
 * Request body that wraps one push key, written by Jackson under the key pushKey.
 */
package com.kt.blice.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegisterDeviceRequest {

    @JsonProperty("pushKey")
    String pushKey;

    public RegisterDeviceRequest(String pushKey) {
        this.pushKey = pushKey;
    }
}
