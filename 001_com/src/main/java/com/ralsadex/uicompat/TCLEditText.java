/*
 * An AppCompatEditText with a context-only and a context-plus-attributes constructor, for creation
 * in code or from a layout.
 */
package com.ralsadex.uicompat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The element edit text. */
public class TCLEditText extends AppCompatEditText {
    public TCLEditText(Context context) {
        super(context);
    }

    public TCLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
