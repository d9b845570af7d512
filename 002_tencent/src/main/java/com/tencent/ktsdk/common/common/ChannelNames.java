/*
 * Holds the channel name strings as public static fields; they are not final, so any code can
 * reassign them at runtime.
 */
package com.tencent.ktsdk.common.common;

public class ChannelNames {
    public static String CHANNEL_OTT_APP = "TVMORE";
    public static String CHANNEL_OPERATOR = "SNMOPT";
    public static String CHANNEL_TV_VENDOR = "KONKA";
    public static String CHANNEL_TV_VENDOR_LICENSE = "KKCIBN";
    public static String CHANNEL_VIDEO = "VIDEO";
    public static String CHANNEL_LAUNCHER = "LAUNCHER";
}
