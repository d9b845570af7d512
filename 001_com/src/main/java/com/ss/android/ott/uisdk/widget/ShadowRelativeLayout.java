/*
 * Draws a focus border and an optional shadow for a card around its children. Setters store the
 * border's width, gap, radius and colors and invalidate. updateShadow rebuilds the shadow drawable
 * from the current size and shadowParams; it runs when either shadow flag turns on and on every
 * size change while one is on. dispatchDraw paints the shadow under the children and the border
 * over them, both only while the card or a descendant has focus, and the shadow only while the
 * global shadow setting is on.
 */
package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;
import com.ss.android.ott.uisdk.helper.ScreenUtils;
import com.ss.android.ott.uisdk.helper.ShadowDrawableBuilder;

/**
 * A card that, while focused, draws a rounded focus border around itself (gap pixels outside its
 * content, in one color or a gradient) and, when shadows are on, a soft shadow under it (the
 * shadow drawable that updateShadow builds for the card's size).
 */
public class ShadowRelativeLayout extends RelativeLayout implements ConfigurableView, ShadowSupport {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int borderWidth = ScreenUtils.scaleByTwo(2f);
    private float gap = ScreenUtils.scaleByTwo(3f);
    private int radius;
    private int borderColor = 0xFFFFFFFF;
    /**
     * When non-null, the two-color gradient replaces borderColor; setBorderColor clears it again.
     */
    private int[] gradient;
    private boolean showShadow;
    /**
     * Either this flag or showShadow turns the shadow on; both go through the same updateShadow
     * and drawing checks.
     */
    protected boolean shadowEnabled;
    protected ShadowDrawableBuilder shadowBuilder;
    protected Drawable shadowDrawable;
    /** The top corner radius of the shadow. */
    protected float shadowParams;
    private boolean forceInvalidateWhenNeedUnion;

    /** Whether focus changes redraw the card (its shadow or border depends on focus). */
    public static boolean needsFocusRedraw() {
        // Reads the global settings on each call rather than caching them.
        return PlayerSettings.inst().mEnableShadow.enable() || PlayerSettings.inst().mEnableShining.enable();
    }

    /** Whether this card draws the focus extras (shadow or shine) that a focus change redraws. */
    public boolean isAllowMini() {
        return needsFocusRedraw();
    }

    public ShadowRelativeLayout(Context context) {
        this(context, null);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setClipChildren(false);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public float getGapWidth() {
        return gap;
    }

    public void setGap(float gap) {
        this.gap = gap;
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    @Override
    public void setRoundRadius(int radius) {
        this.radius = radius;
        // The new radius reaches the shadow only at the next updateShadow, on a size change or
        // when a shadow flag is turned on.
        shadowParams = radius;
        invalidate();
    }

    @Override
    public void setBorderColor(int color) {
        borderColor = color;
        gradient = null;
        invalidate();
    }

    @Override
    public void setGradientColors(int startColor, int endColor) {
        gradient = new int[]{startColor, endColor};
        invalidate();
    }

    @Override
    public void setShowShadow(boolean show) {
        showShadow = show;
        if (show) {
            updateShadow();
        }
        invalidate();
    }

    /** Builds the shadow drawable for the card's size while shadows are on. */
    public void updateShadow() {
        // Before layout the size is zero and nothing is built; onSizeChanged builds the drawable
        // once the card has a size.
        if (!PlayerSettings.inst().mEnableShadow.enable() || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (shadowBuilder == null) {
            shadowBuilder = new ShadowDrawableBuilder();
        }
        shadowDrawable = shadowBuilder.buildDefaultDrawable(getWidth(), getHeight(), shadowParams);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (showShadow || shadowEnabled) {
            updateShadow();
        }
    }

    public boolean getShadowEnabled() {
        return shadowEnabled;
    }

    public void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        if (enabled) {
            updateShadow();
        }
        invalidate();
    }

    /** Redraws on every focus change, also when the card's drawing joins its neighbours'. */
    public void setForceInvalidateWhenNeedUnion(boolean force) {
        forceInvalidateWhenNeedUnion = force;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (forceInvalidateWhenNeedUnion || needsFocusRedraw()) {
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // hasFocus also covers a focused child, so a card whose child holds focus still gets its
        // border.
        boolean focused = hasFocus() || isFocused();
        if (focused && (showShadow || shadowEnabled) && shadowDrawable != null
                && PlayerSettings.inst().mEnableShadow.enable()) {
            shadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
        if (focused && borderWidth > 0) {
            // The stroke is centered on the path, so insetting by half the width puts its outer
            // edge exactly gap outside the content: with width 4, gap 6 and a card 100 wide, rect
            // runs from -4 to 104 and the stroke covers -6 to 106.
            float half = borderWidth / 2f;
            rect.set(-gap + half, -gap + half, getWidth() + gap - half, getHeight() + gap - half);
            borderPaint.setStrokeWidth(borderWidth);
            if (gradient != null) {
                // Each draw makes a new gradient running diagonally from the border's top-left
                // corner to its bottom-right corner.
                borderPaint.setShader(new LinearGradient(rect.left, rect.top, rect.right, rect.bottom,
                        gradient[0], gradient[1], Shader.TileMode.CLAMP));
            } else {
                borderPaint.setShader(null);
                borderPaint.setColor(borderColor);
            }
            // Adding gap to the corner radius keeps the border's corners concentric with the
            // card's corners of radius radius.
            canvas.drawRoundRect(rect, radius + gap, radius + gap, borderPaint);
        }
    }
}
