/*
 * Process-wide static feed state; reset restores each field to its starting value, including
 * defaultCategory.
 */
package com.ss.android.ott.uisdk.longvideo.presenter;

public class FeedState {
    public static String category;
    public static String pageKey;
    public static String defaultCategory = "xg_tv_feed";

    public static String referer;
    public static int retryCount = 0;

    public static void reset() {
        category = null;
        pageKey = null;
        defaultCategory = "xg_tv_feed";
        referer = null;
        retryCount = 0;
    }
}
