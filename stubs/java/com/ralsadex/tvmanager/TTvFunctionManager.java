package com.ralsadex.tvmanager;

import android.content.Context;

/**
 * Stand-in for the TV system service's TTvFunctionManager (a device service that can't be had here): whether the device suspends to RAM on power-off, so that its shutdown asks first: yes, as the launcher's own default when the service is absent.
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

    public boolean strSuspendGetStatus() {
        return true;
    }
}
