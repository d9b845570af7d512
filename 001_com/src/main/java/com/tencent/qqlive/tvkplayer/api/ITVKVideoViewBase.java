package com.tencent.qqlive.tvkplayer.api;

import android.view.ViewGroup;

/**
 * The view a player draws into. It tells its callbacks when its surface comes and goes, and lends
 * its middle layer to overlays such as subtitles.
 */
public interface ITVKVideoViewBase {

    ViewGroup getMidLayout();

    void addViewCallBack(IVideoViewCallBack callback);

    void removeViewCallBack(IVideoViewCallBack callback);

    interface IVideoViewCallBack {
        void onSurfaceCreated(Object surface);

        void onSurfaceChanged(Object surface);

        void onSurfaceDestroy(Object surface);
    }
}
