/*
 * A SeekBar with context and context-plus-attributes constructors, for code or layout creation.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** The element seek bar. */
public class TCLSeekBar extends SeekBar {
    public TCLSeekBar(Context context) {
        super(context);
    }

    public TCLSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
