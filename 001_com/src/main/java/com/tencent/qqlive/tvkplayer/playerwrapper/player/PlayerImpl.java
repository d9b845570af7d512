package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.view.SurfaceHolder;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;
import com.tencent.thumbplayer.api.TPPlayerMsg;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxyListener;
import java.util.HashMap;
import java.util.Map;

public class PlayerImpl implements PlayerApi, PlayerCallback {

    private Map<Integer, EventCallback2> callbacks = new HashMap<>();
    PlayerWrapperListeners eventDispatcher;
    private PlayerStateMachine playerState;
    private PlayerWrapperModels playbackInfo;
    private TVKPlayerWrapperParam playerParam;
    private MediaInfoHolder dispatcher;
    private TaskManager taskManager;
    private TvkTpPlayer displayManager;
    private ActionReport.ReportHelper reporter;

    /**
     * Forwards all three surface events to the shared handlers, so state checks live there and not
     * here.
     */
    private class SurfaceListener implements RenderSurfaceHost.SurfaceCallback {

        @Override
        public void onSurfaceChanged(Object holder, int format, int width) {
            PlayerImpl.this.handleSurfaceChanged(holder, format, width);
        }

        @Override
        public void onSurfaceCreated(Object holder) {
            PlayerImpl.this.handleSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroy(Object holder) {
            PlayerImpl.this.handleSurfaceDestroyed(holder);
        }
    }

    /**
     * Same forwarding as SurfaceListener, so both routes share the same checks.
     */
    private class RenderSurfaceCallback implements RenderSurfaceHost.SurfaceCallback {

        @Override
        public void onSurfaceChanged(Object holder, int format, int width) {
            PlayerImpl.this.handleSurfaceChanged(holder, format, width);
        }

        @Override
        public void onSurfaceCreated(Object holder) {
            PlayerImpl.this.handleSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroy(Object holder) {
            PlayerImpl.this.handleSurfaceDestroyed(holder);
        }
    }

    /**
     * Mirrors the shape of eventDispatcher.onInfo: event id, two long values and an optional
     * object.
     */
    interface EventCallback2 {

        void onEvent(int eventId, long info1, long info2, Object obj);
    }

    /**
     * Every call first sends event 521 with the message in NetVideoState.extra and reports it,
     * whatever the track type. Only then does the type pick the exception. Action 2 exceptions
     * carry category = errorCode and mainCode = subCode = extraCode. Action 1 ones in types 1 and
     * 3 carry no codes. Unknown types stop after the report.
     */
    private void reportTrackError(int trackType, PlayerWrapperModels.SwitchTask currentTask, int errorCode, int extraCode, String errorMessage, String detailMessage) {
        NetVideoState videoState = new NetVideoState();
        videoState.extra = errorMessage;
        this.eventDispatcher.onInfo(this, 521, 0L, 0L, videoState);
        this.reporter.reportError(this.playerState, "", errorMessage);
        switch (trackType) {
            case 0:
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.errorInfo.action = 2;
                exception.errorInfo.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception.errorInfo.state = this.playerState.getState();
                exception.codeInfo.category = errorCode;
                exception.codeInfo.mainCode = extraCode;
                exception.codeInfo.subCode = extraCode;
                handleException(exception);
                break;

            case 1:
                // Only this branch dereferences currentTask, so callers may pass null for any
                // other track type but not for type 1. A cancel status other than 0, 2 or 3 leaves
                // only the 521 notice and the report.
                int taskStatus = this.taskManager.cancelTask(0, currentTask.getTaskId()).status;
                if (taskStatus == 2) {
                    TVKPlayerWrapperException exception1 = new TVKPlayerWrapperException();
                    exception1.errorInfo.action = 1;
                    exception1.errorInfo.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                    exception1.errorInfo.state = this.playerState.getState();
                    handleException(exception1);
                    break;
                }
                if (taskStatus == 3) {
                    TVKPlayerWrapperException exception2 = new TVKPlayerWrapperException();
                    exception2.errorInfo.action = 1;
                    exception2.errorInfo.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                    exception2.errorInfo.state = this.playerState.getState();
                    handleException(exception2);
                    break;
                }
                if (taskStatus == 0) {
                    // The state moves to 100 before the exception is built, so errorInfo.state
                    // records 100 here, not the state at failure time.
                    this.playerState.setState(100);
                    TVKPlayerWrapperException exception3 = new TVKPlayerWrapperException();
                    exception3.errorInfo.action = 2;
                    exception3.errorInfo.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                    exception3.errorInfo.state = this.playerState.getState();
                    exception3.codeInfo.category = errorCode;
                    exception3.codeInfo.mainCode = extraCode;
                    exception3.codeInfo.subCode = extraCode;
                    handleException(exception3);
                    break;
                }
                break;
            case 2:
                TVKPlayerWrapperException exception4 = new TVKPlayerWrapperException();
                exception4.errorInfo.action = 2;
                exception4.errorInfo.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception4.errorInfo.state = this.playerState.getState();
                exception4.codeInfo.category = errorCode;
                exception4.codeInfo.mainCode = extraCode;
                exception4.codeInfo.subCode = extraCode;
                handleException(exception4);
                break;
            case 3:
                TVKPlayerWrapperException exception5 = new TVKPlayerWrapperException();
                exception5.errorInfo.action = 1;
                exception5.errorInfo.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception5.errorInfo.state = this.playerState.getState();
                // Unlike track type 1, handleException runs before the switch to state 100, so
                // this exception carries the state from before the error.
                handleException(exception5);
                this.playerState.setState(100);
                break;
            case 4:
                TVKPlayerWrapperException exception6 = new TVKPlayerWrapperException();
                exception6.errorInfo.action = 2;
                exception6.errorInfo.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception6.errorInfo.state = this.playerState.getState();
                exception6.codeInfo.category = errorCode;
                exception6.codeInfo.mainCode = extraCode;
                exception6.codeInfo.subCode = extraCode;
                handleException(exception6);
                break;
            case 5:
                TVKPlayerWrapperException exception7 = new TVKPlayerWrapperException();
                exception7.errorInfo.action = 2;
                exception7.errorInfo.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception7.errorInfo.state = this.playerState.getState();
                exception7.codeInfo.category = errorCode;
                exception7.codeInfo.mainCode = extraCode;
                exception7.codeInfo.subCode = extraCode;
                handleException(exception7);
                break;
            case 6:
                TVKPlayerWrapperException exception8 = new TVKPlayerWrapperException();
                exception8.errorInfo.action = 2;
                exception8.errorInfo.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception8.errorInfo.state = this.playerState.getState();
                exception8.codeInfo.category = errorCode;
                exception8.codeInfo.mainCode = extraCode;
                exception8.codeInfo.subCode = extraCode;
                handleException(exception8);
                break;
            case 7:
                TVKPlayerWrapperException exception9 = new TVKPlayerWrapperException();
                exception9.errorInfo.action = 1;
                exception9.errorInfo.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception9.errorInfo.state = this.playerState.getState();
                exception9.codeInfo.category = errorCode;
                exception9.codeInfo.subCode = extraCode;
                handleException(exception9);
                break;
            case 8:
                TVKPlayerWrapperException exception10 = new TVKPlayerWrapperException();
                exception10.errorInfo.action = 2;
                exception10.errorInfo.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception10.errorInfo.state = this.playerState.getState();
                exception10.codeInfo.category = errorCode;
                exception10.codeInfo.mainCode = extraCode;
                exception10.codeInfo.subCode = extraCode;
                handleException(exception10);
                break;
            default:
                break;
        }
    }

    /**
     * RetryDecision picks the action. Every branch sets category 200, both codes and the current
     * position, and handleException runs exactly once at the end. displayManager is dereferenced
     * in every branch, so it must not be null here. Actions 2 to 6 become action 4 with retryType
     * 1 and change one retry setting each.
     */
    private void reportPlayerError(int mainCode, int detailCode) {
        int action = RetryDecision.decideAction(mainCode, detailCode, this.playerParam, this.playbackInfo);
        TVKPlayerWrapperException exception;
        switch (action) {
            case 1:
                exception = new TVKPlayerWrapperException();
                exception.errorInfo.action = 2;
                exception.errorInfo.message = ActionReport.ErrorCodes.buildPlayerErrorMessage(mainCode, detailCode);
                exception.errorInfo.positionMs = this.displayManager.getCurrentPositionMs();
                exception.errorInfo.state = this.playerState.getState();
                exception.codeInfo.category = 200;
                exception.codeInfo.mainCode = mainCode;
                exception.codeInfo.subCode = detailCode;
                break;
            case 2:
                // Falls back to an empty definition when there is no net video info or no current
                // definition.
                String definition = "";
                if (this.playbackInfo.getNetVideoInfo() != null && this.playbackInfo.getNetVideoInfo().getCurDefinition() != null) {
                    definition = this.playbackInfo.getNetVideoInfo().getCurDefinition().getDefn();
                }
                exception = new TVKPlayerWrapperException();
                exception.errorInfo.action = 4;
                exception.errorInfo.message = ActionReport.ErrorCodes.buildPlayerErrorMessage(mainCode, detailCode);
                exception.errorInfo.positionMs = this.displayManager.getCurrentPositionMs();
                exception.errorInfo.state = this.playerState.getState();
                exception.codeInfo.category = 200;
                exception.codeInfo.mainCode = mainCode;
                exception.codeInfo.subCode = detailCode;
                // Retries at the current definition with Dolby off. Actions 3 to 5 instead clear
                // the definition.
                exception.retryInfo.retryType = 1;
                exception.retryInfo.retryParams.setPlaybackConfig(this.playbackInfo.getPlaybackConfig());
                exception.retryInfo.retryParams.setDefinition(definition);
                exception.retryInfo.retryParams.setDolbyEnabled(false);
                break;
            case 3:
                exception = new TVKPlayerWrapperException();
                exception.errorInfo.action = 4;
                exception.errorInfo.message = ActionReport.ErrorCodes.buildPlayerErrorMessage(mainCode, detailCode);
                exception.errorInfo.positionMs = this.displayManager.getCurrentPositionMs();
                exception.errorInfo.state = this.playerState.getState();
                exception.codeInfo.category = 200;
                exception.codeInfo.mainCode = mainCode;
                exception.codeInfo.subCode = detailCode;
                exception.retryInfo.retryType = 1;
                exception.retryInfo.retryParams.setPlaybackConfig(this.playbackInfo.getPlaybackConfig());
                exception.retryInfo.retryParams.setDefinition("");
                exception.retryInfo.retryParams.setDrmEnabled(false);
                break;
            case 4:
                // The lowered DRM cap is computed before the exception is built and passed on as
                // the retry's cap level.
                int decreaseResult = RetryDecision.decreaseDrmCap(this.playerParam, this.playbackInfo);
                exception = new TVKPlayerWrapperException();
                exception.errorInfo.action = 4;
                exception.errorInfo.message = ActionReport.ErrorCodes.buildPlayerErrorMessage(mainCode, detailCode);
                exception.errorInfo.positionMs = this.displayManager.getCurrentPositionMs();
                exception.errorInfo.state = this.playerState.getState();
                exception.codeInfo.category = 200;
                exception.codeInfo.mainCode = mainCode;
                exception.codeInfo.subCode = detailCode;
                exception.retryInfo.retryType = 1;
                exception.retryInfo.retryParams.setPlaybackConfig(this.playbackInfo.getPlaybackConfig());
                exception.retryInfo.retryParams.setDefinition("");
                exception.retryInfo.retryParams.setDrmCapLevel(decreaseResult);
                break;
            case 5:
                exception = new TVKPlayerWrapperException();
                exception.errorInfo.action = 4;
                exception.errorInfo.message = ActionReport.ErrorCodes.buildPlayerErrorMessage(mainCode, detailCode);
                exception.errorInfo.positionMs = this.displayManager.getCurrentPositionMs();
                exception.errorInfo.state = this.playerState.getState();
                exception.codeInfo.category = 200;
                exception.codeInfo.mainCode = mainCode;
                exception.codeInfo.subCode = detailCode;
                exception.retryInfo.retryType = 1;
                exception.retryInfo.retryParams.setPlaybackConfig(this.playbackInfo.getPlaybackConfig());
                exception.retryInfo.retryParams.setDefinition("");
                exception.retryInfo.retryParams.setDemuxExtractorEnabled(false);
                break;
            case 6:
                String nextDefinition = RetryDecision.findNextDefinition(this.playerParam, this.playbackInfo);
                exception = new TVKPlayerWrapperException();
                exception.errorInfo.action = 4;
                exception.errorInfo.message = ActionReport.ErrorCodes.buildPlayerErrorMessage(mainCode, detailCode);
                exception.errorInfo.positionMs = this.displayManager.getCurrentPositionMs();
                exception.errorInfo.state = this.playerState.getState();
                exception.codeInfo.category = 200;
                exception.codeInfo.mainCode = mainCode;
                exception.codeInfo.subCode = detailCode;
                exception.retryInfo.retryType = 1;
                exception.retryInfo.retryParams.setPlaybackConfig(this.playbackInfo.getPlaybackConfig());
                exception.retryInfo.retryParams.setDefinition(nextDefinition);
                // With no next definition the action falls back to 2, but the retry fields set
                // above stay filled, so consumers must check the action before the retry info.
                if (nextDefinition == null) {
                    exception.errorInfo.action = 2;
                    break;
                }
                break;
            default:
                exception = new TVKPlayerWrapperException();
                exception.errorInfo.action = 2;
                exception.errorInfo.message = ActionReport.ErrorCodes.buildPlayerErrorMessage(mainCode, detailCode);
                exception.errorInfo.positionMs = this.displayManager.getCurrentPositionMs();
                exception.errorInfo.state = this.playerState.getState();
                exception.codeInfo.category = 200;
                exception.codeInfo.mainCode = mainCode;
                exception.codeInfo.subCode = detailCode;
                break;
        }
        handleException(exception);
    }

    private void onTrackSelected(long trackId, Object data) {
        // data must be a non-null Long. Anything else throws on the cast or on unboxing.
        long targetId = ((Long) data).longValue();
        // These two target ids rebuild track info from the player's current track list and skip
        // the task lookup entirely.
        if (targetId == 9999L) {
            this.playbackInfo.setAudioTrackInfo(ActionReport.SeekPermission.buildAudioTrackInfo(this.displayManager.getTrackList()));
            return;
        }
        if (targetId == 9998L) {
            this.playbackInfo.setSubtitleTrackInfo(ActionReport.SeekPermission.buildSubtitleTrackInfo(this.displayManager.getTrackList()));
            return;
        }
        TaskManager.TaskResult result = this.taskManager.queryTask(targetId);
        // Status 2 means no task matches targetId. It is reported with action 1 and nothing is
        // switched.
        if (result.status == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.errorInfo.state = this.playerState.getState();
            exception.errorInfo.action = 1;
            exception.errorInfo.errorType = 0;
            exception.errorInfo.message = "player select track success , but no task retrieved";
            handleException(exception);
            return;
        }
        // trackId 1000 routes to the completion handlers and any other trackId to the switch
        // handlers. Task types other than 1 (audio) or 2 (subtitle) are ignored.
        if (trackId == 1000L && result.type == 1) {
            onAudioTrackSwitched(targetId);
        } else if (trackId != 1000L && result.type == 1) {
            switchAudioTrack(targetId);
        } else if (trackId == 1000L && result.type == 2) {
            onSubtitleTrackSwitched(targetId);
        } else if (trackId != 1000L && result.type == 2) {
            switchSubtitleTrack(targetId, trackId);
        }
    }

    private void switchAudioTrack(long targetId) {
        TaskManager.TaskResult result = this.taskManager.finishTask(1, targetId);
        if (result.status == 0) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.errorInfo.action = 1;
            exception.errorInfo.message = "switch audio track model : switch failed";
            exception.errorInfo.state = this.playerState.getState();
            handleException(exception);
            // Audio switch failures with status 0 or 2 force state 100, except while the state is
            // 107, which is left alone.
            if (!this.playerState.isInState(new int[]{107})) {
                this.playerState.setState(100);
                return;
            }
            return;
        }
        if (result.status == 2) {
            TVKPlayerWrapperException exception2 = new TVKPlayerWrapperException();
            exception2.errorInfo.action = 1;
            exception2.errorInfo.message = "switch audio track model : switch failed,non_existent_task";
            exception2.errorInfo.state = this.playerState.getState();
            handleException(exception2);
            if (!this.playerState.isInState(new int[]{107})) {
                this.playerState.setState(100);
                return;
            }
            return;
        }
        // A task that is no longer the latest is reported but never changes the player state.
        if (result.status == 3) {
            TVKPlayerWrapperException exception3 = new TVKPlayerWrapperException();
            exception3.errorInfo.action = 1;
            exception3.errorInfo.message = "switch audio track model : switch failed,not_latest_task";
            exception3.errorInfo.state = this.playerState.getState();
            handleException(exception3);
        }
    }

    /**
     * Subtitle failures never touch the player state, whatever the status. Statuses other than 0,
     * 2 and 3 do nothing.
     */
    private void switchSubtitleTrack(long targetId, long trackId) {
        TaskManager.TaskResult subtitleResult = this.taskManager.finishTask(2, targetId);
        if (subtitleResult.status == 0) {
            // Status 0 still announces the track through event 129 before reporting failure. This
            // reads subtitleResult.task, so finishTask must return a task with status 0.
            this.eventDispatcher.onInfo(this, 129, trackId, 0L, subtitleResult.task.getTrackInfo());
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.errorInfo.action = 1;
            exception.errorInfo.message = "switch subtitle track model : switch failed";
            exception.errorInfo.state = this.playerState.getState();
            handleException(exception);
            return;
        }
        if (subtitleResult.status == 2) {
            TVKPlayerWrapperException exception2 = new TVKPlayerWrapperException();
            exception2.errorInfo.action = 1;
            exception2.errorInfo.message = "switch subtitle track model : switch failed,non_existent_task";
            exception2.errorInfo.state = this.playerState.getState();
            handleException(exception2);
            return;
        }
        if (subtitleResult.status == 3) {
            TVKPlayerWrapperException exception3 = new TVKPlayerWrapperException();
            exception3.errorInfo.action = 1;
            exception3.errorInfo.message = "switch subtitle track model : switch failed,not_latest_task";
            exception3.errorInfo.state = this.playerState.getState();
            handleException(exception3);
        }
    }

    private void dispatchEvent(int eventId, long p1, long p2, Object obj) {
        this.eventDispatcher.onInfo(this, eventId, p1, p2, obj);
    }

    private void setVideoCropInfo(TPPlayerMsg.TPVideoCropInfo info) {
        this.playbackInfo.setVideoCropInfo(info);
    }

    /**
     * eventId is used as given except for the play type 8 override. Both longs and the object are
     * always 0 and null.
     */
    private void sendEvent(int eventId) {
        // Play type 8 replaces every event id with 505.
        if (this.playerParam.videoInfo().getPlayType() == 8) {
            eventId = 505;
        }
        this.eventDispatcher.onInfo(this, eventId, 0L, 0L, null);
    }

    /**
     * Every map entry is copied before the config changes, so an empty map still resets the retry
     * limit, the priority and the play type. Play type becomes 2 before notifyState(8) and event
     * 209 are sent. After this, sendEvent no longer remaps to 505.
     */
    private void applyExtraParams(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            this.playerParam.videoInfo().addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }
        // The retry limit is taken from the source type value as is.
        this.playbackInfo.getPlaybackConfig().setRetryLimit(this.playbackInfo.getSourceType());
        this.playbackInfo.getPlaybackConfig().setPriority(3);
        this.playerParam.videoInfo().setPlayType(2);
        notifyState(8);
        this.eventDispatcher.onInfo(this, 209, 0L, 0L, null);
    }

    private void handleSurfaceCreated(Object holder) {
        // A true result means the callback is dropped, with no 518 event and no onSurfaceReady.
        if (checkCallbackState(110, "onSurfaceCreated")) {
            return;
        }
        // Event 518 goes out before onSurfaceReady, so listeners see it first.
        this.eventDispatcher.onInfo(this, 518, 0L, 0L, null);
        onSurfaceReady();
    }

    private void handleSurfaceChanged(Object holder, int format, int width) {
        if (checkCallbackState(111, "onSurfaceChanged")) {
            return;
        }
        // Marked only after the state check passes, so dropped callbacks are not recorded.
        ActionReport.ErrorCodes.markCallback(111);
        this.eventDispatcher.onVideoViewChanged(this, format, width);
        // vrControl must also implement SurfaceCallback, or the cast throws.
        if (this.playerParam.vrControl() != null) {
            ((RenderSurfaceHost.SurfaceCallback) this.playerParam.vrControl()).onSurfaceChanged(holder, format, width);
        }
        // The surface holder is set again on every change only when the config flag is on, a
        // player exists and the holder is a SurfaceHolder. Other holder types are never re-set
        // here.
        if (this.displayManager != null && TVKMediaPlayerConfig.PlayerConfig.set_display_mul_times_surfacechange.getValue().booleanValue() && (holder instanceof SurfaceHolder)) {
            this.displayManager.setSurfaceHolder((SurfaceHolder) holder);
        }
    }

    private void onIgnored(int eventId0) {
    }

    /**
     * Only these three exact codes count as ignorable. Every other value returns false.
     */
    private boolean isIgnorableError(int code) {
        return code == 1101 || code == 1103 || code == 2001;
    }

    /**
     * Remaining time is read from eventDispatcher on each call and not cached.
     */
    private class PlayerProxyListener implements ITPPlayerProxyListener {
        @Override
        public long getAdvRemainTimeMs() {
            return PlayerImpl.this.eventDispatcher.getAdvRemainTimeMs();
        }
    }
}
