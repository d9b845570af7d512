package com.bytedance.apm.config;

import org.json.JSONObject;

import java.util.List;

/** Stand-in for the ByteDance APM start options (the report identity and endpoints). */
public final class ApmStartConfig {
    private ApmStartConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every setter here ignores its value and build gives an empty config, unlike the library's
     * builder, which keeps them for reporting.
     */
    public static final class Builder {
        public Builder params(JSONObject params) {
            return this;
        }

        public Builder aid(int aid) {
            return this;
        }

        public Builder deviceId(String deviceId) {
            return this;
        }

        public Builder appVersion(String version) {
            return this;
        }

        public Builder updateVersionCode(String code) {
            return this;
        }

        public Builder channel(String channel) {
            return this;
        }

        public Builder forceUpdateSlardarSetting(boolean force) {
            return this;
        }

        public Builder useDefaultTTNetImpl(boolean use) {
            return this;
        }

        public Builder defaultReportUrls(List<String> urls) {
            return this;
        }

        public ApmStartConfig build() {
            return new ApmStartConfig();
        }
    }
}
