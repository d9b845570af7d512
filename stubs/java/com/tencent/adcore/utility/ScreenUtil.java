package com.tencent.adcore.utility;

import android.content.res.Resources;

/** Stand-in for the ad SDK's screen helpers (the ad SDK can't be had): sizes scaled from a 1080-pixel-high design. */
public class ScreenUtil {
    public static float sDensity = Resources.getSystem().getDisplayMetrics().density;

    /** The design value for a 1080-pixel height, scaled to the given height. */
    public static int getValueRelativeTo1080P(int height, int value) {
        return Math.round(value * height / 1080f);
    }

    /** The TV's title-safe margins: 5% of the height and width. */
    public static int getVerticalSafeMargin(int height) {
        return Math.round(height * 0.05f);
    }

    public static int getHorizontalSafeMargin(int height) {
        return Math.round(height * 16 / 9f * 0.05f);
    }
}
