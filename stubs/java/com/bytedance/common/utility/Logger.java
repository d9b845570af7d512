package com.bytedance.common.utility;

import android.util.Log;

/**
 * Stand-in for ByteDance's common utility Logger: log lines go to android.util.Log, filtered by
 * the level that setLogLevel sets.
 */
public final class Logger {
    private static int level = Log.DEBUG;

    private Logger() {
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static boolean debug() {
        return level <= Log.DEBUG;
    }

    public static void v(String tag, String msg) {
        if (level <= Log.VERBOSE) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e("Logger", msg);
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (level <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    /** Logs the throwable; the library throws it only in its own debug builds. */
    public static void throwException(Throwable t) {
        Log.e("Logger", "exception", t);
    }
}
