package com.tencent.odk;

import android.content.Context;

/**
 * Stand-in for the ODK (MTA) statistics SDK's settings, which can't be had here: keeps what it is
 * given; the stand-in StatService reports nowhere.
 */
public class StatConfig {
    private static String appKey = "";
    private static String installChannel = "";
    private static LogCallback logCallback;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static String getInstallChannel() {
        return installChannel;
    }

    public static void setLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    static LogCallback getLogCallback() {
        return logCallback;
    }

    /** The device's statistics id: its Android id here. */
    public static String getMid(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    public static void setStatReportHost(String host) {
    }

    public static void setBossReportHost(String host) {
    }

    public static void setSynConfigHost(String host) {
    }

    public static void setAutoExceptionCaught(boolean caught) {
    }

    public static void setDebugEnable(boolean enable) {
    }

    public static void setMaxStoreEventCount(int count) {
    }
}
