/*
 * Carries a single menuid that Jackson reads from the JSON key menuid.
 */
package com.kt.blice.model.javainterface;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SamOpenMenu {

    @JsonProperty("menuid")
    private String menuid;

    public String getMenuid() {
        return menuid;
    }
}
