package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A focusable frame that acts as one button (its children are not focused on their own). */
public class ButtonFrameLayout extends FrameLayout {
    public ButtonFrameLayout(Context context) {
        this(context, null);
    }

    public ButtonFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}
