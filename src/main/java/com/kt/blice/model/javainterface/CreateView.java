/*
 * Holds the options for opening a new view, filled by Jackson from a JSON object whose keys match
 * each @JsonProperty name. The getters hand the values on to callers, and setCallBack is the only
 * setter, so the callback is the one value that can be replaced after parsing.
 */
package com.kt.blice.model.javainterface;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateView {

    @JsonProperty("url")
    private String url;
    @JsonProperty("title")
    private String title;

    @JsonProperty("callBack")
    private String callBack;
    @JsonProperty("close")
    private String close;
    @JsonProperty("tabIndex")
    private String tabIndex;

    @JsonProperty("loginToken")
    private String loginToken;

    @JsonProperty("genre")
    private String genre;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns an empty string instead of null when the JSON left out callBack or set it to null.
     * Callers can therefore concatenate or compare the value without a null check.
     */
    public String getCallBack() {
        return callBack == null ? "": callBack;
    }

    public String getClose() {
        return close;
    }

    public String getTabIndex() {
        return tabIndex;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getGenre() {
        return genre;
    }

    @Override
    public String toString() {
        return "CreateView{" +
                "url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", callBack='" + callBack + '\'' +
                ", close='" + close + '\'' +
                ", tabIndex='" + tabIndex + '\'' +
                '}';
    }
}
