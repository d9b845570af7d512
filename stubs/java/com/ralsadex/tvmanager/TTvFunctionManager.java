package com.ralsadex.tvmanager;

import android.content.Context;

/**
 * Stand-in for the TV system service's TTvFunctionManager (a device service that can't be had here): the suspend-to-RAM state of the device (0: not suspended).
 */
public class TTvFunctionManager {
    private static TTvFunctionManager sInstance;
    final Context mContext;

    private TTvFunctionManager(Context context) {
        mContext = context;
    }

    public static synchronized TTvFunctionManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TTvFunctionManager(context);
        }
        return sInstance;
    }

    public int strSuspendGetStatus() {
        return 0;
    }
}
