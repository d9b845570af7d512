package com.tencent.ads.view.linkage;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.ErrorCode;

import java.util.List;

/** Stand-in for the video ad SDK's listener of an ad view (the ad SDK can't be had): what the ad view tells and asks the player. */
public interface LinkageAdListener {

    void onReceiveAd(AdVideoItem[] videoItems, int sourceType);

    void onFailed(ErrorCode errorCode);

    default void onReceiveAdSelector(int value) {
    }

    default void onLandingViewWillPresent() {
    }

    default void onLandingViewPresented() {
    }

    default void onLandingViewClosed() {
    }

    default void onWarnerTipClick() {
    }

    default void onFullScreenClicked() {
    }

    default void onReturnClicked() {
    }

    default void onSkipAdClicked() {
    }

    default void onVolumnChange(float volume) {
    }

    default void onForceSkipAd(boolean allowSkipAll) {
    }

    default void onSeekAd(int seekOffsetMillis) {
    }

    default void onGetTickerInfoList(List<AdTickerInfo> infoList) {
    }

    default void onSwitchAd(int switchResult, AdVideoItem videoItem, LinkageView linkageView) {
    }

    default void onIvbDestoryed() {
    }

    default void onPauseApplied() {
    }

    default void onResumeApplied() {
    }

    default void onFinishAd(int finishType) {
    }

    default Object onCustomCommand(String command, Object param) {
        return null;
    }

    /** The player's position in ms, for the ad view's timing. */
    default int reportPlayPosition() {
        return 0;
    }

    /** The device's player level. */
    default int getDevice() {
        return 0;
    }
}
