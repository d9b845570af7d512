package com.tencent.ads.tvkbridge;

import com.tencent.ads.tvkbridge.data.QAdErrorInfo;
import com.tencent.ads.tvkbridge.data.QAdVideoItem;

import java.util.ArrayList;

/** Stand-in for the video ad SDK's listener of the player's ad manager (the ad SDK can't be had): what the ads tell the player. */
public interface IQAdMgrListener {

    void onAdRequestBegin(int adType, String requestId);

    void onAdReceived(int adType, long allDuration, ArrayList<QAdVideoItem> videoItems);

    void onAdDownloaded(int adType);

    void onAdPrepared(int adType, long duration);

    void onAdPlaying(int adType, long position);

    void onAdPause(int adType, long position);

    void onAdCompletion(int adType, long duration);

    void onAdError(int adType, int errorType, int errorCode, QAdErrorInfo errorInfo);

    void onMidAdCountDownStart(int adType, long countDown, long allDuration);

    void onMidAdCountDown(int adType, long countDown, long allDuration);

    void onMidAdCountDownCompletion(int adType, long allDuration);

    void onClickSkip(int adType, long position, boolean skipAll, boolean hasWarnerTip);

    void onReturnClick(int adType, long position);

    void onFullScreenClick(int adType);

    void onExitFullScreenClick(int adType);

    void onWarnerTipClick(int adType);

    void onLandingViewWillPresent(int adType);

    void onLandingViewClosed(int adType);

    void onVolumeChange(float volume);

    void onFinishAd(int adType);

    void onPauseAdApplied(int adType);

    void onResumeAdApplied(int adType);

    long onGetPlayerPosition();

    void onPlayerEvent(int eventId, int arg1, int arg2, String strParam, Object objParam);

    Object onCustomCommand(int adType, String command, Object param);
}
