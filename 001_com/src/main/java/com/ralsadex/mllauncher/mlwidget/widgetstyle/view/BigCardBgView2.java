/*
 * Paints a card background in one of two modes, chosen by which setBgBitmap overload is called.
 * The one-argument form draws only the bitmap, at full alpha and without gradients. The
 * two-argument form draws a gradient circle, the bitmap at alpha 77 and a bottom overlay. Its
 * colors are either extracted from the bitmap by WidgetPosterPalette or, when an explicit color is
 * given, derived from it in HSL by changeHsl. bitmapAlpha holds the current mode's resting alpha
 * and bounds the cross-fade between successive bitmaps. onDraw chooses its layers from
 * justDrawBitmap and initColor, and onDrawDoneListener is told once after each new bitmap,
 * finished fade or clear.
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
import com.ralsadex.ff.component.animer.palette.ColorUtils;
import com.ralsadex.mllauncher.mlwidget.R;
import com.ralsadex.mllauncher.mlwidget.WidgetPosterPalette;

public class BigCardBgView2 extends View {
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
    private static final int MAX_ALPHA_77 = 77;
    private static final int MAX_ALPHA_255 = 255;

    /**
     * 255 in bitmap-only mode and 77 in gradient mode. The fade reads it on every frame, and both
     * paints are reset to it.
     */
    private int bitmapAlpha = MAX_ALPHA_77;
    private static final int MIN_ALPHA = 0;
    private static final int COLOR_START_ALPHA = 245;
    private static final int COLOR_END_ALPHA = 0;
    private static final int ANIM_TIME = 250;
    private ValueAnimator animator;

    private RadialGradient radialGradient;
    private LinearGradient linearGradient2;
    private int r;

    private onDrawDoneListener onDrawDoneListener;

    public interface onDrawDoneListener {

        void onDrawDone(int[] colors);
    }

    public void setOnDrawDoneListener(onDrawDoneListener onDrawDoneListener) {
        this.onDrawDoneListener = onDrawDoneListener;
    }

    private int[] pickColors;

    private boolean initColor = false;
    private int rTop = 134;
    private WidgetPosterPalette widgetPosterPalette;
    private boolean needNotify = false;
    private boolean recycled = false;
    /**
     * When true it takes precedence over initColor in onDraw, so no gradient layer is drawn.
     */
    private boolean justDrawBitmap;

    public BigCardBgView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint1.setStyle(Paint.Style.FILL);
        bgPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint2.setStyle(Paint.Style.FILL);

        currentBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentBitmapPaint.setAlpha(bitmapAlpha);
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
        // Both mode fields are set before the null check, so even a null bitmap switches the view
        // to bitmap-only drawing of whatever bitmaps it already holds.
        bitmapAlpha = MAX_ALPHA_255;
        justDrawBitmap = true;
        if (bitmap != null) {
            recycled = false;
            if (widgetPosterPalette != null) {
                widgetPosterPalette.cancel();
                widgetPosterPalette = null;
            }
            // No colors are needed here, so the bitmap is installed at once. initColor is cleared
            // so the view does not fall back to gradient drawing once justDrawBitmap is turned
            // off.
            updateBitmap(bitmap);
            initColor = false;
            invalidate();
        }
    }

    public void setBgBitmap(final Bitmap bitmap, int color) {
        // Set before updateBitmap so the fade and the resting alpha both use 77.
        bitmapAlpha = MAX_ALPHA_77;
        if (bitmap != null) {
            recycled = false;
            justDrawBitmap = false;
            if (widgetPosterPalette != null) {
                widgetPosterPalette.cancel();
                widgetPosterPalette = null;
            }
            // -1 is the int value of opaque white (0xFFFFFFFF). That value selects extraction from
            // the bitmap, so white cannot be given as an explicit color.
            if (color == -1) {
                // In this branch the bitmap is installed only when the extracted colors arrive, so
                // the previous bitmap stays on screen until then.
                widgetPosterPalette = new WidgetPosterPalette(bitmap, colors -> {
                    if (!recycled) {
                        updateBitmap(bitmap);
                        pickColors = colors;
                        setColors1(colors[0], colors[1]);
                        setColor2(colors[0]);
                        initColor = true;
                        invalidate();
                    }
                    widgetPosterPalette = null;
                });
                widgetPosterPalette.generate();
            } else {
                // With an explicit color, the bitmap, the derived colors and the gradient resets
                // all happen within this call.
                updateBitmap(bitmap);
                // changeHsl returns {darker, lighter}, so the circle is lighter at its center and
                // darker at its edge, and the overlay uses the darker color.
                pickColors = changeHsl(color);
                setColors1(pickColors[0], pickColors[1]);
                setColor2(pickColors[0]);
                initColor = true;
                invalidate();
            }
        }
    }

    private void updateBitmap(Bitmap bitmap) {
        if (currentBitmap == null) {
            currentBitmap = bitmap;
            currentBitmapPaint.setAlpha(bitmapAlpha);
            needNotify = true;
            invalidate();
        } else {
            if (animator != null && animator.isRunning()) {
                animator.end();
            }
            preBitmap = currentBitmap;
            // The outgoing bitmap starts at the current mode's bitmapAlpha. After a mode switch it
            // therefore fades from the new mode's alpha, not from the alpha it was shown at.
            preBitmapPaint.setAlpha(bitmapAlpha);
            currentBitmap = bitmap;
            currentBitmapPaint.setAlpha(MIN_ALPHA);
            animator = ValueAnimator.ofInt(MIN_ALPHA, bitmapAlpha);
            animator.setDuration(ANIM_TIME);
            animator.setInterpolator(new MaxOneEaseCubicInterpolator(0.61f, 0.0f, 0.0f, 1.0f));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int alpha = (int) animation.getAnimatedValue();
                    // The alphas sum to bitmapAlpha. In bitmap-only mode (255), value 100 draws
                    // the old bitmap at 155 and the new one at 100.
                    preBitmapPaint.setAlpha(bitmapAlpha - alpha);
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
                    currentBitmapPaint.setAlpha(bitmapAlpha);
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
        this.colorStart1 = color2;
        this.colorEnd1 = color1;
        radialGradient = null;
    }

    private void setColor2(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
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
        if (initColor) {
            initColor = false;
            needNotify = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bitmap-only mode draws just the two bitmaps, old under new, with no circle or overlay.
        if (justDrawBitmap) {
            if (preBitmap != null && !preBitmap.isRecycled()) {
                canvas.drawBitmap(preBitmap, 0, 0, preBitmapPaint);
            }
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                canvas.drawBitmap(currentBitmap, 0, 0, currentBitmapPaint);
            }
        } else if (initColor) {
            if (radialGradient == null) {
                // Same radius rule as in gradient drawing: the distance from (width/2, rTop) to a
                // bottom corner, truncated to int.
                r = (int) Math.sqrt((getHeight() - rTop) * (getHeight() - rTop)
                        + (0.5 * getWidth()) * (0.5 * getWidth()));
                radialGradient = new RadialGradient(getWidth() / 2, rTop, r, colorStart1, colorEnd1, Shader.TileMode.CLAMP);
                bgPaint1.setShader(radialGradient);
            }
            if (linearGradient2 == null) {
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
        // Posted after every draw in either mode. needNotify limits the callback to one call per
        // change, and after a clear it receives null.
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
     * Only cancels color extraction; bitmaps, mode flags and gradients are left as they are.
     */
    public void onDestory() {
        if (widgetPosterPalette != null) {
            widgetPosterPalette.cancel();
            widgetPosterPalette = null;
        }
    }

    // 根据给定颜色在HSL空间中生成一对渐变颜色：{较暗色, 较亮色}
    private int[] changeHsl(int color) {
        // Worked example for H 200, S 0.8, L 0.5: the hues are 196 and 204. S is scaled to 0.48,
        // giving saturations 0.44 and 0.52. The lightnesses are 0.5 * 8 / 100 + 0.08 = 0.12 and
        // 0.12 + 0.2 = 0.32.
        float[] colorHsl = new float[3];
        ColorUtils.colorToHSL(color, colorHsl);
        float H = colorHsl[0];
        float S = colorHsl[1];
        float L = colorHsl[2];
        float[] maxColor = new float[3];
        float[] minColor = new float[3];
        // Hue is clamped to 0..360 rather than wrapped around, so near either end the two hues are
        // less than 8 apart.
        maxColor[0] = Math.min(360f, H + 4f);
        minColor[0] = Math.max(0f, H - 4);
        // Saturation above 0.6 is multiplied by 0.6. The lighter color's saturation is then capped
        // at 0.6 and the darker one's floored at 0.
        if (S > 0.6f) {
            S = S * 0.6f;
        }
        maxColor[1] = Math.min(S + 0.04f, 0.6f);
        minColor[1] = Math.max(S - 0.04f, 0.0f);
        // The darker lightness depends only weakly on the input: it is 0.08 plus 8 percent of L,
        // capped at 0.3.
        minColor[2] = (L * 8) / 100 + 0.08f;
        minColor[2] = Math.min(minColor[2], 0.3f);

        // The darker lightness is at most 0.3, so adding 0.2 stays under the 0.8 cap. The two
        // lightnesses therefore always differ by 0.2.
        maxColor[2] = Math.min(minColor[2] + 0.2f, 0.8f);
        return new int[] {ColorUtils.HSLToColor(minColor), ColorUtils.HSLToColor(maxColor)};
    }
}
