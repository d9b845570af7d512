package com.tencent.qqlive.tvkplayer.aispeed.api;

import com.tencent.qqlive.tvkplayer.aispeed.objects.SmartSpeedResult;

/** The answer to the request of one segment's smart speed data. */
public interface SegmentResultCallback {
    void onSegmentResult(int index, SmartSpeedResult result);

    void onSegmentError(int index, int responseCode, int errCode, String errMsg);
}
