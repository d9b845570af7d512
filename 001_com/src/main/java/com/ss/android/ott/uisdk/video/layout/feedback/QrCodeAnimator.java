/*
 * Runs a looping animation on one view. In each round the view fades in while moving down, then
 * fades out, and it is snapped back to a fixed Y before the next round. The AnimatorSet is built
 * once and reused. startAnimation() adds the looping listener, and cancelAnimation() removes all
 * listeners, stops the set and resets position and delay, so the two calls are meant to be paired.
 */
package com.ss.android.ott.uisdk.video.layout.feedback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.widget.interpolator.EasingInterpolator;

public class QrCodeAnimator {
    private AnimatorSet animatorSet;
    /**
     * End value for translationY; with a single value, ObjectAnimator starts from the property's
     * current value.
     */
    private int translationDistancePx = ScreenUtils.scaleByTwo(232.0f);
    private final View targetView;

    public QrCodeAnimator(View targetView) {
        this.targetView = targetView;
    }

    /**
     * Lazily creates the set and caches it in the field, so every call returns the same instance.
     */
    private AnimatorSet buildAnimatorSet() {
        if (animatorSet != null) {
            return animatorSet;
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(targetView, "translationY", translationDistancePx);
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0.0f, 1.0f);
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1.0f, 0.0f);

        translateAnimator.setDuration(850);
        showAnimator.setDuration(300);
        hideAnimator.setDuration(300);

        animatorSet.setInterpolator(new EasingInterpolator(1));
        // Translation and fade-in start together after a 150 ms lead-in, and fade-out follows the
        // translation, so one round lasts 150 + 850 + 300 = 1300 ms. The easing interpolator set
        // on the AnimatorSet applies to every child.
        animatorSet.play(translateAnimator).with(showAnimator).after(150);
        animatorSet.play(hideAnimator).after(translateAnimator);
        animatorSet.play(translateAnimator);

        return animatorSet;
    }

    public void startAnimation() {
        buildAnimatorSet().addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is hidden at the start so it stays invisible during the 150 ms lead-in.
                targetView.setAlpha(0.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps the view back to its fixed start Y and restarts the same set, so rounds
                // repeat until cancelAnimation removes this listener; every round after the first
                // waits 1500 ms before the 1300 ms round.
                targetView.setY(ScreenUtils.scaleByTwo(128.5f));
                animatorSet.setStartDelay(1500); // 后续每轮循环前延迟
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                targetView.setY(ScreenUtils.scaleByTwo(128.5f));
            }
        });
        buildAnimatorSet().start();
    }

    public void cancelAnimation() {
        // Listeners are removed before cancel because cancelling an AnimatorSet also reports
        // onAnimationEnd, which would otherwise start the next round.
        buildAnimatorSet().removeAllListeners();
        buildAnimatorSet().cancel();
        targetView.setY(ScreenUtils.scaleByTwo(128.5f));
        // Clearing the loop delay lets the next startAnimation begin its first round without the
        // 1500 ms wait.
        buildAnimatorSet().setStartDelay(0);
    }
}
