/*
 * Startup options built only through Builder, because the constructor is private. Get a Builder
 * from newBuilder() or new Builder(), chain its setters, then call build(), which copies the three
 * values into public fields.
 */
package com.ralsadex.plugin.data;

import java.io.Serializable;

public class InitParam implements Serializable {
    public boolean isDebug;
    public String appId;
    public String[] preloadList;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Only build() calls this, and it passes itself. preloadList is assigned by reference, so
     * later changes to the caller's array show through here.
     */
    private InitParam(Builder builder) {
        if (builder == null) {
            throw new RuntimeException("InitParam builder can't null");
        }
        isDebug = builder.isDebug;
        appId = builder.appId;
        preloadList = builder.preloadList;
    }

    public static class Builder implements Serializable {

        // 非必传，默认false
        private boolean isDebug;

        // 业务方相关信息配置
        private String appId;

        // 需要预加载的类
        private String[] preloadList;

        public Builder() {
        }

        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * This only stores the array; nothing is loaded here, and null is kept as given.
         */
        public Builder isPreLoad(String[] preloadList) {
            this.preloadList = preloadList;
            return this;
        }

        public InitParam build() {
            return new InitParam(this);
        }
    }
}
