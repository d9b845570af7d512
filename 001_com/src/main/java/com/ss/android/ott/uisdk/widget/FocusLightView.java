/*
 * Sweeps a light bitmap diagonally across the view's padded area each time its 0-to-1
 * ValueAnimator runs. startAnim restarts the animator and marks the duration for a reset.
 * onAnimationUpdate copies every second animated value into animProgress and invalidates. onDraw
 * clips to the padded area, scales by the area's diagonal and moves the bitmap by animProgress.
 * When canAnimate is false, startAnim, endAnim and onDraw all return early.
 */
package com.ss.android.ott.uisdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;
import com.ss.android.ott.uisdkadapter.R;

public class FocusLightView extends View implements ValueAnimator.AnimatorUpdateListener {
    private Drawable lightDrawable = null;
    private ValueAnimator animator;
    private int frameCount = 0;
    private Paint paint;
    private float animProgress = 0;
    private boolean needsDurationReset = false;

    private boolean enableAnim = PlayerSettings.inst().mEnableShining.enable();

    private Path clipPath;
    private float[] cornerRadii;
    private RectF clipRect;
    private int cornerRadius;

    public FocusLightView(Context context) {
        this(context, null);
    }

    public FocusLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusLightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (lightDrawable == null) {
            // onDraw draws only when this is a BitmapDrawable; any other drawable type leaves the
            // view blank.
            lightDrawable = getResources().getDrawable(R.drawable.common_light);
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        animator.addUpdateListener(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        // ADD sums the bitmap's colours with what the canvas already holds, so the light can only
        // brighten the content, at alpha 120 of 255.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        paint.setAlpha(120);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!canAnimate()) {
            return;
        }
        // A progress of exactly 0 or 1 draws nothing, so the light vanishes once the animator
        // reaches its end.
        if (lightDrawable instanceof BitmapDrawable && animProgress > 0 && animProgress < 1) {
            canvas.save();
            if (clipPath != null && cornerRadii != null && clipRect != null) {
                // The clip is rebuilt on every draw so it follows size and padding changes.
                clipRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
                clipPath.reset();
                clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
                canvas.clipPath(clipPath);
            } else {
                canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            }
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            if (width > 0 && height > 0) {
                double wholeLen = Math.sqrt(width * width + height * height);
                // Diagonal length of the reference size the base duration is tuned for
                double comparedLen = Math.sqrt(187200.0);
                float comparedDuration = 1200; //Ms
                // Example: a 300 x 200 content area has a diagonal of about 360.6 against about
                // 432.7, so factor is 0.833, the duration becomes 1000 ms and the scale is about
                // 1.67.
                float factor = (float) (wholeLen / comparedLen);
                // Only the first draw after startAnim with a non-empty area rescales the duration.
                if (needsDurationReset) {
                    animator.setDuration((long) (comparedDuration * factor));
                    needsDurationReset = false;
                }
                float scale = 2.0f * factor;

                // The translate below runs after this scale, so its offsets are in scaled units.
                canvas.scale(scale, scale);
                // In the wide case, x moves from one bitmap width left of the padding to past the
                // content's far edge as progress goes from 0 to 1, and y moves along the
                // height/width slope; the tall case swaps the roles of the axes.
                if (width >= height) {
                    canvas.translate(
                            -lightDrawable.getIntrinsicWidth() + getPaddingLeft() + (lightDrawable.getIntrinsicWidth() + width) * animProgress,
                            -lightDrawable.getIntrinsicHeight() / 2 - lightDrawable.getIntrinsicWidth() / 2 * height / width + getPaddingTop() + (lightDrawable.getIntrinsicWidth() * height / width + height) * animProgress);
                } else {
                    canvas.translate(
                            -lightDrawable.getIntrinsicWidth() / 2 - lightDrawable.getIntrinsicHeight() / 2 * width / height + getPaddingLeft() + (lightDrawable.getIntrinsicHeight() * width / height + width) * animProgress,
                            -lightDrawable.getIntrinsicHeight() + getPaddingTop() + (lightDrawable.getIntrinsicHeight() + height) * animProgress);
                }
                Bitmap bitmap = ((BitmapDrawable) lightDrawable).getBitmap();
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
            canvas.restore();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Only every second update and the final one are applied, which halves the redraws.
        frameCount += 1;
        // The final-fraction check lets animProgress reach 1, so the last frame clears the light
        // even after an odd number of updates.
        if (frameCount % 2 == 0 || animation.getAnimatedFraction() >= 1f) {
            animProgress = (float) animation.getAnimatedValue();
            invalidate();
            frameCount = 0;
        }
    }

    public void startAnim() {
        if (!canAnimate()) {
            return;
        }
        // Cancelling first makes a call during a running sweep restart it from 0.
        animator.cancel();
        animator.start();
        needsDurationReset = true;
    }

    public void endAnim() {
        if (!canAnimate()) {
            return;
        }
        // end() jumps to the final value, which sets animProgress to 1 and removes the light on
        // the next draw.
        animator.end();
    }

    public void setEnableAnim(boolean enableAnim) {
        this.enableAnim = enableAnim;
    }

    private boolean canAnimate() {
        return enableAnim && Build.VERSION.SDK_INT >= 18;
    }

    /**
     * The path, radii and rect are each allocated only while null, so the radii array keeps the
     * radius of the first call; after any call, onDraw clips to a rounded rectangle instead of a
     * plain one.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;

        if (clipPath == null) {
            clipPath = new Path();
        }
        if (cornerRadii == null) {
            cornerRadii = new float[]{
                    cornerRadius,cornerRadius,
                    cornerRadius,cornerRadius,
                    cornerRadius,cornerRadius,
                    cornerRadius,cornerRadius
            };
        }
        if (clipRect == null) {
            clipRect = new RectF();
        }
    }
}
