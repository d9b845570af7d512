package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.os.HandlerThread;
import android.os.Looper;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.LogUtil;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.vr.VrRenderControl;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxyListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps the underlying player behind PlayerApi. Every public call first checks the current state
 * with isStateInvalid and, when the state is wrong, reports the problem through handleException
 * with errType 1 instead of throwing.
 */
public class PlayerWrapper implements PlayerApi, PlayerCallback {
    // info codes mapped to the handlers that process them
    private Map<Integer, EventCallback> callbacks = new HashMap<>();
    private String logTag = "TVKPlayer[TVKPlayerWrapper]";
    private LooperModel looperHolder;
    EventDispatcher eventDispatcher;
    private PlayerState playerState;
    private PlaybackInfo playbackInfo;
    private TVKPlayerWrapperParam playerParam;
    private RenderSurfaceListener surfaceCallback;
    private PlayerStateDispatcher dispatcher;
    private PlayerAdapter displayManager;
    private PlayerEventHandler playerEventHandler;
    private List<LooperHolder> components;
    private PlayerTrace.Reporter reporter;

    /**
     * Lets the underlying player ask how much advertisement time remains. The answer comes from
     * the event dispatcher.
     */
    private class PlayerProxyListener implements ITPPlayerProxyListener {
        @Override
        public long getAdvRemainTimeMs() {
            return PlayerWrapper.this.eventDispatcher.getAdvRemainTimeMs();
        }
    }

    /**
     * Routes surface lifecycle callbacks to the wrapper's surface handlers. RenderSurfaceListener
     * below routes to the same three handlers.
     */
    private class SurfaceListener implements RenderSurfaceHost.SurfaceCallback {
        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            PlayerWrapper.this.handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceCreated(Object surface) {
            PlayerWrapper.this.handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            PlayerWrapper.this.handleSurfaceDestroyed(surface);
        }
    }

    private class RenderSurfaceListener implements RenderSurfaceHost.SurfaceCallback {
        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            PlayerWrapper.this.handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceCreated(Object surface) {
            PlayerWrapper.this.handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            PlayerWrapper.this.handleSurfaceDestroyed(surface);
        }
    }

    @Override
    public void stop() {
        stopPlayer();
        this.playerState.changeState(10);
    }

    @Override
    public void updatePlayerVideoView(ITVKVideoViewBase videoView) {
        if (isStateInvalid(3)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "updatePlayerVideoView, error state";
            handleException(ex);
            return;
        }
        PlayerTrace.ErrorCodes.traceApi(3);
        // This is a reference comparison, so handing in the current view again changes nothing.
        if (this.playerParam.playerView() == videoView) {
            LogUtil.info(this.logTag, "updatePlayerVideoView: same view , so return");
            return;
        }
        // A view that is not a TVKPlayerVideoView is stored as null. That detaches the view
        // instead of keeping the old one.
        TVKPlayerVideoView newVideoView = null;
        if (videoView instanceof TVKPlayerVideoView) {
            newVideoView = (TVKPlayerVideoView) videoView;
            newVideoView.setXYaxis(this.playerParam.viewXYaxis());
        }
        this.playerParam.playerView(newVideoView);
        this.playerParam.videoView(newVideoView);
        // Sizes the view only when media info is already known. Otherwise the view keeps its own
        // size.
        if (!(newVideoView == null || this.playbackInfo.mediaInfo() == null)) {
            newVideoView.setFixedSize(this.playbackInfo.mediaInfo().width(), this.playbackInfo.mediaInfo().height());
        }
        // The VR control is used only for non-DRM (drmType -1) video with a picture. Audio-only or
        // DRM playback always goes through the plain render surface.
        if (this.playerParam.vrControl() == null || this.playbackInfo.isAudioOnly() || this.playbackInfo.drmType() != -1) {
            this.playerParam.renderSurface(newVideoView, this.looperHolder.getLooper(), this.surfaceCallback);
            if (this.playerParam.renderSurface() == null || !this.playerParam.renderSurface().isSurfaceReady()) {
                // With no surface ready, the player surface is cleared only when the view was
                // removed. A new view that is not ready yet waits for its surface callback.
                if (newVideoView == null) {
                    setPlayerSurface(this.displayManager, null, this.playerParam.playerView());
                }
            } else {
                onSurfaceReady();
            }
        } else {
            ((VrRenderControl) this.playerParam.vrControl()).setRenderSurface(this.playerParam.renderSurface());
        }
    }

    @Override
    public void start() {
        if (this.playerState.isInnerState(new int[]{102})) {
            this.playerState.changeState(6);
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "start, error state\uff0cbut mark started";
            handleException(ex);
        } else if (this.playerState.isInnerState(new int[]{104})) {
            this.playerState.changeState(6);
            TVKPlayerWrapperException ex2 = new TVKPlayerWrapperException();
            ex2.commonInfo.state = this.playerState.state();
            ex2.commonInfo.errType = 1;
            ex2.commonInfo.errInfo = "start, error state\uff0cbut mark started";
            handleException(ex2);
        } else if (this.playerState.isInnerState(new int[]{106})) {
            this.playerState.changeState(6);
            TVKPlayerWrapperException ex3 = new TVKPlayerWrapperException();
            ex3.commonInfo.state = this.playerState.state();
            ex3.commonInfo.errType = 1;
            ex3.commonInfo.errInfo = "start, error state\uff0cbut mark started";
            handleException(ex3);
        } else if (this.playerState.isInnerState(new int[]{107})) {
            this.playerState.changeState(6);
            TVKPlayerWrapperException ex4 = new TVKPlayerWrapperException();
            ex4.commonInfo.state = this.playerState.state();
            ex4.commonInfo.errType = 1;
            ex4.commonInfo.errInfo = "start, error state\uff0cbut mark started";
            handleException(ex4);
        } else if (isStateInvalid(7)) {
            TVKPlayerWrapperException ex5 = new TVKPlayerWrapperException();
            ex5.commonInfo.state = this.playerState.state();
            ex5.commonInfo.errType = 1;
            ex5.commonInfo.errInfo = "start, error state";
            handleException(ex5);
        } else {
            PlayerTrace.ErrorCodes.traceApi(7);
            startPlayer();
        }
    }

    @Override
    public void switchDefinition(String definiton) throws IllegalStateException, IllegalArgumentException {
        if (isStateInvalid(11)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "switchDefinition, error state";
            ex.commonInfo.state = this.playerState.state();
            handleException(ex);
        } else if (definiton == null) {
            TVKPlayerWrapperException ex2 = new TVKPlayerWrapperException();
            ex2.commonInfo.errType = 1;
            ex2.commonInfo.errInfo = "switchDefinition, definition null";
            ex2.commonInfo.state = this.playerState.state();
            handleException(ex2);
        } else {
            // Reuses the stored user and video info. The API trace for this call is left to the
            // inner switch.
            switchDefinition(this.playerParam.userInfo(), this.playerParam.videoInfo(), definiton);
        }
    }

    @Override
    public void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition) throws IllegalStateException, IllegalArgumentException {
        if (isStateInvalid(11)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "switchDefinition, error state";
            handleException(ex);
        } else if (definition == null) {
            TVKPlayerWrapperException ex2 = new TVKPlayerWrapperException();
            ex2.commonInfo.state = this.playerState.state();
            ex2.commonInfo.errType = 1;
            ex2.commonInfo.errInfo = "switchDefinition, definition null";
            handleException(ex2);
        } else {
            TVKUserInfo switchUserInfo;
            TVKPlayerVideoInfo switchVideoInfo;
            // A null userInfo or videoInfo falls back to the values already held in playerParam.
            if (userInfo == null) {
                switchUserInfo = this.playerParam.userInfo();
            } else {
                switchUserInfo = userInfo;
            }
            if (videoInfo == null) {
                switchVideoInfo = this.playerParam.videoInfo();
            } else {
                switchVideoInfo = videoInfo;
            }
            PlayerTrace.ErrorCodes.traceApi(11);
            // The final true selects the reopen variant of the switch.
            switchDefinitionInner(switchUserInfo, switchVideoInfo, definition, true);
        }
    }

    @Override
    public void updateUserInfo(TVKUserInfo userInfo) {
        if (isStateInvalid(4)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "updateUserInfo, error state";
            handleException(ex);
            return;
        }
        PlayerTrace.ErrorCodes.traceApi(4);
        this.playerParam.userInfo(userInfo);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setVideoScaleParam(float param) {
        if (isStateInvalid(5)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.state = this.playerState.state();
            LogUtil.info(this.logTag, "monet release surface for player");
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "setVideoScaleParam, error state";
            handleException(ex);
            return;
        }
        PlayerTrace.ErrorCodes.traceApi(5);
        this.playerParam.viewScaleParam(param);
        if (this.playerParam.videoView() != null) {
            this.playerParam.videoView().setScaleParam(param);
        }
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setXYaxis(int param) {
        if (isStateInvalid(5)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "setXYaxis, error state";
            handleException(ex);
            return;
        }
        PlayerTrace.ErrorCodes.traceApi(5);
        this.playerParam.viewXYaxis(param);
        if (this.playerParam.videoView() != null) {
            this.playerParam.videoView().setXYaxis(this.playerParam.viewXYaxis());
        }
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setPlaySpeedRatio(float speed) {
        if (isStateInvalid(6)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "setPlaySpeedRatio, error state";
            handleException(ex);
            return;
        }
        PlayerTrace.ErrorCodes.traceApi(6);
        this.playerParam.speedRatio(speed);
        this.displayManager.setPlaySpeedRatio(this.playerParam.speedRato());
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public boolean setOutputMute(boolean value) {
        if (isStateInvalid(15)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "setOutputMute, error state";
            handleException(ex);
            // Returns false only when the state rejects the call. Otherwise it returns true after
            // the mute value reaches the player.
            return false;
        }
        PlayerTrace.ErrorCodes.traceApi(15);
        this.playerParam.outputMute(value);
        this.displayManager.setOutputMute(this.playerParam.isOutputMute());
        return true;
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setAudioGainRatio(float audioGainRatio) {
        if (isStateInvalid(17)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "setAudioGainRatio, error state";
            handleException(ex);
            return;
        }
        this.playerParam.audioGainRatio(audioGainRatio);
        this.displayManager.setAudioGainRatio(audioGainRatio);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setLoopback(boolean loopback) {
        if (isStateInvalid(16)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "setLoopback, error state";
            handleException(ex);
            return;
        }
        PlayerTrace.ErrorCodes.traceApi(16);
        this.playerParam.loopback(loopback);
        // The loop runs from the start position to the duration minus the skipped tail. For
        // example, duration 600000 with skipEndPosition 30000 ends the loop at 570000.
        this.displayManager.setLoopback(loopback, this.playerParam.startPosition(), this.playbackInfo.mediaInfo().duration() - this.playerParam.skipEndPosition());
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setNextLoopVideoInfo(TVKPlayerVideoInfo videoInfo, String definition) {
        if (isStateInvalid(42)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "setNextLoopVideoInfo, error state";
            handleException(ex);
            return;
        }
        this.playerParam.videoInfo(videoInfo);
        this.playerParam.definition(definition);
        // Dispatches state 4 with the updated param so the next loop item is picked up.
        this.dispatcher.dispatch(4, this.playerParam, this.playbackInfo);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void seekToAccuratePos(int position) {
        if (isStateInvalid(14)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "seekToAccuratePos, error state";
            handleException(ex);
            return;
        }
        // remember the pending seek while in state 5
        if (this.playerState.isState(5)) {
            this.playbackInfo.seekPosition((long) position);
            this.playbackInfo.seekMode(3);
        }
        PlayerTrace.ErrorCodes.traceApi(14);
        // The seek is still issued in state 5. The values stored above keep it for when playback
        // is ready.
        seek(position, 3);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void seekToAccuratePosFast(int position) {
        if (isStateInvalid(14)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "seekToAccuratePosFast, error state";
            handleException(ex);
            return;
        }
        // Past the state check this always reports errType 3. No seek is ever performed.
        TVKPlayerWrapperException ex2 = new TVKPlayerWrapperException();
        ex2.commonInfo.state = this.playerState.state();
        ex2.commonInfo.errType = 3;
        ex2.commonInfo.errInfo = "seekToAccuratePosFast, unsupported api now";
        handleException(ex2);
    }

    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void selectTrack(int index) {
        if (isStateInvalid(37)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errType = 1;
            ex.commonInfo.errInfo = "selectTrack, error state";
            handleException(ex);
            return;
        }
        // The snapshot array holds the same TVKTrackInfo objects as the list. Flags set through it
        // are therefore seen through trackInfoList.
        TVKTrackInfo[] trackInfos = this.playbackInfo.trackInfoList().toArray(new TVKTrackInfo[0]);
        // Valid indexes are 0 through length - 1. An empty track list rejects every index.
        if (index >= trackInfos.length || index < 0) {
            TVKPlayerWrapperException ex2 = new TVKPlayerWrapperException();
            ex2.commonInfo.state = this.playerState.state();
            ex2.commonInfo.errType = 1;
            ex2.commonInfo.errInfo = "selectTrack, index out of range.";
            handleException(ex2);
            return;
        }
        PlayerTrace.ErrorCodes.traceApi(37);
        // Selecting an already selected track does nothing, so the player is not switched again.
        if (trackInfos[index].isSelected) {
            LogUtil.info(this.logTag, "the media track has been selected.");
            return;
        }
        if (trackInfos[index].trackType == 3) {
            // Clears the other selected tracks of the same type, so at most one subtitle track
            // (type 3) is marked selected. The audio branch does the same for type 2.
            for (TVKTrackInfo trackInfo : this.playbackInfo.trackInfoList()) {
                if (trackInfo.trackType == 3 && trackInfo.isSelected) {
                    trackInfo.isSelected = false;
                }
            }
            trackInfos[index].isSelected = true;
            selectSubtitleTrack(trackInfos[index]);
        } else if (trackInfos[index].trackType == 2) {
            for (TVKTrackInfo trackInfo2 : this.playbackInfo.trackInfoList()) {
                if (trackInfo2.trackType == 2 && trackInfo2.isSelected) {
                    trackInfo2.isSelected = false;
                }
            }
            trackInfos[index].isSelected = true;
            switchAudioTrack(trackInfos[index], false);
        } else {
            LogUtil.info(this.logTag, "the media track not supported.");
        }
    }

    private void handlePlaybackTime(long endtime) {
        // Example: 1234567890 has 10 digits and is used as is. 1234567890123 has 13 digits and
        // becomes 1234567890.
        long endTimeSec;
        String str = String.valueOf(endtime);
        // more than 10 digits means the value is in milliseconds
        if (str.length() <= 10) {
            endTimeSec = endtime;
        } else {
            endTimeSec = endtime / 1000;
        }
        PlayerTrace.ErrorCodes.logPlayBackTime(this.logTag, endtime, this.playbackInfo);
        // The inner state is set to 105 before stopInner runs. Code reacting to the stop can then
        // tell a playback-time end from an ordinary stop.
        this.playerState.changeInnerState(105);
        this.playerParam.livePlayBackTimeSec(endTimeSec);
        stopInner();
        notifyState(7);
    }

    private void clearExtTag() {
        // Reapplies the original extra info to the player before dropping "exttag" from the
        // request params used for later requests.
        this.displayManager.applyExtraInfo(this.playbackInfo.originalInfo().extraInfo());
        this.playerParam.videoInfo().getExtraRequestParamsMap().remove("exttag");
    }

    private void notifyState(int state) {
        // The order is fixed: dispatch the state, then send info 520, then report.
        this.dispatcher.dispatch(state, this.playerParam, this.playbackInfo);
        this.eventDispatcher.onInfo(this, 520, 0, 0, null);
        this.reporter.report();
    }

    private void onSurfaceReady() {
        // Flags 1001 and 1002 are cleared only after the surface is handed to the player.
        int capalibityPlayerType = PlayerStrategy.getCapabilityPlayerType(this.playerState);
        PlayerTrace.ErrorCodes.traceInner(110);
        PlayerTrace.ErrorCodes.logPlayerType(this.logTag, this.playerState, capalibityPlayerType);
        if (this.displayManager != null && this.playerParam.renderSurface() != null) {
            setPlayerSurface(this.displayManager, this.playerParam.renderSurface(), this.playerParam.playerView());
        }
        this.playerState.clearFlag(1001);
        this.playerState.clearFlag(1002);
        // Type 2 prepares right away. Type 1 first sends info 112 with -65535 and then prepares
        // only if the media source call succeeds. Any other type starts nothing.
        if (capalibityPlayerType == 2) {
            prepareAndPlay();
        } else if (capalibityPlayerType == 1) {
            this.eventDispatcher.onInfo(this, 112, -65535, 0, null);
            playIfReady();
        }
    }

    private void registerHandlers() {
        // Keys are info codes and each handler gets this wrapper. Putting the same code twice
        // keeps only the later handler.
        this.callbacks.put(111, new ObjectInfoListener(this));
        this.callbacks.put(130, new PlayerProgressForwarder(this));
        this.callbacks.put(112, new EventPassthroughListener(this));
        this.callbacks.put(113, new EventPassthroughListener2(this));
        this.callbacks.put(114, new ErrorCodeRelay(this));
        this.callbacks.put(115, new TimeEventForwarder(this));
        this.callbacks.put(116, new StateEventForwarder(this));
        this.callbacks.put(117, new ErrorEventForwarder(this));
        this.callbacks.put(118, new CompletionEventForwarder(this));
        this.callbacks.put(119, new InfoCode119Handler(this));
        this.callbacks.put(131, new InfoCode131Handler(this));
        this.callbacks.put(132, new InfoCode132Handler(this));
        this.callbacks.put(133, new InfoCode133Handler(this));
        this.callbacks.put(121, new InfoCode121Handler(this));
        this.callbacks.put(122, new InfoCode122Handler(this));
        this.callbacks.put(123, new InfoCode123Handler(this));
        this.callbacks.put(124, new IntEventForwarder(this));
        this.callbacks.put(207, new GenericEventForwarder(this));
        this.callbacks.put(526, new PreparedTimeoutForwarder(this));
        this.callbacks.put(527, new BufferingTimeoutListener(this));
        this.callbacks.put(208, new MapDataListener(this));
        this.callbacks.put(209, new MapExtraListener(this));
        this.callbacks.put(211, new LongValueListener(this));
        this.callbacks.put(201, new RetryTriggerListener(this));
        this.callbacks.put(532, new InfoEventForwarder(this));
    }

    private void pauseInner() throws TVKPlayerWrapperException {
        try {
            this.displayManager.pause();
        } catch (IllegalStateException exception) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.errType = 1;
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errInfo = "pause inner, tp player occur exception, " + exception.getMessage();
            handleException(ex);
        }
    }

    private void playIfReady() throws TVKPlayerWrapperException {
        // prepareAndPlay runs only when playVideoWithMediaSource(false) returns true.
        if (playVideoWithMediaSource(false)) {
            prepareAndPlay();
        }
    }

    private void prepareAndPlay() throws TVKPlayerWrapperException {
        LogUtil.info(this.logTag, "playVideoWithMediaSourceBottom.");
        // DRM, audio-only and offline playback release the VR renderer and drop it. The surface
        // choice below then falls back to the plain render surface.
        if ((this.playbackInfo.drmType() != -1 || this.playbackInfo.isAudioOnly() || this.playbackInfo.isOfflinePlay()) && this.playerParam.vrControl() != null) {
            ((VrRenderControl) this.playerParam.vrControl()).releaseRender();
            this.playerParam.vrControl(null);
        }
        if (this.playerParam.vrControl() != null) {
            setPlayerSurface(this.displayManager, (RenderSurfaceHost) this.playerParam.vrControl(), this.playerParam.playerView());
        } else if (this.playerParam.renderSurface() != null && this.playerParam.renderSurface().isSurfaceReady()) {
            setPlayerSurface(this.displayManager, this.playerParam.renderSurface(), this.playerParam.playerView());
        }
        // The callback is registered even when the surface is not ready yet. A later creation then
        // reaches handleSurfaceCreated.
        if (this.playerParam.renderSurface() != null) {
            this.playerParam.renderSurface().addSurfaceCallBack(this.surfaceCallback);
        }
        try {
            this.displayManager.prepareAsync();
            // Inner state 102 marks a definition switch. The switch mode is announced once prepare
            // has been requested.
            if (this.playerState.isInnerState(new int[]{102})) {
                notifySwitchDefinitionMode(523, 2);
            }
            // Inner states 101, 104, 106 and 107 keep their outer state. Only other states move to
            // 4 and announce preparing.
            if (!this.playerState.isInnerState(101, 104, 106, 107)) {
                this.playerState.changeState(4);
                this.eventDispatcher.onVideoPreparing(this);
            }
        } catch (IOException exception) {
            // A prepare IOException is reported as errType 2 with model 200 and code 111007.
            TVKPlayerWrapperException ex1 = new TVKPlayerWrapperException();
            ex1.commonInfo.errType = 2;
            ex1.commonInfo.state = this.playerState.state();
            ex1.commonInfo.errInfo = "play video, prepare tp player occur exception, " + exception.getMessage();
            ex1.extraInfo.model = 200;
            ex1.extraInfo.what = 111007;
            ex1.extraInfo.code = 111007;
            handleException(ex1);
        }
    }

    private void releasePlayer() throws TVKPlayerWrapperException {
        try {
            stopInner();
            this.displayManager.reset();
            this.displayManager.release();
        } catch (IllegalStateException exception) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.commonInfo.errType = 1;
            ex.commonInfo.state = this.playerState.state();
            ex.commonInfo.errInfo = "release inner, tp player occur exception, " + exception.getMessage();
            handleException(ex);
        } finally {
            for (LooperHolder releaseBase : this.components) {
                releaseBase.recycle();
            }
            this.playerState.changeState(12);
            this.playerState.changeInnerState(100);
        }
    }

    private class LooperModel implements LooperHolder {
        private Looper looper;
        private boolean ownsLooper;

        LooperModel(Looper looper) {
            // A null looper and the main looper are treated alike.
            if (looper == null || looper == Looper.getMainLooper()) {
                // never run on the main looper: use a dedicated thread that this model owns
                HandlerThread handlerThread = HandlerThreadPool.getInstance().obtainHandlerThread("TVK-PlayerWrapper");
                handlerThread.start();
                this.looper = handlerThread.getLooper();
                this.ownsLooper = true;
            } else {
                this.looper = looper;
                this.ownsLooper = false;
            }
        }

        private Looper getLooper() {
            return this.looper;
        }

        @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.LooperHolder
        public void recycle() {
            // Only a looper this model started itself is quit. A looper passed in by the caller
            // stays running.
            if (this.ownsLooper) {
                this.looper.quit();
            }
            LogUtil.info(PlayerWrapper.this.logTag, "wrapper models recycle : wrapper looper model recycled");
        }
    }

    /**
     * Handler for one info code registered in callbacks. The arguments are passed through as
     * received.
     */
    interface EventCallback {
        void onEvent(int what, long arg1, long arg2, Object extra);
    }
}
