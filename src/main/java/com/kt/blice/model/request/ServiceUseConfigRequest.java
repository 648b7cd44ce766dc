/*
 * Request body for updating service use settings, serialized by Jackson as four Yn string flags.
 * Any flag that is never set stays null, and toString prints all four.
 */
package com.kt.blice.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ServiceUseConfigRequest {

    @JsonProperty("continueViewYn")
    String continueViewYn;
    @JsonProperty("adultLockYn")
    String adultLockYn;
    @JsonProperty("quickViewYn")
    String quickViewYn;
    @JsonProperty("adultAuthYn")
    private String adultAuthYn;

    /**
     * Leaves all four flags null, and each setter then fills in one of them.
     */
    public ServiceUseConfigRequest() {
    }

    /**
     * Leaves adultAuthYn null, and setAdultAuthYn is the only way to fill it in.
     */
    public ServiceUseConfigRequest(String continueViewYn, String adultLockYn, String quickViewYn) {
        this.continueViewYn = continueViewYn;
        this.adultLockYn = adultLockYn;
        this.quickViewYn = quickViewYn;
    }

    /**
     * adultLockYn is the only flag that has a getter.
     */
    public String getAdultLockYn() {
        return adultLockYn;
    }

    public void setAdultLockYn(String adultLockYn) {
        this.adultLockYn = adultLockYn;
    }

    public void setContinueViewYn(String continueViewYn) {
        this.continueViewYn = continueViewYn;
    }

    public void setQuickViewYn(String quickViewYn) {
        this.quickViewYn = quickViewYn;
    }

    public void setAdultAuthYn(String adultAuthYn) {
        this.adultAuthYn = adultAuthYn;
    }

    @Override
    public String toString() {
        return "ServiceUseConfigRequest{" +
                "continueViewYn='" + continueViewYn + '\'' +
                ", adultLockYn='" + adultLockYn + '\'' +
                ", quickViewYn='" + quickViewYn + '\'' +
                ", adultAuthYn='" + adultAuthYn + '\'' +
                '}';
    }
}
