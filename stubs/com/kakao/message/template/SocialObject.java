// Stand-in for the Kakao SDK's SocialObject (com.kakao.message.template): not the real SDK; holds what was built.
package com.kakao.message.template;

public class SocialObject {
    private final int likeCount;
    private final int commentCount;

    private SocialObject(Builder builder) {
        likeCount = builder.likeCount;
        commentCount = builder.commentCount;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Unlike the SDK, no shared, view or subscriber counts.
     */
    public static class Builder {
        private int likeCount;
        private int commentCount;

        private Builder() {
        }

        public Builder setLikeCount(int likeCount) {
            this.likeCount = likeCount;
            return this;
        }

        public Builder setCommentCount(int commentCount) {
            this.commentCount = commentCount;
            return this;
        }

        public SocialObject build() {
            return new SocialObject(this);
        }
    }
}
