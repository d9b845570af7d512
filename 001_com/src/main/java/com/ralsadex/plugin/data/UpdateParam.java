/*
 * Carries client type, dNum and system version as update parameters. Fill it by chaining Builder
 * setters and calling build(), or by passing a Builder to the public constructor.
 */
package com.ralsadex.plugin.data;

import java.io.Serializable;

/**
 * 更新参数
 */
public class UpdateParam implements Serializable {
    public String clientType;
    public String dNum;
    public String systemVersion;

    /**
     * A null builder throws RuntimeException; builder fields that were never set stay null here.
     */
    public UpdateParam(Builder builder) {
        if (builder == null) {
            throw new RuntimeException("UpdateParam builder can't null");
        }
        this.clientType = builder.clientType;
        this.dNum = builder.dNum;
        this.systemVersion = builder.systemVersion;
    }

    /**
     * Unlike UpdateParam, the Builder is not Serializable; UpdateParam keeps only the copied
     * strings.
     */
    public static class Builder {

        // 客户端类型
        private String clientType;
        private String dNum;
        private String systemVersion;

        public Builder setClientType(String clientType) {
            this.clientType = clientType;
            return this;
        }

        public Builder setDNum(String dNum) {
            this.dNum = dNum;
            return this;
        }

        public Builder setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
            return this;
        }

        public UpdateParam build() {
            return new UpdateParam(this);
        }
    }
}
