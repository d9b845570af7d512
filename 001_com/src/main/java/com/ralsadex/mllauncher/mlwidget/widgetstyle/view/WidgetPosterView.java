/*
 * Draws a poster bitmap that cross-fades from the previous image, plus a gradient band at the
 * bottom tinted with one colour. The colour comes either from an asynchronous WidgetPosterPalette
 * run on the bitmap or straight from the caller. setBitmap leads to updateBitmap, which swaps
 * bitmaps and starts the fade, and setColor, which stores the gradient colours. onDraw then paints
 * the old bitmap, the new bitmap and the band in that order. The outline clips everything to
 * rounded corners of radius r. The recycled flag and a palette identity check throw away results
 * that arrive too late.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.ralsadex.mllauncher.mlscene.anim.MaxOneEaseCubicInterpolator;
import com.ralsadex.mllauncher.mlwidget.WidgetPosterPalette;

/**
 * 海报取色后渐变底浮层
 */
public class WidgetPosterView extends View {
    /**
     * Paint alpha range used by the cross-fade: 0 to 255.
     */
    private static final int MAX_ALPHA = 255;
    private static final int MIN_ALPHA = 0;
    private static final int ANIM_TIME = 250;
    private static final int COLOR_START_ALPHA = 0;
    private static final int COLOR_END_ALPHA = 255;
    private int colorStart;
    private int colorEnd;

    private Paint paint;
    private LinearGradient linearGradient;
    private boolean initColor = false;
    /**
     * Corner radius in pixels for the outline clip.
     */
    private int r = 8;
    private ValueAnimator animator;
    private Paint currentBitmapPaint;
    private Paint preBitmapPaint;
    private Bitmap currentBitmap;
    private Bitmap preBitmap;
    private WidgetPosterPalette widgetPosterPalette;
    private boolean recycled = false;
    private boolean isNeedShadow = true;

    public WidgetPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), r);
            }
        });
        setClipToOutline(true);
        preBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        preBitmapPaint.setFilterBitmap(true);
        currentBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentBitmapPaint.setFilterBitmap(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public void disableShadow() {
        isNeedShadow = false;
    }

    public boolean isNeedShadow() {
        return isNeedShadow;
    }

    /**
     * A colorCustom of -1 goes down the palette path. Any other colour is applied at once, even if
     * the shadow was disabled. A null bitmap is ignored.
     */
    public void setBitmap(Bitmap b, int colorCustom) {
        if (colorCustom == -1) {
            setBitmap(b);
            return;
        }
        if (b != null) {
            recycled = false;
            cancelPendingPalette();
            updateBitmap(b);
            setColor(colorCustom);
        }
    }

    /**
     * Cancelling here stops an older palette result from overwriting the bitmap or colour set by a
     * newer call.
     */
    private void cancelPendingPalette() {
        if (widgetPosterPalette != null) {
            widgetPosterPalette.cancel();
            widgetPosterPalette = null;
        }
    }

    public void setBitmap(Bitmap b) {
        if (b != null) {
            recycled = false;
            cancelPendingPalette();
            if (isNeedShadow) {
                // The one-element array lets the callback compare itself with the current field.
                // If a newer setBitmap has replaced the task, the result is ignored.
                final WidgetPosterPalette[] task = new WidgetPosterPalette[1];
                task[0] = widgetPosterPalette = new WidgetPosterPalette(b, colors -> {
                    if (widgetPosterPalette != task[0]) {
                        return;
                    }
                    // After onRecycleResource the bitmap is not applied, but the task field is
                    // still released.
                    if (!recycled) {
                        updateBitmap(b);
                        setColor(colors[0]);
                    }
                    widgetPosterPalette = null;
                });
                widgetPosterPalette.generate();
            } else {
                // Without a shadow the bitmap is shown at once, with no palette work.
                updateBitmap(b);
                invalidate();
            }
        }
    }

    /**
     * When a bitmap is already shown, it becomes preBitmap and fades out as the new one fades in.
     * The first bitmap is shown at full alpha with no fade.
     */
    private void updateBitmap(Bitmap bitmap) {
        if (currentBitmap != null) {
            if (animator != null && animator.isRunning()) {
                // end() runs onAnimationEnd right away, which clears the old preBitmap and sets
                // the current alpha to 255. This must happen before preBitmap is reassigned below.
                animator.end();
            }
            preBitmap = currentBitmap;
            preBitmapPaint.setAlpha(MAX_ALPHA);
            currentBitmap = bitmap;
            currentBitmapPaint.setAlpha(MIN_ALPHA);
            animator = ValueAnimator.ofInt(MIN_ALPHA, MAX_ALPHA);
            animator.setDuration(ANIM_TIME);
            animator.setInterpolator(new MaxOneEaseCubicInterpolator(0.61f, 0f, 0f, 1f));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // The two alphas always add up to 255. For example, at value 128 the old image
                    // is at 127 and the new one at 128.
                    preBitmapPaint.setAlpha(MAX_ALPHA - value);
                    currentBitmapPaint.setAlpha(value);
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the fade is done, the old bitmap is dropped and the new one is left
                    // fully opaque.
                    preBitmap = null;
                    currentBitmapPaint.setAlpha(MAX_ALPHA);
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
        } else {
            currentBitmap = bitmap;
            currentBitmapPaint.setAlpha(MAX_ALPHA);
            invalidate();
        }
    }

    public void clear() {
        // Ending the animator lets its end callback run before the fields below are cleared.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        linearGradient = null;
        initColor = false;
        preBitmap = null;
        currentBitmap = null;
        invalidate();
    }

    /**
     * Keeps only the RGB part. For example, 0x80FF0000 gives a start of 0x00FF0000 and an end of
     * 0xFFFF0000. The gradient is rebuilt in onDraw because it depends on the height.
     */
    private void setColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        colorStart = Color.argb(0, red, green, blue);
        colorEnd = Color.argb(255, red, green, blue);
        linearGradient = null;
        initColor = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recycled bitmaps are skipped, because Canvas throws when asked to draw one.
        if (preBitmap != null && !preBitmap.isRecycled()) {
            canvas.drawBitmap(preBitmap, 0, 0, preBitmapPaint);
        }
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            canvas.drawBitmap(currentBitmap, 0, 0, currentBitmapPaint);
        }
        if (initColor) {
            if (linearGradient == null) {
                // The band covers the bottom 164 pixels, running from transparent at the top to
                // opaque at the bottom. The shader is cached until setColor or clear resets it.
                linearGradient = new LinearGradient(0, getHeight() - 164, 0, getHeight(), colorStart, colorEnd, Shader.TileMode.CLAMP);
                paint.setShader(linearGradient);
            }
            canvas.drawRect(0, getHeight() - 164, getWidth(), getHeight(), paint);
        }
    }

    public void onRecycleResource() {
        recycled = true;
        // recycled is set before clear so that a palette callback already on its way is dropped.
        clear();
        if (widgetPosterPalette != null) {
            widgetPosterPalette.cancel();
            widgetPosterPalette = null;
        }
        destroyDrawingCache();
    }

    public void onDestory() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        if (widgetPosterPalette != null) {
            widgetPosterPalette.cancel();
            widgetPosterPalette = null;
        }
    }
}
