package com.android.launcher3.util;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform launcher's (launcher3) animator listener that drives several values
 * at once, each over its own delay and duration within the animation, then tells onUpdate.
 */
public abstract class MultiValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final List<FloatProp> props = new ArrayList<>();

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        long time = animator.getCurrentPlayTime();
        float percent = animator.getAnimatedFraction();
        for (FloatProp prop : props) {
            float t = prop.duration <= 0 ? 1f
                    : Math.max(0f, Math.min(1f, (time - prop.delay) / prop.duration));
            prop.value = prop.start + (prop.end - prop.start) * prop.interpolator.getInterpolation(t);
        }
        onUpdate(percent);
    }

    public abstract void onUpdate(float percent);

    /** One value, from start to end, between delay and delay + duration (ms). */
    public class FloatProp {
        public float value;
        private final float start;
        private final float end;
        private final float delay;
        private final float duration;
        private final Interpolator interpolator;

        public FloatProp(float start, float end, float delay, float duration, Interpolator interpolator) {
            this.value = start;
            this.start = start;
            this.end = end;
            this.delay = delay;
            this.duration = duration;
            this.interpolator = interpolator;
            props.add(this);
        }
    }
}
