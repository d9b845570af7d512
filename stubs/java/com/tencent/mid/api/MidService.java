package com.tencent.mid.api;

/** Stand-in for the MTA device-id (MID) service, which can't be had here: it asks no server. */
public class MidService {
    public static void enableDebug(boolean enable) {
    }

    public static void setEnableHTTP(boolean enable) {
    }

    public static void setMidRequestUrl(String url) {
    }
}
