/*
 * Wraps android.util.Log for the update SDK: verbose, debug and info lines pass only after
 * init(true), while warnings and errors are always written.
 */
package com.ralsadex.commonupdate.utils;

import android.util.Log;

/**
 * The update SDK's log: debug and info lines only in debug mode, warnings and errors always.
 */
public class LogHelper {
    private static final String TAG = "CommonUpdate";
    /**
     * False until init runs, so before any init call only warnings and errors reach the log.
     */
    private static boolean sDebug;

    public static void init(boolean debug) {
        sDebug = debug;
    }

    /**
     * Example: a class named Foo gets the tag CommonUpdate_Foo.
     */
    public static String makeLogTag(Class<?> cls) {
        return TAG + "_" + cls.getSimpleName();
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
