package com.ralsadex.cyberui.application.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a second click on the same view that comes too soon after the first.
 */
public class AntiShakeUtils {
    private static final long INTERVAL_MS = 1000;
    private static View sLastView;
    private static long sLastClickTime;

    /** True when the view was clicked less than a second ago. */
    public static boolean isInvalidClick(View view) {
        long now = SystemClock.elapsedRealtime();
        boolean invalid = view == sLastView && now - sLastClickTime < INTERVAL_MS;
        sLastView = view;
        sLastClickTime = now;
        return invalid;
    }
}
