package com.tencent.tads.utility;

import android.content.res.Resources;

/** Stand-in for the ad SDK's window sizes (the ad SDK can't be had): the display's width. */
public class WindowUtil {
    public static int sWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
}
