package com.tencent.ads.tvkbridge.data;

/** Stand-in for the video ad SDK's viewer info (the ad SDK can't be had): whether the viewer is a VIP. */
public class QAdUserInfo {
    private boolean vip;

    public QAdUserInfo() {
    }

    public QAdUserInfo(boolean vip) {
        this.vip = vip;
    }

    public boolean isVip() {
        return vip;
    }
}
