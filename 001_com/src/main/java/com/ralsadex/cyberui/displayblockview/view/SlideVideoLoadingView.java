/*
 * A loading animation view that loads its looping animation in every constructor but starts
 * stopped; callers start it with playAnimation.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsadex.uicompat.TCLLoading;

/**
 * 左滑 视频loading
 */
public class SlideVideoLoadingView extends TCLLoading {
    public SlideVideoLoadingView(Context context) {
        super(context);
        initAnim();
    }

    public SlideVideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnim();
    }

    public SlideVideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnim();
    }

    private void initAnim() {
        setAnimation("animation/loading/slide_video_playing.json");
        // repeat forever
        setRepeatCount(-1);
        // Stopping at once keeps the view idle until a focused state plays it.
        cancelAnimation();
    }
}
