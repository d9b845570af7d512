package com.ralsadex.tvmanager;

import android.content.Context;

import com.ralsadex.tvmanager.vo.EnTCLDtvType;

/**
 * Stand-in for the TV system service's TDtvTypeManager (a device service that can't be had here): the digital TV standard of the device.
 */
public class TDtvTypeManager {
    private static TDtvTypeManager sInstance;
    final Context mContext;

    private TDtvTypeManager(Context context) {
        mContext = context;
    }

    public static synchronized TDtvTypeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TDtvTypeManager(context);
        }
        return sInstance;
    }

    public EnTCLDtvType getDtvType() {
        return EnTCLDtvType.EN_TCL_DTMB;
    }
}
