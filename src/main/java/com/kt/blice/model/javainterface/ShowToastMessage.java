/*
 * Toast request parsed by Jackson into a message and int delay and duration. A missing numeric key
 * leaves 0, and a missing message leaves null.
 */
package com.kt.blice.model.javainterface;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ShowToastMessage {

    @JsonProperty("delay")
    private int delay;
    @JsonProperty("duration")
    private int duration;
    @JsonProperty("message")
    private String message;

    public int getDelay() {
        return delay;
    }

    public int getDuration() {
        return duration;
    }

    public String getMessage() {
        return message;
    }

}
