package com.tencent.ads.view.linkage;

import android.content.Context;

import com.tencent.ads.v2.PlayerAdView;
import com.tencent.ads.view.ErrorCode;

/** Stand-in for the video ad SDK's linked ad view (the ad SDK can't be had): tells its listener that no ad came. */
public class LinkageAdView extends PlayerAdView {
    private LinkageAdListener listener;

    public LinkageAdView(Context context) {
        super(context);
    }

    public void setAdListener(LinkageAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void fireFailedEvent(ErrorCode errorCode) {
        super.fireFailedEvent(errorCode);
        LinkageAdListener l = listener;
        if (l != null) {
            l.onFailed(errorCode);
        }
    }
}
