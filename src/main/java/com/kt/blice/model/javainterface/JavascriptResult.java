/*
 * Builds a reply object with a result code and message fixed at construction, plus optional device
 * info, a goback flag and a token set afterwards through the setters. Because of NON_NULL, Jackson
 * leaves out any optional field that was never set instead of writing null.
 */
package com.kt.blice.model.javainterface;

import androidx.annotation.StringDef;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class JavascriptResult {


    /**
     * Limits resultCode arguments to the listed strings. Android lint performs the check, and
     * SOURCE retention removes the annotation from the class files.
     */
    @StringDef({
            Result.CODE_0000, Result.CODE_1000, Result.CODE_1001,
            Result.CODE_2000, Result.CODE_2001, Result.CODE_2002,
            Result.CODE_2004, Result.CODE_2005,
            Result.CODE_3001, Result.CODE_3002,
            Result.CODE_9999
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Result {
        String CODE_0000 = "0000";
        String CODE_1000 = "1000";
        String CODE_1001 = "1001";
        String CODE_2000 = "2000";
        String CODE_2001 = "2001";
        String CODE_2002 = "2002";
        String CODE_2004 = "2004";
        String CODE_2005 = "2005";
        String CODE_3001 = "3001";
        String CODE_3002 = "3002";
        String CODE_9999 = "9999";

        // These message strings share the interface but are outside the @StringDef set, so lint
        // does not accept them as codes.
        String SUCCESS_MESSAGE = "success";
        String ERROR_NULL = "valueIsNull";
        String RECIPT_VERIFY_ERROR = "RECIPT_VERIFY_ERROR";
    }

    @JsonProperty("resultCode")
    private final String resultCode;
    @JsonProperty("resultMessage")
    private final String resultMessage;
    @JsonProperty("devinfo")
    private DeviceInfo devinfo;
    /**
     * Boxed so that it stays null, and is left out of the JSON, until setGoback stores true or
     * false.
     */
    @JsonProperty("goback")
    private Boolean goback;
    @JsonProperty("token")
    private String token;

    public JavascriptResult(@Result String resultCode, String resultMessage) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public void setDevinfo(DeviceInfo devinfo) {
        this.devinfo = devinfo;
    }

    public void setGoback(boolean goback) {
        this.goback = goback;
    }

    /**
     * The value is stored in token, so it appears in the JSON under the key token, not loginToken.
     */
    public void setLoginToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "JavascriptResult{" +
                "resultCode='" + resultCode + '\'' +
                ", resultMessage='" + resultMessage + '\'' +
                ", devinfo=" + devinfo +
                ", goback=" + goback +
                ", token='" + token + '\'' +
                '}';
    }
}
