package com.tencent.ktsdk.main.sdkinterface.player;

/** The ad settings of the player. */
public interface KTTV_IAdConfig {

    /** Told of the ad SDK's status changes. */
    interface KTTV_IAdTadServiceHandler {
        void onTadStatusUpdate(String status);
    }

    void setAdServiceHandler(KTTV_IAdTadServiceHandler handler);

    boolean isPlayingAd();

    void setEnableVipCountdown(boolean enable);
}
