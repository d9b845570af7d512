/*
 * Maps animation progress to an eased value on a cubic Bezier curve from (0, 0) to (1, 1). A
 * static block samples the curve once per class load into a map sorted by x. getInterpolation then
 * answers each frame by lookup instead of solving the cubic.
 */
package com.ralsadex.cyberui.middleware.base.widget.interpolator;

import android.view.animation.Interpolator;

import java.util.Map;
import java.util.TreeMap;

/**
 * Customize the DecelerateInterpolator to a cubic Bezier curve
 *
 */
public class CustomizeDecelerateInterpolator implements Interpolator {
    private static final TreeMap<Float, Float> FLOATMAP = new TreeMap<>();

    // The greater the number, the more accurate the sampled curve.
    private static final int SAMPLE_SIZE = 500;

    // Control points of the Bezier curve; start is (0, 0) and end is (1, 1).
    private static final float POINT_P2_X = 0.126f;
    private static final float POINT_P2_Y = 0.742f;
    private static final float POINT_P3_X = 0.386f;
    private static final float POINT_P3_Y = 0.945f;

    static {
        for (int i = 0; i < SAMPLE_SIZE; i++) {
            // t runs 0, 0.002, ... 0.998; t = 1 is never sampled, so the largest key stays below
            // 1.
            double t = i / (double) SAMPLE_SIZE;

            double x1 = doBezierIterationX(t);
            double y1 = doBezierIterationY(t);

            FLOATMAP.put((float) x1, (float) y1);
        }
    }

    private static double doBezierIterationY(double t) {
        return Math.pow(t, 3.0) * 1.0 + Math.pow(t, 2.0) * 3.0 * (1.0 - t) * POINT_P3_Y
                + Math.pow(1.0 - t, 2.0) * 3.0 * t * POINT_P2_Y + 0.0 * Math.pow(1.0 - t, 3.0);
    }

    private static double doBezierIterationX(double t) {
        return Math.pow(t, 3.0) * 1.0 + Math.pow(t, 2.0) * 3.0 * (1.0 - t) * POINT_P3_X
                + Math.pow(1.0 - t, 2.0) * 3.0 * t * POINT_P2_X + 0.0 * Math.pow(1.0 - t, 3.0);
    }

    @Override
    public float getInterpolation(final float input) {
        // Takes the nearest sample at or above input, with no blending between samples. Example: t
        // = 0.5 gives x ≈ 0.317 and y ≈ 0.758, so an input near 0.317 yields about 0.758.
        Map.Entry<Float, Float> ceiling = FLOATMAP.ceilingEntry(input);
        if (ceiling == null) {
            // Inputs above the last sampled x, including 1, pass every key and finish at exactly
            // 1.
            return 1;
        }
        return ceiling.getValue();
    }

}
