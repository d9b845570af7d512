package com.ralsadex.tvmanager;

import android.content.Context;

import android.util.DisplayMetrics;

import com.ralsadex.tvmanager.vo.EnTCLMsgToDBC;
import com.ralsadex.tvmanager.vo.EnTCLPqSpecialEffect;
import com.ralsadex.tvmanager.vo.EnTCLWindow;
import com.ralsadex.tvmanager.vo.VideoWindowRect;

/**
 * Stand-in for the TV system service's TTvPictureManager (a device service that can't be had here): the panel is the display; this machine has no video window to scale.
 */
public class TTvPictureManager {
    private static TTvPictureManager sInstance;
    final Context mContext;

    private TTvPictureManager(Context context) {
        mContext = context;
    }

    public static synchronized TTvPictureManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TTvPictureManager(context);
        }
        return sInstance;
    }

    public VideoWindowRect getPanelWidthHeight() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        VideoWindowRect r = new VideoWindowRect();
        r.width = dm.widthPixels;
        r.height = dm.heightPixels;
        return r;
    }

    public void scaleVideoWindow(EnTCLWindow window, VideoWindowRect rect) {
    }

    public void sendMsgToDBC(EnTCLMsgToDBC msg) {
    }

    public void setPqSpecialEffect(EnTCLPqSpecialEffect effect, int value, int extra) {
    }
}
