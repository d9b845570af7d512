package com.tencent.ads.tvkbridge;

import android.view.View;

/** Stand-in for the video ad SDK's ad player view interface (the ad SDK can't be had). */
public interface IQAdPlayerView {

    View getPlayerView();

    /** The surface or surface holder to render into, once there is one. */
    Object getRender();

    boolean isPlayerViewReady();

    void setOpaqueInfo(boolean opaque);

    void setPlayerCallback(IQAdPlayerViewCallback callback);

    void setVideoWidthAndHeight(int width, int height);
}
