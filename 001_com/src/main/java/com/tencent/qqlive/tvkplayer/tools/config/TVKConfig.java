package com.tencent.qqlive.tvkplayer.tools.config;

/** Domain of the OTT video servers; while it is empty the requests keep their built-in hosts. */
public class TVKConfig {
    public static String ottDomain = "";
}
