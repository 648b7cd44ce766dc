/*
 * Holds message content read from JSON: title, image url, web and mobile urls, description, like
 * and comment counts, and a link.
 */
package com.kt.blice.model.javainterface;

import com.fasterxml.jackson.annotation.JsonProperty;

public class KAKAOMessage {

    @JsonProperty("title")
    private String title;
    @JsonProperty("imageUrl")
    private String imageUrl;
    @JsonProperty("webUrl")
    private String webUrl;
    @JsonProperty("mobileUrl")
    private String mobileUrl;
    /**
     * The JSON key is description while the field and getter use descrption; only the annotation
     * value affects mapping.
     */
    @JsonProperty("description")
    private String descrption;
    /**
     * The counts are ints, so a missing key leaves 0 rather than null, which cannot be told apart
     * from a real zero.
     */
    @JsonProperty("likeCount")
    private int likeCount;
    @JsonProperty("commentCount")
    private int commentCount;
    @JsonProperty("link")
    private String link;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public String getDescrption() {
        return descrption;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getLink() {
        return link;
    }
}
