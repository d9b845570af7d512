package com.tencent.ads.service;

/** Stand-in for the video ad SDK's ad answer (the ad SDK can't be had; it never has one). */
public class AdResponse {
    private boolean preload;

    public void setPreload(boolean preload) {
        this.preload = preload;
    }
}
