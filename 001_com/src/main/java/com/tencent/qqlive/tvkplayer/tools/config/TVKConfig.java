package com.tencent.qqlive.tvkplayer.tools.config;

import java.lang.reflect.Method;

/**
 * Servers the player's requests go to. The video-info server is the system property
 * persist.tvk.vinfo.url; while it is unset, no video info can be had.
 */
public class TVKConfig {
    /** Domain of the OTT video servers; while it is empty the requests keep their built-in hosts. */
    public static String ottDomain = "";

    private static final String VINFO_URL_PROPERTY = "persist.tvk.vinfo.url";

    /** The address of the video-info server, or "" when none is set. */
    public static String vinfoUrl() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, VINFO_URL_PROPERTY, "");
        } catch (Exception e) {
            return "";
        }
    }
}
