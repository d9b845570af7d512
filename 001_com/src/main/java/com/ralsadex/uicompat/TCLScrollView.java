/*
 * A ScrollView with no context-only constructor, so it is created from a layout or with explicit
 * attributes.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The element scroll view. */
public class TCLScrollView extends ScrollView {
    public TCLScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCLScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
