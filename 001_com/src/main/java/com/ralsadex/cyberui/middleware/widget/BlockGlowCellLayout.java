/*
 * A glow cell layout preset for block cells. Its init turns on border, shimmer and focus handling,
 * sets blur shape 2 and turns child sizing off. A focused cell is raised above its siblings.
 */
package com.ralsadex.cyberui.middleware.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

public class BlockGlowCellLayout extends WrapperAllCellsGlowLayout {

    private static final String TAG = "BlockGlowCellLayout";

    public BlockGlowCellLayout(Context context) {
        this(context, null);
    }

    public BlockGlowCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockGlowCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        // The base init runs first, so these setters apply after it.
        super.init(context);
        setBlurShape(2);
        setNeedBorder(true);
        setNeedShimmerView(true);
        setNeedFocus(true);
        setNeedChildViewSize(false);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        Log.i(TAG, "onFocusChanged " + focused);
        // Moves the focused cell to the end of its parent's drawing order so it draws over its
        // neighbours.
        if (focused) {
            bringToFront();
        }
    }
}
