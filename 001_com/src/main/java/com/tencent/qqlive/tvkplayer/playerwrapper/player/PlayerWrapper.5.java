package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.bridge.TVKSDKMgrWrapper;
import com.tencent.qqlive.tvkplayer.logic.AudioTrackInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;
import com.tencent.qqlive.tvkplayer.vr.VrRenderControl;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.TPPropertyID;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerWrapper
        implements PlayerApi, PlayerCallback
{
    /**
     * 播放模型：用于保存播放过程中的状态改变
     */
    private PlayerWrapperModels playbackInfo;

    /**
     * 播放参数：比如播放器设置、播放器视图设置、渲染器
     */
    private TVKPlayerWrapperParam playerParam;

    /**
     * 播放器状态机模型：表示当前播放的状态
     */
    private PlayerStateMachine playerState;

    /**
     * 播放事件模型：用于其他层逻辑的状态事件回调间通信
     */
    PlayerWrapperListeners eventDispatcher;

    private PlayerEventHandler eventListener;

    // 播放任务管理（如切清晰度）
    private TaskManager taskManager;

    // 播放内核管理
    private TvkTpPlayer displayManager;

    private ActionReport.ReportHelper reporter;

    private MediaInfoHolder dispatcher;

    private String logTag = "TVKPlayer[TVKPlayerWrapper]";

    // 渲染器的回调函数
    private RenderSurfaceCallback surfaceCallback;

    private LooperModel looperHolder;

    /**
     * Keyed by the normalized event id used in handlePlayerMessage.
     */
    private Map<Integer, EventCallback2> callbacks = new HashMap<Integer, EventCallback2>();

    private void switchDefinitionByBitrate(int bitrate) {
        Logger2.debug(logTag, "handleSwitchDefinitionWithSelfAdaption bitrate:" + bitrate);
        TVKNetVideoInfo netVideoInfo = playbackInfo.getNetVideoInfo();

        if (netVideoInfo == null || netVideoInfo.getDuration() <= 0) {
            Logger2.error(logTag, "handleSwitchDefinitionSelfAdaption, netVideo is empty.");
            return;
        }

        List<TVKNetVideoInfo.DefnInfo> lstDefnInfo = netVideoInfo.getDefinitionList();
        if (lstDefnInfo == null || lstDefnInfo.isEmpty()) {
            Logger2.error(logTag, "handleSwitchDefinitionSelfAdaption, definition list is empty.");
            return;
        }
        Map<String, Integer> targetMap = new HashMap<String, Integer>();
        for (TVKNetVideoInfo.DefnInfo info : lstDefnInfo) {
            if (TextUtils.isEmpty(info.getDefn()) || info.getDefn().equalsIgnoreCase("audio")) { //过滤没有视频清晰度
                continue;
            }
            long fileSize = info.getFileSize();
            // Required bitrate is the file size spread over the duration, times 8 to turn bytes
            // into bits. For example, 90,000,000 bytes over 600 seconds gives 150,000, then
            // 1,200,000. The duration check above rules out a zero divisor.
            int needBitr = (int) (fileSize / netVideoInfo.getDuration() * 8L);
            targetMap.put(info.getDefn(), needBitr);
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>();
        entries.addAll(targetMap.entrySet());
        Collections.sort(entries, new EntryValueComparator(this));

        String defn = null;
        // This picks the first entry, in the comparator's order, whose required bitrate fits the
        // measured one. If none fits, defn is left at the last entry, so a switch is still made.
        for (Map.Entry<String, Integer> e : entries) {
            defn = e.getKey();
            if (bitrate >= e.getValue()) {
                break;
            }
        }
        // defn can only be empty here when every definition was skipped as empty or "audio", which
        // leaves entries empty.
        if (TextUtils.isEmpty(defn)) {
            Logger2.error(logTag, "handleSwitchDefinitionSelfAdaption, err, def:" + defn);
            return;
        }
        Logger2.debug(logTag, "handleSwitchDefinitionSelfAdaption, switch to:" + defn);

        String curDefn = netVideoInfo.getCurDefinition().getDefn();
        // An empty result switches to the picked defn. A different result is switched to. A result
        // equal to the current definition means no switch.
        String url = eventDispatcher.replaceUrl(curDefn, defn);
        if (TextUtils.isEmpty(url)) {
            switchDefinitionAdaptive(defn);
        }else if (!TextUtils.equals(url, curDefn)) {
            switchDefinitionAdaptive(url);
        } else {
            Logger2.debug(logTag, "handleSwitchDefinitionSelfAdaption, do nothing");
        }
    }

    /**
     * Key 1 carries the new start position and key 2 the skip-end position. Negative values are
     * clamped to 0 before they are stored.
     */
    private void updateStartAndEndPosition(Map<Integer, Long> eventArgs) 
    {
        Long skipEndTime = eventArgs.get(2);
        if (skipEndTime != null) {
            playerParam.skipEndPosition(skipEndTime > 0 ? skipEndTime : 0);
            Logger2.debug(logTag, "updateEndPos,skip end time=" + playerParam.skipEndPosition());
            if (displayManager != null) {
                // Option 500 hands the stored skip-end position to the player when a player
                // exists.
                TPOptionalParam para = new TPOptionalParam().buildLong(500, playerParam.skipEndPosition());
                displayManager.setPlayerOptionalParam(para);
            }
        }
        Long skipStartTime = eventArgs.get(1);
        if (skipStartTime != null) {
            skipStartTime = skipStartTime >= 0 ? skipStartTime : 0;
            playerParam.startPosition(skipStartTime);

            long curPos = playbackInfo.getDurationMs();
            Logger2.debug(logTag, "updateEndPos, start time=" + skipStartTime + "curPos:" + curPos);
            // A seek is made only while the saved position is still before the new start. A start
            // past the int range is truncated by the cast.
            if (displayManager != null && (curPos < skipStartTime)) {
                try {
                    displayManager.seekTo((int) skipStartTime.longValue());
                } catch (Exception e) {
                    Logger2.exception(logTag, e);
                }
            }
        }
    }


    /**
     * Returns true only when playback can go on now. It returns false for a null or invalid
     * source, a data source failure, preload, or a blocked surface. A false result is reported
     * through handleException first.
     */
    private boolean playVideoWithMediaSource(boolean isPreload) throws TVKPlayerWrapperException 
    {
        Logger2.debug(logTag, "playVideoWithMediaSourceTop.");
        if (null == playbackInfo.getMediaSource()) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = playerState.getState();
            e.detail.severity = 2;
            e.detail.message = "play video, but media source in playback info is null";
            e.codes.module = 200;
            e.codes.code = 111007;
            e.codes.subCode = 111007;
            handleException(e);
            return false;
        }

        if (!playbackInfo.getMediaSource().isValid()) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = playerState.getState();
            e.detail.severity = 2;
            e.detail.message = "play video, but media source in playback info is invalid";
            e.codes.module = 200;
            e.codes.code = 111007;
            e.codes.subCode = 111007;
            handleException(e);
            return false;
        }

        // The player is reset and the request id restarted before a new request id is taken for
        // prepare.
        displayManager.reset();

        playbackInfo.resetRequestId();

        // Only play type 8 prepares the source here. Failures are logged and playback setup goes
        // on.
        try {
            if (playerParam.videoInfo().getPlayType() == 8) {
                playbackInfo.getMediaSource().prepare(playerParam.videoInfo(), playerParam.userInfo(), playbackInfo.getNetVideoInfo(), playerParam.startPosition(), playerParam.skipEndPosition(), playbackInfo.nextRequestId());
            }
        } catch (Throwable throwable) {
            Logger2.exception(logTag, throwable);
        }

        // 配置播放器
        configurePlayer();

        setupPresetTracks();

        if (!setupDataSource()) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.severity = 2;
            e.detail.state = playerState.getState();
            e.detail.message = "play video, set dataSource occur I/O exception";
            e.codes.module = 200;
            e.codes.code = 111007;
            e.codes.subCode = 111007;
            handleException(e);
            return false;
        }

        // 处理当前渲染器没创建以及策略阻塞两个场景
        Logger2.debug(logTag, "playVideoWithMediaSourceTop, setupIfNeedViewBlock.");
        // Preload is checked before the surface, so a preload never enters state 1002.
        if (isPreload) {
            playerState.transitionTo(1003);
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = "play video, preload data.";
            handleException(e);
            return false;
        }

        if (isSurfaceBlocked()) {
            playerState.transitionTo(1002);
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = "play video, but view is not ready & system strategy , wait here...";
            handleException(e);
            return false;
        }

        return true;
    }

    /**
     * Only severity 3 is handled. After reporting, debug builds throw it to the caller unchecked.
     * Otherwise it is lowered to severity 2 and dispatched again, so it reaches handleError and
     * does not come back here.
     */
    private void handleDebugError(TVKPlayerWrapperException e) 
    {
        if (e.detail.severity != 3) {
            return;
        }
        ActionReport.ErrorCodes.report(e);
        if (TVKSDKMgrWrapper.isDebug) {
            throw e;
        } else {
            e.detail.severity = 2;
            handleException(e);
        }
    }

    private void switchDefinition2(PlayerWrapperModels.PlaybackConfig playbackConfig) 
    {
        // Task result 2 means no such task and 3 means a newer task exists. Both end the switch as
        // non-fatal.
        TaskManager.TaskResult addResult = taskManager.findTask(0, playbackConfig.getStartPositionMs());
        if (addResult.code == 2) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.severity = 1;
            e.detail.message = "switch definition : video info suc,but non_existent_task";
            e.detail.state = playerState.getState();
            handleException(e);
            return;
        }
        if (addResult.code == 3) {	
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.severity = 1;
            e.detail.message = "switch definition : video info suc,but not_latest_task";
            e.detail.state = playerState.getState();
            handleException(e);
            return;
        }

        // vr点播DRM，HDR取消vr功能
        if (playbackInfo.isHdr10() || (playbackInfo.getLastStatus() != -1)) {
            if (playerParam.vrControl() != null) {
                Logger2.debug(logTag, "VR closed by source is HDR10 or DRM");
                eventDispatcher.onInfo(this, 73, 0L, 0L, null);
                // 释放vr的播放器render
                VrRenderControl vrRenderControl= (VrRenderControl) playerParam.vrControl();
                vrRenderControl.releaseRender();
                playerParam.renderSurface((RenderSurfaceHost) playerParam.videoView(),looperHolder.getLooper(), surfaceCallback);
                if (playerParam.renderSurface() != null) {
                    setPlayerSurface(displayManager,playerParam.renderSurface(),playerParam.playerView());
                } else {
                    setPlayerSurface(displayManager,null,playerParam.playerView());
                }
            }
        }

        if (playbackInfo.getMediaSource() == null) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = playerState.getState();
            e.detail.severity = 2;
            e.detail.message = "switch definition, but media source in playback info is null";
            e.codes.module = 200;
            e.codes.code = 111007;
            e.codes.subCode = 111007;
            handleException(e);
            return;
        }

        if (!playbackInfo.getMediaSource().isValid()) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = playerState.getState();
            e.detail.severity = 2;
            e.detail.message = "switch definition, but media source in playback info is invalid";
            e.codes.module = 200;
            e.codes.code = 111007;
            e.codes.subCode = 111007;
            handleException(e);
            return;
        }

        // Switch type 2 is a normal switch. It becomes 3 only when the self_adaptive config value
        // is "true", in any case.
        int switchType = 2;
        if (playerParam.videoInfo() != null &&
                playerParam.videoInfo().getConfigMapValue("self_adaptive", "false")
                        .equalsIgnoreCase("true")) {
            //开启了自适应清晰度
            switchType = 3;
        }
        try {
            // Source type 1 switches by asset and 3 by URL. Any other type makes no switch and
            // reports nothing.
            if (playbackInfo.getMediaSource().getSourceType() == 1) {
                notifySwitchDefinitionMode(523, 1);
                displayManager.switchDefinitionByAsset(playbackInfo.getMediaSource().getAsset(),
                        addResult.position, playbackInfo.getMediaSource().getVideoInfo(), switchType);
            } else if (playbackInfo.getMediaSource().getSourceType() == 3) {
                notifySwitchDefinitionMode(523, 1);
                displayManager.switchDefinitionByUrl(playbackInfo.getMediaSource().getUrl(),
                        addResult.position, playbackInfo.getMediaSource().getVideoInfo(), switchType);
            }

        } catch (IllegalStateException e) {
            TVKPlayerWrapperException switchException = new TVKPlayerWrapperException();
            switchException.detail.state = playerState.getState();
            switchException.detail.severity = 2;
            switchException.detail.message = "switch definition, tp player occur an exception : " + e.getMessage();
            switchException.codes.module = 200;
            switchException.codes.code = 111007;
            handleException(switchException);
        }
    }

    /**
     * The same index is looked up as a normal switch (type 0) and as a self-adaptive switch (type
     * 3). A normal task wins; the self-adaptive one is used only when no normal task exists. Media
     * info is refreshed only when the task result is 0.
     */
    private void handleSwitchDefinitionResult2(long index) 
    {
        TaskManager.TaskResult addResult = taskManager.checkTask(0, index);
        TaskManager.TaskResult addResultSelf = taskManager.checkTask(3, index);
        if (addResult.code == 2 &&
                addResultSelf.code == 2) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.severity = 1;
            e.detail.message = "switch definition : switch suc,but non_existent_task";
            e.detail.state = playerState.getState();
            handleException(e);
            return;
        }
        boolean isSelfAdaption = false;
        if (addResult.code == 2) {
            addResult = addResultSelf;
            isSelfAdaption = true;
        }
        if (addResult.code == 3) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.severity = 1;
            e.detail.message = "switch definition : switch suc,but not_latest_task";
            e.detail.state = playerState.getState();
            handleException(e);
            return;
        }
        if (addResult.code == 0) {
            String sz = displayManager.getPropertyString(TPPropertyID.STRING_MEDIA_INFO);
            if (sz != null) {
                playbackInfo.getMediaInfo().setMediaString(sz);
            }
            playbackInfo.getMediaInfo().setWidth(displayManager.getVideoWidth());
            playbackInfo.getMediaInfo().setHeight(displayManager.getVideoHeight());
            if (playbackInfo.isPrepared()) {
                // Once prepared, the duration prefers the preview time, then the net info
                // duration, both converted from seconds to ms. Before preparation the player's own
                // duration is used.
                if (ActionReport.PlaybackChecker.isPrePlayable(playbackInfo.getNetVideoInfo())) {
                    playbackInfo.getMediaInfo().setDuration(playbackInfo.getNetVideoInfo().getPrePlayTime() * 1000L);
                } else if (playbackInfo.getNetVideoInfo() != null) {
                    playbackInfo.getMediaInfo().setDuration((long) (playbackInfo.getNetVideoInfo().getDuration() * 1000));
                } else {
                    playbackInfo.getMediaInfo().setDuration(displayManager.getDuration());
                }
            } else {
                playbackInfo.getMediaInfo().setDuration(displayManager.getDuration());
            }
            // State 100 is set only after the media info is filled in, so the report and the
            // notifications below see the new values.
            playerState.setState(100);
            ActionReport.ErrorCodes.report(playbackInfo.getMediaInfo());
            if (isSelfAdaption) {
                notifySelfAdaptionSwitch(512, addResult.task.getPayload());
            } else {
                notifySwitchDefinitionMode(111, 1);
            }
        }
    }

    // 设置Flow ID
    @Override
    public void setFlowId(String flowId) 
    {
        playerParam.flowId(flowId);
    }

    // 准备播放，在播放之前调用
    @Override
    public void preload() 
    {
        // The result of playVideoWithMediaSource is not checked, so the state becomes 1003 either
        // way.
        if (isStateInvalid(41)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = "preload, error state";
            handleException(e);
            return;
        }
        // 阶段标记
        ActionReport.ErrorCodes.markStage(41);
        // 调用播放器播放方法
        playVideoWithMediaSource(true);
        playerState.transitionTo(1003);
    }

    private void seekInner(int positionMs, int mode) throws TVKPlayerWrapperException
    {
        // A one-ms window at the target position is checked against the preview limit. A seek past
        // it fails with code 111012.
        if (ActionReport.SeekPermission.isPreviewTimeout(playbackInfo, positionMs, positionMs + 1, true)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = playerState.getState();
            e.detail.severity = 2;
            e.codes.code = 111012;
            e.codes.subCode = 111012;
            e.codes.module = 200;
            e.detail.message = "player seek [preview permission timeout] error";
            handleException(e);
            return;
        }
        try {
            displayManager.seekTo(positionMs, mode);
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException seekException = new TVKPlayerWrapperException();
            seekException.detail.severity = 1;
            seekException.detail.state = playerState.getState();
            seekException.detail.message = "seek inner, tp player occur exception, " + e.getMessage();
            handleException(seekException);
        }
    }

    /**
     * info must be an AudioTrackInfo or the cast below throws. The severity 3 errors here are
     * thrown in debug builds.
     */
    private void switchAudioTrack(TVKTrackInfo info, boolean saveSeekPosition) throws TVKPlayerWrapperException 
    {
        //状态检测
        if (isStateInvalid(12)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.severity = 3;
            e.detail.state = playerState.getState();
            e.detail.message = "switch audio track, but state is error : " + playerState;
            e.codes.module = 200;
            e.codes.subCode = 111003;
            handleException(e);
            return;
        }

        if (!TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.getValue().booleanValue()) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.severity = 3;
            e.detail.state = playerState.getState();
            e.detail.message = "state error, not support multi audioTrack";
            e.codes.module = 200;
            e.codes.subCode = 111002;
            handleException(e);
            return;
        }

        String track = info.name;
        AudioTrackInfo audioInfo = (AudioTrackInfo)info;
        TVKNetVideoInfo.AudioTrackInfo trackInfo = audioInfo.audioInfo;
        // 默认轨道或带播放地址的轨道直接切换，其他轨道重新请求
        if (audioInfo.index == AudioTrackInfo.TYPE_DEFAULT || (trackInfo != null && !TextUtils.isEmpty(trackInfo.getAudioPlayUrl()))) {
            // saveSeekPosition uses -1 as the start and skips the 524 event. Otherwise 9999 is
            // used and 524 is sent first.
            long startMs = 9999;
            if (saveSeekPosition) {
                startMs = -1;
            } else {
                notifyEventWithString(524, track);
            }

            playbackInfo.getPlaybackConfig().setStartPositionMs(startMs);
            playbackInfo.getPlaybackConfig().setDefinition(track);
            selectAudioTrack(playbackInfo.getPlaybackConfig());
        } else {
            // State 103 and the current position are stored before the task is added. The position
            // is saved so the task result can supply the restart point. A duplicate task returns
            // with state 103 already set.
            playerState.setState(103);
            // 保存数据
            playbackInfo.getPlaybackConfig().setDefinition(track);
            // 记录当前播放的时间
            playbackInfo.setDurationMs(displayManager.getCurrentPositionMs());
            TaskManager.TaskResult addResult = taskManager.addTask(1, playbackInfo.getPlaybackConfig());
            if (addResult.code == 1) {
                TVKPlayerWrapperException e = new TVKPlayerWrapperException();
                e.detail.severity = 1;
                e.detail.state = playerState.getState();
                e.detail.message = "switch audio track model : add task, but duplicate, no re video info";
                handleException(e);
                return;
            } else if (addResult.code == 0) {
                notifyEventWithString(524, track);
                playbackInfo.getPlaybackConfig().setStartPositionMs(addResult.position);
                // The 524 event is sent only when a new task is accepted, and the new video info
                // request is started with the task's position.
                dispatcher.configure(3, playerParam, playbackInfo);
            }
        }
    }

    private void handleStateError(TVKPlayerWrapperException e) 
    {
        // Only severity 5 is handled. It moves the state to 106 and notifies state 9.
        if (e.detail.severity != 5) {
            return;
        }
        ActionReport.ErrorCodes.report(e);
        playerState.setState(106);

        notifyState(9);
    }

    final void notifyEvent(int what, long extra, long extra2, Object obj) 
    {
        eventDispatcher.onInfo(PlayerWrapper.this, what, extra, extra2, obj);
    }


    // 统一的错误处理模块
    private void handleException(TVKPlayerWrapperException e) 
    {
        if (e == null) {
            return;
        }
        // 根据异常的恢复策略进行相应的处理
        int severity = e.detail.severity;
        if (severity == 1) {
            handleNonFatalError(e);
        } else if (severity == 3) {
            handleDebugError(e);
        } else if (severity == 2) {
            handleError(e);
        } else if (severity == 4) {
            handleRetryableError(e);
        } else if (severity == 5) {
            handleStateError(e);
        }
    }

    private void finishPlayback() 
    {
        // The state changes before the listener receives the net video info.
        playerState.changeState(3);
        eventListener.onVideoCgiInfo(playbackInfo.getNetVideoInfo());
    }

    private void handlePlayerMessage(int what, long extra, long extra2, Object obj) 
    {
        // The event id is normalized before both the log check and the callback lookup.
        what = ActionReport.SeekPermission.normalizeEvent(what);
        if (!ActionReport.SeekPermission.isKnownEvent(what)) {
            Logger2.debug(logTag, "player info, what : " + TVKPlayerWrapperMsg.StringDefine(what));
        }

        // A registered callback replaces forwarding to eventDispatcher; the event never goes to
        // both.
        EventCallback2 callback = callbacks.get(what);
        if (callback == null) {
            eventDispatcher.onInfo(PlayerWrapper.this, what, extra, extra2, obj);
        } else {
            callback.onEvent(what, extra, extra2, obj);
        }
    }

    /**
     * Returns true when the callback must be dropped. While preloading (1003) every callback is
     * accepted.
     */
    private boolean checkCallbackState(int code, String msg) 
    {
        // preload状态下不检查回调状态
        if (playerState.isInState(new int[]{1003})) {
            return false;
        }
        // 检查状态是否有效
        if (!TVKPlayerStateStrategy.validStateCallback(code, playerState)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.severity = 1;
            e.detail.message = "callback :" + msg + " error state";
            e.detail.state = playerState.getState();
            e.detail.type = 2;
            handleException(e);
            return true;
        }
        return false;
    }

    // surfaceholder 包装类
    private class RenderSurfaceCallback implements RenderSurfaceHost.SurfaceCallback {

        @Override
        public void onSurfaceCreated(Object holder) 
        {
            handleSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(Object holder, int format, int width) 
        {
            handleSurfaceChanged(holder, format, width);
        }

        @Override
        public void onSurfaceDestroy(Object holder) 
        {
            handleSurfaceDestroyed(holder);
        }
    }

    /**
     * A caller's looper is reused unless it is null or the main looper. In that case a pooled
     * thread is started and owned here. recycle quits only an owned looper, never the caller's.
     */
    private class LooperModel implements LooperHolder {

        private boolean ownsLooper;
        private Looper looper;

        LooperModel(Looper looper1) {
            if(looper1 != null && (looper1 != Looper.getMainLooper())) {
                this.looper = looper1;
                this.ownsLooper = false;
            } else {
                HandlerThread handlerThread = HandlerThreadPool.getInstance()
                        .obtainThread("TVK-PlayerWrapper");
                handlerThread.start();
                this.looper = handlerThread.getLooper();
                this.ownsLooper = true;
            }
        }

        @Override
        public void recycle() {
            if(this.ownsLooper) {
                this.looper.quit();
            }
            Logger2.debug(logTag, "wrapper models recycle : wrapper looper model recycled");
        }

        private Looper getLooper() {
            return looper;
        }
    }

    private class PlayerProxyListener implements ITPPlayerProxyListener {
        @Override
        public long getAdvRemainTimeMs() {
            return eventDispatcher.getAdvRemainTimeMs();
        }
    }

    private class SurfaceListener implements RenderSurfaceHost.SurfaceCallback {

        @Override
        public void onSurfaceCreated(Object obj) 
        {
            handleSurfaceCreated(obj);
        }

        @Override
        public void onSurfaceChanged(Object obj, int format, int width) 
        {
            handleSurfaceChanged(obj, format, width);
        }

        @Override
        public void onSurfaceDestroy(Object obj) 
        {
            handleSurfaceDestroyed(obj);
        }
    }

    interface EventCallback2 {
        void onEvent(int what, long extra, long extra2, Object obj);
    }
}
