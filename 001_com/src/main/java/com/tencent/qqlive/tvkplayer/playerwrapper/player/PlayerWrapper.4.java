package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.logic.AudioTrackInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxyListener;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PlayerWrapper implements PlayerApi, PlayerCallback {
    private ITPPlayerProxy playerProxy;
    private PlayerStateMachine playerState;
    private PlayerEventHandler eventListener;
    private TvkTpPlayer components;
    private TaskManager taskManager;
    private PlayerParamManager playbackInfo;
    private TVKPlayerWrapperParam playerParam;
    PlayerWrapperListeners listeners;
    private Map<Integer, EventCallback2> callbacks = new HashMap<>();
    private EventDispatcher dispatcher;
    private ActionReport.ReportHelper reporter;
    private RenderSurfaceCallback surfaceCallback;
    private String logTag = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * Buffer options are pushed one at a time, and each one is sent only when its config asks for
     * it. The check-buffer-by-position flag and the duration are the exceptions.
     */
    private void setBufferParams() {
        int bufferPoolSize = 0;
        boolean isSelfAdaptionMode = false;
        // Precedence: min_buffer_mode wins over play type 1, and play type 1 wins over the
        // source-type sizing. Only a config value that parses to 1 turns on min_buffer_mode;
        // anything unparsable counts as 0.
        if (playerParam.videoInfo() != null
                && 1 == FileUtils2.parseIntOrDefault(
                        playerParam.videoInfo().getConfigMapValue("min_buffer_mode", ""), 0)) {
            bufferPoolSize =
                    TVKMediaPlayerConfig.PlayerConfig.buffer_pool_min_size.getValue();
        } else if (playerParam.videoInfo() != null && playerParam.videoInfo().getPlayType() == 1) {
            bufferPoolSize =
                    "QAGame".equals(
                            playerParam.videoInfo().getConfigMapValue("live_type", ""))
                            ? TVKMediaPlayerConfig.PlayerConfig.buffer_pool_livestreaming_dati
                            .getValue()
                            : TVKMediaPlayerConfig.PlayerConfig.buffer_pool_liveStreaming.getValue();
        } else {
            // self_adaptive is compared case-insensitively, so "TRUE" also counts. It is only read
            // in this branch, so min-buffer and play type 1 playback ignore it.
            if (playerParam.videoInfo() != null && playerParam.videoInfo().getConfigMapValue(
                    "self_adaptive", "false")
                    .equalsIgnoreCase("true")) {
                isSelfAdaptionMode = true;
            }
            // Source types 4 and 5 get the high pool sizes and every other type gets the average
            // ones. With null video info this branch still runs, sized only by source type.
            bufferPoolSize = playbackInfo.getSourceType() == 4
                    || playbackInfo.getSourceType() == 5
                    ? isSelfAdaptionMode
                    ? TVKMediaPlayerConfig.PlayerConfig.buffer_pool_higSize_self_adaption
                    .getValue()
                    : TVKMediaPlayerConfig.PlayerConfig.buffer_pool_higSize.getValue() :
                    isSelfAdaptionMode ?
                            TVKMediaPlayerConfig.PlayerConfig.buffer_pool_avgSize_self_adaption.getValue() :
                            TVKMediaPlayerConfig.PlayerConfig.buffer_pool_avgSize
                                    .getValue();
        }
        TPOptionalParam optionalParam = new TPOptionalParam().buildLong(102, bufferPoolSize);
        // A pool size of zero or less is never sent.
        if (optionalParam.getParamLong().value > 0) {
            components.setPlayerOptionalParam(optionalParam);
        }
        long preloadBufferSize = 0;
        if (playerParam.videoInfo() != null && playerParam.videoInfo().getPlayType() == 1) {
            preloadBufferSize =
                    TVKMediaPlayerConfig.PlayerConfig.preload_buffer_size_livestreaming.getValue();
        } else {
            preloadBufferSize = TVKMediaPlayerConfig.PlayerConfig.preload_buffer_size_vod.getValue();
        }
        if (preloadBufferSize > 0) {
            TPOptionalParam tpOptionalParam = new TPOptionalParam().buildLong(103, preloadBufferSize);
            components.setPlayerOptionalParam(tpOptionalParam);
        }
        // The flag is sent only when enabled and the duration is below the configured limit. It is
        // therefore always sent as true.
        if (TVKMediaPlayerConfig.PlayerConfig.enable_accurate_startpos.getValue()
                && playbackInfo.getNetVideoInfo().getDuration() < TVKMediaPlayerConfig.PlayerConfig
                .duration_of_accurate_startpos.getValue()) {
            TPOptionalParam tpOptionalParam = new TPOptionalParam().buildBoolean(
                    101,
                    TVKMediaPlayerConfig.PlayerConfig.enable_accurate_startpos.getValue());
            components.setPlayerOptionalParam(tpOptionalParam);
        }
        // Like the flags below, this is sent only when the config is true, so the value passed is
        // always true.
        if (TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue()) {
            TPOptionalParam tpOptionalParam = new TPOptionalParam().
                    buildBoolean(
                            201,
                            TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue());
            components.setPlayerOptionalParam(tpOptionalParam);
        }

        if (TVKMediaPlayerConfig.PlayerConfig.is_use_neon_optimization.getValue()) {
            TPOptionalParam tpOptionalParam = new TPOptionalParam().
                    buildBoolean(
                            115,
                            TVKMediaPlayerConfig.PlayerConfig.is_use_neon_optimization.getValue());
            components.setPlayerOptionalParam(tpOptionalParam);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.enable_avsync_latency_compensation.getValue()) {
            TPOptionalParam tpOptionalParam = new TPOptionalParam().
                    buildBoolean(
                            401,
                            TVKMediaPlayerConfig.PlayerConfig.enable_avsync_latency_compensation.getValue());
            components.setPlayerOptionalParam(tpOptionalParam);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue() > 0) {
            TPOptionalParam tpOptionalParam = new TPOptionalParam().
                    buildLong(
                            104,
                            TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue());
            components.setPlayerOptionalParam(tpOptionalParam);
        }

        // Sent unconditionally, so a false config value is also pushed to the player.
        TPOptionalParam checkBufferByPositionParam = new TPOptionalParam().buildBoolean(
                5,
                TVKMediaPlayerConfig.PlayerConfig.check_buffer_by_position.getValue());
        components.setPlayerOptionalParam(checkBufferByPositionParam);

        if (playbackInfo.getNetVideoInfo() != null) {
            // The duration is scaled by 1000 before it is sent, e.g. 120 becomes 120000.
            TPOptionalParam videoDurationParam = new TPOptionalParam().buildLong(
                    1,
                    playbackInfo.getNetVideoInfo().getDuration() * 1000);
            components.setPlayerOptionalParam(videoDurationParam);
        }
    }

    private boolean isSurfaceBlocked() {
        return playerParam.isRenderSurfaceBlocked();
    }

    /**
     * Source types 1 and 3 set a primary fd and then a URL, with type 3 using the backup URL. Any
     * other type sets nothing but still returns true. Only an IOException is turned into false;
     * other exceptions propagate.
     */
    private boolean setupDataSource() {
        try {
            if (playbackInfo.getMediaSource().getSourceType() == 1) {
                components.setDataSourceFd(playbackInfo.getMediaSource().getPrimaryFd());
                components.setDataSource(playbackInfo.getMediaSource().getUrl());
            } else if (playbackInfo.getMediaSource().getSourceType() == 2) {
                components.setDataSourceFd(playbackInfo.getMediaSource().getFd());
            } else if (playbackInfo.getMediaSource().getSourceType() == 3) {
                components.setDataSourceFd(playbackInfo.getMediaSource().getPrimaryFd());
                components.setDataSource(playbackInfo.getMediaSource().getBackupUrl());
            }
            return true;
        } catch (IOException exception) {
            return false;
        }
    }

    /**
     * Only category 4 exceptions that carry extra info are handled here. Type 1 restarts from the
     * carried playback config. Type 2 is downgraded to category 2 in place and dispatched again.
     * Any other type is only reported.
     */
    private void handleError(TVKPlayerWrapperException exception) {
        if (exception.detail.category != 4) {
            return;
        }
        if (exception.extra == null) {
            return;
        }
        ActionReport.ErrorCodes.report(exception);
        TVKPlayerWrapperException.ErrorExtra extra = exception.extra;
        if (extra.type == 1) {
            // Listeners hear 530 before the track list, queued events and config are replaced. The
            // state then moves to 104 and state 6 is notified.
            listeners.onInfo(this, 530, 0, 0,
                    buildErrorExtras(extra.playbackConfig.getCoverId(), exception.codes.subCode));
            playbackInfo.resetTrackList();
            eventListener.clear();
            playbackInfo.setStartMode(exception.detail.startMode);
            playbackInfo.getPlaybackConfig().copyFrom(exception.extra.playbackConfig);
            playerState.setState(104);
            notifyState(6);
        } else if (extra.type == 2) {
            exception.detail.category = 2;
            handleException(exception);
        }
    }

    /**
     * The start position doubles as the task id here: -1 means no task exists yet, so one is added
     * below.
     */
    private void selectAudioTrack(PlaybackConfig config) throws TVKPlayerWrapperException {
        long taskId = config.getStartPositionMs();
        String name = config.getDefinition();
        TVKTrackInfo trackInfo = findTrackByName(2, name);
        TVKNetVideoInfo.AudioTrackInfo availableTrackInfo = null;
        if (trackInfo != null) {
            availableTrackInfo = ((AudioTrackInfo) trackInfo).audioInfo;
        }
        // The original track needs no track info or play URL. Any other name must have both,
        // otherwise the state drops to 100 and the task is cancelled.
        if (!ActionReport.SeekPermission.isOriginalTrack(name) && availableTrackInfo == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.playerState = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "select audio track, but audio track info is null .";
            handleException(exception);
            playerState.setState(100);
            taskManager.cancelTask(1, config.getStartPositionMs());
            return;
        }
        if (!ActionReport.SeekPermission.isOriginalTrack(name)
                && availableTrackInfo != null
                && TextUtils.isEmpty(availableTrackInfo.getAudioPlayUrl())) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.playerState = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message =
                    "select audio track, new track, audio track play url null .";
            handleException(exception);
            playerState.setState(100);
            taskManager.cancelTask(1, config.getStartPositionMs());
            return;
        }
        if (taskId == -1) {
            TaskManager.TaskResult result = taskManager.addTask(1, config);
            taskId = result.taskId;
            // A duplicate task is only reported; the player state is left as it is.
            if (result.status == 1) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.detail.category = 1;
                exception.detail.playerState = playerState.getState();
                exception.detail.message = "switch audio track model : add task when select, but duplicate , track name :"
                        + config.getDefinition();
                handleException(exception);
                return;
            }
        }
        int status = taskManager.queryTask(1, taskId).status;
        // Status 2 resets the state to 100. Status 3 only reports and keeps the current state.
        if (status == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.category = 1;
            exception.detail.message = "switch audio track model : video info suc,but non_existent_task";
            exception.detail.playerState = playerState.getState();
            handleException(exception);
            playerState.setState(100);
            return;
        } else if (status == 3) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.category = 1;
            exception.detail.message = "switch audio track model : video info suc,but not_latest_task";
            exception.detail.playerState = playerState.getState();
            handleException(exception);
            return;
        }
        int trackId = ActionReport.SeekPermission.findAudioTrackId(name, components.getTrackInfo());
        if (trackId != -1) { //have track list
            notifyEventWithString(525, name);
            components.selectTrack(trackId, taskId);
        } else { //don't have track list
            // Without a matching player track, the external audio URL is added with its key id.
            // The lookup is then repeated, because selection needs a player track id.
            if (availableTrackInfo != null) {
                String[] url = new String[1];
                url[0] = availableTrackInfo.getAudioPlayUrl();
                TPDownloadParamData downloadParamData = new TPDownloadParamData();
                downloadParamData.setAudioTrackKeyId(availableTrackInfo.getKeyId());
                components.addAudioTrackSource(url, name, downloadParamData);
            }
            trackId = ActionReport.SeekPermission.findAudioTrackId(name, components.getTrackInfo());
            // If the track is still missing, the task added above is removed so it does not stay
            // pending.
            if (trackId == -1) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.detail.playerState = playerState.getState();
                exception.detail.category = 1;
                exception.detail.message = "select audio track, but track id -1, failed .";
                handleException(exception);
                playerState.setState(100);
                taskManager.removeTask(1, taskId);
                return;
            } else {
                notifyEventWithString(525, name);
                components.selectTrack(trackId, taskId);
            }
        }
    }

    private void setPlayTypeVod() {
        // Play type 2 takes later buffer setup off the play type 1 path.
        playerParam.videoInfo().setPlayType(2);
        notifyState(0);
    }

    private void selectSubtitleTrack(TVKTrackInfo tpTrackInfo) {
        String name = tpTrackInfo.name;
        int trackId = ActionReport.SeekPermission.findSubtitleTrackId(name, components.getTrackInfo());
        // The token is set before addTask so the task is recorded under this subtitle name.
        playbackInfo.getPlaybackConfig().setToken(name);
        TaskManager.TaskResult result = taskManager.addTask(2,
                playbackInfo.getPlaybackConfig());
        if (result.status == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.category = 1;
            exception.detail.playerState = playerState.getState();
            exception.detail.message = "switch subtitle track model : add task when select, but duplicate , subtitle "
                    + "name :"
                    + result.task.getName();
            handleException(exception);
            return;
        }
        // 128 is sent before the track id is checked. A failed switch must therefore follow up
        // with 129.
        listeners.onInfo(this, 128, 0, 0, name);
        if (trackId == -1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.playerState = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "switch subtitle , but player track id -1, failed ";
            handleException(exception);
            taskManager.removeTask(2, result.taskId);
            listeners.onInfo(this, 129, 0, 0, name);
            return;
        }
        components.selectTrack(trackId, result.taskId);
    }

    /**
     * Only category 1 exceptions are reported; everything else is ignored here.
     */
    private void handleNonFatalError(TVKPlayerWrapperException exception) {
        if (exception.detail.category != 1) {
            return;
        }
        ActionReport.ErrorCodes.report(exception);
    }

    /**
     * The original-subtitle token marks a deselect. Unlike select, 128 (with an empty name) is
     * sent only after a player track is found, so a failure sends no 128 or 129.
     */
    private void deselectSubtitleTrack(TVKTrackInfo tpTrackInfo) {
        playbackInfo.getPlaybackConfig().setToken("tvk_original_subtitle_track_name");
        TaskManager.TaskResult result = taskManager.addTask(2,
                playbackInfo.getPlaybackConfig());
        int trackId = ActionReport.SeekPermission.findOriginalSubtitleId(components.getTrackInfo());
        // The track lookup above runs even when the task turns out to be a duplicate.
        if (result.status == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.category = 1;
            exception.detail.playerState = playerState.getState();
            exception.detail.message = "switch subtitle track model : add task when select, but duplicate , subtitle "
                    + "name :" +
                    result.task.getName();
            handleException(exception);
            return;
        }
        if (trackId == -1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.playerState = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "switch subtitle , deselect , but no selected track in player ";
            handleException(exception);
            // Drop the task so a later deselect is not seen as a duplicate.
            taskManager.removeTask(2, result.taskId);
            return;
        }
        listeners.onInfo(this, 128, 0, 0, "");
        components.deselectTrack(trackId, result.taskId);
    }

    private boolean isStateInvalid(int event) {
        return !TVKPlayerStateStrategy.validStateCall(event, playerState);
    }

    /**
     * Every audio track is cleared first and then marked by name. If several tracks share the
     * token name, all of them end up selected. With no name in the video info, the original track
     * is chosen.
     */
    private void updateAudioTrackSelection() {
        String token = ActionReport.VideoInfoHelper.getAudioTrackName(playerParam.videoInfo());
        if (TextUtils.isEmpty(token)) {
            token = "tvk_original_audio_track_name";
        }
        for (TVKTrackInfo info : playbackInfo.getTrackInfos()) {
            if (info.trackType != 2) {
                continue;
            }
            if (info.isSelected) {
                info.isSelected = false;
            }
            if (TextUtils.equals(info.name, token)) {
                info.isSelected = true;
            }
        }
        playIfReady();
    }

    @Override
    public void setLoopback(boolean isLoopback, long loopStartPositionMs, long loopEndPositionMs) {
        // The state is checked before the call is logged, so rejected calls are never logged as
        // API calls.
        if (isStateInvalid(16)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.playerState = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "setLoopback, error state";
            handleException(exception);
            return;
        }
        ActionReport.ErrorCodes.logApiCall(16);
        // The wrapper param is updated before the player, so it records the request even if the
        // player call throws.
        playerParam.loopback(isLoopback);
        components.setLoopback(isLoopback, loopStartPositionMs, loopEndPositionMs);
    }

    @Override
    public void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition) {
        if (isStateInvalid(11)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.playerState = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "switchDefinition, error state";
            handleException(exception);
            return;
        }
        // A null definition is rejected, but null user or video info is accepted.
        if (definition == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.playerState = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "switchDefinition, definition null";
            handleException(exception);
            return;
        }
        // fall back to the current user / video info when none is given
        TVKUserInfo targetUserInfo = userInfo == null ? playerParam.userInfo() : userInfo;
        TVKPlayerVideoInfo targetVideoInfo = videoInfo == null ? playerParam.videoInfo() : videoInfo;
        ActionReport.ErrorCodes.logApiCall(11);
        switchDefinitionInternal(targetUserInfo, targetVideoInfo, definition, false);
    }

    private void openMediaPlayerByUrl(Context context, String url, String extraInfo, long startPositionMs,
            long skipEndPositionMs, Map<String, String> headers, TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo) throws TVKPlayerWrapperException {
        // Open failures use category 3 with module 200. The state is checked before the params, so
        // a bad state reports 111003 even when the params are also invalid.
        if (isStateInvalid(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.playerState = playerState.getState();
            exception.detail.category = 3;
            exception.detail.message = "openMediaPlayerByUrl, error state : " + playerState;
            exception.codes.module = 200;
            exception.codes.code = 111003;
            handleException(exception);
            return;
        }
        if (!ActionReport.ParamChecker.isValid(context, url, startPositionMs, skipEndPositionMs)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.playerState = playerState.getState();
            exception.detail.category = 3;
            exception.detail.message = "openMediaPlayerByUrl, params is invalid";
            exception.codes.module = 200;
            exception.codes.code = 111002;
            handleException(exception);
            return;
        }
        ActionReport.ErrorCodes.logApiCall(2);
        playerParam.userInfo(userInfo);
        playerParam.videoInfo(videoInfo);
        playerParam.startPosition(startPositionMs);
        playerParam.skipEndPosition(skipEndPositionMs);
        MediaSource mediaSource = new MediaSource(url, headers);
        mediaSource.setExtraInfo(extraInfo);
        playerParam.mediaSource(mediaSource);
        // The application context is stored so the wrapper does not keep a shorter-lived context
        // such as an Activity.
        playerParam.context(context.getApplicationContext());
        // In high rail mode the URL is treated as a vid and the media source is rebuilt from the
        // video info. The method returns in state 2 without reporting or dispatching.
        if (ActionReport.VideoInfoHelper.isHighRailMode(playerParam.videoInfo())) {
            Logger2.info(logTag, "api call : open media by url , high rail mode , vid :" + url);
            playbackInfo.reset();
            playbackInfo.setStartPosition(playerParam.startPosition());
            playerParam.videoInfo().setVid(url);
            playerParam.mediaSource(new MediaSource(playerParam.videoInfo()));
            playbackInfo.getPlaybackConfig().setFlowId(playerParam.flowId());
            playbackInfo.getPlaybackConfig().setDefinition(playerParam.definition());
            playbackInfo.getPlaybackConfig().setDefinition(
                    ActionReport.VideoInfoHelper.getDefinition(playerParam.videoInfo()));
            notifyState(5);
            playerState.updateState(2);
            return;
        }
        playbackInfo.reset();
        // The start position is applied after reset().
        playbackInfo.setStartPosition(playerParam.startPosition());
        ActionReport.PlaybackInfoHelper.syncFromParam(playbackInfo, playerParam);
        reporter.report(playerParam.userInfo(), playerParam.videoInfo());
        // The state moves to 3 before the video info is dispatched.
        playerState.updateState(3);
        dispatcher.dispatch(playbackInfo.getNetVideoInfo());
    }

    private void triggerPlayIfReady() {
        playIfReady();
    }

    interface EventCallback2 {
        void onEvent(int what, long arg1, long arg2, Object extra);
    }

    /**
     * Owns a looper only when it had to create one, so recycle never quits a caller's looper.
     */
    private class LooperModel implements LooperHolder {
        private Looper looper;
        private boolean ownsLooper;

        LooperModel(Looper looper) {
            // A null or main looper is replaced with a pooled worker thread, so wrapper work is
            // kept off the main thread.
            if (looper == null || looper == Looper.getMainLooper()) {
                HandlerThread thread = HandlerThreadPool.getInstance().obtainThread("TVK-PlayerWrapper");
                // The thread is started first, because HandlerThread.getLooper returns null for a
                // thread that has not started.
                thread.start();
                this.looper = thread.getLooper();
                ownsLooper = true;
            } else {
                this.looper = looper;
                ownsLooper = false;
            }
        }

        @Override
        public void recycle() {
            // Only a looper created here is quit; a borrowed one keeps running.
            if (ownsLooper) {
                looper.quit();
            }
            Logger2.info(logTag, "wrapper models recycle : wrapper looper model recycled");
        }

        private Looper getLooper() {
            return looper;
        }
    }

    private class PlayerProxyListener implements ITPPlayerProxyListener {
        @Override
        public long getAdvRemainTimeMs() {
            return listeners.getAdvRemainTimeMs();
        }
    }

    /**
     * Forwards every surface event to the wrapper's handlers, in the same way
     * RenderSurfaceCallback does.
     */
    private class SurfaceListener implements RenderSurfaceHost.SurfaceCallback {
        @Override
        public void onSurfaceCreated(Object surface) {
            handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            handleSurfaceDestroyed(surface);
        }
    }

    private class RenderSurfaceCallback implements RenderSurfaceHost.SurfaceCallback {
        @Override
        public void onSurfaceCreated(Object surface) {
            handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            handleSurfaceDestroyed(surface);
        }
    }
}
