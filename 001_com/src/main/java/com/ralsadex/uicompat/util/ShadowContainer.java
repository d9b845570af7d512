package com.ralsadex.uicompat.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame of an edit text with error tips; its shadow is the background the layout gives it. */
public class ShadowContainer extends FrameLayout {
    public ShadowContainer(Context context) {
        super(context);
    }

    public ShadowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
