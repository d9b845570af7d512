package com.ralsadex.ui.wallpaper.widget.view;

import android.view.animation.Interpolator;

/**
 * An interpolator where the rate of change starts out slowly and 
 * and then accelerates, reaches the midpoint of frame and then 
 * starts decelerating.
 */
public class AccelerateDecelerateFrameInterpolator implements Interpolator {
    
    /**
     * Spring-like speed, default value.
     */
    private float mScale = 20.0f;
    
    /**
     * Exponet, default value.
     */
    private float mExponent = 2.0f;
    
    /**
     * Coefficient that guarentees the interpolation reaches the end, 1.0.
     */
    private double mCoef;

    /**
     * Constructor, no-args, using default value.
     */
    public AccelerateDecelerateFrameInterpolator() {
        init();
    }

    /**
     * Constructor, with params.
     * @param scale - spring-like speed
     * @param exponent - exponent
     */
    public AccelerateDecelerateFrameInterpolator(float scale, float exponent) {
        mScale = scale;
        mExponent = exponent;
        init();
    }
    
    private void init() {
        // scale must be non-zero. This makes getInterpolation(1) return exactly 1.0. With the
        // default scale 20, atan(20) ≈ 1.5208, so mCoef ≈ 0.6576.
        mCoef = 1.0 / Math.atan(mScale);
    }

    @Override
    public float getInterpolation(float input) {
        // Output is 0 at input 0 and 1 at input 1. With the defaults, input 0.5 gives 20 * 0.25 =
        // 5, atan(5) ≈ 1.3734, times 0.6576 ≈ 0.903.
        return (float) (mCoef * Math.atan(mScale * Math.pow(input, mExponent)));
    }
}
