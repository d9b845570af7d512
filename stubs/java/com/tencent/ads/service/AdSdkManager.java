package com.tencent.ads.service;

/** Stand-in for the video ad SDK's manager (the ad SDK can't be had): holds no state to reset. */
public class AdSdkManager {
    private static final AdSdkManager instance = new AdSdkManager();

    public static AdSdkManager getInstance() {
        return instance;
    }

    public void reset() {
    }
}
