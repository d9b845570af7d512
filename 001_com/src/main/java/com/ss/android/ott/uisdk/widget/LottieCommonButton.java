/*
 * Swaps the button's icon for a Lottie animation for one run, then swaps back. The animation view
 * is added hidden, setAnimation loads its raw resource, and playAnimation hides the icon, plays
 * the animation and posts the restore on the animation view.
 */
package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ss.android.ott.uisdk.helper.ScreenUtils;

/** A CommonButton whose icon can play a Lottie animation (when it is switched on). */
public class LottieCommonButton extends CommonButton {
    private final LottieAnimationView animationView;

    public LottieCommonButton(Context context) {
        this(context, null);
    }

    public LottieCommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationView = new LottieAnimationView(context);
        int size = ScreenUtils.scaleByTwo(24f);
        addView(animationView, 0, new LayoutParams(size, size));
        animationView.setVisibility(GONE);
    }

    public void setAnimation(int rawRes) {
        animationView.setAnimation(rawRes);
    }

    /** Plays the animation once in place of the icon. */
    public void playAnimation() {
        iconView.setVisibility(View.GONE);
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();
        // The restore waits max(duration, 300) ms: a 1200 ms animation restores the icon after
        // 1200 ms, and a zero duration still restores it after 300 ms.
        animationView.postDelayed(() -> {
            animationView.setVisibility(View.GONE);
            iconView.setVisibility(View.VISIBLE);
        }, Math.max(animationView.getDuration(), 300));
    }
}
