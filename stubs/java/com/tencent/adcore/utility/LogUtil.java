package com.tencent.adcore.utility;

import android.util.Log;

/** Stand-in for the ad SDK's log helper (the ad SDK can't be had): writes to the Android log. */
public class LogUtil {

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
