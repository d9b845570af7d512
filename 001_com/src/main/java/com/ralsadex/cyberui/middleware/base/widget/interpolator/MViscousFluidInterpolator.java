package com.ralsadex.cyberui.middleware.base.widget.interpolator;

import android.view.animation.Interpolator;

/**
 * A viscous-fluid curve: fast at first, then easing off as through a thick fluid; the page
 * scrolls of the tabs and rows use it.
 */
public class MViscousFluidInterpolator implements Interpolator {
    private static final float SCALE = 8.0f;
    private static final float NORMALIZE = 1.0f / viscousFluid(1.0f);
    private static final float OFFSET = 1.0f - NORMALIZE * viscousFluid(1.0f);

    private static float viscousFluid(float x) {
        x *= SCALE;
        if (x < 1.0f) {
            x -= (1.0f - (float) Math.exp(-x));
        } else {
            float start = 0.36787944117f;   // 1/e
            x = 1.0f - (float) Math.exp(1.0f - x);
            x = start + x * (1.0f - start);
        }
        return x;
    }

    @Override
    public float getInterpolation(float input) {
        float interpolated = NORMALIZE * viscousFluid(input);
        return interpolated > 0 ? interpolated + OFFSET : interpolated;
    }
}
