/*
 * Shows the current time as a TextClock in hour and minute form.
 */
package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

/** The clock (HH:mm) shown over the full-screen player. */
public class TimeClockView extends TextClock {
    public TimeClockView(Context context) {
        this(context, null);
    }

    public TimeClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFormat24Hour("HH:mm");
        // Setting the 12-hour format to HH:mm as well keeps a 24-hour display even when the device
        // uses 12-hour time.
        setFormat12Hour("HH:mm");
    }
}
