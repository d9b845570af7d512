package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.view.RenderView;
import com.tencent.thumbplayer.api.TPPlayerMsg;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxyListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Bridges the public player API and player callbacks. State checks, the task manager and the event
 * dispatcher decide which calls take effect.
 */
public class PlayerWrapper implements PlayerApi, PlayerCallback {
    private Map<Integer, EventCallback2> eventCallbacks = new HashMap<>();
    private String logTag = "TVKPlayer[TVKPlayerWrapper]";
    private TVKPlayerWrapperParam playerParam;
    private PlayerWrapperModels playbackInfo;
    private PlayerStateMachine playerState;
    private TaskManager taskManager;
    PlayerWrapperListeners eventDispatcher;
    private ITPPlayerProxy playerProxy;
    private TvkTpPlayer displayManager;
    private RenderSurfaceCallback surfaceCallback;
    private LooperModel looperHolder;
    private ActionReport.ReportHelper reporter;

    interface EventCallback2 {
        void onEvent(int event, long arg1, long arg2, Object obj);
    }

    /**
     * Forwards render-view surface callbacks to the wrapper's handlers.
     */
    private class SurfaceListener implements RenderView.SurfaceCallback {
        @Override
        public void onSurfaceCreated(Object holder) {
            PlayerWrapper.this.handleSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(Object holder, int width, int height) {
            PlayerWrapper.this.handleSurfaceChanged(holder, width, height);
        }

        @Override
        public void onSurfaceDestroy(Object holder) {
            PlayerWrapper.this.handleSurfaceDestroyed(holder);
        }
    }

    private class PlayerProxyListener implements ITPPlayerProxyListener {
        @Override
        public long getAdvRemainTimeMs() {
            // Reports the remaining ad time, as given by the event dispatcher.
            return PlayerWrapper.this.eventDispatcher.getAdvRemainTimeMs();
        }
    }

    private class LooperModel implements LooperHolder {
        private Looper looper;
        private boolean ownsLooper;

        LooperModel(Looper myLooper) {
            // A looper supplied by the caller is used as-is and never quit here. Only null or the
            // main looper cause a pooled thread to be used.
            if (myLooper != null && myLooper != Looper.getMainLooper()) {
                this.looper = myLooper;
                this.ownsLooper = false;
                return;
            }
            // the main looper is never used; a dedicated thread is started instead
            HandlerThread thread = HandlerThreadPool.getInstance().obtainThread("TVK-PlayerWrapper");
            // The thread must be started before getLooper, which returns null for a thread that is
            // not alive and otherwise waits until its looper exists.
            thread.start();
            this.looper = thread.getLooper();
            this.ownsLooper = true;
        }

        @Override
        public void recycle() {
            // Only a looper this model started is quit, so a caller's looper outlives the wrapper.
            if (this.ownsLooper) {
                this.looper.quit();
            }
            Logger2.info(PlayerWrapper.this.logTag, "wrapper models recycle : wrapper looper model recycled");
        }

        private Looper getLooper() {
            return this.looper;
        }
    }

    @Override
    public void addTrackInfo(TVKTrackInfo trackInfo) {
        // In an invalid state, the error is reported at level 1 and the track is not added.
        if (isStateInvalid(35)) {
            TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.detail.state = this.playerState.getState();
            TVKPlayerWrapperException.ExceptionDetail detail = error.detail;
            detail.level = 1;
            detail.message = "addTrackInfo, error state";
            handleException(error);
            return;
        }
        ActionReport.ErrorCodes.logApiCall(35);
        this.playbackInfo.addTrackInfo(trackInfo);
    }

    private void notifyState(int state) {
        this.eventDispatcher.onInfo(this, state, 0, 0, null);
    }

    private void handleSwitchDefinitionResult(long taskId) {
        // Definition switches are task type 0. Code 1 is silent, codes 2 and 3 report at level 1
        // and leave the state alone, and only code 0 also returns the state to 100.
        TaskManager.TaskResult result = this.taskManager.failTask(0, taskId);
        switch (result.code) {
            case 1:
                return;
            case 2:
                TVKPlayerWrapperException err = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
                exceptionDetail.level = 1;
                exceptionDetail.message = "switch definition : switch failed,non_existent_task";
                exceptionDetail.state = this.playerState.getState();
                handleException(err);
                return;
            case 3:
                TVKPlayerWrapperException err2 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail2 = err2.detail;
                exceptionDetail2.level = 1;
                exceptionDetail2.message = "switch definition : switch failed,not_latest_task";
                exceptionDetail2.state = this.playerState.getState();
                handleException(err2);
                return;
            case 0:
                TVKPlayerWrapperException err0 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail0 = err0.detail;
                exceptionDetail0.level = 1;
                exceptionDetail0.message = "switch definition : switch failed";
                exceptionDetail0.state = this.playerState.getState();
                handleException(err0);
                this.playerState.setState(100);
                return;
            default:
                return;
        }
    }

    private void handleTaskCallback(long taskId, Object extra) {
        // Task id 1000 is routed to the second handler. In both cases extra must be a Long,
        // because null or any other type fails at the cast.
        if (taskId == 1000) {
            handleSwitchDefinitionResult2(((Long) extra).longValue());
        } else {
            handleSwitchDefinitionResult(((Long) extra).longValue());
        }
    }

    private void notifyEvent(int event, int extra) {
        // Only decoder-type events 114 (video) and 115 (audio) are handled. The converted type is
        // stored, sent both as arg1 and as the object, then the counters are reported.
        if (event == 114) {
            int extra2 = ActionReport.SeekPermission.toVideoDecoderType(extra);
            this.playbackInfo.getStateCounters().setVideoDecoderType(extra2);
            this.eventDispatcher.onInfo(this, event, extra2, 0, Integer.valueOf(extra2));
            ActionReport.ErrorCodes.reportStateCounters(this.playbackInfo.getStateCounters());
        } else if (event == 115) {
            int extra3 = ActionReport.SeekPermission.toAudioDecoderType(extra);
            this.playbackInfo.getStateCounters().setAudioDecoderType(extra3);
            this.eventDispatcher.onInfo(this, event, extra3, 0, Integer.valueOf(extra3));
            ActionReport.ErrorCodes.reportStateCounters(this.playbackInfo.getStateCounters());
        }
    }

    private void handleTrackIndexChanged(int event) {
        // The converted index is stored and reported before event 124 goes out.
        int extra = ActionReport.SeekPermission.toTrackIndex(event);
        this.playbackInfo.getStateCounters().setTrackIndex(extra);
        ActionReport.ErrorCodes.reportStateCounters(this.playbackInfo.getStateCounters());
        this.eventDispatcher.onInfo(this, 124, extra, 0, null);
    }

    /**
     * The reporter records the URL before listeners receive event 123.
     */
    private void notifyPlayUrl(String url) {
        this.reporter.setPlayUrl(url);
        this.eventDispatcher.onInfo(this, 123, 0, 0, url);
    }

    private void notifySelfAdaptionSwitch(int event, Object extra) {
        // Event 511 is forwarded as 522, while 512 passes through unchanged. Other events are
        // dropped.
        if (event == 511) {
            Logger2.info(this.logTag, "wrapper event notify , switch definition with self adaption player start , extra: " + extra);
            this.eventDispatcher.onInfo(this, 522, 0, 0, extra);
        } else if (event == 512) {
            Logger2.info(this.logTag, "wrapper event notify , switch definition with self adaption player end , extra: " + extra);
            this.eventDispatcher.onInfo(this, 512, 0, 0, extra);
        }
    }

    private void handleTaskEvent(PlayerWrapperModels.PlaybackConfig playbackConfig) {
        selectAudioTrack(playbackConfig);
    }

    private void notifySwitchDefinitionMode(int event, int mode) {
        if (event == 522) {
            Logger2.info(this.logTag, "wrapper event notify , switch definition start , mode : " + mode);
            this.eventDispatcher.onInfo(this, 522, mode, 0, null);
        } else if (event == 523) {
            Logger2.info(this.logTag, "wrapper event notify , switch definition player start , mode : " + mode);
            this.eventDispatcher.onInfo(this, 523, mode, 0, null);
        } else if (event == 111) {
            Logger2.info(this.logTag, "wrapper event notify , switch definition done , mode : " + mode);
            this.eventDispatcher.onInfo(this, 111, mode, 0, null);
        }
    }

    private void reopenPlayer() {
        playIfReady();
    }

    private void switchDefinitionAdaptive(String str) throws TVKPlayerWrapperException {
        if (isStateInvalid(11)) {
            TVKPlayerWrapperException err = new TVKPlayerWrapperException();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
            exceptionDetail.level = 3;
            exceptionDetail.state = this.playerState.getState();
            err.detail.message = "switch definition with self adaption, but state is error : " + this.playerState;
            TVKPlayerWrapperException.ErrorCodes errCodes = err.codes;
            errCodes.module = 200;
            errCodes.code = 111003;
            handleException(err);
            return;
        }
        if (this.playbackInfo.getNetVideoInfo() == null) {
            TVKPlayerWrapperException err2 = new TVKPlayerWrapperException();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail2 = err2.detail;
            exceptionDetail2.level = 3;
            exceptionDetail2.state = this.playerState.getState();
            err2.detail.message = "switch definition with self adaption, but state error, net video info null";
            TVKPlayerWrapperException.ErrorCodes errCodes2 = err2.codes;
            errCodes2.module = 200;
            errCodes2.code = 111003;
            handleException(err2);
            return;
        }
        this.playerParam.definition(str);
        this.playbackInfo.getPlaybackConfig().setFlowId(this.playerParam.flowId());
        this.playbackInfo.getPlaybackConfig().setDefinition(this.playerParam.definition());
        // State 101 is set before the task is added. Self-adaption switches are task type 3.
        this.playerState.setState(101);
        TaskManager.TaskResult result = this.taskManager.addTask(3, this.playbackInfo.getPlaybackConfig());
        if (result.code == 0) {
            // On success, the task's start position replaces the configured one before message 1
            // is posted.
            notifySelfAdaptionSwitch(511, str);
            this.playbackInfo.getPlaybackConfig().setStartPosition(result.startPosition);
            sendInnerMessage(1);
            return;
        }
        // A duplicate task is reported at level 1, but the start is still announced.
        if (result.code == 1) {
            TVKPlayerWrapperException err3 = new TVKPlayerWrapperException();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail3 = err3.detail;
            exceptionDetail3.level = 1;
            exceptionDetail3.state = this.playerState.getState();
            err3.detail.message = "switch definition with self adaption: add task, but duplicate, no re video info";
            handleException(err3);
            notifySelfAdaptionSwitch(511, str);
        }
    }

    final void onPlayerEvent(int event, long extra1, long extra2, Object owner) {
        float f;
        float downloadLoadSpeedKBps;
        if (owner instanceof TPPlayerMsg.TPDownLoadProgressInfo) {
            TPPlayerMsg.TPDownLoadProgressInfo extInfo = (TPPlayerMsg.TPDownLoadProgressInfo) owner;
            this.playbackInfo.setDownloadSpeed(extInfo.downloadSpeedKBps);
            if (getDuration() > 0) {
                // progress from downloaded bytes when sizes are known, else from playable duration
                if (extInfo.currentDownloadSize <= 0 || extInfo.totalFileSize <= 0) {
                    f = (float) (extInfo.playableDurationMS + 1000);
                    downloadLoadSpeedKBps = (float) getDuration();
                } else {
                    f = ((float) extInfo.currentDownloadSize) * 1.0F;
                    downloadLoadSpeedKBps = (float) extInfo.totalFileSize;
                }
                // Truncates to a whole percent and clamps to 0..100. For example, with sizes
                // unknown, a playable 29000 ms plus the 1000 ms margin over a 60000 ms duration
                // gives 30000 / 60000 * 100 = 50. With sizes known, 25 MB of 100 MB gives 25.
                int i = (int) ((f / downloadLoadSpeedKBps) * 100.0F);
                if (i <= 0) {
                    i = 0;
                }
                if (i >= 100) {
                    i = 100;
                }
                this.playbackInfo.setDownloadProgress(i);
            } else if (extInfo.totalFileSize > 0) {
                // Without a duration, progress comes only from file sizes. An out-of-range result
                // is logged and the previous progress is kept.
                int downLoadProgress = (int) ((((float) extInfo.currentDownloadSize) * 1.0F) / ((float) extInfo.totalFileSize) * 100.0F);
                if (downLoadProgress >= 0 && downLoadProgress <= 100) {
                    this.playbackInfo.setDownloadProgress(downLoadProgress);
                } else {
                    Logger2.warn(this.logTag, "file dowload progress is invalid:" + downLoadProgress);
                }
            }
            // never report less downloaded than already played
            if (getDuration() > 0 && ((((float) this.playbackInfo.getDownloadProgress()) / 100.0F) * ((float) getDuration()) < ((float) getCurrentPosition()))) {
                this.playbackInfo.setDownloadProgress((int) ((((float) getCurrentPosition()) * 1.0F) / ((float) getDuration()) * 100.0F));
            }
        }
        // Every event is forwarded, including download-progress ones after the progress has been
        // updated.
        this.eventDispatcher.onInfo(this, event, extra1, extra2, owner);
    }

    final void dispatchPlayerEvent(int event, long extra1, long extra2, Object owner) {
        this.eventDispatcher.onInfo(this, event, extra1, extra2, owner);
    }

    private void notifyEventWithString(int event, String extra) {
        // The track name is converted before being passed as the event object.
        this.eventDispatcher.onInfo(this, event, 0, 0, ActionReport.SeekPermission.toTrackName(extra));
    }

    private void switchAudioTrack2(long taskId) {
        // Audio-track switches are task type 1. Codes 2 and 0 return the state to 100 unless it is
        // 107. Code 3 records the track but sends no state change and no event 126.
        TaskManager.TaskResult result = this.taskManager.completeTask(1, taskId);
        switch (result.code) {
            case 1:
                return;
            case 2:
                TVKPlayerWrapperException err = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
                exceptionDetail.level = 1;
                exceptionDetail.message = "switch audio track model : switch suc,but non_existent_task";
                exceptionDetail.state = this.playerState.getState();
                handleException(err);
                // Reached only when the result has no matching task. The state is still reset
                // unless the surface teardown has stopped the player.
                if (!this.playerState.isInState(107)) {
                    this.playerState.setState(100);
                    return;
                }
                return;
            case 3:
                this.playbackInfo.setAudioTrack(result.config.getAudioTrack());
                TVKPlayerWrapperException err2 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail2 = err2.detail;
                exceptionDetail2.level = 1;
                exceptionDetail2.message = "switch audio track model : switch suc,but not_latest_task";
                exceptionDetail2.state = this.playerState.getState();
                handleException(err2);
                return;
            case 0:
                this.playbackInfo.setAudioTrack(result.config.getAudioTrack());
                if (!this.playerState.isInState(107)) {
                    this.playerState.setState(100);
                }
                notifyEventWithString(126, result.config.getAudioTrack());
                return;
            default:
                return;
        }
    }

    private void handleRealTimeInfo(int event, Object extra) {
        // Event 1: the value 0 marks the proxy active and 1 non-active. Any other integer is
        // ignored, and a non-integer is logged only.
        if (event == 1) {
            if (extra == null || !(extra instanceof Integer)) {
                Logger2.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value invalid ");
                return;
            }
            int int32Val = ((Integer) extra).intValue();
            if (int32Val == 0) {
                Logger2.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value : active");
                this.playerProxy.setIsActive(true);
            } else if (int32Val == 1) {
                Logger2.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value : non-active");
                this.playerProxy.setIsActive(false);
            }
        } else if (event == 6) {
            // Event 6 accepts only a Map of skip positions. Anything else is logged and ignored.
            if (extra instanceof Map) {
                Logger2.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_SKIP_POS , value : " + extra);
                updateStartAndEndPosition((Map) extra);
                return;
            }
            Logger2.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_SKIP_POS , value invalid ");
        }
    }

    private void handleSurfaceDestroyed(Object holder) {
        // Proceeds only when checkCallbackState returns false. The capability flag is read once,
        // before any surface change.
        if (!checkCallbackState(112, "onSurfaceDestroyed")) {
            int capabilityFlag1 = PlayerStrategy.getCapabilityFlag(this.playerState);
            ActionReport.ErrorCodes.logCallbackCall(112);
            ActionReport.ErrorCodes.logSurfaceStrategy(this.logTag, this.playerState, capabilityFlag1);
            // The surface is detached from the player before listeners and the VR control hear of
            // the destroy.
            if (this.displayManager != null) {
                setPlayerSurface(this.displayManager, null, this.playerParam.playerView());
            }
            this.eventDispatcher.onInfo(this, 519, 0, 0, null);
            if (this.playerParam.vrControl() != null) {
                ((RenderView.SurfaceCallback) this.playerParam.vrControl()).onSurfaceDestroy(holder);
            }
            // 0: keep going, 2: pause, 1: flush pending task results and stop
            if (0 == capabilityFlag1) {
                return;
            } else if (2 == capabilityFlag1) {
                pauseInner();
            } else if (1 == capabilityFlag1) {
                // Drains every pending task and emits its completion event, so listeners still see
                // an end for each switch. Result type 0 is a definition switch, 1 an audio track,
                // 2 a subtitle track and 3 a self-adaption switch, matching the
                // addTask/completeTask types used elsewhere. Unknown types are dropped silently.
                while (true) {
                    TaskManager.TaskResult result = this.taskManager.pollTask();
                    if (result == null) {
                        break;
                    }
                    switch (result.type) {
                        case 0:
                            this.eventDispatcher.onInfo(this, 111, 1, 0, null);
                            break;
                        case 1:
                            this.eventDispatcher.onInfo(this, 126, 0, 0, result.config.getAudioTrack());
                            break;
                        case 2:
                            this.eventDispatcher.onInfo(this, 129, 0, 0, result.config.getSubtitleTrack());
                            break;
                        case 3:
                            this.eventDispatcher.onInfo(this, 512, 0, 0, result.config.getDefinition());
                            break;
                    }
                }
                // State 107 is set before stopping. The audio-track completion handler checks for
                // it and then leaves it in place rather than resetting to 100.
                this.playerState.setState(107);
                stopPlayer();
            }
        }
    }

    private void handleUrlExpired(Map<String, String> map) {
        // States 101 and 102 are the ones set while a definition switch is in progress, so an
        // expired URL arriving then is ignored.
        if (this.playerState.isInState(102, 101)) {
            Logger2.warn(this.logTag, "handlePlayerUrlExpired, ignore this msg.");
            return;
        }
        // The extra request parameters are merged into the video info before message 8 is posted,
        // so the follow-up request sees them.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            this.playerParam.videoInfo().addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }
        sendInnerMessage(8);
    }

    private void switchDefinition3(TVKUserInfo tVKUserInfo, TVKPlayerVideoInfo tVKPlayerVideoInfo, String str, boolean z) throws TVKPlayerWrapperException {
        boolean z2;
        // Player type 3 always takes the reopen path, whatever the caller asked for.
        if (this.displayManager.getPlayerType() == 3) {
            z2 = true;
        } else {
            z2 = z;
        }
        // The checks run in order (state, then video info, then net video info), and each failure
        // reports and returns before any parameter is changed.
        if (isStateInvalid(11)) {
            TVKPlayerWrapperException err = new TVKPlayerWrapperException();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
            exceptionDetail.level = 3;
            exceptionDetail.state = this.playerState.getState();
            err.detail.message = "switch definition, but state is error : " + this.playerState;
            TVKPlayerWrapperException.ErrorCodes errCodes = err.codes;
            errCodes.module = 200;
            errCodes.code = 111003;
            handleException(err);
        } else if (tVKPlayerVideoInfo == null) {
            TVKPlayerWrapperException err2 = new TVKPlayerWrapperException();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail2 = err2.detail;
            exceptionDetail2.level = 3;
            exceptionDetail2.state = this.playerState.getState();
            err2.detail.message = "switch definition, but play video info is null";
            TVKPlayerWrapperException.ErrorCodes errCodes2 = err2.codes;
            errCodes2.module = 200;
            errCodes2.code = 111002;
            handleException(err2);
        } else {
            if (this.playbackInfo.getNetVideoInfo() == null) {
                TVKPlayerWrapperException err3 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail3 = err3.detail;
                exceptionDetail3.level = 3;
                exceptionDetail3.state = this.playerState.getState();
                err3.detail.message = "switch definition, but state error, net video info null";
                TVKPlayerWrapperException.ErrorCodes errCodes3 = err3.codes;
                errCodes3.module = 200;
                errCodes3.code = 111003;
                handleException(err3);
                return;
            }
            String str2 = "";
            if (z2) {
                str2 = "reopen";
            }
            Logger2.info(this.logTag, str2 + " switch definition to " + str);
            String trackName = ActionReport.VideoInfoHelper.getAudioTrack(tVKPlayerVideoInfo);
            // With no audio track in the video info, the "track" request parameter is removed so
            // the request carries no track.
            if (TextUtils.isEmpty(trackName)) {
                tVKPlayerVideoInfo.getExtraRequestParamsMap().remove("track");
            }
            this.playerParam.userInfo(tVKUserInfo);
            this.playerParam.videoInfo(tVKPlayerVideoInfo);
            this.playerParam.definition(str);
            this.playbackInfo.getPlaybackConfig().setFlowId(this.playerParam.flowId());
            this.playbackInfo.getPlaybackConfig().setDefinition(this.playerParam.definition());
            this.playbackInfo.getPlaybackConfig().setStartPosition(ActionReport.VideoInfoHelper.getStartPosition(this.logTag, this.playerParam.videoInfo(), -1));
            this.playbackInfo.getPlaybackConfig().setSkipEndPosition(ActionReport.VideoInfoHelper.getSkipEndPosition(this.playerParam.videoInfo()));
            this.playbackInfo.getPlaybackConfig().setAudioTrack(trackName);
            this.playbackInfo.getPlaybackConfig().setSwitchingDefinition(true);
            // Reopen path: state 102, notify start in mode 2, stop the current playback, then post
            // message 2. The task queue is not used.
            if (z2) {
                this.playerState.setState(102);
                notifySwitchDefinitionMode(522, 2);
                stopInner();
                sendInnerMessage(2);
                return;
            }
            // Task path: state 101 is set before addTask. Code 0 adopts the task's start position
            // and posts message 1. Code 1 (duplicate) is reported at level 1 but still notifies
            // the start in mode 1.
            this.playerState.setState(101);
            TaskManager.TaskResult result = this.taskManager.addTask(0, this.playbackInfo.getPlaybackConfig());
            if (result.code == 0) {
                notifySwitchDefinitionMode(522, 1);
                this.playbackInfo.getPlaybackConfig().setStartPosition(result.startPosition);
                sendInnerMessage(1);
            } else if (result.code == 1) {
                TVKPlayerWrapperException err4 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail4 = err4.detail;
                exceptionDetail4.level = 1;
                exceptionDetail4.state = this.playerState.getState();
                err4.detail.message = "switch definition : add task, but duplicate, no re video info";
                handleException(err4);
                notifySwitchDefinitionMode(522, 1);
            }
        }
    }

    private void switchSubtitleTrack(long taskId) {
        // Subtitle switches are task type 2. Only code 0 records the subtitle and emits event 129.
        TaskManager.TaskResult result = this.taskManager.completeTask(2, taskId);
        switch (result.code) {
            case 1:
                return;
            case 2:
                TVKPlayerWrapperException err = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
                exceptionDetail.level = 1;
                exceptionDetail.message = "switch subtitle track model : switch suc,but non_existent_task";
                exceptionDetail.state = this.playerState.getState();
                handleException(err);
                return;
            case 3:
                this.playbackInfo.setAudioTrack(result.config.getAudioTrack());
                TVKPlayerWrapperException err2 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail2 = err2.detail;
                exceptionDetail2.level = 1;
                exceptionDetail2.message = "switch subtitle track model : switch suc,but not_latest_task";
                exceptionDetail2.state = this.playerState.getState();
                handleException(err2);
                return;
            case 0:
                this.playbackInfo.setSubtitleTrack(result.config.getSubtitleTrack());
                this.eventDispatcher.onInfo(this, 129, 0, 0, result.config.getSubtitleTrack());
                return;
            default:
                return;
        }
    }

    private void resumeAfterError() {
        playIfReady();
    }

    @Override
    public void setOnVideoCGIedListener(CgiListener cgiListener) {
        // In an invalid state, the error is reported at level 1 and the listener is not installed.
        if (isStateInvalid(30)) {
            TVKPlayerWrapperException err = new TVKPlayerWrapperException();
            err.detail.state = this.playerState.getState();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
            exceptionDetail.level = 1;
            exceptionDetail.message = "setOnVideoCGIedListener, error state";
            handleException(err);
            return;
        }
        this.eventDispatcher.setCgiListener(cgiListener);
    }

    @Override
    public void setOnVideoPreparingListener(PreparingListener preparingListener) {
        if (isStateInvalid(30)) {
            TVKPlayerWrapperException err = new TVKPlayerWrapperException();
            err.detail.state = this.playerState.getState();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
            exceptionDetail.level = 1;
            exceptionDetail.message = "setOnVideoPreparingListener, error state";
            handleException(err);
            return;
        }
        this.eventDispatcher.setPreparingListener(preparingListener);
    }

    @Override
    public void setOnVideoPreparedListener(VodListener vodListener) {
        if (isStateInvalid(30)) {
            TVKPlayerWrapperException err = new TVKPlayerWrapperException();
            err.detail.state = this.playerState.getState();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
            exceptionDetail.level = 1;
            exceptionDetail.message = "setOnVideoPreparedListener, error state";
            handleException(err);
            return;
        }
        this.eventDispatcher.setVodListener(vodListener);
    }

    @Override
    public void setOnNetVideoInfoListener(NetInfoListener netInfoListener) {
        if (isStateInvalid(30)) {
            TVKPlayerWrapperException err = new TVKPlayerWrapperException();
            err.detail.state = this.playerState.getState();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
            exceptionDetail.level = 1;
            exceptionDetail.message = "setOnNetVideoInfoListener, error state";
            handleException(err);
        }
        this.eventDispatcher.setNetInfoListener(netInfoListener);
    }

    @Override
    public void setOnCompletionListener(CompletionListener completionListener) {
        if (isStateInvalid(30)) {
            TVKPlayerWrapperException err = new TVKPlayerWrapperException();
            err.detail.state = this.playerState.getState();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
            exceptionDetail.level = 1;
            exceptionDetail.message = "setOnCompletionListener, error state";
            handleException(err);
        }
        this.eventDispatcher.setCompletionListener(completionListener);
    }
}
