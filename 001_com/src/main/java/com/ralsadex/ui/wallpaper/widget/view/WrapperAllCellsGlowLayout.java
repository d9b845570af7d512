/*
 * Wraps AllCellsGlowLayout so that every instance picks up its border radius, border animation,
 * shimmer and colors from ThemeUtils and ColorUtil at construction. While focused, it starts its
 * show animation when the window gains focus and stops it when the window loses focus. Subclasses
 * select the small radius by overriding isSmallBorderRadius.
 */
package com.ralsadex.ui.wallpaper.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsadex.cyberui.middleware.util.ColorUtil;
import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.ff.component.animer.glow.view.AllCellsGlowLayout;

public class WrapperAllCellsGlowLayout extends AllCellsGlowLayout {

    public WrapperAllCellsGlowLayout(Context context) {
        this(context, null);
    }

    public WrapperAllCellsGlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapperAllCellsGlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);

    }

    /**
     * Runs from the superclass constructor, so a subclass override of isSmallBorderRadius runs
     * before that subclass's fields are initialized. Shimmer plays once only when border animation
     * is disabled.
     */
    protected void init(Context context) {

        if (isSmallBorderRadius()) {
            setBorderCircleRadius(ThemeUtils.getSmallBorderRadius());
        } else {
            setBorderCircleRadius(ThemeUtils.getRadius());
        }
        setNeedBorderAnimation(ThemeUtils.isBorderAnimaAnimEnable());
        setShimmerOnce(!ThemeUtils.isBorderAnimaAnimEnable());
        setFillContentFocusedColor(ColorUtil.getCompatFillContentFocusColor());
        setBorderColor(ColorUtil.getCompatBorderColor());

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only the focused cell reacts, so unfocused cells never start the animation.
        if (isFocused()) {
            if (hasWindowFocus) {
                startShowAnim();
            } else {
                stopShowAnim();
            }

        }
    }

    protected  boolean isSmallBorderRadius() {
        return false;
    }

}
