package com.ralsadex.soundboxlibrary.utils;

import android.util.Log;

/**
 * The soundbox library's log, under one tag.
 */
public class LogUtils {
    private static final String TAG = "SoundBox";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
