/*
 * A grid layout manager that, when a child asks to be shown on screen, such as on focus change,
 * scrolls vertically to centre it. This replaces the default minimal scroll.
 */
package com.ralsadex.mlauncher.apps.presenter;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomGridLayoutManager extends GridLayoutManager {

    private static final String TAG = "CustomGridLayoutManager";

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
        boolean focusedChildVisible) {
        // The offset is the child's bottom, less half the requested rect's height, less half the
        // parent's height. For example, a bottom of 900, a rect height of 200 and a parent height
        // of 1000 give 900 - 100 - 500 = 300, a smooth scroll down of 300 px. Horizontal position
        // is ignored, and true is returned even when the offset is zero.
        int scrollY = child.getBottom() - rect.height() / 2 - parent.getHeight() / 2;
        parent.smoothScrollBy(0, scrollY);
        return true;
    }
}
