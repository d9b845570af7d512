/*
 * Provides a manually laid-out View that paints a FocusedShimmerGradient shader over its bounds
 * with additive blending. playFocusedAnimation lays the view out to a given rect and records the
 * hosting view to invalidate. It starts the gradient with this view as its target. On each frame
 * the gradient calls invalidParentView, so the host redraws and calls draw here. draw fills the
 * bounds with the shader paint at the gradient's fading alpha.
 */
package com.ralsadex.shimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

public final class FocusedShimmerView extends View {

    private final Paint mPaint;
    private final Paint mPaint2;
    private final Paint mPaint3;
    private FocusedShimmerGradient shimmerGradient;
    private static FocusedShimmerView sInstance = null;
    private View mParentView = null;
    /**
     * The default of -1 means infinite plays; FocusShimmerLayer sets 1.
     */
    private int mAnimRepeatCount = -1;
    private String TAG = "FocusedShimmerView";


    public FocusedShimmerView(Context context) {
        super(context);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        mPaint = new Paint(1);
        mPaint2 = new Paint(1);
        mPaint2.setColor(0xFF00FF00);
        mPaint2.setStyle(Paint.Style.STROKE);
        mPaint3 = new Paint(1);
        mPaint3.setColor(0xFFFF00FF);
        mPaint3.setStyle(Paint.Style.STROKE);

        // ADD sums the shimmer color onto the pixels beneath, so it only brightens them.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

        // These placeholder settings, with no view attached, are replaced by
        // setupAndPlayAnimation.
        shimmerGradient = new FocusedShimmerGradient(400F, 45F, 21F, 100F, null);

    }

    public final void setupAndPlayAnimation(View targetView, float shimmerTilt, float shimmerWidth, float maxAlpha, float pixelsPerSecond,
                                            int color) {
        if (shimmerGradient != null) {
            // The repeat count must be set before setup, because setup starts the animator.
            shimmerGradient.setAnimRepeatCount(mAnimRepeatCount);
            mParentView = targetView;
            // This view's size drives the sweep, and getLeft/getTop act as padding so the shader
            // lines up with drawing in parent coordinates.
            shimmerGradient.setupAndPlayAnimation(this, shimmerTilt, shimmerWidth, maxAlpha,
                    pixelsPerSecond, getLeft(), getTop(), color);

            // The gradient builds a new shader when width, alpha or color changes, so the paint
            // must pick up the new object.
            if (mPaint.getShader() == null || !shimmerGradient.getGradient().equals(mPaint.getShader())) {
                mPaint.setShader(shimmerGradient.getGradient());
            }
        }
    }

    public void invalidParentView() {
        if (getParentView() != null) {
            mParentView.postInvalidateOnAnimation();
        }
    }

    public void playFocusedAnimation(Rect rect, View view, float tilt, float width, float alpha, float speed, int color) {
        if (FocusedShimmerGradient.isEnabled()) {
            attemptLayout(rect.left, rect.top, rect.right, rect.bottom);
            setupAndPlayAnimation(view, tilt, width, alpha, speed, color);
        }
    }

    public final void stopAnimation() {
        // Stops only while the gradient still targets this view; otherwise the call does nothing.
        if (shimmerGradient != null && shimmerGradient.getAttachedView() == this) {
            shimmerGradient.stopAnimation();
            mParentView = null;
        }
    }

    public void setAnimRepeatCount(int repeatCount) {
        mAnimRepeatCount = repeatCount;
    }

    public final View getParentView() {
        return mParentView;
    }

    /**
     * Returns true only when the bounds changed and layout ran; equal bounds skip the layout pass.
     */
    public final boolean attemptLayout(int left, int top, int right, int bottom) {
        if (getLeft() != left || getRight() != right || getTop() != top
                || getBottom() != bottom) {
            layout(left, top, right, bottom);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        super.draw(canvas);
        if (mPaint.getShader() != null && shimmerGradient != null) {
            float alpha = shimmerGradient.getAlpha();
            setAlpha(alpha);
            // For example, an alpha of 0.8 gives a paint alpha of 204.
            mPaint.setAlpha((int) (alpha * 255F));
            canvas.save();
            int canvasLeft = getLeft();
            int canvasRight = getRight();
            int canvasTop = getTop();
            int canvasBottom = getBottom();
            getWidth();
            // The canvas belongs to the host layer, so this uses parent coordinates and the clip
            // keeps the fill inside this view's bounds.
            canvas.clipRect(canvasLeft, canvasTop, canvasRight, canvasBottom);
            canvas.drawRect(canvasLeft, canvasTop, canvasRight, canvasBottom, mPaint);
            canvas.clipRect(canvasLeft, canvasTop, canvasRight - 2, canvasBottom);
            canvas.restore();
        }


    }
}
