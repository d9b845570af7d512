package com.tencent.ads.tvkbridge.videoad.breakAd;

import java.util.List;

/** Stand-in for the video ad SDK's source of a video's ad breaks (the ad SDK can't be had). */
public interface IQAdGetAdBreakTime {

    interface GetAdBreakTimeListener {
        void onReceivedMidAdBreakTime(List<QAdBreakTimeInfo> midAdBreakTimes);

        void onReceivedIVBAdBreakTime(List<QAdBreakTimeInfo> ivbAdBreakTimes);

        void onReceivedSuperIVBAdBreakTime(List<QAdBreakTimeInfo> ivbAdBreakTimes);

        void onReceivedLiveIVBAdBreakTime(QAdLiveIVBAdBreakTimeInfo liveIvbBreakTimeInfo);
    }
}
