/*
 * Keeps only the log callback; every other setter here ignores its argument.
 */
package com.tencent.odk.player;

/** Stand-in for the player-side ODK statistics SDK's settings, which can't be had here. */
public class StatConfig {
    private static LogCallback logCallback;

    public static void setLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void setInstallChannel(String channel) {
    }

    public static void setMaxStoreEventCount(int count) {
    }

    public static void setMaxSendRetryCount(int count) {
    }

    public static void setMaxBatchReportCount(int count) {
    }

    public static void setCustomUserId(android.content.Context context, String userId) {
    }

    public static void setDebugEnable(boolean enable) {
    }

    public static void setStatReportHost(String host) {
    }

    public static void setBossReportHost(String host) {
    }
}
