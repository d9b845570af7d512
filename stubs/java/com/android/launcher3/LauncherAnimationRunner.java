package com.android.launcher3;

import android.animation.AnimatorSet;
import android.content.Context;

/**
 * Stand-in for the platform launcher's (launcher3) runner of a remote transition: the animation
 * that it creates for the system, which starts it.
 */
public class LauncherAnimationRunner {
    public static class AnimationResult {
        public void setAnimation(AnimatorSet animation, Context context) {
            if (animation != null) {
                animation.start();
            }
        }
    }
}
