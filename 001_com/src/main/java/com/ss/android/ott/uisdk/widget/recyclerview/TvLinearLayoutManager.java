/*
 * Lets a RecyclerView keep the focused child centered. Once setFocusScrollEnabled(true) is called,
 * each request to show a child scrolls the list by the distance between the child's center and the
 * list's center along the layout axis. Until then, LinearLayoutManager handles the request
 * unchanged.
 */
package com.ss.android.ott.uisdk.widget.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A linear layout manager that, when focus scrolling is on, scrolls the focused row into the middle. */
public class TvLinearLayoutManager extends LinearLayoutManager {
    /**
     * False by default, so focus scrolling behaves as in LinearLayoutManager until it is enabled.
     */
    private boolean focusScrollEnabled;

    public TvLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setFocusScrollEnabled(boolean enabled) {
        focusScrollEnabled = enabled;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, android.graphics.Rect rect,
                                                 boolean immediate, boolean focusedChildVisible) {
        if (!focusScrollEnabled) {
            return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        }
        int dx = 0;
        int dy = 0;
        if (getOrientation() == HORIZONTAL) {
            // Example: a list 1920 wide and a child at left 1500, 300 wide, give dx = 1650 - 960 =
            // 690, which moves the child's center to 960. The rect argument is not used.
            dx = (child.getLeft() + child.getWidth() / 2) - parent.getWidth() / 2;
        } else {
            dy = (child.getTop() + child.getHeight() / 2) - parent.getHeight() / 2;
        }
        // The child is already centered, so this returns false because no scroll took place.
        if (dx == 0 && dy == 0) {
            return false;
        }
        if (immediate) {
            parent.scrollBy(dx, dy);
        } else {
            parent.smoothScrollBy(dx, dy);
        }
        return true;
    }
}
