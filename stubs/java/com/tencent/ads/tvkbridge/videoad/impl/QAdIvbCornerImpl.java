package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ads.tvkbridge.videoad.breakAd.QAdBreakTimeInfo;

/** Stand-in for the video ad SDK's corner ad at an ad break (the ad SDK can't be had): asks for the break's ad. */
public class QAdIvbCornerImpl extends QAdBaseFrameImpl {
    private int adType = 9;

    public QAdIvbCornerImpl(Context context, ViewGroup parentView, boolean superCorner) {
        super(context, parentView);
    }

    @Override
    public int getAdType() {
        return adType;
    }

    public void loadAd(QAdBreakTimeInfo breakTime) {
        adType = breakTime.requestAdType > 0 ? breakTime.requestAdType : adType;
        loadAd();
    }
}
