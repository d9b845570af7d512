/*
 * Fans player callbacks out to at most one registered listener per kind of event. The class
 * implements the callback interfaces itself, so a player can hand it all of its events, and each
 * override passes its arguments unchanged to the matching field. The fields start at one
 * per-instance EmptyListeners object, and the setters fall back to it on null. Its methods only
 * log or return a neutral value, so dispatch never checks for null. logContext changes the tag
 * those logs use, and recycle points many of the slots back at the no-op.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.AdListener2;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.AdvRemainListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.BufferListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.CaptureListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.CgiListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.CompletionListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.ErrorListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.FrameOutputListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.InfoListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.MediaInfoListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.NetInfoListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.OriginalLogoListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.PermissionTimeoutListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.PreparingListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.SeekListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.StateListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.SubtitleListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.UrlListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.VideoSizeListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.ViewChangedListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi.VodListener;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.thumbplayer.api.TPSubtitleData;

/**
 * Most listed interfaces are both a callback this class receives and the type of the field it
 * forwards to. The onVideoFrameOutput override is the exception: it forwards to the AdListener2
 * slot, and AdListener2 is not in this list.
 */
class PlayerWrapperListeners implements CgiListener, PreparingListener, VodListener, NetInfoListener,
        CompletionListener, MediaInfoListener, PermissionTimeoutListener, SeekListener, CaptureListener,
        ErrorListener, InfoListener, BufferListener, OriginalLogoListener, VideoSizeListener,
        ViewChangedListener, FrameOutputListener, StateListener, SubtitleListener, AdvRemainListener,
        PlayerStateMachine.FrameListener, LooperHolder, PlayerCallback, UrlListener {
    /**
     * logContext replaces this tag. EmptyListeners is an inner class and reads this field on every
     * call, so its log lines use the new tag without being rebuilt.
     */
    private String logTag = "TVKPlayer[TVKPlayerWrapperListeners]";
    private CgiListener cgiListener;
    private PreparingListener preparingListener;
    private VodListener vodListener;
    private NetInfoListener netInfoListener;
    private CompletionListener completionListener;
    private MediaInfoListener mediaInfoListener;
    private SeekListener seekListener;
    private PermissionTimeoutListener permissionTimeoutListener;
    private CaptureListener captureListener;
    private ErrorListener errorListener;
    private InfoListener infoListener;
    private BufferListener bufferListener;
    private OriginalLogoListener originalLogoListener;
    private VideoSizeListener videoSizeListener;
    private ViewChangedListener viewChangedListener;
    private FrameOutputListener frameOutputListener;
    private StateListener stateListener;
    private AdListener2 adListener;
    private SubtitleListener subtitleListener;
    private AdvRemainListener advRemainListener;
    private UrlListener urlListener;

    /**
     * The one no-op object shared by every unset slot of this instance. As an inner-class instance
     * it belongs to this object and logs with this object's current tag.
     */
    private EmptyListeners emptyListener;

    PlayerWrapperListeners() {
        // This must be built before the assignments below, because they copy this reference. Each
        // wrapper gets its own no-op object, so the no-op logs carry that wrapper's tag.
        emptyListener = new EmptyListeners();// per-instance
        cgiListener = emptyListener;
        preparingListener = emptyListener;
        vodListener = emptyListener;
        netInfoListener = emptyListener;
        completionListener = emptyListener;
        mediaInfoListener = emptyListener;
        seekListener = emptyListener;
        permissionTimeoutListener = emptyListener;
        captureListener = emptyListener;
        errorListener = emptyListener;
        infoListener = emptyListener;
        bufferListener = emptyListener;
        originalLogoListener = emptyListener;
        videoSizeListener = emptyListener;
        viewChangedListener = emptyListener;
        frameOutputListener = emptyListener;
        stateListener = emptyListener;
        adListener = emptyListener;
        subtitleListener = emptyListener;
        advRemainListener = emptyListener;
        urlListener = emptyListener;
    }

    /**
     * Prepared events go to the VodListener slot; when no listener is set, the call only writes a
     * log line.
     */
    @Override
    public void onVideoPrepared(PlayerApi mediaPlayer) {
        vodListener.onVideoPrepared(mediaPlayer);
    }


    /**
     * Hands the result of the video info request to the CGI slot as received.
     */
    @Override
    public void onVideoCGIed(PlayerApi mediaPlayer, TVKNetVideoInfo videoInfo) {
        cgiListener.onVideoCGIed(mediaPlayer, videoInfo);
    }

    /**
     * Completion is forwarded once per call; this class keeps no record of it.
     */
    @Override
    public void onCompletion(PlayerApi mediaPlayer) {
        completionListener.onCompletion(mediaPlayer);
    }

    @Override
    public void onVideoPreparing(PlayerApi mediaPlayer) {
        preparingListener.onVideoPreparing(mediaPlayer);
    }

    @Override
    public void onPermissionTimeout(PlayerApi mediaPlayer) {
        permissionTimeoutListener.onPermissionTimeout(mediaPlayer);
    }

    /**
     * Returns the registered value as it is. The no-op answers -1, so callers see -1 whenever no
     * source is registered.
     */
    @Override
    public long getAdvRemainTimeMs() {
        return advRemainListener.getAdvRemainTimeMs();
    }

    /**
     * Only the tag changes; every listener slot keeps its current value.
     */
    @Override
    public void logContext(LogFormatter formatter) {
        logTag = LogFormatter.format(formatter);
    }

    @Override
    public void onSubtitleData(TPSubtitleData subtitleData) {
        subtitleListener.onSubtitleData(subtitleData);
    }

    /**
     * Each slot assigned here goes back to the shared no-op. A slot not assigned here keeps
     * whatever listener it currently holds.
     */
    @Override
    public void recycle() {
        // A local copy of the same no-op object the constructor installed, so no new object is
        // built on recycle.
        EmptyListeners empty = emptyListener;
        preparingListener = empty;
        vodListener = empty;
        netInfoListener = empty;
        completionListener = empty;
        seekListener = empty;
        permissionTimeoutListener = empty;
        captureListener = empty;
        mediaInfoListener = empty;

        errorListener = empty;
        infoListener = empty;
        bufferListener = empty;
        originalLogoListener = empty;
        videoSizeListener = empty;
        frameOutputListener = empty;
        stateListener = empty;
        urlListener = empty;
        Logger2.log(logTag, "wrapper models recycle : wrapper listeners model recycled");
    }

    @Override
    public void onNetVideoInfo(PlayerApi mediaPlayer, TVKNetVideoInfo netVideoinfo) {
        netInfoListener.onNetVideoInfo(mediaPlayer, netVideoinfo);
    }

    @Override
    public void onSeekComplete(PlayerApi mediaPlayer) {
        // Forwards the seek completion with no check of which seek it answers.
        seekListener.onSeekComplete(mediaPlayer);
    }

    @Override
    public void onCaptureImageFailed(PlayerApi mediaPlayer, int requestId, int errCode) {
        captureListener.onCaptureImageFailed(mediaPlayer, requestId, errCode);
    }

    /**
     * The listener's boolean result is discarded and false is returned in every case, so a
     * listener cannot mark the error as handled through this path.
     */
    @Override
    public boolean onError(PlayerApi mediaPlayer, int what, int extra, int total, String url, Object msgObj) {
        errorListener.onError(mediaPlayer, what, extra, total, url, msgObj);
        return false;
    }

    @Override
    public void onVideoSizeChanged(PlayerApi mediaPlayer, int width, int height) {
        videoSizeListener.onVideoSizeChanged(mediaPlayer, width, height);
    }

    /**
     * Like onError, this returns false whatever infoListener returns.
     */
    @Override
    public boolean onInfo(PlayerApi mp, int what, long extra, long extra3, Object msgObj) {
        infoListener.onInfo(mp, what, extra, extra3, msgObj);
        return false;
    }

    @Override
    public void onCaptureImageSucceed(PlayerApi mediaPlayer, int requestId, int width, int height,
                                      Bitmap bitmap) {
        // The Bitmap and requestId go on exactly as received, so the listener must match requestId
        // to its own capture request.
        captureListener.onCaptureImageSucceed(mediaPlayer, requestId, width, height, bitmap);
    }

    @Override
    public void onOriginalLogoPosition(PlayerApi mediaPlayer, int x, int y, int w, int h, boolean hasLogo) {
        originalLogoListener.onOriginalLogoPosition(mediaPlayer, x, y, w, h, hasLogo);
    }

    /**
     * The frame buffer goes on by reference with no copy made here, so the listener sees the same
     * array the caller passed.
     */
    @Override
    public void onVideoOutputFrame(byte[] data, int width, int height, int format, int rotation, long timeStamp) {
        frameOutputListener.onVideoOutputFrame(data, width, height, format, rotation, timeStamp);
    }

    /**
     * Frame events from the state machine reach whatever is set through setAdListener; when
     * nothing is set, the no-op only logs.
     */
    @Override
    public void onVideoFrameOutput(PlayerStateMachine player) {
        adListener.onVideoFrameOutput(player);
    }

    @Override
    public void onVideoViewChanged(PlayerApi stateMachine, int width, int height) {
        viewChangedListener.onVideoViewChanged(stateMachine, width, height);
    }

    /**
     * Null restores the no-op instead of storing null, which keeps every forwarding method free of
     * null checks. The same rule holds for each setter below.
     */
    public void setCgiListener(PlayerApi.CgiListener listener) {
        this.cgiListener = (listener == null ? emptyListener : listener);
    }

    public void setPreparingListener(PlayerApi.PreparingListener listener) {
        this.preparingListener = (listener == null ? emptyListener : listener);
    }

    public void setVodListener(PlayerApi.VodListener listener) {
        this.vodListener = (listener == null ? emptyListener : listener);
    }

    public void setNetInfoListener(PlayerApi.NetInfoListener listener) {
        this.netInfoListener = (listener == null ? emptyListener : listener);
    }

    public void setCompletionListener(PlayerApi.CompletionListener listener) {
        this.completionListener = (listener == null ? emptyListener : listener);
    }

    public void setMediaInfoListener(PlayerApi.MediaInfoListener listener) {
        this.mediaInfoListener = (listener == null ? emptyListener : listener);
    }

    public void setPermissionTimeoutListener(PlayerApi.PermissionTimeoutListener listener) {
        this.permissionTimeoutListener = (listener == null ? emptyListener : listener);
    }

    public void setSeekListener(PlayerApi.SeekListener listener) {
        this.seekListener = (listener == null ? emptyListener : listener);
    }

    public void setCaptureListener(PlayerApi.CaptureListener listener) {
        this.captureListener = (listener == null ? emptyListener : listener);
    }

    /**
     * Whatever this listener returns, onError above still returns false.
     */
    public void setErrorListener(PlayerApi.ErrorListener errorListener) {
        this.errorListener = (errorListener == null ? emptyListener : errorListener);
    }

    /**
     * As with errors, the info listener's return value never reaches the caller of onInfo.
     */
    public void setInfoListener(PlayerApi.InfoListener listener) {
        this.infoListener = (listener == null ? emptyListener : listener);
    }

    public void setBufferListener(PlayerApi.BufferListener listener) {
        this.bufferListener = (listener == null ? emptyListener : listener);
    }

    public void setOriginalLogoListener(PlayerApi.OriginalLogoListener originalLogoListener) {
        this.originalLogoListener = (originalLogoListener == null ? emptyListener : originalLogoListener);
    }

    public void setVideoSizeListener(PlayerApi.VideoSizeListener videoSizeListener) {
        this.videoSizeListener = (videoSizeListener == null ? emptyListener : videoSizeListener);
    }

    public void setViewChangedListener(PlayerApi.ViewChangedListener viewChangedListener) {
        this.viewChangedListener = viewChangedListener == null ? emptyListener : viewChangedListener;
    }

    public void setFrameOutputListener(PlayerApi.FrameOutputListener frameOutputListener) {
        this.frameOutputListener = frameOutputListener == null ? emptyListener : frameOutputListener;
    }

    public void setStateListener(PlayerApi.StateListener stateListener) {
        this.stateListener = stateListener == null ? emptyListener : stateListener;
    }

    /**
     * This slot is the target of onVideoFrameOutput, not of any ad-named callback in this class.
     */
    public void setAdListener(PlayerApi.AdListener2 adListener2) {
        this.adListener = adListener2 == null ? emptyListener : adListener2;
    }

    public void setSubtitleListener(PlayerApi.SubtitleListener subtitleListener) {
        this.subtitleListener = subtitleListener == null ? emptyListener : subtitleListener;
    }

    /**
     * With null, getAdvRemainTimeMs answers -1 from the no-op.
     */
    public void setAdvRemainListener(PlayerApi.AdvRemainListener listener) {
        this.advRemainListener = listener == null ? emptyListener : listener;
    }

    /**
     * With null, replaceUrl returns null, the no-op's answer, instead of a rewritten url.
     */
    public void setUrlListener(UrlListener urlListener) {
        this.urlListener = (urlListener == null ? emptyListener : urlListener);
    }

    /**
     * Returns the listener's replacement for the url. When no listener is registered the no-op
     * answers null, so callers must handle a null result.
     */
    @Override
    public String replaceUrl(String url, String timeConsuming) {
        return null != urlListener ? urlListener.replaceUrl(url, timeConsuming) : null;
    }

    /**
     * The null object behind every unset slot. Each void method only logs its event name under the
     * outer logTag, and the value-returning methods answer false, -1 or null, so no further action
     * is triggered.
     */
    private class EmptyListeners implements CgiListener, PreparingListener, VodListener, NetInfoListener,
            CompletionListener, MediaInfoListener, SeekListener, PermissionTimeoutListener, CaptureListener,
            ErrorListener, InfoListener, BufferListener, OriginalLogoListener, VideoSizeListener,
            ViewChangedListener, FrameOutputListener, StateListener, SubtitleListener, AdvRemainListener,
            AdListener2, UrlListener {

        @Override
        public void onVideoPrepared(PlayerApi mediaPlayer) {
            Logger2.log(logTag, "empty wrapper listener , onVideoPrepared");
        }

        @Override
        public void onVideoCGIed(PlayerApi mediaPlayer, TVKNetVideoInfo videoInfo) {
            Logger2.log(logTag, "empty wrapper listener , onVideoCGIed");
        }

        @Override
        public void onCompletion(PlayerApi mediaPlayer) {
            Logger2.log(logTag, "empty wrapper listener , onCompletion");
        }

        @Override
        public void onVideoPreparing(PlayerApi mediaPlayer) {
            Logger2.log(logTag, "empty wrapper listener , onVideoPreparing");
        }

        @Override
        public void onPermissionTimeout(PlayerApi mediaPlayer) {
            Logger2.log(logTag, "empty wrapper listener , onPermissionTimeout");
        }

        @Override
        public long getAdvRemainTimeMs() {
            Logger2.log(logTag, "empty wrapper listener , getAdvRemainTimeMs");
            // -1 is what the wrapper reports for the remaining time when no source is registered.
            return -1L;
        }

        @Override
        public void onSubtitleData(TPSubtitleData subtitleData) {
            Logger2.log(logTag, "empty wrapper listener , onSubtitleData");
        }

        @Override
        public void onNetVideoInfo(PlayerApi mediaPlayer, TVKNetVideoInfo netVideoinfo) {
            Logger2.log(logTag, "empty wrapper listener , onNetVideoInfo");
        }

        @Override
        public void onSeekComplete(PlayerApi mediaPlayer) {
            Logger2.log(logTag, "empty wrapper listener , onSeekComplete");

        }

        @Override
        public void onCaptureImageFailed(PlayerApi mediaPlayer, int requestId, int errCode) {
            Logger2.log(logTag, "empty wrapper listener , onCaptureImageFailed");

        }

        @Override
        public boolean onError(PlayerApi mediaPlayer, int what, int extra, int total, String url, Object msgObj) {
            Logger2.log(logTag, "empty wrapper listener , onError");
            // Returns false; the outer onError discards listener results anyway.
            return false;
        }

        @Override
        public void onVideoSizeChanged(PlayerApi mediaPlayer, int width, int height) {
            Logger2.log(logTag, "empty wrapper listener , onVideoSizeChanged");
        }

        @Override
        public boolean onInfo(PlayerApi mp, int what, long extra, long extra3, Object msgObj) {
            Logger2.log(logTag, "empty wrapper listener , onInfo");
            // Returns false, matching what the outer onInfo returns.
            return false;
        }

        @Override
        public void onCaptureImageSucceed(PlayerApi mediaPlayer, int requestId, int width, int height,
                                          Bitmap bitmap) {
            Logger2.log(logTag, "empty wrapper listener , onCaptureImageSucceed");
        }

        @Override
        public void onOriginalLogoPosition(PlayerApi mediaPlayer, int x, int y, int w, int h, boolean hasLogo) {
            Logger2.log(logTag, "empty wrapper listener , onOriginalLogoPosition");
        }

        @Override
        public void onVideoOutputFrame(byte[] data, int width, int height, int format, int rotation, long timeStamp) {
            Logger2.log(logTag, "empty wrapper listener , onVideoOutputFrame");
        }

        @Override
        public void onVideoFrameOutput(PlayerStateMachine player) {
            Logger2.log(logTag, "empty wrapper listener , onVideoOutputFrame");
        }

        @Override
        public void onVideoViewChanged(PlayerApi stateMachine, int width, int height) {
            Logger2.log(logTag, "empty wrapper listener , onVideoViewChanged");
        }

        @Override
        public String replaceUrl(String url, String timeConsuming) {
            // Returns null without logging, unlike the other no-op methods.
            return null;
        }
    }
}
