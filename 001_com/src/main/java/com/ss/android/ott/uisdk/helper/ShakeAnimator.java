/*
 * Shakes a view horizontally or vertically. Each axis has one animator, created on first use and
 * retargeted to later views. A single shared listener restores translation when a shake is
 * cancelled. Before API 21 it also clears the animator's target once the animator has stopped.
 * Starting one axis on a view first cancels a running shake of that same view on the other axis. A
 * call made while its own axis is still running does not start it again.
 */
package com.ss.android.ott.uisdk.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ixigua.utility.GlobalHandler;

import java.lang.ref.WeakReference;

public class ShakeAnimator {
    /**
     * Each animator is shared by every view that shakes on that axis.
     */
    private static ObjectAnimator horizontalAnimator = null;
    private static ObjectAnimator verticalAnimator = null;
    /**
     * One listener is added to both animators. Its weak view reference follows the most recent
     * shake call.
     */
    private static ResetListener resetListener = null;

    public static void shakeHorizontal(View target) {
        if (target == null) {
            return;
        }
        if (horizontalAnimator != null) {
            horizontalAnimator.setTarget(target);
        } else {
            // The keyframes are 0, 8, 0, -8, 0 pixels over 150 ms, repeated once, so a shake
            // swings 8 px each way twice in 300 ms.
            horizontalAnimator = ObjectAnimator.ofFloat(target, "translationX", 0, 8, 0, -8, 0);
            horizontalAnimator.setInterpolator(new LinearInterpolator());
            horizontalAnimator.setRepeatCount(1);
            horizontalAnimator.setDuration(150);
            if (resetListener == null) {
                resetListener = new ResetListener();
            }
            horizontalAnimator.addListener(resetListener);
        }
        // This runs even when the animator is busy, so the listener's fallback view can differ
        // from the view actually animating.
        resetListener.setTargetView(target);
        if (horizontalAnimator != null && !horizontalAnimator.isRunning()) {
            // Stops the other axis on this same view and zeroes both translations first, so the
            // offsets do not stack.
            if (verticalAnimator != null && verticalAnimator.getTarget() == target
                    && verticalAnimator.isRunning()) {
                verticalAnimator.cancel();
                target.setTranslationX(0);
                target.setTranslationY(0);
            }
            horizontalAnimator.start();
        }
    }

    /**
     * Mirror of shakeHorizontal, using translationY and the vertical animator.
     */
    public static void shakeVertical(View target) {
        if (target == null) {
            return;
        }
        if (verticalAnimator != null) {
            verticalAnimator.setTarget(target);
        } else {
            verticalAnimator = ObjectAnimator.ofFloat(target, "translationY", 0, 8, 0, -8, 0);
            verticalAnimator.setInterpolator(new LinearInterpolator());
            verticalAnimator.setRepeatCount(1);
            verticalAnimator.setDuration(150);
            if (resetListener == null) {
                resetListener = new ResetListener();
            }
            verticalAnimator.addListener(resetListener);
        }
        resetListener.setTargetView(target);
        if (verticalAnimator != null && !verticalAnimator.isRunning()) {
            if (horizontalAnimator != null && horizontalAnimator.getTarget() == target
                    && horizontalAnimator.isRunning()) {
                horizontalAnimator.cancel();
                target.setTranslationX(0);
                target.setTranslationY(0);
            }
            verticalAnimator.start();
        }
    }

    /**
     * Resets translation only on cancel. A shake that ends normally is already back at 0 because
     * the keyframes finish there.
     */
    static class ResetListener extends AnimatorListenerAdapter {
        private WeakReference<View> targetView;

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            if (targetView != null) {
                final Object animTarget = animation instanceof ObjectAnimator
                        ? ((ObjectAnimator) animation).getTarget() : null;
                // Prefers the animator's own target over the stored view, since the stored view
                // tracks the latest call.
                final View target = animTarget instanceof View ? (View) animTarget : targetView.get();
                if (target != null) {
                    target.setTranslationX(0);
                    target.setTranslationY(0);
                }
            }
            resetAnimatorTarget(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            resetAnimatorTarget(animation);
        }

        public void setTargetView(View view) {
            targetView = new WeakReference<>(view);
        }

        /**
         * From API 21 on, the target is kept. On older versions it is cleared on a later
         * main-thread turn, and only if no new shake has restarted the animator by then.
         */
        private static void resetAnimatorTarget(final Animator target) {
            if (Build.VERSION.SDK_INT >= 21 /* Build.VERSION_CODES.LOLLIPOP */) {
                return;
            }
            GlobalHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (target != null && !target.isRunning()) {
                        target.setTarget(null);
                    }
                }
            });
        }
    }
}
