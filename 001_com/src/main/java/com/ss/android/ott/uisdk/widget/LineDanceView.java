/*
 * A view that draws three bars from one shared phase. A reversing animator that repeats forever
 * moves the phase between 0 and 1 and redraws each step, so the bars rise and fall. play starts it
 * only once; stopPlay cancels it and redraws the bars at phase 0. startAnim and stopAnim do the
 * same as play and stopPlay.
 */
package com.ss.android.ott.uisdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Three bars that dance while the row's video plays. */
public class LineDanceView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float phase;

    public LineDanceView(Context context) {
        this(context, null);
    }

    public LineDanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // With REVERSE each 800 ms pass runs 0 to 1 and then back, so a full rise and fall takes
        // 1.6 s.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void setColors(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void play() {
        // The guard keeps a second call from restarting the animation from 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopPlay() {
        animator.cancel();
        // The phase is reset by hand because cancel leaves it at its last value.
        phase = 0f;
        invalidate();
    }

    public void startAnim() {
        play();
    }

    public void stopAnim() {
        stopPlay();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is cut into five slots and the bars fill slots 0, 2 and 4. With a width of
        // 100, each bar is 20 wide and starts at 0, 40 or 80.
        float w = getWidth() / 5f;
        float h = getHeight();
        // At phase 0 the heights are 0.4, 1 and 0.6 of the view, and at phase 1 they are 1, 0.4
        // and 1, so the middle bar moves against the outer two.
        float[] heights = {0.4f + 0.6f * phase, 1f - 0.6f * phase, 0.6f + 0.4f * phase};
        for (int i = 0; i < 3; i++) {
            float left = w * (2 * i);
            // Bars grow up from the bottom: each top sits at the height times one minus the bar's
            // fraction.
            canvas.drawRect(left, h * (1 - heights[i]), left + w, h, paint);
        }
    }
}
