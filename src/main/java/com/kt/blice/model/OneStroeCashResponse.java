/*
 * Wraps a response object whose single field cashChargeNo is read as a string; getResponse returns
 * null if the JSON has no response key.
 */
package com.kt.blice.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OneStroeCashResponse extends CommonResponse {

    @JsonProperty("response")
    private CashCharge response;

    public CashCharge getResponse() {
        return response;
    }

    public static class CashCharge {
        @JsonProperty("cashChargeNo")
        private String cashChargeNo;

        public String getCashChargeNo() {
            return cashChargeNo;
        }
    }
}
