/*
 * Behaves exactly as a RelativeLayout: both constructors only pass the context and XML attributes
 * through, and nothing is overridden.
 */
package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The control panel shown over a paused player. */
public class PauseRelativeLayout extends RelativeLayout {
    public PauseRelativeLayout(Context context) {
        super(context);
    }

    public PauseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
