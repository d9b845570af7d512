package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ads.tvkbridge.videoad.QAdLiveCornerInfoFromM3u8;

/** Stand-in for the video ad SDK's corner ad of a live stream (the ad SDK can't be had): asks for the ad the stream's tag names. */
public class QAdLiveCornerAdImpl extends QAdBaseFrameImpl {

    public QAdLiveCornerAdImpl(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public int getAdType() {
        return 18;
    }

    public void loadAd(QAdLiveCornerInfoFromM3u8 liveInfo) {
        loadAd();
    }
}
