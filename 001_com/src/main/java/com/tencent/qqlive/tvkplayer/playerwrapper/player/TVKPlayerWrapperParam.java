package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.os.Looper;

import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;

/**
 * What the app asked the player wrapper for: the video and user, the definition, start and skip
 * positions, the view and its surface, and the playback settings (loop, mute, speed, gain, scale).
 * Each value has a getter and a setter of the same name.
 */
public class TVKPlayerWrapperParam implements LooperHolder, PlayerCallback {
    private Context context;
    private TVKUserInfo userInfo;
    private TVKPlayerVideoInfo videoInfo;
    private MediaSource mediaSource;
    private String definition = "";
    private String flowId = "";
    private long startPosition;
    private long skipEndPosition;
    private long livePlayBackTimeSec;
    private TVKPlayerVideoView playerView;
    private TVKPlayerVideoView videoView;
    private PlayerRenderSurface renderSurface;
    private ITVKVRControl vrControl;
    private boolean loopback;
    private boolean outputMute;
    private float speedRatio = 1.0f;
    private float audioGainRatio = 1.0f;
    private float viewScaleParam;
    private int viewXYaxis;
    private LogFormatter logContext;

    @Override
    public void logContext(LogFormatter formatter) {
        if (renderSurface != null) {
            renderSurface.logContext(formatter);
        }
    }

    public void setLoggerContext(LogFormatter formatter) {
        logContext = formatter;
    }

    public LogFormatter logContext() {
        return logContext;
    }

    /** Forgets the video of the last open; the context, the views and the settings stay. */
    public void clear() {
        userInfo = null;
        videoInfo = null;
        mediaSource = null;
        definition = "";
        startPosition = 0;
        skipEndPosition = 0;
        livePlayBackTimeSec = 0;
    }

    /** Level 1 also puts the playback settings back to their defaults. */
    public void clear(int level) {
        clear();
        if (level >= 1) {
            loopback = false;
            outputMute = false;
            speedRatio = 1.0f;
            audioGainRatio = 1.0f;
        }
    }

    @Override
    public void recycle() {
        clear(1);
        if (renderSurface != null) {
            renderSurface.recycle();
            renderSurface = null;
        }
    }

    public Context context() {
        return context;
    }

    public void context(Context context) {
        this.context = context;
    }

    public TVKUserInfo userInfo() {
        return userInfo;
    }

    public void userInfo(TVKUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public TVKPlayerVideoInfo videoInfo() {
        return videoInfo;
    }

    public void videoInfo(TVKPlayerVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public MediaSource mediaSource() {
        return mediaSource;
    }

    public void mediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String definition() {
        return definition;
    }

    public void definition(String definition) {
        this.definition = definition;
    }

    public String flowId() {
        return flowId;
    }

    public void flowId(String flowId) {
        this.flowId = flowId;
    }

    public long startPosition() {
        return startPosition;
    }

    public void startPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public void startPosition(Long startPosition) {
        this.startPosition = startPosition == null ? 0 : startPosition;
    }

    public long skipEndPosition() {
        return skipEndPosition;
    }

    public void skipEndPosition(long skipEndPosition) {
        this.skipEndPosition = skipEndPosition;
    }

    public void livePlayBackTimeSec(long seconds) {
        this.livePlayBackTimeSec = seconds;
    }

    public TVKPlayerVideoView playerView() {
        return playerView;
    }

    public void playerView(TVKPlayerVideoView view) {
        this.playerView = view;
    }

    public TVKPlayerVideoView videoView() {
        return videoView;
    }

    public void videoView(TVKPlayerVideoView view) {
        this.videoView = view;
    }

    public RenderSurfaceHost renderSurface() {
        return renderSurface;
    }

    /**
     * Wraps the view's surface for the wrapper's looper and hands its events to the callback; a null
     * view leaves no surface. The surface of an earlier view is let go.
     */
    public void renderSurface(RenderSurfaceHost view, Looper looper, RenderSurfaceHost.SurfaceCallback callback) {
        if (renderSurface != null) {
            renderSurface.recycle();
            renderSurface = null;
        }
        if (view != null) {
            renderSurface = new PlayerRenderSurface(view, looper);
            renderSurface.addSurfaceCallBack(callback);
        }
    }

    public void renderSurface(TVKPlayerVideoView view, Looper looper, RenderSurfaceHost.SurfaceCallback callback) {
        renderSurface((RenderSurfaceHost) view, looper, callback);
    }

    /**
     * The system player can't prepare before it has a surface: with it configured, playback waits
     * while the view's surface is not ready. The engine's own player takes its surface later.
     */
    public boolean isRenderSurfaceBlocked() {
        return "system".equalsIgnoreCase(TVKMediaPlayerConfig.PlayerConfig.vod_player.getValue())
                && renderSurface != null && !renderSurface.isSurfaceReady();
    }

    /** Capture mode: frames are wanted without a view to show them in. */
    public boolean isVideoCaptureMode() {
        return playerView == null;
    }

    public ITVKVRControl vrControl() {
        return vrControl;
    }

    public void vrControl(ITVKVRControl vrControl) {
        this.vrControl = vrControl;
    }

    public boolean isLoopback() {
        return loopback;
    }

    public void loopback(boolean loopback) {
        this.loopback = loopback;
    }

    public boolean isOutputMute() {
        return outputMute;
    }

    public void outputMute(boolean outputMute) {
        this.outputMute = outputMute;
    }

    public float speedRato() {
        return speedRatio;
    }

    public void speedRatio(float speedRatio) {
        this.speedRatio = speedRatio;
    }

    public float audioGainRatio() {
        return audioGainRatio;
    }

    public void audioGainRatio(float audioGainRatio) {
        this.audioGainRatio = audioGainRatio;
    }

    public void viewScaleParam(float scale) {
        this.viewScaleParam = scale;
    }

    public int viewXYaxis() {
        return viewXYaxis;
    }

    public void viewXYaxis(int mode) {
        this.viewXYaxis = mode;
    }
}
