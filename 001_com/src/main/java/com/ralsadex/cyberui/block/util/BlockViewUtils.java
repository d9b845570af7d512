/*
 * Provides static helpers for block views. They choose a focus scale factor from a block's larger
 * side, play short nudge animations in three directions, and check that a view is fully visible on
 * screen. The scale table is a fixed static list ordered by size, and getScaleBySize reads it by
 * index, so the list must keep at least five entries in ascending order.
 */
package com.ralsadex.cyberui.block.util;

import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * BlockView工具
 */
public class BlockViewUtils {
    private static final String TAG = "BlockViewUtils";
    /**
     * 根据view的大小设置缩放比例
     * @param width view的宽度
     * @return 缩放的比例值
     */
    public static float getScaleBySize(int width, int height) {
        //  < 400 1.1
        // 400-499 1.1
        // 500-599 1.1
        // 600-899 1.08
        // 900-999 1.06
        // > 1000 1.04
        float scale = mScaleInfo.get(0).mScale;
        // Every branch breaks, so the first pass decides the result: the larger side is compared
        // with the 400, 500, 600, 900 and 1000 thresholds, so 700x300 gives 700, which lies in
        // [600, 900), and so 1.08, while 1920x1080 gives 1.04; a size of exactly 400 or 500
        // matches no branch and keeps the initial 1.1.
        for (ScaleInfo item : mScaleInfo) {
            int size = Math.max(width, height);
            if (size < mScaleInfo.get(0).mSize) {
                scale = mScaleInfo.get(0).mScale;
                break;
            } else if (size > mScaleInfo.get(0).mSize && size < mScaleInfo.get(1).mSize){
                scale = mScaleInfo.get(0).mScale;
                break;
            } else if (size > mScaleInfo.get(1).mSize && size < mScaleInfo.get(2).mSize){
                scale = mScaleInfo.get(1).mScale;
                break;
            } else if (size >= mScaleInfo.get(2).mSize && size < mScaleInfo.get(3).mSize){
                scale = mScaleInfo.get(2).mScale;
                break;
            } else if (size >= mScaleInfo.get(3).mSize && size < mScaleInfo.get(4).mSize){
                scale = mScaleInfo.get(3).mScale;
                break;
            } else if (size >= mScaleInfo.get(4).mSize) {
                scale = mScaleInfo.get(4).mScale;
                break;
            }
        }
        Log.i(TAG,"scale:" + scale);
        return scale;
    }

    /**
     * 左移动画
     */
    public static void startLeftAnimation(View view) {
        // Shifts the view 8 px left and back: each run lasts 150 ms and repeats twice in reverse
        // mode, giving three runs (out, back, out) and 450 ms in all; the shift is applied while
        // drawing and does not change the view's layout position.
        TranslateAnimation mAnimator = new TranslateAnimation(0, -8, 0, 0);
        mAnimator.setInterpolator(new OvershootInterpolator());
        mAnimator.setDuration(150);
        mAnimator.setRepeatCount(2);
        mAnimator.setRepeatMode(Animation.REVERSE);
        view.startAnimation(mAnimator);
    }

    /**
     * 右移动画
     */
    public static void startRightAnimation(View view) {
        // Same timing as startLeftAnimation, shifting 8 px to the right.
        TranslateAnimation mAnimator = new TranslateAnimation(0, 8, 0, 0);
        mAnimator.setInterpolator(new OvershootInterpolator());
        mAnimator.setDuration(150);
        mAnimator.setRepeatCount(2);
        mAnimator.setRepeatMode(Animation.REVERSE);
        view.startAnimation(mAnimator);
    }

    /**
     * 下移动画
     */
    public static void startDownAnimation(View view) {
        // Same timing as startLeftAnimation, shifting 8 px downward.
        TranslateAnimation mAnimator = new TranslateAnimation(0, 0, 0, 8);
        mAnimator.setInterpolator(new OvershootInterpolator());
        mAnimator.setDuration(150);
        mAnimator.setRepeatCount(2);
        mAnimator.setRepeatMode(Animation.REVERSE);
        view.startAnimation(mAnimator);
    }

    static class ScaleInfo {
        public int mSize = 0;
        public float mScale = 1.0f;

        public ScaleInfo(int size, float scale) {
            mSize = size;
            mScale = scale;
        }
    }

    /**
     * Pixel thresholds with their scale factors; getScaleBySize reads entries 0 to 4 directly by
     * index.
     */
    private static final List<ScaleInfo> mScaleInfo = new ArrayList<ScaleInfo>() {{
        add(new ScaleInfo(400, 1.1f));
        add(new ScaleInfo(500, 1.1f));
        add(new ScaleInfo(600, 1.08f));
        add(new ScaleInfo(900, 1.06f));
        add(new ScaleInfo(1000, 1.04f));
    }};

    /**
     * 某个控件是否已经出现在了屏幕内，且完全可见
     */
    public static boolean isFullVisible(View wholeView, Rect rect) {
        return isFullVisible(wholeView, rect, 0);
    }

    /**
     * 容错某个控件是否已经出现在了屏幕内，且完全可见
     */
    public static boolean isFullVisible(View wholeView, Rect rect, int deviation) {
        // On API 23 and below, 3 px of width and height shortfall is tolerated; the deviation
        // argument adds further slack to the height only.
        int heightTolerance = 0;
        boolean fullVisible = false;
        if (wholeView != null && rect != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                heightTolerance = 3;
            }
            // getGlobalVisibleRect fills rect with the on-screen visible part and returns false
            // when none of it shows; the view counts as fully visible when that part is as wide
            // and tall as the view within the tolerances and its top is not above the screen top,
            // so a 200 px tall view with 197 px showing passes on API 23 with deviation 0 but
            // fails on newer APIs.
            if(wholeView.getGlobalVisibleRect(rect)
                    && rect.width() + heightTolerance >=wholeView.getWidth()
                    && rect.height() + heightTolerance + deviation >= wholeView.getHeight() && rect.top >= 0) {
                fullVisible = true;
            }
        }
        return fullVisible;
    }

}
