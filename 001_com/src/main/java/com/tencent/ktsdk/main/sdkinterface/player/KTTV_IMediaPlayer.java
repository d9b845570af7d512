/*
 * Declares the player contract. A video is opened from a KTTV_PlayerVideoInfo with a definition,
 * or from a url, and is then driven with start, pause, seekTo, switchDefinition, stop and release,
 * while its position, duration and ad state can be read. Events come back through listener
 * interfaces, each with its own setter. Each callback method declared here takes the
 * KTTV_IMediaPlayer as its first argument, so one listener can serve several players and tell them
 * apart. Ads have their own listeners for the pre-roll, mid-roll and post-roll phases and for
 * clicks.
 */
package com.tencent.ktsdk.main.sdkinterface.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A player of the SDK (implemented by KttvMediaPlayerInstance over the player core): opens a video
 * by vid or url, plays, seeks, switches definition and tells its listeners what happens.
 */
public interface KTTV_IMediaPlayer {

    interface OnPreAdListener {
        void onPreAdPreparing(KTTV_IMediaPlayer player);

        void onPreAdPrepared(KTTV_IMediaPlayer player, long adDuration);
    }

    /**
     * The countdown methods carry requestId and totalPlayTimes as longs. onMidAdRequest is the
     * only method in this listener that returns a value, a boolean.
     */
    interface OnMidAdListener {
        void onMidAdStartCountdown(KTTV_IMediaPlayer player, long requestId, long totalPlayTimes);

        void onMidAdCountdown(KTTV_IMediaPlayer player, long countDown);

        void onMidAdEndCountdown(KTTV_IMediaPlayer player, long totalPlayTimes);

        void onMidAdPlayCompleted(KTTV_IMediaPlayer player);

        boolean onMidAdRequest(KTTV_IMediaPlayer player);
    }

    interface OnPostRollAdListener {
        void onPostRollAdPreparing(KTTV_IMediaPlayer player);

        void onPostRollAdPrepared(KTTV_IMediaPlayer player, long adDuration);
    }

    interface OnAdClickedListener {
        void onAdReturnClick(KTTV_IMediaPlayer player);

        void onAdSkipClick(KTTV_IMediaPlayer player, boolean skipByClick, int reserved);

        void onAdFullScreenClick(KTTV_IMediaPlayer player);

        void onAdExitFullScreenClick(KTTV_IMediaPlayer player);

        void onAdWarnerTipClick(KTTV_IMediaPlayer player);

        void onLandingViewClosed(KTTV_IMediaPlayer player);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(KTTV_IMediaPlayer player);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(KTTV_IMediaPlayer player);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(KTTV_IMediaPlayer player, KTTV_NetVideoInfo netVideoInfo);
    }

    interface OnCompletionListener {
        void onCompletion(KTTV_IMediaPlayer player);
    }

    interface OnPermissionTimeoutListener {
        void onPermissionTimeout(KTTV_IMediaPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(KTTV_IMediaPlayer player);
    }

    interface OnCaptureImageListener {
        void onCaptureImageSucceed(KTTV_IMediaPlayer player, int requestId, int width, int height, Bitmap bitmap);

        void onCaptureImageFailed(KTTV_IMediaPlayer player, int requestId, int errType);
    }

    interface OnErrorListener {
        /**
         * Returns a boolean, like onInfo. The error is split into model, what and position, with
         * detailInfo as text and info as an untyped Object.
         */
        boolean onError(KTTV_IMediaPlayer player, int model, int what, int position, String detailInfo, Object info);
    }

    interface OnInfoListener {
        boolean onInfo(KTTV_IMediaPlayer player, int what, Object info);
    }

    interface OnGetUserInfoListener {
        /**
         * Unlike the other listeners, this one supplies data: it returns a KTTV_UserInfo to its
         * caller instead of only being told of an event.
         */
        KTTV_UserInfo onGetUserInfo(KTTV_IMediaPlayer player);
    }

    interface OnLogoPositionListener {
        /**
         * Note the order x, y, h, w, with height before width. RotateInterface.RotateLogoInfo
         * lists width first.
         */
        void onOriginalLogoPosition(KTTV_IMediaPlayer player, int x, int y, int h, int w, boolean isShow);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(KTTV_IMediaPlayer player, int width, int height);
    }

    /** Told when a video needs a charge the user hasn't paid. */
    interface OnPlayerVipChargeListener {
        void onPlayerVipCharge(KTTV_IMediaPlayer player);
    }

    /** Would be told of CDN fetches of live streams; the player registers none. */
    interface OnTsCdnFetchListener {
    }

    /**
     * Opens by video info plus a definition string, the same type switchDefinition takes. The
     * start and end positions are longs, as is getCurrentPosition.
     */
    void openMediaPlayer(Context context, KTTV_UserInfo userInfo, KTTV_PlayerVideoInfo playerVideoInfo, String definition, long startPositon, long endPosition);

    void openMediaPlayerByUrl(Context context, String urlPath, long startPositon, long endPosition);

    /**
     * This url overload also takes the user and video info that the shorter url form does without.
     */
    void openMediaPlayerByUrl(Context context, String urlPath, long startPositon, long endPosition, KTTV_UserInfo userInfo, KTTV_PlayerVideoInfo playerVideoInfo);

    /**
     * Takes the same KTTV_IVideoViewBase type that KTTV_IProxyFactory.createMediaPlayer receives.
     */
    void updatePlayerVideoView(KTTV_IVideoViewBase videoView);

    void updateUserInfo(KTTV_UserInfo userInfo);

    void setXYaxis(int round);

    void setPlaySpeedRatio(float ratio);

    void onClickPause();

    void onClickPause(ViewGroup viewGroup);

    void start();

    void pause();

    void stop();

    /**
     * Both declared exceptions are unchecked, so callers are not forced to catch them. The
     * overload below also takes new user and video info.
     */
    void switchDefinition(String definition) throws IllegalStateException, IllegalArgumentException;

    void switchDefinition(KTTV_UserInfo userInfo, KTTV_PlayerVideoInfo playerVideoInfo, String definition) throws IllegalStateException, IllegalArgumentException;

    void switchPlay(int switchOperate, String param, String definition);

    void release();

    void skipAd();

    /**
     * seekTo takes an int, whereas seekForLive and getCurrentPosition use long; an int caps at
     * Integer.MAX_VALUE.
     */
    void seekTo(int position);

    void seekForLive(long position);

    /**
     * Returns a boolean, and getOutputMute reads the mute state back.
     */
    boolean setOutputMute(boolean outMute);

    boolean getOutputMute();

    /**
     * OnTsCdnFetchListener declares no methods, so a listener set here receives nothing through
     * this interface.
     */
    void setTsCdnFetchListener(OnTsCdnFetchListener onTsCdnFetchListener);

    void setAudioGainRatio(float percentage);

    void setLoopback(boolean isLoop);

    void onSkipAdResult(boolean isSkip);

    /**
     * Returns an int, the same type as the requestId in OnCaptureImageListener's callbacks.
     * IllegalAccessException is checked, so callers must catch or declare it.
     */
    int captureImageInTime(int captureType, int timeout) throws IllegalStateException, IllegalArgumentException, IllegalAccessException;

    int getBufferPercent();

    long getDuration();

    int getDownloadSpeed(int time);

    long getCurrentPosition();

    long getAdCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    long getPlayedTime();

    boolean isADRunning();

    boolean isPlayingAD();

    boolean isPlaying();

    boolean isPausing();

    boolean isContinuePlaying();

    boolean isAdMidPagePresent();

    boolean isNeedPlayPostRollAd();

    String getStreamDumpInfo();

    void removeAdMidPagePresent();

    boolean onTouchEvent(View view, MotionEvent event);

    boolean onKeyEvent(KeyEvent event);

    void setOnPreAdListener(OnPreAdListener onPreAdListener);

    void setOnMidAdListener(OnMidAdListener onMidAdListener);

    void setOnPostRollAdListener(OnPostRollAdListener onPostRollAdListener);

    void setOnAdClickedListener(OnAdClickedListener onAdClickedListener);

    void setOnVideoPreparingListener(OnVideoPreparingListener videoPreparingListener);

    void setOnVideoPreparedListener(OnVideoPreparedListener videoPreparedListener);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener videoInfoListener);

    void setOnCompletionListener(OnCompletionListener onCompletionListener);

    void setOnPermissionTimeoutListener(OnPermissionTimeoutListener onPermissionTimeoutListener);

    void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener);

    void setOnCaptureImageListener(OnCaptureImageListener onCaptureImageListener);

    void setOnErrorListener(OnErrorListener onErrorListener);

    void setOnInfoListener(OnInfoListener onInfoListener);

    void setOnGetUserInfoListener(OnGetUserInfoListener onGetUserInfoListener);

    void setOnLogoPositionListener(OnLogoPositionListener onLogoPositionListener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener);

    /**
     * Takes a KTTV_PlayerVideoInfo and a definition, the same pair that openMediaPlayer takes.
     */
    void setNextLoopVideoInfo(KTTV_PlayerVideoInfo playerVideoInfo, String definition);

    void setPlayerVipChargeListener(OnPlayerVipChargeListener vipChargeListener);
}
