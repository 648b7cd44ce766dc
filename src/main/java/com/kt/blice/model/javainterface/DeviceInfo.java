/*
 * Carries device details that Jackson writes under the keys model, platform, uuid and modelNm.
 * There are no getters, so the fields reach JSON only through their @JsonProperty annotations.
 */
package com.kt.blice.model.javainterface;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DeviceInfo {

    @JsonProperty("model")
    private String model;
    @JsonProperty("platform")
    private String platform;
    @JsonProperty("uuid")
    private String uuid;
    @JsonProperty("modelNm")
    private String modelNm;

    public DeviceInfo(String model, String platform, String uuid) {
        this.model = model;
        this.platform = platform;
        this.uuid = uuid;
        // modelNm always repeats model.
        this.modelNm = model;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "model='" + model + '\'' +
                ", platform='" + platform + '\'' +
                ", uuid='" + uuid + '\'' +
                ", modelNm='" + model + '\'' +
                '}';
    }
}
