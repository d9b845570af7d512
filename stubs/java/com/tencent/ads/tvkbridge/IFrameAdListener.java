package com.tencent.ads.tvkbridge;

/** Stand-in for the video ad SDK's listener of a frame ad (pause, anchor, corner ads; the ad SDK can't be had). */
public interface IFrameAdListener {

    void onReceivedFrameAd(int frameAdType, Object obj);

    boolean onCloseFrameAd(int frameAdType);

    void onGetFrameAdError(int frameAdType, int code, String message);

    void onAdCompletion(int frameAdType);

    Object onCustomCommand(int frameAdType, String type, Object obj);

    long onGetPlayerPosition(int areaId);

    void onLandingViewWillPresent(int areaId);

    void onLandingViewClosed(int areaId);

    void onExitFullScreenClick(int areaId);

    void onPauseAdApplied(int adType);

    void onResumeAdApplied(int adType);
}
