package com.tencent.ads.tvkbridge.data;

/** Stand-in for the video ad SDK's ad error details (the ad SDK can't be had). */
public class QAdErrorInfo {
    private boolean noAdForStrategy;
    private String errorMsg;
    private long playTime;

    public QAdErrorInfo setIsNoAdForStrategy(boolean noAdForStrategy) {
        this.noAdForStrategy = noAdForStrategy;
        return this;
    }

    public QAdErrorInfo setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public QAdErrorInfo setPlayTime(long playTime) {
        this.playTime = playTime;
        return this;
    }
}
