/*
 * Scrolls the text horizontally by changing scrollX, in one of two modes. A self-posted Runnable
 * moves one pixel every speed milliseconds; startFromHead(long, int) drives an infinite
 * ValueAnimator instead. Both modes start at -width, so text enters from the right edge, and wrap
 * once scrollX passes the measured text width. The shared isStop flag makes whichever mode is
 * running hide the view on its next tick. Detach cancels both; attach restarts the animator if it
 * had been running, or reposts the Runnable if no animator exists.
 */
package com.ralsadex.cyberui.displayblockview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralsadex.uicompat.TCLTextView;

public class MarqueeText extends TCLTextView implements Runnable {
    private int currentScrollX;// 当前滚动的位置
    /**
     * True until a start method runs; while true, onDraw pins the text to -width.
     */
    private boolean isStop = true;
    /**
     * Pixel width of the whole text from the view's paint, refreshed in onDraw after text changes
     * and on each animator start.
     */
    private int textWidth;
    private boolean isMeasure = false;
    private int count = 0;
    /**
     * Delay in ms between one-pixel Runnable steps, so 10 gives about 100 px/s.
     */
    private int speed = 10;
    private ValueAnimator anim = null;
    private boolean animPaused = false;

    public MarqueeText(Context context) {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isStop) {
            currentScrollX = getWidth();// 初始滚动条
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // scrollTo(-width) shifts the text fully past the right edge, so nothing shows while
        // stopped.
        if (isStop) {
            scrollTo(-getWidth(), 0);
        }
        super.onDraw(canvas);

        // Measured lazily on the next draw after onTextChanged clears the flag.
        if (!isMeasure) {
            getTextWidth();
            isMeasure = true;
        }
    }

    private void getTextWidth() {
        Paint paint = this.getPaint();
        String text = this.getText().toString();
        textWidth = (int) paint.measureText(text);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        isMeasure = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isStop) {
            if (animPaused && anim != null) {
                anim.start();
            } else if (anim == null) {
                post(this);
            }
        }
        animPaused = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        // Records whether the animator was running so attach can restart it; the Runnable is
        // simply removed.
        animPaused = anim != null && anim.isRunning();
        if (anim != null) {
            anim.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void run() {
        // With width 300 and textWidth 500, scrollX climbs from -300 to 500, then jumps back to
        // -300, so the text re-enters from the right once its tail has left.
        currentScrollX += 1;// 滚动速度
        scrollTo(currentScrollX, 0);
        // The step is still applied before the stop check; then the view hides and no further tick
        // is posted.
        if (isStop) {
            setVisibility(View.INVISIBLE);
            return;
        }
        if (getScrollX() >= textWidth) {
            // 能刚好连回
            currentScrollX = -getWidth();
        }
        postDelayed(this, speed);
        setVisibility(View.VISIBLE);
    }

    public void startScroll() {
        isStop = false;
        this.removeCallbacks(this);
        post(this);
    }

    public void stopScroll() {
        isStop = true;
    }

    public void startFromHead() {
        currentScrollX = 0;
        currentScrollX = -getWidth();// 初始滚动条
        startScroll();
    }

    /**
     * The speed argument here is px per second and leaves the field unchanged. Width 300,
     * textWidth 500, speed 100 gives 800 px over 8000 ms.
     */
    public void startFromHead(long duration, int speed) {
        isStop = false;
        getTextWidth();
        if (anim == null) {
            // The animator is created once; its range is refreshed on every call.
            anim = ValueAnimator.ofInt(-getWidth(), textWidth);
        } else {
            anim.setIntValues(-getWidth(), textWidth);
        }
        anim.removeAllUpdateListeners();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isStop) {
                    setVisibility(INVISIBLE);
                    anim.cancel();
                    anim.removeAllUpdateListeners();
                    return;
                }
                int value = (Integer) animation.getAnimatedValue();
                scrollTo(value, 0);
                setVisibility(VISIBLE);
            }
        });
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);
        float moveWidth = textWidth + getWidth();
        anim.setDuration((long) (moveWidth * 1000f / speed));
        anim.start();
    }
}
