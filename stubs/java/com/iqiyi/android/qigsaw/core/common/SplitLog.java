package com.iqiyi.android.qigsaw.core.common;

/**
 * Stand-in for the plug-in loader's (Qigsaw's) log: it writes through the logger that the host
 * sets in its SplitConfiguration.
 */
public final class SplitLog {
    /** The host's log. */
    public interface Logger {
        void d(String tag, String msg);

        void e(String tag, String msg, Throwable t);
    }

    private static volatile Logger sLogger;

    private SplitLog() {
    }

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void d(String tag, String msg) {
        if (sLogger != null) {
            sLogger.d(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (sLogger != null) {
            sLogger.e(tag, msg, t);
        }
    }
}
