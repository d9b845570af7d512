package com.tencent.ads.tvkbridge.data;

/** Stand-in for the video ad SDK's ad state (the ad SDK can't be had): which ad and how far its player is. */
public class QAdStatus {
    private int adType;
    private int qAdPlayerStatus;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getQAdPlayerStatus() {
        return qAdPlayerStatus;
    }

    public void setQAdPlayerStatus(int status) {
        this.qAdPlayerStatus = status;
    }
}
