package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A focusable row that acts as one button (its children are not focused on their own). */
public class ButtonLinearLayout extends LinearLayout {
    public ButtonLinearLayout(Context context) {
        this(context, null);
    }

    public ButtonLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }
}
