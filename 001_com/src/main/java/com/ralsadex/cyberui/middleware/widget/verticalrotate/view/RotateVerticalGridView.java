/*
 * Leanback vertical grid that VerticalGridViewWidget creates as its list. Over its base class it
 * adds one behavior: it logs every focus change and raises itself in its parent's child order when
 * it gains focus.
 */
package com.ralsadex.cyberui.middleware.widget.verticalrotate.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import androidx.leanback.WrapperVerticalGridView;

public class RotateVerticalGridView extends WrapperVerticalGridView {

    private String TAG = "RotateVerticalGridView";

    public RotateVerticalGridView(Context context) {
        super(context);
    }

    public RotateVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.v(TAG, "onFocusChanged " + gainFocus);
        // bringToFront moves this view to the end of its parent's child order, so it is drawn
        // above any overlapping siblings.
        if (gainFocus) bringToFront();
    }
}
