package com.tencent.qqlive.tvkplayer.plugin.logo.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/** Whether a surface can be locked with a hardware canvas: API 26 and up, in a hardware-accelerated app. */
public class HardwareAccelChecker {
    public static boolean isHardwareCanvasSupported(Context context) {
        if (Build.VERSION.SDK_INT < 26 || context == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_HARDWARE_ACCELERATED) != 0;
    }
}
