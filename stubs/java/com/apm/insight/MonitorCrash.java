package com.apm.insight;

import android.content.Context;

/** Stand-in for APMInsight's crash monitor (crash reporting, which can't be had here): reports nothing. */
public final class MonitorCrash {
    private final Config config = new Config();

    private MonitorCrash() {
    }

    public static void setDefaultReportUrlPrefix(String prefix) {
    }

    /**
     * Ignores every argument and installs no crash handler, unlike the library's initSDK.
     */
    public static MonitorCrash initSDK(Context context, String appId, long versionCode, String versionName,
                                       String packageName, String[] soNames) {
        return new MonitorCrash();
    }

    public MonitorCrash setCustomDataCallback(AttachUserData callback) {
        return this;
    }

    public Config config() {
        return config;
    }

    public static final class Config {
        public Config setChannel(String channel) {
            return this;
        }

        public Config setDeviceId(String deviceId) {
            return this;
        }
    }
}
