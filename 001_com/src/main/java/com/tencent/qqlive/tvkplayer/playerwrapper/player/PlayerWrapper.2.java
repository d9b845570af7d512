package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxyListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the player API on top of a state machine. Each public call first checks
 * isStateInvalid with its own API id. When the check rejects it, the call reports a
 * TVKPlayerWrapperException through handleException and returns 0, -1, false or null instead of
 * throwing.
 */
public class PlayerWrapper implements PlayerApi, PlayerCallback {
    private String logTag = "TVKPlayer[TVKPlayerWrapper]";
    //线程
    private LooperModel looperHolder;

    private MediaInfoHolder dispatcher;
    private TvkTpPlayer displayManager;
    private PlayerEventHandler eventListener;
    private List<LooperHolder> components;


    interface EventCallback2 {
        void onEvent(int event_id, long d1, long d2, Object param);
    }
    private PlayerWrapperModels playbackInfo;
    private PlayerStateMachine playerState;
    private TVKPlayerWrapperParam playerParam;
    private SurfaceListener surfaceCallback;
    private TaskManager taskManager;
    private ActionReport.ReportHelper reporter;
    private Map<Integer, EventCallback2> callbacks = new HashMap<>();
    //事件
    EventCallback2Dispatcher eventDispatcher;

    /**
     * Holds the looper the wrapper runs on. ownsLooper records whether this model started the
     * thread, and only then does recycle quit it.
     */
    private class LooperModel implements LooperHolder {
        private Looper looper;
        private boolean ownsLooper;

        LooperModel(Looper looperArg) {
            // 没有传入可用的非主线程Looper时，自建线程并负责退出
            if (looperArg == null || looperArg == Looper.getMainLooper()) {
                HandlerThread thread = HandlerThreadPool.getInstance().obtainHandlerThread("TVK-PlayerWrapper");
                thread.start();
                looper = thread.getLooper();
                ownsLooper = true;
                return;
            }

            looper = looperArg;
            ownsLooper = false;
        }

        private Looper getLooper() {
            return looper;
        }

        /**
         * Quits only a looper this model created. A looper passed in by the caller is left
         * running.
         */
        @Override
        public void recycle() {
            if (ownsLooper) {
                looper.quit();
            }
            Logger2.info(logTag,"wrapper models recycle : wrapper looper model recycled");
        }
    }

    /**
     * Lets the underlying player ask how much advertisement time remains. The event dispatcher
     * supplies the answer.
     */
    private class PlayerProxyListener implements ITPPlayerProxyListener {

        @Override
        public long getAdvRemainTimeMs() {
            return eventDispatcher.getAdvRemainTimeMs();
        }
    }

    /**
     * Forwards surface lifecycle events to the wrapper's surface handlers.
     */
    private class RenderSurfaceCallback implements RenderSurfaceHost.SurfaceCallback {

        @Override
        public void onSurfaceCreated(final Object SurfaceHandle) {
            handleSurfaceCreated(SurfaceHandle);
        }

        @Override
        public void onSurfaceChanged(final Object SurfaceHandle, int width, int height) {
            handleSurfaceChanged(SurfaceHandle, width, height);
        }

        @Override
        public void onSurfaceDestroy(final Object surfaceHandle) {
            handleSurfaceDestroyed(surfaceHandle);
        }
    }

    /**
     * Forwards the same events as RenderSurfaceCallback, naming the outer instance explicitly.
     */
    private class SurfaceListener implements RenderSurfaceHost.SurfaceCallback {

        @Override
        public void onSurfaceCreated(final Object SurfaceHandle) {
            PlayerWrapper.this.handleSurfaceCreated(SurfaceHandle);
        }

        @Override
        public void onSurfaceChanged(final Object SurfaceHandle, int width, int height) {
            PlayerWrapper.this.handleSurfaceChanged(SurfaceHandle, width, height);
        }

        @Override
        public void onSurfaceDestroy(final Object surfaceHandle) {
            PlayerWrapper.this.handleSurfaceDestroyed(surfaceHandle);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (isStateInvalid(23)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "getCurrentPosition, error state";
            exception.detail.level = 3;
            handleException(exception);
            return 0L;
        }
        // In inner states 102, 104, 105 and 107 the last stored position is returned without
        // asking the player.
        if (playerState.isInnerStateIn(new int[] { 102 })) {
            return playbackInfo.getDurationMs();
        }
        if (playerState.isInnerStateIn(new int[] { 104 })) {
            return playbackInfo.getDurationMs();
        }
        if (playerState.isInnerStateIn(new int[] { 105 })) {
            return playbackInfo.getDurationMs();
        }
        if (playerState.isInnerStateIn(new int[] { 107 })) {
            return playbackInfo.getDurationMs();
        }
        // Only while playing (6) or paused (7) is the value refreshed from the player.
        // playbackInfo.setDurationMs holds the playback position here, not the media length.
        if (playerState.isPlayState(6, 7)) {
            playbackInfo.setDurationMs(displayManager.getCurrentPositionMs());
        }
        // 第一个条件为true 说明超过预览时长了，返回错误
        if (ActionReport.SeekPermission.isPermissionTimeout(playbackInfo,
                playbackInfo.getDurationMs(),
                playbackInfo.getCacheThreshold(), false)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 2;
            exception.codes.code = 111012;
            exception.codes.mappedCode = 111012;
            exception.codes.kind = 200;
            exception.detail.message = "player position [preview permission timeout] error";
            handleException(exception);
            // The position is still returned after the timeout is reported, so callers get a value
            // either way.
            return playbackInfo.getDurationMs();
        }
        // The position saved as cache threshold is passed as the third argument to the next
        // timeout check.
        playbackInfo.setCacheThreshold(playbackInfo.getDurationMs());
        return playbackInfo.getDurationMs();
    }

    @Override
    public int getDownloadSpeed(int type) {
        if (isStateInvalid(22)) {
            return 0;
        }
        return playbackInfo.getViewMode();
    }

    @Override
    public long getDuration() {
        if (isStateInvalid(21)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "getDurationMs, error state";
            exception.detail.level = 3;
            handleException(exception);
            return 0L;
        }
        // Duration comes from the media info, unlike the position kept through
        // playbackInfo.getDurationMs.
        return playbackInfo.getMediaInfo().getDurationMs();
    }

    @Override
    public boolean getOutputMute() {
        if (isStateInvalid(25)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "getOutputMute, error state";
            handleException(exception);
            return false;
        }
        return playerParam.isOutputMute();
    }

    @Override
    public int getSecondBufferPercent() {
        if (isStateInvalid(40)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "getSeconfBufferPercent, error state";
            exception.detail.level = 3;
            handleException(exception);
            return 0;
        }
        return displayManager.getSecondBufferPercent();
    }

    @Override
    public int getSelectedTrack(int track_type) {
        if (isStateInvalid(38)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "selectTrack, error state";
            handleException(exception);
            return -1;
        }
        // Returns the index in the track list of the first selected track of the given type, or -1
        // if none. For tracks [video selected, audio, audio selected] and the audio type, the
        // result is 2.
        TVKTrackInfo[] infoList = playbackInfo.getTrackInfoList().toArray(new TVKTrackInfo[0]);
        for (int index = 0; index < infoList.length; index++) {
            if (infoList[index].trackType == track_type && infoList[index].isSelected) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public String getStreamDumpInfo() {
        if (isStateInvalid(24)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "getStreamDumpInfo, error state";
            handleException(exception);
            return null;
        }
        return playbackInfo.getMediaInfo().getStreamDumpInfo();
    }

    @Override
    public TVKTrackInfo[] getTrackInfo() {
        if (isStateInvalid(36)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "addTrackInfo, error state";
            handleException(exception);
            return null;
        }
        return playbackInfo.getTrackInfoList().toArray(new TVKTrackInfo[0]);
    }

    @Override
    public int getVideoHeight() {
        if (isStateInvalid(24)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "getVideoHeight, error state";
            handleException(exception);
            return 0;
        }
        return playbackInfo.getMediaInfo().getVideoHeight();
    }

    @Override
    public int getVideoRotation() {
        if (isStateInvalid(24)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "getVideoRotation, error state";
            handleException(exception);
            return 0;
        }
        return playbackInfo.getMediaInfo().getVideoRotation();
    }

    @Override
    public int getVideoWidth() {
        if (isStateInvalid(24)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "getVideoWidth, error state";
            handleException(exception);
            return 0;
        }
        return playbackInfo.getMediaInfo().getVideoWidth();
    }

    @Override
    public boolean isLoopBack() {
        if (isStateInvalid(25)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "isLoopBack, error state";
            handleException(exception);
            return false;
        }
        return playerParam.isLoopback();
    }

    @Override
    public boolean isPausing() {
        if (isStateInvalid(28)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "isPausing, error state";
            exception.detail.level = 3;
            handleException(exception);
            return false;
        }
        return playerState.isPlayStateIn(new int[] { 7 });
    }

    @Override
    public boolean isPlaying() {
        if (isStateInvalid(28)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "isPlaying, error state";
            exception.detail.level = 3;
            handleException(exception);
            return false;
        }
        return playerState.isPlayStateIn(new int[] { 6 });
    }

    @Override
    public void logContext( final LogFormatter context) {
        // The tag and the shared formatter reuse the caller's player, task and model tags, with
        // TVKPlayerWrapper as the last part.
        logTag = LogFormatter.buildTag(context.getPlayerTag(), context.getTaskTag(), context.getModelTag(), "TVKPlayerWrapper");
        playerParam.setLoggerContext(
                new LogFormatter(context.getPlayerTag(), context.getTaskTag(), context.getModelTag(), "TVKPlayerWrapper"));

        // Every component gets the same formatter, so their log lines carry matching tags.
        eventDispatcher.logContext(playerParam.logContext());
        playerState.logContext(playerParam.logContext());
        playerParam.logContext(playerParam.logContext());
        playbackInfo.logContext(playerParam.logContext());
        dispatcher.logContext(playerParam.logContext());
        taskManager.logContext(playerParam.logContext());

        ActionReport.setLogContext(playerParam.logContext());

    }

    @Override
    public void onRealTimeInfoChange(int realTimeInfoType, Object realTimeInfo)
            throws IllegalArgumentException {
        if (isStateInvalid(32)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "onRealTimeInfoChange, error state";
            exception.detail.level = 3;
            handleException(exception);
            return;
        }
        handleRealTimeInfo(realTimeInfoType, realTimeInfo);
    }

    /**
     * Checks state before parameters. Only a call that passes both is recorded by markApiCall and
     * changes any stored parameter.
     */
    @Override
    public void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
            String definition, long start, long skip) {
        // 状态校验
        if (isStateInvalid(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 2;
            exception.detail.message = "openMediaPlayer, error state ";
            exception.codes.kind = 200;
            exception.codes.code = 111003;
            exception.codes.mappedCode = 111003;
            handleException(exception);
            return;
        }
        // 参数校验
        if (!ActionReport.ParamChecker.checkOpenParams(context, userInfo, videoInfo, definition, start,
                skip)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 3;
            exception.detail.message = "openMediaPlayer, params is invalid";
            exception.codes.kind = 200;
            exception.codes.mappedCode = 111002;
            handleException(exception);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(2);
        // 更新参数
        playerParam.userInfo(userInfo);
        playerParam.videoInfo(videoInfo);
        playerParam.definition(definition);
        playerParam.startPosition(start);
        playerParam.skipEndPosition(skip);
        // Stores the application context, so the wrapper keeps no reference to the caller's own
        // context object.
        playerParam.context(context.getApplicationContext());
        playerParam.mediaSource(new MediaSource(videoInfo));
        // setDurationMs follows reset, so the start position is what playbackInfo holds after this
        // call.
        playbackInfo.reset();
        playbackInfo.setDurationMs(playerParam.startPosition());
        ActionReport.ErrorCodes.printParams("api : openMediaPlayer", playerParam);
        reporter.updateInfo(userInfo, videoInfo);
        // 更新上报信息
        playbackInfo.getReportInfo().setFlowId(playerParam.flowId());
        playbackInfo.getReportInfo().setDefinition(playerParam.definition());
        playbackInfo.getReportInfo().setVideoFormat(ActionReport.InfoHelper.getVideoFormat(playerParam.videoInfo()));
        playbackInfo.getReportInfo().setVideoType(ActionReport.InfoHelper.getVideoType(playerParam.videoInfo()));

        // Listeners are notified with 0 before the state machine moves to state 2.
        notifyState(0);
        playerState.changeState(2);
    }

    @Override
    public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd,
            long start, long skip) {
        // 状态校验
        if (isStateInvalid(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 3;
            exception.detail.message = "openMediaPlayerByPfd, error state";
            exception.codes.kind = 200;
            exception.codes.mappedCode = 111003;
            handleException(exception);
            return;
        }
        // 参数校验
        if (!ActionReport.ParamChecker.checkPfdParams(context, pfd, start, skip)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 3;
            exception.detail.message = "openMediaPlayerByPfd, params invalid";
            exception.codes.kind = 200;
            exception.codes.mappedCode = 111002;
            handleException(exception);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(2);
        // 更新参数
        playerParam.userInfo(new TVKUserInfo());
        playerParam.videoInfo(new TVKPlayerVideoInfo());
        playerParam.startPosition(start);
        playerParam.skipEndPosition(skip);
        playerParam.context(context.getApplicationContext());
        playerParam.mediaSource(new MediaSource(pfd));
        playbackInfo.reset();
        playbackInfo.setDurationMs(playerParam.startPosition());
        ActionReport.PlaybackChecker
                .check(playbackInfo, playerParam);
        reporter.updateInfo(playerParam.userInfo(), playerParam.videoInfo());
        // Unlike openMediaPlayer, this moves straight to state 3, reports a null result at once
        // and leaves the report info unchanged.
        playerState.changeState(3);
        eventListener.onResult(null);
    }


    @Override
    public void openMediaPlayerByUrl(
            Context context, String playUrl, String definition,
            long startPositionMs, long skipEndPositionMs,
            TVKUserInfo tvkUserInfo, TVKPlayerVideoInfo tvkPlayerVideoInfo)
            throws TVKPlayerWrapperException {
        // Without user info no CDN headers exist, and null is passed on.
        Map<String, String> headers = null;
        if (tvkUserInfo != null) {
            headers = tvkUserInfo.getCdnHttpHeader();
        }
        openMediaByUrl(context, playUrl, definition, startPositionMs,
                skipEndPositionMs, headers, tvkUserInfo, tvkPlayerVideoInfo);
    }

    // 暂停视频播放
    @Override
    public void pause() {
        // In inner states 102, 104, 106 and 107, and in any state isStateInvalid rejects, the call
        // still marks state 7 without calling pauseInner. A later isPausing can therefore report
        // true while the player itself was never paused. The state changes before the exception is
        // built, so the report carries the new state.
        if (playerState.isInnerStateIn(new int[] { 102 })) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "pause, error state , but mark pause state";
            handleException(exception);
            return;
        }
        if (playerState.isInnerStateIn(new int[] { 104 })) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "pause, error state , but mark pause state";
            handleException(exception);
            return;
        }
        if (playerState.isInnerStateIn(new int[] { 106 })) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "pause, error state , but mark pause state";
            handleException(exception);
            return;
        }
        if (playerState.isInnerStateIn(new int[] { 107 })) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "pause, error state , but mark pause state";
            handleException(exception);
            return;
        }
        if (isStateInvalid(8)) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "pause, error state";
            handleException(exception);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(8);
        // pauseInner runs before the state becomes 7, so the new state is set only after the
        // player call returns.
        pauseInner();
        playerState.changeState(7);

    }

    @Override
    public void pauseDownload() {
        if (isStateInvalid(18)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "pauseDownload, error state";
            handleException(exception);
            return;
        }
        // 暂停下载
        displayManager.pauseDownload();
    }

    @Override
    public void prepare() {
        // 状态校验
        if (playerState.isSubStateIn(new int[] { 1002 })
                && playerState.getPreviousState() == 3) {
            // A prepare that is waiting for the view (sub-state 1002) after previous state 3 is
            // rejected.
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "prepare, error state";
            handleException(exception);
            return;
        }

        if (isStateInvalid(33)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "prepare, error state";
            handleException(exception);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(33);
        if (playerState.isSubStateIn(new int[] { 1003 })) {
            // 1003 is cleared before the surface check, so a blocked call leaves only 1002 set. A
            // repeated prepare then never reaches prepareAndPlay.
            playerState.clearSubState(1003);
            // 当前view没准备好，先等待
            if (isSurfaceBlocked()) {
                playerState.setSubState(1002);
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.detail.state = playerState.getState();
                exception.detail.category = 1;
                exception.detail.message = "play video, but view is not ready & system strategy , wait here...";
                handleException(exception);
                return;
            }
            // 准备资源&播放
            prepareAndPlay();
            return;
        }
        // Without sub-state 1003 the call goes to playIfReady instead of preparing.
        playIfReady();
    }

    @Override
    public void refreshPlayer() {
        // There is no state check here. Info 528 is sent before the inner state becomes 106 and
        // the player stops, and the call is then reported with category 5.
        eventDispatcher.onInfo(this, 528, 0L, 0L, null);
        playerState.changeInnerState(106);
        stopInner();
        TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
        exception.detail.state = playerState.getState();
        exception.detail.category = 5;
        exception.detail.message = "api call refreshPlayer";
        handleException(exception);
    }

    @Override
    public void release() {
        // Unlike reset, release is refused in states isStateInvalid rejects for id 13.
        if (isStateInvalid(13)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "release, error state";
            handleException(exception);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(13);
        releasePlayer();
    }

    @Override
    public void reset() {
        // There is no state check here. After resetPlayer, the parameters are cleared with 1 and
        // the machine returns to state 1.
        resetPlayer();
        playerParam.clear(1);
        playerState.changeState(1);
    }

    @Override
    public void resumeDownload() {
        if (isStateInvalid(19)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.level = 3;
            exception.detail.message = "resumeDownload, error state";
            handleException(exception);
            return;
        }
        // 重启下载
        displayManager.resumeDownload();
    }

    @Override
    public void seekForLive(long param) {
        if (isStateInvalid(34)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "seekForLive, error state";
            handleException(exception);
            return;
        }
        // A zero live position is rejected before the call is recorded.
        if (param == 0L) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "seekForLive, position error";
            handleException(exception);
            return;
        }
        // Recorded under the same API id as seekTo.
        ActionReport.ErrorCodes.markApiCall(14);
        handlePlaybackTime(param);
    }

    @Override
    public void seekTo(int seekTimeMs) {
        if (isStateInvalid(14)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.category = 1;
            exception.detail.message = "seekTo, error state";
            handleException(exception);
            return;
        }
        // seek 到某个位置
        if (playerState.isState(5)) {
            // In state 5 the target becomes the last position and the error count restarts from 0.
            playbackInfo.setLastPosition((long) seekTimeMs);
            playbackInfo.setErrorCount(0);
        }
        ActionReport.ErrorCodes.markApiCall(14);
        seek(seekTimeMs, 0);
    }
}
