/*
 * Holds shared animation constants. Scale factors are fractions of full size, from 0.1 up to 1.0.
 * Alpha durations are long values and plain durations are int values. The opacity end points run
 * from 1 for opaque to 0 for transparent.
 */
package com.ralsadex.ff.component.circlerecycleview.utils;

public final class AnimationUtil {

    public static final float SCALE_10_PERCENT = 0.1F;
    public static final float SCALE_20_PERCENT = 0.2F;
    public static final float SCALE_30_PERCENT = 0.3F;
    public static final float SCALE_40_PERCENT = 0.4F;
    public static final float SCALE_50_PERCENT = 0.5F;
    public static final float SCALE_60_PERCENT = 0.6F;
    public static final float SCALE_70_PERCENT = 0.7F;
    public static final float SCALE_80_PERCENT = 0.8F;
    public static final float SCALE_85_PERCENT = 0.85F;
    public static final float SCALE_90_PERCENT = 0.9F;
    public static final float SCALE_100_PERCENT = 1.0F;

    /**
     * Has the same value as SCALE_100_PERCENT, for code that means "no scaling" rather than a
     * percentage.
     */
    public static final float SCALE_NORMAL = 1.0F;

    public static final long ALPHA_CHANGE_200_DURATION = 200L;
    public static final long ALPHA_CHANGE_500_DURATION = 500L;

    public static final int TIME_300_DURATION = 300;
    public static final int TIME_500_DURATION = 500;
    public static final float ALPHA_NORMAL = 1.0F;
    public static final float ALPHA_TRANSPARENT = 0.0F;
}
