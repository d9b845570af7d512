package com.tencent.ads.v2;

import android.content.Context;

import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;

/**
 * Stand-in for the video ad SDK's player ad view (the ad SDK can't be had): its ad service is not
 * rebuilt, so each request is answered, after the request returns, with no ad.
 */
public class PlayerAdView extends AdView {
    private static final String TAG = "PlayerAdView";

    public PlayerAdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest adRequest) {
        requestAd(adRequest);
    }

    protected void requestAd(AdRequest adRequest) {
        SLog.i(TAG, "no ad service: no ad for " + adRequest);
        AdTaskMgr.runOnUIThread(() -> fireFailedEvent(new ErrorCode(ErrorCode.NO_AD, "no ad")));
    }

    public void handlerAdResponse(AdResponse adResponse) {
    }

    public void fireFailedEvent(ErrorCode errorCode) {
        SLog.i(TAG, "ad request failed: " + errorCode);
    }
}
