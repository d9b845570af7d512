/*
 * Declares the player wrapper's contract toward the player manager. A video is opened in one of
 * three ways: by vid with user info and definition, by an open file, or by a play URL. Playback is
 * then driven by the control calls and read through the query calls. Results reach the caller
 * through listeners, each registered by one setter. Each listener's type is fixed by its setter's
 * parameter, not by the setter's name.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.thumbplayer.api.TPSubtitleData;

/**
 * The player wrapper as the player manager drives it: open a video (by vid through the video-info
 * request, by URL or by file), control and query playback, and the listeners it reports to.
 */
public interface PlayerApi {
    void logContext(LogFormatter context);

    /**
     * start and skip are positions in ms, matching startPositionMs and skipEndPositionMs in
     * openMediaPlayerByUrl.
     */
    void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition,
            long start, long skip);

    /**
     * Opens an open file; no user info, video info or definition goes with it.
     */
    void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long start, long skip);

    /**
     * The only open declared to throw, so callers must handle TVKPlayerWrapperException here but
     * not for the other two.
     */
    void openMediaPlayerByUrl(Context context, String playUrl, String definition, long startPositionMs,
            long skipEndPositionMs, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo)
            throws TVKPlayerWrapperException;

    void updatePlayerVideoView(ITVKVideoViewBase videoView);

    void updateUserInfo(TVKUserInfo userInfo);

    void prepare();

    void preload();

    void start();

    void pause();

    void stop();

    void release();

    void reset();

    void refreshPlayer();

    /**
     * seekTo and the two accurate seeks take an int position, while seekForLive takes a long.
     */
    void seekTo(int seekTimeMs);

    void seekForLive(long param);

    void seekToAccuratePos(int position);

    void seekToAccuratePosFast(int position);

    /**
     * Changes definition on the current video; the next overload also replaces user and video
     * info, and switchDefinitionWithReopen does that with a reopen.
     */
    void switchDefinition(String definition);

    void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition);

    void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition);

    void setNextLoopVideoInfo(TVKPlayerVideoInfo videoInfo, String definition);

    void setVideoScaleParam(float param);

    void setXYaxis(int param);

    void setPlaySpeedRatio(float speed);

    boolean setOutputMute(boolean value);

    boolean getOutputMute();

    void setAudioGainRatio(float audioGainRatio);

    void setLoopback(boolean loopback);

    /**
     * Overload that also bounds the loop with start and end positions in ms.
     */
    void setLoopback(boolean isLoopback, long loopStartPositionMs, long loopEndPositionMs);

    boolean isLoopBack();

    void setFlowId(String flowId);

    void onRealTimeInfoChange(int realTimeInfoType, Object realTimeInfo);

    /**
     * Returns an int; the outcome is reported later through CaptureListener, whose callbacks carry
     * an int requestId.
     */
    int captureImageInTime(int width, int height);

    ITVKVRControl enableVRControl(boolean enable);

    void pauseDownload();

    void resumeDownload();

    void addTrackInfo(TVKTrackInfo trackInfo);

    TVKTrackInfo[] getTrackInfo();

    void selectTrack(int index);

    void deselectTrack(int index);

    int getSelectedTrack(int trackType);

    int getBufferPercent();

    int getSecondBufferPercent();

    int getDownloadSpeed(int type);

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoRotation();

    String getStreamDumpInfo();

    TVKNetVideoInfo getCurNetVideoInfo();

    boolean isPlaying();

    boolean isPausing();

    /**
     * Setters pair with listener types by parameter, not by name: for example,
     * setOnPlayStateChangeListener takes AdListener2, setOnStatusListener takes AdvRemainListener,
     * and setOnDefSelfAdaptiveListener takes UrlListener.
     */
    void setOnVideoCGIedListener(CgiListener listener);

    void setOnVideoPreparingListener(PreparingListener listener);

    void setOnVideoPreparedListener(VodListener listener);

    void setOnNetVideoInfoListener(NetInfoListener listener);

    void setOnCompletionListener(CompletionListener listener);

    void setOnLoopbackChangedListener(MediaInfoListener listener);

    void setOnPermissionTimeoutListener(PermissionTimeoutListener listener);

    void setOnSeekCompleteListener(SeekListener listener);

    void setOnCaptureImageListener(CaptureListener listener);

    void setOnErrorListener(ErrorListener listener);

    void setOnInfoListener(InfoListener listener);

    void setOnGetUserInfoListener(BufferListener listener);

    void setOnLogoPositionListener(OriginalLogoListener listener);

    void setOnVideoSizeChangedListener(VideoSizeListener listener);

    void setOnVideoViewChangedListener(ViewChangedListener listener);

    void setOnVideoOutputFrameListener(FrameOutputListener listener);

    void setOnAudioPcmDataListener(StateListener listener);

    void setOnSubtileDataListener(SubtitleListener listener);

    void setOnPlayStateChangeListener(AdListener2 listener);

    void setOnStatusListener(AdvRemainListener listener);

    void setOnDefSelfAdaptiveListener(UrlListener listener);

    /** Hears every change of the wrapper's state machine. */
    interface AdListener2 {
        /**
         * Gets the PlayerStateMachine itself rather than a state code, so the listener reads the
         * new state from the machine.
         */
        void onVideoFrameOutput(PlayerStateMachine state);
    }

    /** Tells the download proxy how much of the ad is left to play. */
    interface AdvRemainListener {
        /**
         * Pulled rather than pushed: the caller asks this for the remaining time in ms instead of
         * being told it.
         */
        long getAdvRemainTimeMs();
    }

    /** Registered as the user-info listener; the wrapper calls nothing on it. */
    interface BufferListener {
    }

    interface CaptureListener {
        /**
         * Success carries the captured size and bitmap; failure carries only the request id and an
         * error code.
         */
        void onCaptureImageSucceed(PlayerApi player, int requestId, int width, int height, Bitmap bitmap);

        void onCaptureImageFailed(PlayerApi player, int requestId, int errCode);
    }

    /** The video-info answer arrived. */
    interface CgiListener {
        void onVideoCGIed(PlayerApi player, TVKNetVideoInfo videoInfo);
    }

    interface CompletionListener {
        void onCompletion(PlayerApi player);
    }

    interface ErrorListener {
        /**
         * ErrorListener and InfoListener are the only callbacks here that return a boolean.
         */
        boolean onError(PlayerApi player, int model, int what, int position, String detail, Object extra);
    }

    interface FrameOutputListener {
        /**
         * Passes raw frame bytes with size, format, rotation and timestamp but no PlayerApi, so a
         * listener shared by several players cannot tell which one sent a frame.
         */
        void onVideoOutputFrame(byte[] data, int width, int height, int format, int rotation, long timeStamp);
    }

    interface InfoListener {
        boolean onInfo(PlayerApi player, int what, long arg1, long arg2, Object extra);
    }

    /** Registered as the loopback listener; the wrapper calls nothing on it. */
    interface MediaInfoListener {
    }

    interface NetInfoListener {
        void onNetVideoInfo(PlayerApi player, TVKNetVideoInfo netVideoInfo);
    }

    interface OriginalLogoListener {
        void onOriginalLogoPosition(PlayerApi player, int x, int y, int width, int height, boolean hasLogo);
    }

    interface PermissionTimeoutListener {
        void onPermissionTimeout(PlayerApi player);
    }

    interface PreparingListener {
        void onVideoPreparing(PlayerApi player);
    }

    interface SeekListener {
        void onSeekComplete(PlayerApi player);
    }

    /** Registered as the audio-data listener; the wrapper calls nothing on it. */
    interface StateListener {
    }

    interface SubtitleListener {
        /**
         * Like FrameOutputListener, receives no PlayerApi, only the subtitle data.
         */
        void onSubtitleData(TPSubtitleData subtitleData);
    }

    /** Lets the app rewrite a play URL before it is opened. */
    interface UrlListener {
        String replaceUrl(String url, String timeConsuming);
    }

    interface VideoSizeListener {
        /**
         * Reports the video's size, while ViewChangedListener below reports the view's size.
         */
        void onVideoSizeChanged(PlayerApi player, int width, int height);
    }

    interface ViewChangedListener {
        void onVideoViewChanged(PlayerApi player, int width, int height);
    }

    /** The video is prepared. */
    interface VodListener {
        void onVideoPrepared(PlayerApi player);
    }
}
