/*
 * Cross-fades a view between bitmaps. The first bitmap given to updateBitmap appears at once, and
 * each later one fades in over 500 ms while the shown one fades out, after which the incoming
 * bitmap becomes the current one. Both bitmaps are drawn at the top-left corner, each with its own
 * paint, so the fade lives entirely in the two paints' alpha values, which the animator writes and
 * onDraw reads.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator;

public class AlphaBitmapView extends View {

    /**
     * While a fade runs, the two paints' alphas add up to 255. For example, at progress 100 the
     * new bitmap is drawn at 100 and the old one at 155.
     */
    private Paint currentBitmapPaint;
    private Paint newBitmapPaint;
    private Bitmap currentBitmap;
    /**
     * Non-null only from the start of a fade until onAnimationEnd moves it into currentBitmap.
     */
    private Bitmap newBitmap;

    private ValueAnimator animator;
    private OnAlphaChangeListener onAlphaChangeListener;

    public AlphaBitmapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentBitmapPaint.setFilterBitmap(true);
        newBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        newBitmapPaint.setFilterBitmap(true);
    }

    public void clear() {
        currentBitmap = null;
        newBitmap = null;
        invalidate();
    }

    public void updateBitmap(Bitmap bitmap) {
        if (currentBitmap == null) {
            currentBitmapPaint.setAlpha(255);
            currentBitmap = bitmap;
            invalidate();
        } else {
            // Ending a running fade fires its onAnimationEnd, which promotes the pending bitmap to
            // current. A bitmap arriving mid-fade therefore fades in over that promoted bitmap.
            if (animator != null && animator.isRunning()) {
                animator.end();
                animator = null;
            }
            newBitmap = bitmap;
            newBitmapPaint.setAlpha(0);
            animator = ValueAnimator.ofInt(0, 255);
            animator.setDuration(500);
            animator.setInterpolator(new EaseCubicInterpolator(0.61f, 0.0f, 0.0f, 1.0f));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    newBitmapPaint.setAlpha(progress);
                    currentBitmapPaint.setAlpha(255 - progress);
                    invalidate();
                    // The listener is called on every animation frame, not only when the fade
                    // finishes.
                    if (onAlphaChangeListener != null) {
                        onAlphaChangeListener.onAlphaChange();
                    }
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The last frame left currentBitmapPaint at 255 minus 255, which is 0. Without
                    // resetting it to 255, the promoted bitmap would be drawn invisible.
                    currentBitmap = newBitmap;
                    newBitmap = null;
                    currentBitmapPaint.setAlpha(255);
                    invalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outgoing bitmap is drawn first, so the incoming one blends over it.
        if (currentBitmap != null) {
            canvas.drawBitmap(currentBitmap, 0, 0, currentBitmapPaint);
        }
        if (newBitmap != null) {
            canvas.drawBitmap(newBitmap, 0, 0, newBitmapPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // end fires onAnimationEnd, so the view is left holding the incoming bitmap at full alpha.
        if (animator != null && animator.isRunning()) {
            animator.end();
            animator = null;
        }
    }

    public void setOnAlphaChangeListener(OnAlphaChangeListener onAlphaChangeListener) {
        this.onAlphaChangeListener = onAlphaChangeListener;
    }

    public interface OnAlphaChangeListener {

        void onAlphaChange();
    }
}
