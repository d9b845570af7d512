/*
 * Routes every log line of the player through write, which picks one sink per call: the host app's
 * log listener when TVKSDKMgr returns one, else android.util.Log. The public methods differ only
 * in the level they pass and, for the Throwable variants, in turning the exception into its
 * stack-trace text first.
 */
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.util.Log;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

/**
 * The player's log. Lines go to the host app's listener when it set one
 * (TVKSDKMgr.setOnLogListener), else to android.util.Log.
 */
public class Logger2 {
    /**
     * The levels equal android.util.Log's priority values, so write can hand the level straight to
     * Log.println.
     */
    private static final int VERBOSE = 2;
    private static final int DEBUG = 3;
    private static final int INFO = 4;
    private static final int WARN = 5;
    private static final int ERROR = 6;

    private static void write(int level, String tag, String msg) {
        // A null message is sent as the text "null", so neither sink receives null.
        String text = msg == null ? "null" : msg;
        TVKSDKMgr.OnLogListener listener = TVKSDKMgr.getOnLogListener();
        if (listener != null) {
            switch (level) {
                case ERROR:
                    listener.e(tag, text);
                    return;
                case WARN:
                    listener.w(tag, text);
                    return;
                case INFO:
                    listener.i(tag, text);
                    return;
                case DEBUG:
                    listener.d(tag, text);
                    return;
                // VERBOSE and any other level value fall here.
                default:
                    listener.v(tag, text);
                    return;
            }
        }
        // Only reached when there is no listener; a null tag is replaced here, while the listener
        // gets the tag as given.
        Log.println(level, tag == null ? "TVKPlayer" : tag, text);
    }

    public static void info(String tag, String msg) {
        write(INFO, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(INFO, tag, msg);
    }

    public static void log(String tag, String msg) {
        write(INFO, tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        write(INFO, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(DEBUG, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(ERROR, tag, msg);
    }

    public static void error(String tag, Throwable t) {
        write(ERROR, tag, Log.getStackTraceString(t));
    }

    public static void e(String tag, String msg) {
        write(ERROR, tag, msg);
    }

    public static void printException(String tag, Throwable t) {
        write(ERROR, tag, Log.getStackTraceString(t));
    }

    public static void exception(String tag, Throwable t) {
        write(ERROR, tag, Log.getStackTraceString(t));
    }

    /**
     * With a null info the line starts with "null: ".
     */
    public static void printExceptionWithInfo(String tag, Throwable t, String info) {
        write(ERROR, tag, info + ": " + Log.getStackTraceString(t));
    }
}
