package com.tencent.adcore.utility;

import android.util.Log;

/** Stand-in for the ad SDK's core log (the ad SDK can't be had): writes to the Android log; never in test mode. */
public class AdCoreLog {
    private static final String TAG = "AdCore";

    public static boolean isTestMode() {
        return false;
    }

    public static void statckTrace(String tag) {
        Log.d(tag, Log.getStackTraceString(new Throwable()));
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
