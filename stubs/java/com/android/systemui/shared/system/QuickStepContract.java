package com.android.systemui.shared.system;

import android.content.res.Resources;

/**
 * Stand-in for the platform SystemUI shared library (sysui-shared, built with the platform, served
 * by no registry): whether the device rounds window corners, which is the system's; here it
 * doesn't.
 */
public class QuickStepContract {
    public static boolean supportsRoundedCornersOnWindows(Resources resources) {
        return false;
    }
}
