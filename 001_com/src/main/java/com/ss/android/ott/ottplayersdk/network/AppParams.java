package com.ss.android.ott.ottplayersdk.network;

/** The host app's identity for the SDK's requests: its app id and a channel prefix. */
public class AppParams {
    public static String appId;
    public static String channelPrefix;
}
