/*
 * Changes only the focus search step. The loop move is checked first, then the end and start
 * border checks, and anything else goes to GridLayoutManager.
 */
package com.ss.android.ott.uisdk.widget.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid layout manager that keeps focus inside the grid at its start and end borders (when set),
 * and, with loop on, moves focus from a row's last column to the next row's first.
 */
public class TvGridLayoutManager extends GridLayoutManager {
    private boolean keepFocusAtStart;
    private boolean keepFocusAtEnd;
    private boolean loopEnabled;

    public TvGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void setBorderFocus(boolean atStart, boolean atEnd) {
        keepFocusAtStart = atStart;
        keepFocusAtEnd = atEnd;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public void setLoopEnabled(boolean enabled) {
        loopEnabled = enabled;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        int pos = getPosition(focused);
        int count = getItemCount();
        boolean forward = direction == View.FOCUS_DOWN || direction == View.FOCUS_RIGHT;
        boolean backward = direction == View.FOCUS_UP || direction == View.FOCUS_LEFT;
        // With span 4, position 3 is a row's last cell because (3+1) % 4 == 0; RIGHT then goes to
        // position 4 if that position exists and its view is laid out.
        if (loopEnabled && direction == View.FOCUS_RIGHT && (pos + 1) % getSpanCount() == 0 && pos + 1 < count) {
            View next = findViewByPosition(pos + 1);
            if (next != null) {
                return next;
            }
        }
        // Last-row test: with 10 items and span 4, (10-1)/4 = 2, so positions 8 and 9 keep focus
        // on DOWN in a vertical grid.
        if (keepFocusAtEnd && forward && direction == (getOrientation() == VERTICAL ? View.FOCUS_DOWN : View.FOCUS_RIGHT)
                && pos / getSpanCount() >= (count - 1) / getSpanCount()) {
            return focused;
        }
        // Positions below the span count form the first row, which keeps focus on UP in a vertical
        // grid or on LEFT in a horizontal one.
        if (keepFocusAtStart && backward && direction == (getOrientation() == VERTICAL ? View.FOCUS_UP : View.FOCUS_LEFT)
                && pos < getSpanCount()) {
            return focused;
        }
        return super.onInterceptFocusSearch(focused, direction);
    }
}
