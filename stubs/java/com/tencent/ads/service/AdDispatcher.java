package com.tencent.ads.service;

import android.util.Log;

import com.tencent.ads.data.AdLoadItem;

/** Stand-in for the video ad SDK's dispatcher of preloaded ads (the ad SDK can't be had): a preload's result is logged, nothing is kept. */
public class AdDispatcher {
    private static final AdDispatcher instance = new AdDispatcher();

    public static AdDispatcher getInstance() {
        return instance;
    }

    public void dispatch(AdLoadItem item) {
        Log.i("AdDispatcher", "preload done: " + (item.getErrorCode() != null ? item.getErrorCode() : "an answer"));
    }
}
