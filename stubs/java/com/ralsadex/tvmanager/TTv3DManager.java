package com.ralsadex.tvmanager;

import android.content.Context;

import com.ralsadex.tvmanager.vo.EnTCL3DVideoDisplayFormat;

/**
 * Stand-in for the TV system service's TTv3DManager (a device service that can't be had here): keeps the 3D display format.
 */
public class TTv3DManager {
    private static TTv3DManager sInstance;
    final Context mContext;

    private TTv3DManager(Context context) {
        mContext = context;
    }

    public static synchronized TTv3DManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TTv3DManager(context);
        }
        return sInstance;
    }

    private EnTCL3DVideoDisplayFormat mFormat = EnTCL3DVideoDisplayFormat.EN_TCL_3D_NONE;

    public EnTCL3DVideoDisplayFormat getDisplayFormat() {
        return mFormat;
    }

    public void setDisplayFormat(EnTCL3DVideoDisplayFormat format) {
        mFormat = format;
    }
}
