/*
 * Poster view whose three constructors all chain to the three-argument one, which calls init after
 * the base constructor. init sets the border circle radius from ThemeUtils.getRadius() and sets
 * shimmer-once to the inverse of the theme's border animation flag.
 */
package com.ralsadex.cyberui.middleware.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsadex.cyberui.middleware.util.ThemeUtils;
import com.ralsadex.uicompat.poster.TCLPoster;

public class WrapperTCLPoster extends TCLPoster {

    public WrapperTCLPoster(Context context) {
        this(context, null);
    }

    public WrapperTCLPoster(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapperTCLPoster(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs only here, after super, so each constructor path applies the theme exactly once.
        init();
    }

    protected void init(){
        setBorderCircleRadius(ThemeUtils.getRadius());
        setShimmerOnce(!ThemeUtils.isBorderAnimaAnimEnable());
    }
}
