/*
 * Builds a ValueAnimator that runs from 0 to 1 over the given duration after the given delay,
 * eased by a cubic interpolator and reporting each frame to the update listener. The animator is
 * returned without being started, so the caller must call start().
 */
package com.ralsadex.mllauncher.mlscene.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;

public class LauncherAnimFactory {

    public static ValueAnimator createAnimator(long duration, long startDelay,
                                               ValueAnimator.AnimatorUpdateListener animatorUpdateListener,
                                               Animator.AnimatorListener animatorListener) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.setDuration(duration);
        valueAnimator.setStartDelay(startDelay);
        valueAnimator.setInterpolator(new MaxOneEaseCubicInterpolator(0.61f, 0, 0, 1));
        valueAnimator.addUpdateListener(animatorUpdateListener);
        // The lifecycle listener is optional and is skipped when null, while the update listener
        // is always attached.
        if (animatorListener != null) {
            valueAnimator.addListener(animatorListener);
        }
        return valueAnimator;
    }

}
