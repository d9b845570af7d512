/*
 * A ProgressBar built with the platform's horizontal progress bar style attribute, whether made in
 * code or from a layout.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal progress bar. */
public class TCLProgressbar extends ProgressBar {
    public TCLProgressbar(Context context) {
        this(context, null);
    }

    public TCLProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
