/*
 * Everything follows focusedState. A focus change goes from onFocusChanged to focusChange, which
 * animates the scale and, on focus, creates the Border on first use, sizes its frame and starts
 * the animators through startShowAnim. The Border is a child laid over the whole layout in
 * onLayout, where its frame is recomputed from the children. dispatchDraw paints the fill beneath
 * the children. The setters store options that mostly take effect at the next focus, though some
 * push to an existing border at once.
 */
package com.ralsadex.ff.component.animer.glow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.ralsadex.ff.component.animer.glow.view.border.Border;
import com.ralsadex.ff.component.animer.glow.view.utils.EaseCubicInterpolator;

/**
 * A focusable cell that shows its focus: it scales up to {@link #setScaleValue(float)}, draws a
 * rounded {@link Border} around its content (or around all its children), fills its content
 * with a colour, lets a glow breathe around the border and a light band sweep over it. Each of
 * these can be switched off. While focus is "eaten" ({@link #setEatFocusState(boolean)}), a
 * gained focus shows nothing until {@link #focusChange(boolean)} is called again.
 */
public class AllCellsGlowLayout extends RelativeLayout {

    private static final long SCALE_DURATION = 300;
    private static final long SHIMMER_DURATION = 1200;
    private static final long GLOW_DURATION = 1500;

    /**
     * The need* flags are read when focus is shown or drawn; changing them does not restart a
     * running animation.
     */
    private boolean needFocus = true;
    private boolean needBorder = true;
    private boolean needShimmerView;
    private boolean needFillContent;
    private boolean needGlowAnim = true;
    private boolean needChildViewSize = true;
    private boolean needBorderAnimation = true;
    private boolean shimmerOnce;
    private boolean eatFocusState;
    private boolean focusedState;

    private float scaleValue = 1.08f;
    private long scaleDelay;
    private int borderColor = Color.WHITE;
    private float borderRadius;
    private int fillContentColor = Color.TRANSPARENT;
    private int fillContentFocusedColor = Color.TRANSPARENT;
    private final Rect borderPadding = new Rect();
    private int blurShape;
    private GlowParam glowTypeParam = GlowParam.Normal;

    private Border border;
    private ValueAnimator shimmerAnimator;
    private ValueAnimator glowAnimator;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF contentRect = new RectF();

    public AllCellsGlowLayout(Context context) {
        this(context, null);
    }

    public AllCellsGlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllCellsGlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Clears the no-drawing flag a ViewGroup starts with, so this layout's own drawing runs.
        setWillNotDraw(false);
        // Lets the border, which may draw past its frame, and the children draw outside their
        // bounds and the padding.
        setClipChildren(false);
        setClipToPadding(false);
        // Only made focusable when the XML says nothing about android:focusable; a layout built in
        // code (attrs null) is always made focusable.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "focusable") == null) {
            setFocusable(true);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // With needFocus off, focus is ignored entirely. While focus is eaten, only gaining it is
        // ignored: losing focus still clears the look.
        if (!needFocus || (gainFocus && eatFocusState)) {
            return;
        }
        focusChange(gainFocus);
    }

    /**
     * Shows (true) or clears (false) the focused look. Returns whether the look changed.
     */
    public boolean focusChange(boolean focus) {
        // Makes repeated calls harmless: focusChange(true) on a cell already focused returns false
        // and restarts nothing.
        if (focusedState == focus) {
            return false;
        }
        focusedState = focus;
        // Cancels an unfinished scale, so a quick focus-out is not overtaken by the scale-up still
        // running.
        animate().cancel();
        float scale = focus ? scaleValue : 1f;
        // The start delay applies only when scaling up; scaling back to 1 starts at once.
        animate().scaleX(scale).scaleY(scale)
                .setStartDelay(focus ? scaleDelay : 0)
                .setDuration(SCALE_DURATION)
                .setInterpolator(new EaseCubicInterpolator(0.16f, 1f, 0.3f, 1f))
                .start();
        if (focus) {
            if (needBorder) {
                ensureBorder();
                updateBorderFrame();
                border.setVisibility(VISIBLE);
            }
            // Does nothing when needBorder is off, since startShowAnim needs the border; shimmer
            // and glow only ever run with a border.
            startShowAnim();
        } else {
            stopShowAnim();
            if (border != null) {
                border.setVisibility(GONE);
            }
        }
        // Redraws so dispatchDraw switches the fill between its focused and unfocused colours.
        invalidate();
        return true;
    }

    public boolean isFocusedState() {
        return focusedState;
    }

    /** Starts the shimmer and the breathing glow of a focused cell. */
    public void startShowAnim() {
        // Needs a focused cell with an existing, wanted border; otherwise there is nothing to
        // animate on.
        if (!focusedState || border == null || !needBorder) {
            return;
        }
        // Clears earlier animators first, so calling this twice never leaves two sets running.
        stopShowAnim();
        if (needShimmerView) {
            shimmerAnimator = ValueAnimator.ofFloat(0f, 1f);
            shimmerAnimator.setDuration(SHIMMER_DURATION);
            shimmerAnimator.setInterpolator(new LinearInterpolator());
            // With shimmerOnce the band sweeps once in 1200 ms; otherwise it restarts from 0 every
            // 1200 ms.
            shimmerAnimator.setRepeatCount(shimmerOnce ? 0 : ValueAnimator.INFINITE);
            shimmerAnimator.setRepeatMode(ValueAnimator.RESTART);
            shimmerAnimator.addUpdateListener(a -> border.setShimmerProgress((float) a.getAnimatedValue()));
            shimmerAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // onAnimationEnd also fires when the animator is cancelled, so the border gets
                    // -1, the value stopShowAnim also sets, on every stop.
                    border.setShimmerProgress(-1f);
                }
            });
            shimmerAnimator.start();
        }
        if (needGlowAnim) {
            glowAnimator = ValueAnimator.ofFloat(0f, 1f);
            glowAnimator.setDuration(GLOW_DURATION);
            // Repeating in REVERSE makes the glow go 0→1→0 over 3000 ms indefinitely. Without it,
            // the glow rises once and stays at 1, where a ValueAnimator ends.
            if (needBorderAnimation) {
                glowAnimator.setRepeatCount(ValueAnimator.INFINITE);
                glowAnimator.setRepeatMode(ValueAnimator.REVERSE);
            }
            glowAnimator.addUpdateListener(a -> border.setGlowAlpha((float) a.getAnimatedValue()));
            glowAnimator.start();
        }
    }

    /**
     * Cancels and drops both animators, then resets the border's shimmer and glow to their idle
     * values.
     */
    public void stopShowAnim() {
        if (shimmerAnimator != null) {
            shimmerAnimator.cancel();
            shimmerAnimator = null;
        }
        if (glowAnimator != null) {
            glowAnimator.cancel();
            glowAnimator = null;
        }
        if (border != null) {
            border.setShimmerProgress(-1f);
            border.setGlowAlpha(0f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The repeating animators would otherwise keep running and updating the border after the
        // view leaves the window.
        stopShowAnim();
        super.onDetachedFromWindow();
    }

    /**
     * Creates the border once, with the colour and radius current then; later setters forward
     * their changes to it.
     */
    private void ensureBorder() {
        if (border == null) {
            border = new Border(getContext());
            border.setColor(borderColor);
            border.setRadius(borderRadius);
            // It takes no room in the measure (a layout that wraps its content stays the content's
            // size) and is laid over the whole layout in onLayout.
            addView(border, new LayoutParams(0, 0));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children are placed, overriding the 0×0 size RelativeLayout gave the
        // border. The frame is then recomputed from the children's new positions.
        if (border != null) {
            border.layout(0, 0, right - left, bottom - top);
            updateBorderFrame();
        }
    }

    /** The area the border and the fill surround, in this layout's coordinates. */
    private RectF computeContentRect() {
        // The same RectF is reused, so a returned rect is overwritten by the next call.
        contentRect.setEmpty();
        if (needChildViewSize) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Skips the border so it never widens its own frame, and skips children not yet
                // laid out (width 0).
                if (child != border && child.getVisibility() == VISIBLE && child.getWidth() > 0) {
                    // Children at (10,10,110,60) and (10,70,110,120) give (10,10,110,120). A
                    // padding of 4 on each side then turns this into (14,14,106,116); a negative
                    // padding grows it instead.
                    contentRect.union(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                }
            }
        }
        // Falls back to the whole layout when child sizes are off or no visible, laid-out child
        // exists.
        if (contentRect.isEmpty()) {
            contentRect.set(0, 0, getWidth(), getHeight());
        }
        contentRect.left += borderPadding.left;
        contentRect.top += borderPadding.top;
        contentRect.right -= borderPadding.right;
        contentRect.bottom -= borderPadding.bottom;
        return contentRect;
    }

    private float effectiveRadius(RectF rect) {
        // For Icon the radius is half the shorter side, making a circle or pill: a 100×60 rect
        // gets 30. Other types use the set borderRadius.
        return glowTypeParam == GlowParam.Icon ? Math.min(rect.width(), rect.height()) / 2f : borderRadius;
    }

    private void updateBorderFrame() {
        RectF rect = computeContentRect();
        border.setRadius(effectiveRadius(rect));
        border.setFrame(rect);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before the children so the fill lies behind them. A fully transparent colour is
        // skipped.
        if (needFillContent) {
            int color = focusedState ? fillContentFocusedColor : fillContentColor;
            if (Color.alpha(color) != 0) {
                RectF rect = computeContentRect();
                float r = effectiveRadius(rect);
                fillPaint.setColor(color);
                canvas.drawRoundRect(rect, r, r, fillPaint);
            }
        }
        super.dispatchDraw(canvas);
    }

    public void setNeedFocus(boolean needFocus) {
        this.needFocus = needFocus;
    }

    public void setNeedBorder(boolean needBorder) {
        this.needBorder = needBorder;
        // Turning the border off hides an existing one at once. Turning it on shows it only at the
        // next focus.
        if (!needBorder && border != null) {
            border.setVisibility(GONE);
        }
    }

    /**
     * Read when startShowAnim runs, so a change applies from the next focus on.
     */
    public void setNeedShimmerView(boolean needShimmerView) {
        this.needShimmerView = needShimmerView;
    }

    public void setNeedFillContent(boolean needFillContent) {
        this.needFillContent = needFillContent;
        invalidate();
    }

    public void setNeedGlowAnim(boolean needGlowAnim) {
        this.needGlowAnim = needGlowAnim;
    }

    public void setNeedChildViewSize(boolean needChildViewSize) {
        this.needChildViewSize = needChildViewSize;
        // Asks for a new layout, so onLayout recomputes the border frame under the new rule.
        requestLayout();
    }

    public void setNeedBorderAnimation(boolean needBorderAnimation) {
        this.needBorderAnimation = needBorderAnimation;
    }

    /** With true the light band sweeps once a focus instead of repeating. */
    public void setShimmerOnce(boolean shimmerOnce) {
        this.shimmerOnce = shimmerOnce;
    }

    /** While true, a gained focus does not show the focused look. */
    public void setEatFocusState(boolean eatFocusState) {
        this.eatFocusState = eatFocusState;
    }

    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
        // While focused, the new scale applies at once, without an animation.
        if (focusedState) {
            setScaleX(scaleValue);
            setScaleY(scaleValue);
        }
    }

    public float getScaleEndValue() {
        return scaleValue;
    }

    public void setScaleAnimerDelay(long delay) {
        // A negative delay is clamped to 0.
        this.scaleDelay = Math.max(0, delay);
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        if (border != null) {
            border.setColor(color);
        }
    }

    public void setBorderCircleRadius(float radius) {
        this.borderRadius = radius;
        if (border != null) {
            updateBorderFrame();
        }
        invalidate();
    }

    public int getBorderRadius() {
        // Truncates: a radius of 12.7 reads as 12.
        return (int) borderRadius;
    }

    public void setBorderPadding(int left, int top, int right, int bottom) {
        borderPadding.set(left, top, right, bottom);
        if (border != null) {
            updateBorderFrame();
        }
    }

    public void setFillContentColor(int color) {
        this.fillContentColor = color;
        invalidate();
    }

    public void setFillContentFocusedColor(int color) {
        this.fillContentFocusedColor = color;
        invalidate();
    }

    public void setBlurShape(int blurShape) {
        this.blurShape = blurShape;
    }

    public void setGlowTypeParam(GlowParam param) {
        // null falls back to Normal, so effectiveRadius always has a type to test.
        this.glowTypeParam = param == null ? GlowParam.Normal : param;
        if (border != null) {
            updateBorderFrame();
        }
    }
}
