package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.logic.AudioTrackInfo;
import com.tencent.qqlive.tvkplayer.logic.SubTitleTrackInfo;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.view.PlayerViewHolder;
import com.tencent.qqlive.tvkplayer.view.TVKTextureView;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能： 播放器包装类，对外的api实现在此类.
 */
public class PlayerWrapper implements PlayerApi, PlayerCallback {

    /** 日志标签 */
    private String logTag                                  = "TVKPlayer[TVKPlayerWrapper]";
    /** 包装类状态机模块 */
    private PlayerStateMachine playerState;
    /** 包装类任务调度模块 */
    private TaskManager taskManager;
    /** 播放器调用模块 */
    private TvkTpPlayer displayManager;
    /** 播放数据存储模块 */
    private PlayerWrapperModels playbackInfo;
    /** 数据上报调用模块 */
    private ActionReport.ReportHelper              reporter;
    PlayerWrapperListeners            eventDispatcher;
    private MediaInfoHolder dispatcher;
    /** wrapper looper 模块 */
    private LooperModel looperHolder;
    /** 播放参数 */
    private TVKPlayerWrapperParam playerParam;
    /** surface回调，实现surfaceCreate，surfaceChange，surfaceDestroy等方法*/
    private RenderSurfaceCallback surfaceCallback;
    /** on event callback holder object **/
    private Map<Integer, EventCallback2> callbacks               = new HashMap<>();


    /** 设置回流监听 */
    @Override
    public void setOnLoopbackChangedListener(MediaInfoListener l) {
        // After reporting, execution continues unless handleException throws, so the listener is
        // still registered in an invalid state.
        if (isStateInvalid(30)) {
            String err = "setOnLoopbackChangedListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
        }
        eventDispatcher.setMediaInfoListener(l);
    }


    /** 设置权限超时监听 */
    @Override
    public void setOnPermissionTimeoutListener(PermissionTimeoutListener l) {
        if (isStateInvalid(30)) {
            String err = "setOnPermissionTimeoutListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
        }
        eventDispatcher.setPermissionTimeoutListener(l);
    }


    /** 设置seek监听 */
    @Override
    public void setOnSeekCompleteListener(SeekListener l) {
        if (isStateInvalid(30)) {
            String err = "setOnSeekCompleteListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
        }
        eventDispatcher.setSeekListener(l);
    }


    /** 设置截图监听 */
    @Override
    public void setOnCaptureImageListener(CaptureListener l) {
        if (isStateInvalid(30)) {
            String err = "setOnCaptureImageListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
        }
        eventDispatcher.setCaptureListener(l);
    }


    /** 设置错误监听 */
    @Override
    public void setOnErrorListener(ErrorListener l) {
        if (isStateInvalid(30)) {
            String err = "setOnErrorListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
        }
        eventDispatcher.setErrorListener(l);
    }


    /** 设置信息监听 */
    @Override
    public void setOnInfoListener(InfoListener l) {
        if (isStateInvalid(30)) {
            String err = "setOnInfoListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
        }
        eventDispatcher.setInfoListener(l);
    }


    /** 设置获取用户信息监听 */
    @Override
    public void setOnGetUserInfoListener(BufferListener l) {
        if (isStateInvalid(30)) {
            String err = "setOnGetUserInfoListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
        }
       eventDispatcher.setBufferListener(l);
    }


    /** 设置Logo监听 */
    @Override
    public void setOnLogoPositionListener(OriginalLogoListener l) {
        if (isStateInvalid(30)) {
            String err = "setOnLogoPositionListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
        }
        eventDispatcher.setOriginalLogoListener(l);
    }


    /** 设置视频大小监听 */
    @Override
    public void setOnVideoSizeChangedListener(VideoSizeListener l) {
        if (isStateInvalid(30)) {
            String err = "setOnVideoSizeChangedListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
        }
        eventDispatcher.setVideoSizeListener(l);
    }


    /** 设置视频view改变监听 */
    @Override
    public void setOnVideoViewChangedListener(ViewChangedListener l) {
        if (isStateInvalid(30)) {
            String err = "setOnVideoViewChangedListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
        }
        eventDispatcher.setViewChangedListener(l);
    }


    /** 设置视频帧数监听 */
    @Override
    public void setOnVideoOutputFrameListener(FrameOutputListener l) {
        if (isStateInvalid(30)) {
            String err = "setOnVideoOutputFrameListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
        }
        eventDispatcher.setFrameOutputListener(l);
    }


    /** 设置音频PCM数据监听 */
    @Override
    public void setOnAudioPcmDataListener(StateListener l) {
        if (isStateInvalid(30)) {
            String err = "setOnAudioPcmDataListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
        }
        eventDispatcher.setStateListener(l);
    }


    /** 设置字幕监听 */
    @Override
    public void setOnSubtileDataListener(SubtitleListener l) {
        if (isStateInvalid(30)) {
            String err = "setOnSubtileDataListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
        }
        eventDispatcher.setSubtitleListener(l);
    }


    /** 设置播放状态监听 */
    @Override
    public void setOnPlayStateChangeListener(AdListener2 l) {
        if (isStateInvalid(30)) {
            String err = "setOnPlayStateChangeListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
        }
        eventDispatcher.setAdListener(l);
    }


    @Override
    public void setOnStatusListener(AdvRemainListener l) {
        // This setter has no state check, so the listener is stored in any state.
        eventDispatcher.setAdvRemainListener(l);
    }


    @Override
    public void setOnDefSelfAdaptiveListener(UrlListener l){
        if (isStateInvalid(30)) {
            String err = "setOnDefSelfAdaptiveListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commonInfo.state = playerState.getState();
            e.commonInfo.errType = 1;
            e.commonInfo.errMsg = err;
            handleException(e);
            // Unlike the other listener setters, an invalid state stops here and the listener is
            // not stored.
            return;
        }
        eventDispatcher.setUrlListener(l);
    }


    /**
     * Get VR control.
     *
     * @param enable Set true to enable VR feature. Otherwise it only affect
     * if VR control has been created.
     */
    @Override
    public ITVKVRControl enableVRControl(boolean enable) {
        com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost renderSurface;
        com.tencent.qqlive.tvkplayer.vr.VrRenderControl vrControl;
        if (enable) {
            // VR is refused when the last status is not -1 or the content is HDR10. Any existing
            // VR control is dropped, the player is rebound to the current render surface, and null
            // is returned.
            if (playbackInfo.getLastStatus() != -1 || playbackInfo.isHdr10()) {
                Logger2.warn(logTag, "getVRControl error,drm or hdr10!");
                this.playerParam.vrControl(null);
                if (displayManager != null) {
                    if (this.playerParam.renderSurface() != null) {
                        setPlayerSurface(displayManager, this.playerParam.renderSurface(), this.playerParam.playerView());
                    }
                    else {
                        setPlayerSurface(displayManager, null, this.playerParam.playerView());
                    }
                     // The render surface is rebuilt from the video view only after the player has
                     // been given the old one, and only when a player exists.
                     this.playerParam.renderSurface(
                            (com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost)this.playerParam.videoView(), looperHolder.getLooper(), surfaceCallback);
                }
                return null;
            }

            // Repeated enable calls return the same control instead of creating a second one.
            if (this.playerParam.vrControl() != null) {
                return this.playerParam.vrControl();
            }

            vrControl = new com.tencent.qqlive.tvkplayer.vr.VrRenderControl(this.playerParam.context(), this.playerParam.renderSurface(), null);
            renderSurface = this.playerParam.renderSurface();

            if (displayManager != null) {
                int playerState = this.playerState.getInnerState();
                // The VR surface is handed to the player only from inner state 4 upward. In
                // earlier states the control is created and stored but not bound here.
                if (playerState >= 4) {
                    setPlayerSurface(displayManager, vrControl, this.playerParam.playerView());
                }
            }

            vrControl.setRenderSurface(renderSurface);
            this.playerParam.vrControl(vrControl);
            // The fixed size comes from the current media info, so it reflects whatever width and
            // height are known at the time of the call.
            vrControl.setFixedSize(playbackInfo.getMediaInfo().getVideoWidth(), playbackInfo.getMediaInfo().getVideoHeight());
            return vrControl;
        }

        // Disable path: the stored control is detached and released before it is cleared, and only
        // then is a plain render surface rebuilt for the player.
        vrControl = (com.tencent.qqlive.tvkplayer.vr.VrRenderControl)this.playerParam.vrControl();
        if (vrControl != null) {
            vrControl.setRenderSurface(null);
            vrControl.releaseRender();
            this.playerParam.vrControl(null);

            this.playerParam.renderSurface((com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost)this.playerParam.videoView(), looperHolder.getLooper(), surfaceCallback);

            if (displayManager != null) {
                int playerState = this.playerState.getInnerState();
                if (playerState >= 4) {
                    if (this.playerParam.renderSurface() != null) {
                        setPlayerSurface(displayManager, this.playerParam.renderSurface(), this.playerParam.playerView());
                    }
                    else {
                        setPlayerSurface(displayManager, null, this.playerParam.playerView());
                    }
                }
            }
        }
        // Disabling always returns null, whether or not a control existed.
        return null;
    }


    /** surface回调 */
    private class RenderSurfaceCallback implements com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost.SurfaceCallback {

        @Override
        public void onSurfaceCreated(Object surface) {
            PlayerWrapper.this.handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceChanged(Object surface, int format, int width) {
            PlayerWrapper.this.handleSurfaceChanged(surface, format, width);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            PlayerWrapper.this.handleSurfaceDestroyed(surface);
        }
    }


    /**
     * 功能： 内部类 surface的监听，监听surface生命周期
     */
    private class SurfaceListener implements com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost.SurfaceCallback {
        @Override
        public void onSurfaceCreated(Object surface) {
            PlayerWrapper.this.handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceChanged(Object surface, int format, int width) {
            PlayerWrapper.this.handleSurfaceChanged(surface, format, width);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            PlayerWrapper.this.handleSurfaceDestroyed(surface);
        }
    }


    //根据name查询TVKTrackInfo
    private TVKTrackInfo findTrackByName(int type, String name) {
        // Null or empty names return null without scanning.
        if (TextUtils.isEmpty(name))
            return null;
        List<TVKTrackInfo> trackInfos = playbackInfo.getTrackInfos();
        for (Iterator<TVKTrackInfo> itr = trackInfos.iterator(); itr.hasNext();) {
            TVKTrackInfo trackInfo = itr.next();
            // The first track matching both type and name wins, and later duplicates are never
            // returned.
            if (trackInfo.trackType == type && trackInfo.name.equals(name))
                return trackInfo;
        }
        return null;
    }

    private void setPlayerSurface(MediaPlayer2 player, com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost renderSurface, PlayerViewHolder playerView) {
        // A null surface clears the holder on the player and skips the view-type checks.
        if (renderSurface == null) {
            player.setSurfaceHolder(null);
            return;
        }
        // The current display view type picks the binding: a RenderSurfaceView needs a render
        // holder, a TVKTextureView needs a render object. Any other case only logs and leaves the
        // player unchanged.
        if (playerView != null && playerView.getCurrentDisplayView() instanceof com.tencent.qqlive.tvkplayer.view.RenderSurfaceView && renderSurface.getRenderHolder() != null) {
            Logger2.info(logTag , "setPlayerSurface, setSurfaceHolder.");
            player.setSurfaceHolder(renderSurface.getRenderHolder());
        } else if (playerView != null && playerView.getCurrentDisplayView() instanceof TVKTextureView && renderSurface.getRenderObject() != null) {
            Logger2.info(logTag , "setPlayerSurface, setSurface.");
            player.setSurface(renderSurface.getRenderObject());
        } else {
            Logger2.error(logTag, "setPlayerSurface, unknown err.");
        }
    }

    //处理播放错误，可重试错误分支处理
    private void handleRetryableError(TVKPlayerWrapperException ex) {
        // Only errType 2 is handled here; any other type returns without reporting or stopping.
        if (ex.commonInfo.errType != 2)
            return;
        ActionReport.ErrorCodes.reportError(ex);
        // Teardown runs in this order: stop playback, clear params, reset models, drop queued
        // tasks, then move the state machine. Listeners are notified only after all of it.
        stopInner();
        playerParam.clear();
        playbackInfo.reset();
        taskManager.clearTasks(0, 1, 2);
        playerState.setInnerState(100);
        playerState.changeState();//状态切换
        // Code 111012 goes only to the permission timeout listener: the public state is not set to
        // 1 and the model is not offset.
        if (ex.errInfo.code == 111012) {
            eventDispatcher.onPermissionTimeout(this);
        } else {
            playerState.setState(1);
            // The model code is offset in place on the exception object before dispatch, so a
            // model of 3 reaches onError as 50003, and anything reading ex afterwards sees the
            // offset value.
            ex.errInfo.model += 50000;
            eventDispatcher.onError(this, ex.errInfo.model, ex.errInfo.subCode, (int) ex.commonInfo.position, "", null);
        }
    }


    private HashMap<String, String> buildErrorExtras(String def, int code){
        HashMap<String, String> extraInfo = new HashMap<>();
        extraInfo.put("def", def);
        // The value is the string "true" or "false" from isIgnorableError for the given code.
        extraInfo.put("isNetworkError", String.valueOf(isIgnorableError(code)));
        return extraInfo;
    }

    //处理返回的视频信息
    private void applyNetVideoInfo(int infoType, TVKNetVideoInfo info) {
        // The new info is stored first because every later step reads it back through
        // getNetVideoInfo.
        playbackInfo.setNetVideoInfo(info);
        ActionReport.VideoInfoReporter.updateVideoInfo(playerParam.videoInfo(), info);
        ActionReport.VideoInfoReporter.updateWrapperParam(playerParam, playbackInfo.getNetVideoInfo());
        ActionReport.VideoInfoReporter.refreshVideoInfo(playerParam.videoInfo());
        ActionReport.VideoInfoReporter.updateModels(playerParam.videoInfo(), playbackInfo.getNetVideoInfo(), playbackInfo);
        ActionReport.PlaybackChecker.syncVideoAndModels(playerParam.videoInfo(), playbackInfo.getNetVideoInfo(), playbackInfo);
        ActionReport.PlaybackChecker.applyVideoAndModels(playerParam.videoInfo(), playbackInfo.getNetVideoInfo(), playbackInfo);
        ActionReport.PlaybackChecker.checkNetVideoInfo(playbackInfo.getNetVideoInfo());
        ActionReport.PlaybackChecker.applyNetInfoToModels(playbackInfo.getNetVideoInfo(), playbackInfo);
        ActionReport.PlaybackChecker.syncNetInfoToModels(playbackInfo.getNetVideoInfo(), playbackInfo);
        ActionReport.PlaybackChecker.applyModelsToNetInfo(playbackInfo, playbackInfo.getNetVideoInfo());
        ActionReport.PlaybackChecker.syncModelsToNetInfo(playbackInfo, playbackInfo.getNetVideoInfo());
        ActionReport.PlaybackChecker.applyVideoInfo(playerParam.videoInfo(), playbackInfo.getNetVideoInfo());
        ActionReport.PlaybackChecker.syncModelsWithParam(playbackInfo, playerParam);
        ActionReport.PlaybackChecker.finishNetInfoUpdate(playbackInfo.getNetVideoInfo(), playbackInfo);
        // Tracks are synced before the video-info report and the listener callbacks, so those see
        // the updated track list.
        syncTrackInfo(info);
        ActionReport.ErrorCodes.reportVideoInfo(infoType, playbackInfo);
        eventDispatcher.onNetVideoInfo(this, playbackInfo.getNetVideoInfo());
        // The super-resolution log line is written only when a current definition exists.
        if (playbackInfo.getNetVideoInfo().getCurDefinition() != null)
            Logger2.info( "SuperResolution","enable sr : " +
                    playbackInfo.getNetVideoInfo().getCurDefinition().getSuperResolution());
        NetVideoState state = new NetVideoState();
        state.netVideoInfo = info;
        // Event 521 carries the raw info object inside a NetVideoState, with both numeric
        // arguments set to zero.
        eventDispatcher.onInfo(this, 521, 0L, 0L, state);
        reporter.updateNetVideoInfo(info);
        reporter.reportState(playerState, "", null);
    }

    //跟随视频返回信息 更新音频字幕轨道信息
    private void syncTrackInfo(TVKNetVideoInfo info) {
        boolean hasSelected;
        /* subtitle */
        for (TVKNetVideoInfo.SubTitle subTitle : info.getSubTitleList()) {
            // Subtitles with a null or empty name are skipped, since tracks are matched by name.
            if (TextUtils.isEmpty(subTitle.getmName())) {
                Logger2.error(logTag, "subtitile name is empty.");
                continue;
            }
            SubTitleTrackInfo subTitleTrack = null;
            List<TVKTrackInfo> trackInfos = playbackInfo.getTrackInfos();
            for (TVKTrackInfo trackInfo : trackInfos) {
                // Entries of type 3 are cast to SubTitleTrackInfo, so every type-3 track in the
                // list must be one.
                if (trackInfo.trackType == 3 && trackInfo.name.equals(subTitle.getmName())) {
                    subTitleTrack = (SubTitleTrackInfo) trackInfo;
                    break;
                }
            }
            // An existing track with the same name is updated in place and keeps its index and
            // selection. Only unseen names are added, with index TYPE_NONE.
            if (subTitleTrack != null) {
                subTitleTrack.subTitleInfo = subTitle;
            } else {
                subTitleTrack = new SubTitleTrackInfo();
                subTitleTrack.index = SubTitleTrackInfo.TYPE_NONE;
                subTitleTrack.trackType = 3;
                subTitleTrack.name = subTitle.getmName();
                subTitleTrack.subTitleInfo = subTitle;
                playbackInfo.addTrackInfo(subTitleTrack);
            }
        }
        hasSelected = false;
        List<TVKTrackInfo> trackInfos = playbackInfo.getTrackInfos();
        for (TVKTrackInfo trackInfo : trackInfos) {
            if (trackInfo.trackType == 3 && trackInfo.isSelected) {
                hasSelected = true;
                break;
            }
        }
        TVKNetVideoInfo.SubTitle curSubTitle = info.getCurSubtitle();
        // A current subtitle is applied only when no subtitle track is selected yet, so an earlier
        // user choice is kept.
        if (!hasSelected && curSubTitle != null) {
            for (TVKTrackInfo trackInfo : trackInfos) {
                if (trackInfo.trackType != 3)
                    continue;
                SubTitleTrackInfo subTitleTrack = (SubTitleTrackInfo) trackInfo;
                // The match is by reference, so only SubTitle objects taken from this info can be
                // selected.
                if (subTitleTrack.subTitleInfo == curSubTitle)
                    subTitleTrack.isSelected = true;
            }
        }

        /* audio track */
        for (TVKNetVideoInfo.AudioTrackInfo audioTrack : info.getAudioTrackList()) {
            if (TextUtils.isEmpty(audioTrack.getAudioTrack())) {
                Logger2.error(logTag, "audio track name is empty.");
                continue;
            }
            AudioTrackInfo audioTrackInfo = null;
            for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
                // Entries of type 2 are cast to AudioTrackInfo, so every type-2 track must be one.
                if (trackInfo.trackType == 2 && trackInfo.name.equals(audioTrack.getAudioTrack())) {
                    audioTrackInfo = (AudioTrackInfo) trackInfo;
                    break;
                }
            }
            if (audioTrackInfo != null) {
                audioTrackInfo.audioInfo = audioTrack;
            } else {
                audioTrackInfo = new AudioTrackInfo();
                audioTrackInfo.index = AudioTrackInfo.TYPE_NONE;
                audioTrackInfo.trackType = 2;
                audioTrackInfo.name = audioTrack.getAudioTrack();
                audioTrackInfo.audioInfo = audioTrack;
                playbackInfo.addTrackInfo(audioTrackInfo);
            }
        }
        hasSelected = false;
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            if (trackInfo.trackType == 2 && trackInfo.isSelected) {
                hasSelected = true;
                break;
            }
        }
        // This records whether this call selected a track from getCurAudioTrack. A selection made
        // before this call does not set it.
        boolean hasSelectInfo = false;
        TVKNetVideoInfo.AudioTrackInfo curAudioInfo = info.getCurAudioTrack();
        if (!hasSelected && curAudioInfo != null) {
            for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
                if (trackInfo.trackType != 2 )
                    continue;
                AudioTrackInfo audioTrackInfo = (AudioTrackInfo) trackInfo;
                if (audioTrackInfo.audioInfo == curAudioInfo){
                    audioTrackInfo.isSelected = true;
                    hasSelectInfo = true;
                }
            }
        }

        //处理原声音轨
        boolean hasOriginAudioTrack = false;
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            if (trackInfo.trackType == 2
                    && trackInfo.name.equals("tvk_original_audio_track_name")){
                hasOriginAudioTrack = true;
                break;
            }
        }
        // The original-audio entry is added at most once per track list, identified by its fixed
        // name.
        if (!hasOriginAudioTrack) {
            AudioTrackInfo audioTrackInfo = new AudioTrackInfo();
            audioTrackInfo.index = AudioTrackInfo.TYPE_NONE;
            audioTrackInfo.trackType = 2;
            audioTrackInfo.name = "tvk_original_audio_track_name";
            audioTrackInfo.audioInfo = null;
            // The original track starts selected unless this call just selected a current audio
            // track.
            audioTrackInfo.isSelected = !hasSelectInfo;
            // An empty AudioTrackInfo is attached, so the original track's audioInfo is never
            // null.
            TVKNetVideoInfo.AudioTrackInfo originAudioTrackInfo = new TVKNetVideoInfo.AudioTrackInfo();
            audioTrackInfo.audioInfo = originAudioTrackInfo;
            playbackInfo.addTrackInfo(audioTrackInfo);
        }
    }

    private void applyPlaybackConfig(PlayerWrapperModels.PlaybackConfig cfg){
        // Only source type 1 is pushed to the player here; other source types leave it untouched.
        if (playbackInfo.getMediaSource().getSourceType() == 1) {
            displayManager.setSource(playbackInfo.getMediaSource().getSource());
        }
    }


    /** 事件回调 */
    interface EventCallback2 {
        void onEvent(int name, long arg1, long arg2, Object obj);
    }


    // wrapper looper 模块
    private class LooperModel implements LooperHolder {
        private Looper looper;
        private boolean needHandleQuit;

        LooperModel(Looper looper) {
            // A caller looper is used as is, unless it is null or the main looper. In those cases
            // a pooled thread is started so wrapper work stays off the main thread.
            if (looper != null && looper != Looper.getMainLooper()) {
                this.looper = looper;
                needHandleQuit = false;
            } else {
                // create under-thread within pool
                HandlerThread ht = HandlerThreadPool.getInstance().obtainThread("TVK-PlayerWrapper");
                // and start
                ht.start();
                // get looper after thread started
                this.looper = ht.getLooper();
                // Only a looper created here is owned, so only that one is quit on recycle.
                needHandleQuit = true;
            }

        }

        /** 回收自建的looper线程 */
        @Override
        public void recycle(){
            // A caller-supplied looper is never quit here, since its thread belongs to the caller.
            if (needHandleQuit) {
                looper.quit();
            }
            Logger2.info(logTag, "wrapper models recycle : wrapper looper model recycled");
        }

        private Looper getLooper() {
                return looper;
        }
    }

}
