/*
 * GlowFrameLayout preset from ThemeUtils and ColorUtil with focus, shimmer, border colour and
 * radius, and no scale-animation delay. Subclasses that return true from isSelf get border, glow
 * animation and shimmer switched off after the defaults are applied.
 */
package com.ralsadex.cyberui.middleware.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsadex.cyberui.middleware.util.ColorUtil;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.ff.component.animer.glow.view.GlowFrameLayout;

public class WrapperGlowFrameLayout extends GlowFrameLayout {

    public WrapperGlowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBase(context);
    }

    public WrapperGlowFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapperGlowFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * Runs from the constructor, so an isSelf override is called before that subclass's fields are
     * set.
     */
    protected void initBase(Context context) {
        setNeedChildViewSize(false);
        setBorderCircleRadius(ThemeUtils.getRadius());
        setNeedFocus(true);
        setNeedShimmerView(true);
        setScaleAnimerDelay(0);
        setBorderColor(ColorUtil.getCompatBorderColor());
        setNeedBorderAnimation(ThemeUtils.isBorderAnimaAnimEnable());
        // Shimmer plays only once when the theme's border animation is off.
        setShimmerOnce(!ThemeUtils.isBorderAnimaAnimEnable());
        setFillContentFocusedColor(ColorUtil.getCompatFillContentFocusColor());
        if (isSelf()) {
            setNeedBorder(false);
            setNeedGlowAnim(false);
            setNeedShimmerView(false);
        }
    }

    /**
     * Reports the theme's palette-colour setting; subclasses may override it.
     */
    protected boolean isPaletteColorEnable() {
        return ThemeUtils.isPaletteColorEnable();
    }

    public boolean isSelf() {
        return false;
    }
}
