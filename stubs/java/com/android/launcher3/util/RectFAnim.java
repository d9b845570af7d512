package com.android.launcher3.util;

import android.animation.ValueAnimator;
import android.graphics.RectF;

/**
 * Stand-in for the platform launcher's (launcher3) animation of a rectangle from one to another,
 * telling its listeners of each frame's rectangle.
 */
public class RectFAnim {
    /** Told of each frame's rectangle and progress. */
    public interface OnUpdateListener {
        void onUpdate(RectF current, float progress);
    }

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final RectF current = new RectF();

    public RectFAnim(RectF from, RectF to) {
        animator.addUpdateListener(a -> {
            float p = (float) a.getAnimatedValue();
            current.set(from.left + (to.left - from.left) * p, from.top + (to.top - from.top) * p,
                    from.right + (to.right - from.right) * p, from.bottom + (to.bottom - from.bottom) * p);
        });
    }

    public ValueAnimator getAnimator() {
        return animator;
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        animator.addUpdateListener(a -> listener.onUpdate(current, a.getAnimatedFraction()));
    }
}
