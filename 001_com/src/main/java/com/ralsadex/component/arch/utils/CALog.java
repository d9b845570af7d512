package com.ralsadex.component.arch.utils;

import android.util.Log;

/** The component framework's log: debug lines only when enabled, errors always. */
public final class CALog {
    private static volatile boolean sEnabled = false;

    private CALog() {
    }

    public static void setLogEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
