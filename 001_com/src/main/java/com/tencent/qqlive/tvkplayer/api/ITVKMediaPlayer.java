/*
 * The calls fall into opening, playback control, ads, tracks, queries and listener setters,
 * followed by the nested listener types they take. Each setter takes one listener of its matching
 * nested type. Whether a later call replaces an earlier listener is left to the implementation.
 */
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The player as its users see it: open a video, control playback, query its state, and set the
 * listeners it reports to. Made by ITVKProxyFactory.createMediaPlayer.
 */
public interface ITVKMediaPlayer {

    /**
     * The open calls differ by source: this one by video and user info, the two url overloads by
     * address, and openMediaPlayerByPfd by an open file descriptor, the only one taking no
     * definition.
     */
    void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition,
            long startPositionMs, long skipEndMs);

    void openMediaPlayerByUrl(Context context, String url, String definition, long startPositionMs, long skipEndMs);

    /**
     * Adds user and video info to the url open. The overload above omits both.
     */
    void openMediaPlayerByUrl(Context context, String url, String definition, long startPositionMs, long skipEndMs,
            TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo);

    void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPositionMs, long skipEndMs);

    void updatePlayerVideoView(ITVKVideoViewBase videoView);

    void updateUserInfo(TVKUserInfo userInfo);

    void updateReportParam(TVKProperties param);

    void setNextLoopVideoInfo(TVKPlayerVideoInfo nextLoopVideoInfo, String definition);

    void setNextPlayerVideoInfo(TVKPlayerVideoInfo videoInfo);

    boolean onKeyEvent(KeyEvent event);

    boolean onTouchEvent(View view, MotionEvent event);

    void setVideoScaleParam(float scale);

    void setXYaxis(int mode);

    void setPlaySpeedRatio(float speedRatio);

    void onClickPause();

    void onClickPause(ViewGroup surfaceContentView);

    void start();

    void pause();

    void stop();

    void release();

    void refreshPlayer();

    /**
     * The string-only overload carries no user or video info. The next two also take both, and
     * switchDefinitionWithReopen is kept as a separate call.
     */
    void switchDefinition(String definition);

    void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition);

    void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition);

    void skipAd();

    void onSkipAdResult(boolean result);

    /**
     * seekForLive takes a long, while seekTo and its accurate variants take int ms. Those can
     * reach at most Integer.MAX_VALUE, 2147483647 ms, about 24.8 days.
     */
    void seekForLive(long startTime);

    void seekTo(int positionMs);

    void seekToAccuratePos(int positionMs);

    void seekToAccuratePosFast(int positionMs);

    void setLoopback(boolean looping);

    /**
     * The one-arg overload has no bounds. This one adds start and end positions as longs.
     */
    void setLoopback(boolean looping, long startPositionMs, long endPositionMs);

    boolean isLoopBack();

    void setAudioGainRatio(float ratio);

    boolean setOutputMute(boolean mute);

    boolean getOutputMute();

    /**
     * Declares the checked IllegalAccessException, so every caller must catch or declare it.
     * OnCaptureImageListener is the only member here that carries a Bitmap.
     */
    int captureImageInTime(int width, int height) throws IllegalAccessException;

    ITVKVRControl applyVRControl(boolean isCleared);

    ITVKPlayerProcess getProcess();

    void pauseDownload();

    void resumeDownload();

    void onRealTimeInfoChange(int infoType, Object value);

    /**
     * Tracks are added by type, name and url. selectTrack and deselectTrack work by int index, and
     * getSelectedTrack returns one index per track type.
     */
    void addTrack(int type, String trackName, String trackUrl);

    TVKTrackInfo[] getTrackInfo();

    void selectTrack(int index);

    void deselectTrack(int index);

    int getSelectedTrack(int trackType);

    int getBufferPercent();

    int getSecondBufferPercent();

    int getDownloadSpeed(int updateInterval);

    /**
     * Durations and positions are read as longs, wider than the int positions seekTo accepts.
     */
    long getDuration();

    long getCurrentPosition();

    long getAdCurrentPosition();

    long getPlayedTime();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoRotation();

    String getStreamDumpInfo();

    String getHlsTagInfo(String tag);

    /**
     * Returns the same type that OnNetVideoInfoListener delivers.
     */
    TVKNetVideoInfo getCurNetVideoInfo();

    boolean isContinuePlaying();

    boolean isADRunning();

    boolean isPlayingAD();

    boolean isPlaying();

    boolean isPausing();

    boolean isAdMidPagePresent();

    void removeAdMidPagePresent();

    boolean isNeedPlayPostRollAd();

    void saveReport();

    void setOnPreAdListener(OnPreAdListener listener);

    void setOnMidAdListener(OnMidAdListener listener);

    void setOnPostRollAdListener(OnPostRollAdListener listener);

    void setOnAnchorAdListener(OnAnchorAdListener listener);

    void setOnAdClickedListener(OnAdClickedListener listener);

    void setOnScrollAdListener(OnScrollAdListener listener);

    void setOnAdCustomCommandListener(OnAdCustomCommandListener listener);

    void setOnVideoPreparingListener(OnVideoPreparingListener listener);

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnNetVideoInfoListener(OnNetVideoInfoListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnLoopbackChangedListener(OnLoopBackChangedListener listener);

    void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnCaptureImageListener(OnCaptureImageListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnGetUserInfoListener(OnGetUserInfoListener listener);

    void setOnLogoPositionListener(OnLogoPositionListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnVideoOutputFrameListener(OnVideoOutputFrameListener listener);

    void setOnAudioPcmDataListener(onAudioPcmDataListener listener);

    void setOnDefSelfAdaptiveListener(OnDefSelfAdaptiveListener listener);

    interface OnPreAdListener {
        void onPreAdPreparing(ITVKMediaPlayer player);

        /**
         * Pre-roll, mid and post-roll ads each have their own listener, with separate completed
         * and close callbacks.
         */
        void onPreAdPrepared(ITVKMediaPlayer player, long totalPlayTime);

        void onPreAdCloseClick(ITVKMediaPlayer player);

        void onPreAdPlayCompleted(ITVKMediaPlayer player);
    }

    interface OnMidAdListener {
        /**
         * Start and end carry totalPlayTimes. Only the start callback also gives a long requestId,
         * and onMidAdCountdown passes the current countDown value.
         */
        void onMidAdStartCountdown(ITVKMediaPlayer player, long requestId, long totalPlayTimes);

        void onMidAdCountdown(ITVKMediaPlayer player, long countDown);

        void onMidAdEndCountdown(ITVKMediaPlayer player, long totalPlayTimes);

        void onMidAdPlayCompleted(ITVKMediaPlayer player);

        /**
         * The only callback in this listener that returns a value, so the listener's boolean
         * answer goes back to the player.
         */
        boolean onMidAdRequest(ITVKMediaPlayer player);

        void onMidAdCloseClick(ITVKMediaPlayer player);
    }

    interface OnPostRollAdListener {
        void onPostrollAdPreparing(ITVKMediaPlayer player);

        void onPostrollAdPrepared(ITVKMediaPlayer player, long totalPlayTime);

        void onPostAdPlayCompleted(ITVKMediaPlayer player);

        void onPostAdCloseClick(ITVKMediaPlayer player);
    }

    interface OnAnchorAdListener {
        void onAnchorAdReceived(ITVKMediaPlayer player);

        void onAnchorAdComplete(ITVKMediaPlayer player);

        void onAnchorAdClose(ITVKMediaPlayer player);
    }

    interface OnAdClickedListener {
        void onAdReturnClick(ITVKMediaPlayer player);

        void onAdSkipClick(ITVKMediaPlayer player, boolean isMidAd);

        void onAdFullScreenClick(ITVKMediaPlayer player);

        void onAdExitFullScreenClick(ITVKMediaPlayer player);

        void onAdWarnerTipClick(ITVKMediaPlayer player);

        void onEnterVipTipClick(ITVKMediaPlayer player);

        void onLandingViewClosed(ITVKMediaPlayer player);

        void onLandingViewWillPresent(ITVKMediaPlayer player);

        void onLandingViewFail(ITVKMediaPlayer player);

        void onVolumeChange(ITVKMediaPlayer player, float volume);
    }

    interface OnScrollAdListener {
        void onSwitchAd(ITVKMediaPlayer player, int category, Object param, Object param2);

        void onFinishAd(ITVKMediaPlayer player, int category);
    }

    interface OnAdCustomCommandListener {
        /**
         * Returns an Object, so the listener can answer a command named by key with any result
         * type.
         */
        Object onAdCustomCommand(ITVKMediaPlayer player, String key, Object param);
    }

    interface OnVideoPreparingListener {
        void onVideoPreparing(ITVKMediaPlayer player);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(ITVKMediaPlayer player);
    }

    interface OnNetVideoInfoListener {
        void onNetVideoInfo(ITVKMediaPlayer player, TVKNetVideoInfo info);
    }

    interface OnCompletionListener {
        void onCompletion(ITVKMediaPlayer player);
    }

    interface OnLoopBackChangedListener {
        void onLoopBackChanged(ITVKMediaPlayer player);
    }

    interface OnPermissionTimeoutListener {
        void onPermissionTimeout(ITVKMediaPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(ITVKMediaPlayer player);
    }

    interface OnCaptureImageListener {
        void onCaptureImageSucceed(ITVKMediaPlayer player, int requestId, int width, int height, Bitmap bitmap);

        void onCaptureImageFailed(ITVKMediaPlayer player, int requestId, int errorCode);
    }

    interface OnErrorListener {
        boolean onError(ITVKMediaPlayer player, int model, int what, int position, String detailInfo, Object info);
    }

    interface OnInfoListener {
        /**
         * extra is typed as Object, so a listener must cast it according to what before use. The
         * boolean result goes back to the player.
         */
        boolean onInfo(ITVKMediaPlayer player, int what, Object extra);
    }

    interface OnGetUserInfoListener {
        /**
         * Hands a TVKUserInfo to the player rather than receiving one.
         */
        TVKUserInfo onGetUserInfo(ITVKMediaPlayer player);
    }

    interface OnLogoPositionListener {
        void onOriginalLogoPosition(ITVKMediaPlayer player, int x, int y, int width, int height, boolean isShow);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(ITVKMediaPlayer player, int width, int height);
    }

    interface OnVideoOutputFrameListener {
        /**
         * Gets no player argument, only the frame bytes with index, flag, size and timestamp. Its
         * name starts with a capital letter, and implementers must match it exactly.
         */
        void OnVideoOutputFrame(byte[] data, int index, int flag, int width, int height, long timestamp);
    }

    interface onAudioPcmDataListener {
        /**
         * Passes both dataSize and size along with the bytes, and no player.
         */
        void onAudioPcmData(byte[] pcmData, int dataSize, int size, long timestamp);
    }

    interface OnDefSelfAdaptiveListener {
        /**
         * Gets the desired and current definitions and returns a String to the player.
         */
        String onDefSelfAdaptive(ITVKMediaPlayer player, String desDef, String currentDef);
    }
}
