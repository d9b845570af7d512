package com.android.launcher3;

import android.view.animation.Interpolator;

/**
 * Stand-in for the platform launcher's (launcher3) cubic-bezier easing from (0,0) to (1,1) through
 * the control points (x1,y1) and (x2,y2), whose value never goes past 1.
 */
public class MaxOneEaseCubicInterpolator implements Interpolator {
    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;

    public MaxOneEaseCubicInterpolator(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f) {
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        // find the curve's t whose x is the input (x grows with t), then take its y
        float lo = 0f;
        float hi = 1f;
        float t = input;
        for (int i = 0; i < 30; i++) {
            t = (lo + hi) / 2f;
            if (bezier(t, x1, x2) < input) {
                lo = t;
            } else {
                hi = t;
            }
        }
        return Math.min(1f, bezier(t, y1, y2));
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1f - t;
        return 3f * u * u * t * p1 + 3f * u * t * t * p2 + t * t * t;
    }
}
