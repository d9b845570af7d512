package com.ss.android.ott.uisdk.longvideo;

/**
 * The feed's look, shared by all its views: the server's uisdk_config values (set by the feed
 * fetcher) and the sizes the rows use when they are above 0. reset() restores the defaults.
 */
public class LongVideoConfig {
    public static String background;
    public static String backgroundColor;
    public static String controllerColor;
    public static int blockGap;
    public static int horizontalGap;
    public static int verticalGap;
    public static int radius;
    public static float blockNameFontSize;
    public static float contentFontSize;
    public static float mainContentFontSize;
    public static float specialColumnTitleFontSize;
    public static float userNameOrCommentFontSize;
    public static int bottomMargin;
    public static int rightMargin;
    public static int blockBottomMargin;
    public static int blockTitleBottomMargin;
    public static int itemBottomMargin;
    public static float blockTitleTextSize;
    public static float textSize;
    public static int titleTextSize;

    public static void reset() {
        background = null;
        backgroundColor = null;
        controllerColor = null;
        blockGap = 0;
        horizontalGap = 0;
        verticalGap = 0;
        radius = 0;
        blockNameFontSize = 0;
        contentFontSize = 0;
        mainContentFontSize = 0;
        specialColumnTitleFontSize = 0;
        userNameOrCommentFontSize = 0;
        bottomMargin = 0;
        rightMargin = 0;
        blockBottomMargin = 0;
        blockTitleBottomMargin = 0;
        itemBottomMargin = 0;
        blockTitleTextSize = 0;
        textSize = 0;
        titleTextSize = 0;
    }
}
