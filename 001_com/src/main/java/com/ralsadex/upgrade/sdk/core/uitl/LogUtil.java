package com.ralsadex.upgrade.sdk.core.uitl;

import android.util.Log;

/**
 * The upgrade SDK's log: debug lines only in debug mode, errors always.
 */
public class LogUtil {
    private static final String TAG = "UpgradeSDK";
    private static boolean sDebug;

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
