/*
 * Deserialises a response whose response object carries four strings: notice text, two flag values
 * and the latest version, beside the inherited code and message.
 */
package com.kt.blice.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AppVersionResponse extends CommonResponse {

    @JsonProperty("response")
    private AppVersion response;

    public AppVersion getResponse() {
        return response;
    }

    public static class AppVersion {
        @JsonProperty("notice")
        private String notice;
        @JsonProperty("autoLoginYn")
        private String autoLoginYn;
        @JsonProperty("lastestVersion")
        private String lastestVersion;
        @JsonProperty("eventPopupYn")
        private String eventPopupYn;

        public String getNotice() {
            return notice;
        }

        public String getAutoLoginYn() {
            return autoLoginYn;
        }

        public String getLastestVersion() {
            return lastestVersion;
        }

        public String getEventPopupYn() {
            return eventPopupYn;
        }
    }
}
