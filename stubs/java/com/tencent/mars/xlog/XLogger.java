package com.tencent.mars.xlog;

import android.util.Log;

/** Stand-in for the Mars xlog logger, which can't be had here: writes to the Android log. */
public class XLogger {
    public static void setLogImp(Xlog imp) {
    }

    public static void appenderFlush(boolean isSync) {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
