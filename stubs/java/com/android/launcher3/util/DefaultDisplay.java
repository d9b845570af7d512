package com.android.launcher3.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Stand-in for the platform launcher's (launcher3) default display: its size in pixels. */
public class DefaultDisplay {
    private final DisplayMetrics metrics;

    private DefaultDisplay(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DefaultDisplay get(Context context) {
        return new DefaultDisplay(context);
    }

    public int getWidth() {
        return metrics.widthPixels;
    }

    public int getHeight() {
        return metrics.heightPixels;
    }
}
