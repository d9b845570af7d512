package com.bytedance.article.common.monitor.stack;

import android.util.Log;

import java.util.Map;

/** Stand-in for the ByteDance exception monitor: logs the exception instead of reporting it. */
public final class ExceptionMonitor {
    private ExceptionMonitor() {
    }

    public static void ensureNotReachHere(Throwable t, String message) {
        Log.w("ExceptionMonitor", message, t);
    }

    public static void ensureNotReachHere(Throwable t, String message, Map<String, String> extra) {
        Log.w("ExceptionMonitor", message + " " + extra, t);
    }
}
