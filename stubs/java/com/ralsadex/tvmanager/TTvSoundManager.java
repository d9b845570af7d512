package com.ralsadex.tvmanager;

import android.content.Context;

import com.ralsadex.tvmanager.vo.EnTCLAudioFunctionType;

/**
 * Stand-in for the TV system service's TTvSoundManager (a device service that can't be had here): this machine has no wireless speaker function.
 */
public class TTvSoundManager {
    private static TTvSoundManager sInstance;
    final Context mContext;

    private TTvSoundManager(Context context) {
        mContext = context;
    }

    public static synchronized TTvSoundManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TTvSoundManager(context);
        }
        return sInstance;
    }

    public boolean isSupport(EnTCLAudioFunctionType type) {
        return false;
    }
}
