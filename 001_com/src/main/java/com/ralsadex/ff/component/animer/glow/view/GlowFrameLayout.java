package com.ralsadex.ff.component.animer.glow.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The glow layout of a block on the home screen: a glow cell that may also colour the
 * background from its poster (palette colouring).
 */
public class GlowFrameLayout extends AllCellsGlowLayout {

    public GlowFrameLayout(Context context) {
        this(context, null);
    }

    public GlowFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlowFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Blocks may colour the background from their poster; subclasses add their own conditions. */
    protected boolean isPaletteColorEnable() {
        return true;
    }
}
