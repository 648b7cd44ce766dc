// Stand-in for the Kakao SDK's LinkObject (com.kakao.message.template): not the real SDK; holds what was built.
package com.kakao.message.template;

public class LinkObject {
    private final String webUrl;
    private final String mobileWebUrl;
    private final String androidExecutionParams;
    private final String iosExecutionParams;

    private LinkObject(Builder builder) {
        webUrl = builder.webUrl;
        mobileWebUrl = builder.mobileWebUrl;
        androidExecutionParams = builder.androidExecutionParams;
        iosExecutionParams = builder.iosExecutionParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getMobileWebUrl() {
        return mobileWebUrl;
    }

    public String getAndroidExecutionParams() {
        return androidExecutionParams;
    }

    public String getIosExecutionParams() {
        return iosExecutionParams;
    }

    public static class Builder {
        private String webUrl;
        private String mobileWebUrl;
        private String androidExecutionParams;
        private String iosExecutionParams;

        private Builder() {
        }

        public Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder setMobileWebUrl(String mobileWebUrl) {
            this.mobileWebUrl = mobileWebUrl;
            return this;
        }

        public Builder setAndroidExecutionParams(String androidExecutionParams) {
            this.androidExecutionParams = androidExecutionParams;
            return this;
        }

        public Builder setIosExecutionParams(String iosExecutionParams) {
            this.iosExecutionParams = iosExecutionParams;
            return this;
        }

        public LinkObject build() {
            return new LinkObject(this);
        }
    }
}
