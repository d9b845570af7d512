/*
 * AllCellsGlowLayout preset with border radius, border colours and animation settings read from
 * ThemeUtils and ColorUtil. While the view itself is focused, it restarts or stops its show
 * animation as the window gains or loses focus.
 */
package com.ralsadex.cyberui.middleware.widget;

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
     * Called from the constructor after super returns, so an override of isSmallBorderRadius runs
     * before that subclass's own fields are initialised.
     */
    protected void init(Context context) {
        if (isSmallBorderRadius()) {
            setBorderCircleRadius(ThemeUtils.getSmallBorderRadius());
        } else {
            setBorderCircleRadius(ThemeUtils.getRadius());
        }
        // Border animation and one-time shimmer are set to opposite values of the same theme flag.
        setNeedBorderAnimation(ThemeUtils.isBorderAnimaAnimEnable());
        setShimmerOnce(!ThemeUtils.isBorderAnimaAnimEnable());
        setFillContentFocusedColor(ColorUtil.getCompatFillContentFocusColor());
        setBorderColor(ColorUtil.getCompatBorderColor());
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (isFocused()) {
            if (hasWindowFocus) {
                startShowAnim();
            } else {
                stopShowAnim();
            }
        }
    }

    /**
     * Hook for subclasses: returning true selects the small theme radius.
     */
    protected boolean isSmallBorderRadius() {
        return false;
    }
}
