package com.ralsadex.ff.component.animer.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator;

/** The launcher's small view animations: the edge rebound, the click press and the dialog entry. */
public final class AnimerUtils {

    private static final int LEFT = 0;
    private static final int UP = 1;
    private static final int RIGHT = 2;
    private static final int DOWN = 3;

    private static final float REBOUND_DP = 12f;

    private AnimerUtils() {
    }

    /** Told when the click animation has ended. */
    public interface PressAnimationCallback {
        void onAnimationEnd();
    }

    /**
     * Nudges the view towards {@code direction} (left 0, up 1, right 2, down 3) and lets it spring
     * back: focus could not move further that way.
     */
    public static void rebound(Context context, View view, int direction) {
        if (view == null || context == null) {
            return;
        }
        float d = REBOUND_DP * context.getResources().getDisplayMetrics().density;
        String property;
        float distance;
        switch (direction) {
            case LEFT:
                property = "translationX";
                distance = -d;
                break;
            case RIGHT:
                property = "translationX";
                distance = d;
                break;
            case UP:
                property = "translationY";
                distance = -d;
                break;
            case DOWN:
                property = "translationY";
                distance = d;
                break;
            default:
                return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, 0f, distance, -distance / 3f, 0f);
        animator.setDuration(400);
        animator.setInterpolator(new EaseCubicInterpolator(0.16f, 1f, 0.3f, 1f));
        animator.start();
    }

    /** Presses the view in (scale 0.95) and lets it out again, then calls {@code callback}. */
    public static void showClickAnimation(View view, PressAnimationCallback callback) {
        if (view == null) {
            if (callback != null) {
                callback.onAnimationEnd();
            }
            return;
        }
        float sx = view.getScaleX();
        float sy = view.getScaleY();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", sx, sx * 0.95f, sx),
                ObjectAnimator.ofFloat(view, "scaleY", sy, sy * 0.95f, sy));
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
        set.start();
    }

    /** The entry of a dialog's content: it fades in while growing from 0.9 to full size. */
    public static void dialogIn(View view) {
        if (view == null) {
            return;
        }
        view.setAlpha(0f);
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300)
                .setInterpolator(new EaseCubicInterpolator(0.16f, 1f, 0.3f, 1f)).start();
    }
}
