/*
 * Loops the playing.json asset animation forever from construction; play starts it only when it is
 * stopped, and stopPlay cancels it.
 */
package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/** The "now playing" icon: a looping Lottie animation (assets/playing.json). */
public class PlayingView extends LottieAnimationView {
    public PlayingView(Context context) {
        this(context, null);
    }

    public PlayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimation("playing.json");
        setRepeatCount(com.airbnb.lottie.LottieDrawable.INFINITE);
    }

    public void play() {
        // The check keeps a running loop from being restarted when play is called again.
        if (!isAnimating()) {
            playAnimation();
        }
    }

    public void stopPlay() {
        cancelAnimation();
    }
}
