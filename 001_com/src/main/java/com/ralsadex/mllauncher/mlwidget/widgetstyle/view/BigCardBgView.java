/*
 * Paints a card background in three layers from one poster bitmap: a radial-gradient circle in two
 * colors picked from the bitmap, the bitmap itself at low alpha, and a vertical overlay of the
 * first picked color, opaque near the bottom and transparent at the top. setBgBitmap hands the
 * bitmap to WidgetPosterPalette, and only when its callback delivers colors does the view store
 * the bitmap, reset both gradients and start drawing. Each bitmap after the first cross-fades with
 * the previous one over 250 ms. After a new bitmap, a finished fade or a clear of colored content,
 * the next draw reports the picked colors once to onDrawDoneListener.
 */
package com.ralsadex.mllauncher.mlwidget.widgetstyle.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.mllauncher.mlscene.anim.MaxOneEaseCubicInterpolator;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.WidgetPosterPalette;

public class BigCardBgView extends View {
    // 第一个背景
    private int colorStart1;
    private int colorEnd1;
    private Paint bgPaint1;
    // 第二个背景
    private int colorStart2;
    private int colorEnd2;
    private Paint bgPaint2;
    // 第三张背景
    private Bitmap currentBitmap;
    private Bitmap preBitmap;
    private Paint currentBitmapPaint;
    private Paint preBitmapPaint;
    /**
     * Resting alpha of the background bitmap, 77 of 255 (about 30 percent). Fades run between 0
     * and this value, not up to 255.
     */
    private static final int MAX_ALPHA = 77;
    private static final int MIN_ALPHA = 0;
    /**
     * Alphas of the bottom and top ends of the overlay gradient.
     */
    private static final int COLOR_START_ALPHA = 245;
    private static final int COLOR_END_ALPHA = 0;
    private static final int ANIM_TIME = 250;
    private ValueAnimator animator;

    private RadialGradient radialGradient;
    private LinearGradient linearGradient2;
    /**
     * Recomputed in onDraw from the view size each time the radial gradient is rebuilt.
     */
    private int r;

    private onDrawDoneListener onDrawDoneListener;

    public interface onDrawDoneListener {

        void onDrawDone(int[] colors);
    }

    public void setOnDrawDoneListener(onDrawDoneListener onDrawDoneListener) {
        this.onDrawDoneListener = onDrawDoneListener;
    }

    private int[] pickColors;

    /**
     * Gates all drawing in onDraw: until picked colors have arrived, the view draws nothing.
     */
    private boolean initColor = false;
    /**
     * Y coordinate of the circle's center. The cached gradient keeps the rTop it was built with
     * until new colors arrive or clear runs.
     */
    private int rTop = 134;
    private WidgetPosterPalette widgetPosterPalette;
    /**
     * Makes the runnable posted from onDraw notify once per change rather than after every frame.
     */
    private boolean needNotify = false;
    /**
     * Set by onRecycleResource and reset by the next setBgBitmap. While set, a palette result that
     * arrives installs neither its bitmap nor its colors.
     */
    private boolean recycled = false;

    public BigCardBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint1.setStyle(Paint.Style.FILL);
        bgPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint2.setStyle(Paint.Style.FILL);

        currentBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentBitmapPaint.setAlpha(MAX_ALPHA);
        currentBitmapPaint.setFilterBitmap(true);

        preBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        preBitmapPaint.setAlpha(MIN_ALPHA);
        preBitmapPaint.setFilterBitmap(true);
        r = getResources().getDimensionPixelSize(R.dimen.normal_corner);
    }

    public void setRTop(int rTop) {
        this.rTop = rTop;
    }

    public void setBgBitmap(final Bitmap bitmap) {
        if (bitmap != null) {
            recycled = false;
            // Only one WidgetPosterPalette is held at a time; the previous one is cancelled before
            // a new one is created.
            if (widgetPosterPalette != null) {
                widgetPosterPalette.cancel();
            }
            // The callback reads colors[0] and colors[1], so the palette must supply at least two
            // colors. colors[0] colors the circle's edge and the overlay, and colors[1] colors the
            // circle's center.
            widgetPosterPalette = new WidgetPosterPalette(bitmap, colors -> {
                if (!recycled) {
                    updateBitmap(bitmap);
                    pickColors = colors;
                    setColors1(colors[0], colors[1]);
                    setColor2(colors[0]);
                    initColor = true;
                    invalidate();
                }
                // The reference is dropped in both cases, so onDestory and the next setBgBitmap
                // find nothing to cancel.
                widgetPosterPalette = null;
            });
            widgetPosterPalette.generate();
        }
    }

    private void updateBitmap(Bitmap bitmap) {
        // The first bitmap appears at the resting alpha with no fade and requests a notification
        // on the next draw.
        if (currentBitmap == null) {
            currentBitmap = bitmap;
            currentBitmapPaint.setAlpha(MAX_ALPHA);
            needNotify = true;
            invalidate();
        } else {
            // Ending a running fade first runs its onAnimationEnd, which drops the bitmap being
            // faded out and restores the current one to full resting alpha. That bitmap is then
            // the one that fades out now.
            if (animator != null && animator.isRunning()) {
                animator.end();
            }
            preBitmap = currentBitmap;
            preBitmapPaint.setAlpha(MAX_ALPHA);
            currentBitmap = bitmap;
            currentBitmapPaint.setAlpha(MIN_ALPHA);
            animator = ValueAnimator.ofInt(MIN_ALPHA, MAX_ALPHA);
            animator.setDuration(ANIM_TIME);
            animator.setInterpolator(new MaxOneEaseCubicInterpolator(0.61f, 0.0f, 0.0f, 1.0f));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int alpha = (int) animation.getAnimatedValue();
                    // The two alphas sum to 77 during the fade. For example, at value 30 the old
                    // bitmap is drawn at 47 and the new one at 30.
                    preBitmapPaint.setAlpha(MAX_ALPHA - alpha);
                    currentBitmapPaint.setAlpha(alpha);
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    preBitmap = null;
                    currentBitmapPaint.setAlpha(MAX_ALPHA);
                    needNotify = true;
                    invalidate();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
    }

    private void setColors1(int color1, int color2) {
        // The second picked color becomes the circle's center and the first its edge. Clearing
        // radialGradient makes onDraw rebuild it.
        this.colorStart1 = color2;
        this.colorEnd1 = color1;
        radialGradient = null;
    }

    private void setColor2(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Both ends keep the same RGB, so the overlay varies only in alpha.
        this.colorStart2 = Color.argb(COLOR_START_ALPHA, red, green, blue);
        this.colorEnd2 = Color.argb(COLOR_END_ALPHA, red, green, blue);
        linearGradient2 = null;
    }

    public void clear() {
        preBitmap = null;
        currentBitmap = null;
        radialGradient = null;
        linearGradient2 = null;
        pickColors = null;
        // A notification goes out only if colors had been set, and it carries null because
        // pickColors was just cleared. Clearing an uncolored view does not redraw.
        if (initColor) {
            initColor = false;
            needNotify = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (initColor) {
            if (radialGradient == null) {
                // The radius reaches from the center (width/2, rTop) to the bottom corners, so the
                // circle covers everything below its center. For example, a 400 by 434 view with
                // rTop 134 gives sqrt(300² + 200²) = sqrt(130000), truncated to 360.
                r = (int) Math.sqrt((getHeight() - rTop) * (getHeight() - rTop)
                        + (0.5 * getWidth()) * (0.5 * getWidth()));
                radialGradient = new RadialGradient(getWidth() / 2, rTop, r, colorStart1, colorEnd1, Shader.TileMode.CLAMP);
                bgPaint1.setShader(radialGradient);
            }
            if (linearGradient2 == null) {
                // Runs from the bottom edge at alpha 245 to the top at alpha 0. Because it is
                // drawn last over the whole view, it tints the circle and the bitmaps toward the
                // bottom.
                linearGradient2 = new LinearGradient(0, getHeight(), 0, 0, colorStart2, colorEnd2, Shader.TileMode.CLAMP);
                bgPaint2.setShader(linearGradient2);
            }
            canvas.drawCircle(getWidth() / 2, rTop, r, bgPaint1);

            if (preBitmap != null && !preBitmap.isRecycled()) {
                canvas.drawBitmap(preBitmap, 0, 0, preBitmapPaint);
            }
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                canvas.drawBitmap(currentBitmap, 0, 0, currentBitmapPaint);
            }

            canvas.drawRect(0, 0, getWidth(), getHeight(), bgPaint2);
        }
        // Posted after every draw, including when initColor is false, so a clear is still
        // reported. The listener runs after the current draw has returned.
        post(() -> {
            if (needNotify) {
                if (onDrawDoneListener != null) {
                    onDrawDoneListener.onDrawDone(pickColors);
                }
                needNotify = false;
            }
        });
    }

    public void onRecycleResource() {
        // Set before clear and cancel, so a palette callback that still runs skips installing its
        // result until the next setBgBitmap.
        recycled = true;
        clear();
        if (widgetPosterPalette != null) {
            widgetPosterPalette.cancel();
            widgetPosterPalette = null;
        }
        destroyDrawingCache();
    }

    /**
     * Only cancels colour extraction; bitmaps, gradients and flags are left as they are.
     */
    public void onDestory() {
        if (widgetPosterPalette != null) {
            widgetPosterPalette.cancel();
            widgetPosterPalette = null;
        }
    }
}
