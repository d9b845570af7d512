/*
 * Gives animation progress a two-piece curve that changes formula at 0.142.
 */
package com.ralsadex.shimmer;

import android.view.animation.Interpolator;

public final class DecelerateAccelerateInterpolator
        implements Interpolator {
    private final float mInflectionPoint = 0.142F;

    public DecelerateAccelerateInterpolator() {
    }

    @Override
    public final float getInterpolation(float input) {
        // The two pieces meet near 0.118 at 0.142. Input 0 gives about -0.005 and input 1 gives
        // about 1.088, so the output runs slightly past 0 to 1.
        return (float) (input < mInflectionPoint
                ? 1.0 - Math.pow(0.792 - input, 8.0) - 0.85
                : Math.pow(input, 1.8) + 0.08835);
    }
}
