package com.ss.android.ott.uisdk;

/** The layout modes a host gives the feed; disableRecommend turns the stream's recommendation off. */
public class UisdkConfig {
    public static final int enableRecommend = 0;
    public static final int disableRecommend = 1;
}
