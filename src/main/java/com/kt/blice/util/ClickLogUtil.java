/*
 * Builds click-log records for two screens and passes them to sendLog, whose body is empty. For
 * example, logHome builds "android||0||CL100||W||0||0": channel, a fixed 0, link number, a fixed W
 * and the two order numbers joined by "||".
 */
package com.kt.blice.util;

import com.kt.blice.network.ApiService;

public class ClickLogUtil {
    /**
     * Stored ApiService; the methods shown do not use it.
     */
    private ApiService api;

    public ClickLogUtil(final ApiService api) {
        this.api = api;
    }

    private String getLog(final String linkno,final int inAreaOrdnum,final int outAreaOrdnum) {
        final String channelKey = ""+getChannelfg();
        final String linknoKey = ""+linkno;
        return channelKey + "||" + "0" + "||" + linknoKey + "||" + "W" + "||" + Integer.toString(inAreaOrdnum) + "||" + Integer.toString(outAreaOrdnum);
    }

    public void logHome() {
        final String channel = getLog("CL100", 0, 0);
        sendLog(channel);
    }


    public void logSetting() {
        final String channel = getLog("CL200", 0, 0);
        sendLog(channel);
    }

    private String getChannelfg() {
        return "android";
    }

    private void sendLog(String channel) {
    }

}
