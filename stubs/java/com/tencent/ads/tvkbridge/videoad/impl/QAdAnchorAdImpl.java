package com.tencent.ads.tvkbridge.videoad.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.ads.tvkbridge.videoad.breakAd.IQAdGetAdBreakTime;

/**
 * Stand-in for the video ad SDK's anchor ad (the ad SDK can't be had): its answer would carry the
 * video's ad breaks for the listener; with no ad there are none.
 */
public class QAdAnchorAdImpl extends QAdBaseFrameImpl {
    private IQAdGetAdBreakTime.GetAdBreakTimeListener breakTimeListener;

    public QAdAnchorAdImpl(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    public int getAdType() {
        return 15;
    }

    public void setGetAdBreakTimeListener(IQAdGetAdBreakTime.GetAdBreakTimeListener listener) {
        breakTimeListener = listener;
    }
}
