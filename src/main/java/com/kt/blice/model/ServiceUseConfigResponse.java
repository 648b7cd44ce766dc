/*
 * Maps the response object's three string flags for continue view, adult auth and quick view. The
 * values are stored exactly as sent, and none is converted to a boolean here.
 */
package com.kt.blice.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ServiceUseConfigResponse extends CommonResponse {

    @JsonProperty("response")
    private ServiceUseConfig response;

    public ServiceUseConfig getResponse() {
        return response;
    }

    public static class ServiceUseConfig {
        @JsonProperty("continueViewYn")
        private String continueViewYn;
        @JsonProperty("adultAuthYn")
        private String adultAuthYn;
        @JsonProperty("quickViewYn")
        private String quickViewYn;

        public String getContinueViewYn() {
            return continueViewYn;
        }

        public String getAdultAuthYn() {
            return adultAuthYn;
        }

        public String getQuickViewYn() {
            return quickViewYn;
        }

        /**
         * A missing flag prints as 'null' while an empty one prints as '', so the output tells the
         * two cases apart.
         */
        @Override
        public String toString() {
            return "ServiceUseConfig{" +
                    "continueViewYn='" + continueViewYn + '\'' +
                    ", adultAuthYn='" + adultAuthYn + '\'' +
                    ", quickViewYn='" + quickViewYn + '\'' +
                    '}';
        }
    }
}
