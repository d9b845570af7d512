package com.ixigua.utility;

import android.animation.Animator;

/** Stand-in for the ixigua utility AnimationUtils. */
public final class AnimationUtils {
    private AnimationUtils() {
    }

    public static void cancelAnimator(Animator animator) {
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }
}
