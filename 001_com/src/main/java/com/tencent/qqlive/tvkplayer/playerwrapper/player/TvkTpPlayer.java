/*
 * Adapts an ITPPlayer to the MediaPlayer2 interface: playback, track, download and property calls
 * go straight to the wrapped player, while callbacks travel the other way. A PlayerCallbacks
 * object receives the ITPPlayer's events and hands them, with this wrapper as the source, to a
 * PlayerListenerDelegate that holds the listeners registered through the setXxxListener methods.
 * Both objects are built in the constructor. The per-event listeners are attached to the ITPPlayer
 * only in prepareAsync, while capture results are routed per call in captureVideo.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.ITPPlayerListener;
import com.tencent.thumbplayer.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.TPCaptureCallBack;
import com.tencent.thumbplayer.api.TPCaptureParams;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.TPPlayerFactory;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPTrackInfo;
import com.tencent.thumbplayer.api.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.TPVideoInfo;
import com.tencent.thumbplayer.api.composition.ITPMediaAsset;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.api.report.ITPBusinessReportManager;

import java.io.IOException;

/**
 * 持有ITPPlayer实例，播放控制均透传调用该实例，回调经监听分发器转发。
 */
public class TvkTpPlayer implements MediaPlayer2 {

    /**
     * A single forwarding object registered on the ITPPlayer for every callback type and as the
     * capture callback; it reaches reporter through the outer instance.
     */
    private PlayerCallbacks listener;
    /**
     * Keeps the caller-supplied listeners; it must exist before any callback arrives, which the
     * constructor ensures.
     */
    private PlayerListenerDelegate reporter;
    /**
     * Log tag handed to the delegate.
     */
    private String tag = "TVKPlayer[TVKTPPlayer]";
    private ITPPlayer player;

    /**
     * The is_support_tpplayer_callbackloop config flag selects the factory overload that receives
     * the looper in both looper arguments; otherwise the single-looper overload is used.
     */
    public TvkTpPlayer(Context context, Looper looper) {
        if (TVKMediaPlayerConfig.PlayerConfig.is_support_tpplayer_callbackloop.getValue()) {
            player = TPPlayerFactory.createTPPlayer(context, looper, looper);
        } else {
            player = TPPlayerFactory.createTPPlayer(context, looper);
        }
        // Runs in the constructor, so reporter is never null when a setXxxListener method or a
        // forwarded callback uses it.
        initComponents();
    }

    private void initComponents() {
        reporter = new PlayerListenerDelegate(tag);
        listener = new PlayerCallbacks();
    }

    @Override
    public void setDataSource(String source) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(source);
    }

    /** Sets the address to play, for a caller that can't take the IOException: it comes as IllegalStateException. */
    public void setSource(String source) {
        try {
            player.setDataSource(source);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setDataSource(ITPMediaAsset asset) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(asset);
    }

    /**
     * Plays from an open file descriptor; the checked exceptions of the ITPPlayer call pass
     * straight through.
     */
    public void setDataSourceFd(ParcelFileDescriptor fd) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(fd);
    }

    @Override
    public void setVideoInfo(TPVideoInfo info) {
        player.setVideoInfo(info);
    }

    /**
     * Has the same effect as setVideoInfo, without the interface override.
     */
    public void applyVideoInfo(TPVideoInfo info) {
        player.setVideoInfo(info);
    }

    @Override
    public void setPlayerOptionalParam(TPOptionalParam param) {
        player.setPlayerOptionalParam(param);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        player.setSurfaceHolder(holder);
    }

    /**
     * Only url[0] is passed on; further elements are ignored, and an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void addSubtitleSource(String[] url, String selection, String language) {
        player.addSubtitleSource(url[0], selection, language);
    }

    /**
     * Same rule as addSubtitleSource: only the first URL is used, and the download parameters are
     * passed unchanged.
     */
    public void addAudioTrackSource(String[] url, String selection, TPDownloadParamData param) {
        player.addAudioTrackSource(url[0], selection, param);
    }

    public int getBufferPercent() {
        return player.getBufferPercent();
    }

    @Override
    public long getCurrentPositionMs() {
        return player.getCurrentPositionMs();
    }

    /**
     * Returns the ITPPlayer's duration in milliseconds.
     */
    public long getDuration() {
        return player.getDurationMs();
    }

    /**
     * Attaches the single PlayerCallbacks object for each of the nine event types before starting
     * preparation, so the prepared event and any error during preparation find a listener already
     * in place.
     */
    @Override
    public void prepareAsync() throws IllegalStateException, IOException {
        player.setOnPreparedListener(listener);
        player.setOnCompletionListener(listener);
        player.setOnInfoListener(listener);
        player.setOnErrorListener(listener);
        player.setOnSeekCompleteListener(listener);
        player.setOnVideoSizeChangedListener(listener);
        player.setOnSubtitleDataListener(listener);
        player.setOnVideoFrameOutListener(listener);
        player.setOnAudioFrameOutputListener(listener);
        player.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public void pause() throws IllegalStateException {
        player.pause();
    }

    @Override
    public void seekTo(int timeMS) throws IllegalStateException {
        player.seekTo(timeMS);
    }

    /**
     * seekMode is passed through unchanged; its values are defined by ITPPlayer.
     */
    @Override
    public void seekTo(int timeMS, int seekMode) throws IllegalStateException {
        player.seekTo(timeMS, seekMode);
    }

    @Override
    public void stop() throws IllegalStateException {
        player.stop();
    }

    @Override
    public void reset() throws IllegalStateException {
        player.reset();
    }

    /**
     * Exposes the ITPPlayer's proxy object directly, so calls on it bypass this wrapper.
     */
    public ITPPlayerProxy getPlayerProxy() {
        return player.getPlayerProxy();
    }

    public void setPlaySpeedRatio(float speedRatio) {
        player.setPlaySpeedRatio(speedRatio);
    }

    @Override
    public void setLoopback(boolean looping) {
        player.setLoopback(looping);
    }

    /**
     * Forwards to the ranged ITPPlayer setLoopback overload; the plain setLoopback uses the
     * one-argument form.
     */
    public void setLoopbackRange(boolean enable, long startMS, long endMS) throws IllegalStateException, IllegalArgumentException {
        player.setLoopback(enable, startMS, endMS);
    }

    @Override
    public void setOutputMute(boolean mute) {
        player.setOutputMute(mute);
    }

    @Override
    public void setAudioGainRatio(float gainRatio) {
        player.setAudioGainRatio(gainRatio);
    }

    /**
     * Switches to another source from fromPos, passing the type value unchanged; the asset variant
     * below does the same for an ITPMediaAsset.
     */
    public void switchDefinitionByUrl(String source, long fromPos, TPVideoInfo info, int type) throws IllegalStateException {
        player.switchDefinition(source, fromPos, info, type);
    }

    public void switchDefinitionByAsset(ITPMediaAsset asset, long fromPos, TPVideoInfo info, int type) throws IllegalStateException {
        player.switchDefinition(asset, fromPos, info, type);
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /**
     * Does not clear reporter or the listeners it holds.
     */
    @Override
    public void release() {
        player.release();
    }

    /**
     * Stores the callback in the delegate first, then starts the capture with PlayerCallbacks as
     * the TPCaptureCallBack, so the success or failure result is routed back through the delegate
     * to this callback.
     */
    public void captureVideo(TPCaptureParams tpCaptureParams, CaptureListener callback) {
        reporter.setCaptureListener(callback);
        player.captureVideo(tpCaptureParams, listener);
    }

    public TPTrackInfo[] getTrackInfo() {
        return player.getTrackInfo();
    }

    public void selectTrack(int trackIndex, long selectTime) {
        player.selectTrack(trackIndex, selectTime);
    }

    public void deselectTrack(int trackIndex, long selectTime) {
        player.deselectTrack(trackIndex, selectTime);
    }

    public void pauseDownload() {
        player.pauseDownload();
    }

    public void resumeDownload() {
        player.resumeDownload();
    }

    @Override
    public String getPropertyString(int id) throws IllegalStateException {
        return player.getPropertyString(id);
    }

    /**
     * The player type comes from the wrapped ITPPlayer, not from this class.
     */
    public int getPlayerType() {
        return player.getPlayerType();
    }

    /**
     * Listener setters only store the callback in the delegate and never touch the ITPPlayer, so
     * they may be called before or after prepareAsync.
     */
    @Override
    public void setPrepareListener(PrepareListener callback) {
        reporter.setPrepareListener(callback);
    }

    @Override
    public void setCompletionListener(CompletionListener callback) {
        reporter.setCompletionListener(callback);
    }

    @Override
    public void setInfoListener(InfoListener callback) {
        reporter.setInfoListener(callback);
    }

    @Override
    public void setErrorListener(ErrorListener callback) {
        reporter.setErrorListener(callback);
    }

    @Override
    public void setSeekListener(SeekListener callback) {
        reporter.setSeekListener(callback);
    }

    @Override
    public void setVideoSizeListener(VideoSizeListener callback) {
        reporter.setVideoSizeListener(callback);
    }

    public void setSubtitleListener(SubtitleListener callback) {
        reporter.setSubtitleListener(callback);
    }

    /**
     * Frames arrive only through the video-frame listener attached in prepareAsync.
     */
    public void setVideoFrameListener(VideoFrameListener callback) throws IllegalStateException {
        reporter.setVideoFrameListener(callback);
    }

    public void setAudioFrameListener(AudioFrameListener callback) throws IllegalStateException {
        reporter.setAudioFrameListener(callback);
    }

    @Override
    public ITPBusinessReportManager getReportManager() {
        return player.getReportManager();
    }

    /**
     * 将ITPPlayer的回调转发给监听分发器
     */
    public class PlayerCallbacks implements ITPPlayerListener.IOnPreparedListener, ITPPlayerListener.IOnCompletionListener,
            ITPPlayerListener.IOnInfoListener, ITPPlayerListener.IOnErrorListener,
            ITPPlayerListener.IOnSeekCompleteListener, ITPPlayerListener.IOnVideoSizeChangedListener,
            ITPPlayerListener.IOnSubtitleDataListener, ITPPlayerListener.IOnVideoFrameOutListener,
            ITPPlayerListener.IOnAudioFrameOutputListener, TPCaptureCallBack {

        /**
         * Each callback substitutes TvkTpPlayer.this for the ITPPlayer argument, so listeners see
         * the wrapper rather than the raw player.
         */
        @Override
        public void onPrepared(ITPPlayer tpPlayer) {
            reporter.onPrepared(TvkTpPlayer.this);
        }

        @Override
        public void onCompletion(ITPPlayer tpPlayer) {
            reporter.onCompletion(TvkTpPlayer.this);
        }

        @Override
        public void onInfo(ITPPlayer tpPlayer, int what, long param1, long param2, Object extra) {
            reporter.onInfo(TvkTpPlayer.this, what, param1, param2, extra);
        }

        /**
         * errorType, errorCode and both extra parameters pass through unchanged and in the same
         * order.
         */
        @Override
        public void onError(ITPPlayer tpPlayer, int errorType, int errorCode, long param1, long param2) {
            reporter.onError(TvkTpPlayer.this, errorType, errorCode, param1, param2);
        }

        @Override
        public void onSeekComplete(ITPPlayer tpPlayer) {
            reporter.onSeekComplete(TvkTpPlayer.this);
        }

        /**
         * Width and height stay long, as ITPPlayer reports them.
         */
        @Override
        public void onVideoSizeChanged(ITPPlayer tpPlayer, long width, long height) {
            reporter.onVideoSizeChanged(TvkTpPlayer.this, width, height);
        }

        @Override
        public void onSubtitleData(ITPPlayer tpPlayer, TPSubtitleData subtitleData) {
            reporter.onSubtitleData(TvkTpPlayer.this, subtitleData);
        }

        @Override
        public void onVideoFrameOut(ITPPlayer tpPlayer, TPVideoFrameBuffer videoFrame) {
            reporter.onVideoFrameOut(TvkTpPlayer.this, videoFrame);
        }

        @Override
        public void onAudioFrameOut(ITPPlayer tpPlayer, TPAudioFrameBuffer audioFrame) {
            reporter.onAudioFrameOut(TvkTpPlayer.this, audioFrame);
        }

        /**
         * Capture results carry no player, so only the bitmap or the error code is handed on to
         * the delegate.
         */
        @Override
        public void onCaptureVideoSuccess(Bitmap bitmap) {
            reporter.onCaptureVideoSuccess(bitmap);
        }

        @Override
        public void onCaptureVideoFailed(int errorCode) {
            reporter.onCaptureVideoFailed(errorCode);
        }
    }
}
