package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.logic.AudioTrackInfo;
import com.tencent.qqlive.tvkplayer.logic.SubTitleTrackInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vr.VrRenderControl;
import com.tencent.thumbplayer.api.TPCaptureParams;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.capability.TPCapability;
import com.tencent.thumbplayer.api.capability.TPVCodecCapabilityForSet;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxyListener;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerWrapper implements PlayerApi, PlayerCallback {

    /** 媒体信息 */
    private MediaInfoHolder mMediaInfoHolder;

    /** 上报管理 */
    private ActionReport.ReportHelper mReportHelper;

    /**
     * 播放事件监听器
     */
    private PlayerEventHandler mPlayerEventHandler;

    /**
     * 播放器监听器
     */
    PlayerWrapperListeners mPlayerListenerHolder;

    private TaskManager mTaskManager;

    /** 播放状态机 */
    private PlayerStateMachine playerState;

    /**
     * 模型
     */
    private PlayerWrapperModels playbackInfo;

    /**
     * 控制属性集合
     */
    private TVKPlayerWrapperParam playerParam;

    /** 被管理对象 */
    private List<LooperHolder> components;
    private TvkTpPlayer displayManager;

    private RenderSurfaceCallback surfaceCallback;

    private ITPPlayerProxy mPlayerProxy;

    /**
     * Callback for one player event, stored in callbacks under its event code.
     */
    interface EventCallback {

        /**
         * callback
         *
         * @param what
         * @param arg1
         * @param arg2
         * @param obj
         */
        void onEvent(int what, long arg1, long arg2, Object obj);
    }

    /**
     * 播放线程holder
     */
    private PlayerWrapper.LooperModel looperHolder;

    private SurfaceListener surfaceListener;

    /** 各播放事件对应的回调 */
    private Map<Integer, EventCallback> callbacks = new HashMap<>();

    private String logTag = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * 播放器代理
     */
    private class PlayerProxyListener implements ITPPlayerProxyListener {

        /**
         * Called by the player proxy; the value comes from the wrapper's listener holder.
         */
        @Override
        public long getAdvRemainTimeMs() {
            return mPlayerListenerHolder.getAdvRemainTimeMs();
        }

    }

    /**
     * Forwards to the same handlers as RenderSurfaceCallback. This one is removed from the render
     * surface on stop; the other is passed to the surface at construction.
     */
    private class SurfaceListener implements RenderSurfaceHost.SurfaceCallback {

        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceCreated(Object surface) {
            handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            handleSurfaceDestroyed(surface);
        }
    }

    private class RenderSurfaceCallback implements RenderSurfaceHost.SurfaceCallback {

        @Override
        public void onSurfaceChanged(Object surface, int width, int height) {
            handleSurfaceChanged(surface, width, height);
        }

        @Override
        public void onSurfaceCreated(Object surface) {
            handleSurfaceCreated(surface);
        }

        @Override
        public void onSurfaceDestroy(Object surface) {
            handleSurfaceDestroyed(surface);
        }
    }

    /**
     * 播放线程holder
     */
    private class LooperModel implements LooperHolder {

        private Looper looper;

        private boolean ownsLooper;

        LooperModel(Looper looper) {
            // A looper passed in is used as is, except the main looper, which is never used. Null
            // or the main looper makes the wrapper take a thread from the pool and start it, and
            // ownsLooper records that the wrapper owns it.
            if (looper != null && looper != Looper.getMainLooper()) {
                this.looper = looper;
                ownsLooper = false;
            } else {
                HandlerThread workThread = HandlerThreadPool.getInstance()
                        .obtainHandlerThread("TVK-PlayerWrapper");
                workThread.start();
                this.looper = workThread.getLooper();
                ownsLooper = true;
            }
        }

        @Override
        public void recycle() {
            if (ownsLooper) {
                // Only a looper this model started is quit; a caller's looper keeps running after
                // recycle.
                looper.quit();
            }
            Logger2.i(logTag, "wrapper models recycle : wrapper looper model recycled");
        }

        private Looper getLooper() {
            return looper;
        }
    }

    public PlayerWrapper(
            Context context,
            TVKPlayerVideoView videoView,
            Looper instLooper) {
        registerHandlers();

        // The looper must exist before the parts below, since the render surface, the media info
        // holder and the player all take it.
        looperHolder = new PlayerWrapper.LooperModel(instLooper);

        // The listener holder is assigned inside this call, so the state machine and the wrapper
        // share one instance; the components list below adds that same instance.
        playerState = new PlayerStateMachine(mPlayerListenerHolder = new PlayerWrapperListeners());

        playbackInfo = new PlayerWrapperModels();

        playerParam = new TVKPlayerWrapperParam();

        surfaceCallback = new RenderSurfaceCallback();
        playerParam.context(context);
        playerParam.playerView(videoView);
        playerParam.videoView(videoView);
        playerParam.renderSurface(videoView, looperHolder.getLooper(), surfaceCallback);

        mMediaInfoHolder = new MediaInfoHolder(looperHolder.getLooper(), new MediaInfoListener());

        mTaskManager = new TaskManager();

        displayManager = new TvkTpPlayer(context, looperHolder.getLooper());

        this.mPlayerEventHandler = new PlayerEventHandler();
        // One handler object is registered for every listener type. Each cast throws at
        // construction unless PlayerEventHandler implements that interface.
        displayManager.setPrepareListener((MediaPlayer2.PrepareListener) this.mPlayerEventHandler);
        displayManager.setCompletionListener((MediaPlayer2.CompletionListener) this.mPlayerEventHandler);
        displayManager.setErrorListener((MediaPlayer2.ErrorListener) this.mPlayerEventHandler);
        displayManager.setInfoListener((MediaPlayer2.InfoListener) this.mPlayerEventHandler);
        displayManager.setSeekListener((MediaPlayer2.SeekListener) this.mPlayerEventHandler);
        displayManager.setVideoSizeListener((MediaPlayer2.VideoSizeListener) this.mPlayerEventHandler);
        displayManager.setSubtitleListener((MediaPlayer2.SubtitleListener) this.mPlayerEventHandler);
        displayManager.setVideoFrameListener((MediaPlayer2.VideoFrameListener) this.mPlayerEventHandler);
        displayManager.setAudioFrameListener((MediaPlayer2.AudioFrameListener) this.mPlayerEventHandler);
        surfaceListener = new SurfaceListener();
        mPlayerProxy = this.displayManager.getPlayerProxy();
        mPlayerProxy.setTPPlayerProxyListener(new PlayerProxyListener());

        // Capacity matches the six entries added below; looperHolder is the last entry.
        components = new ArrayList<>(6);
        components.add(playerParam);
        components.add(playbackInfo);
        components.add(mMediaInfoHolder);
        components.add(mTaskManager);
        components.add(mPlayerListenerHolder);
        components.add(looperHolder);

        mReportHelper = new ActionReport.ReportHelper(this.displayManager.getReportManager());
    }

    private void configurePlayer() {
        List<Integer> playerCapaList = PlayerStrategy
                .getPlayerCapaList(playerParam.videoInfo(), playbackInfo.getNetVideoInfo());
        // A null or empty capability list falls back to the single entry 0, so the int array below
        // is never empty.
        if (playerCapaList == null || playerCapaList.size() == 0) {
            playerCapaList = new ArrayList<>();
            playerCapaList.add(0);
        }

        // The list is passed here before it is copied, so any change made to it reaches the array.
        // HEVC counts as false when there is no net video info.
        ActionReport.ErrorCodes.adjustPlayerTypes(playerCapaList,
                playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo().isHevc());
        int[] playerCapaListInt = new int[playerCapaList.size()];
        // Unboxing a null list element would throw here.
        for (int i = 0; i < playerCapaListInt.length; i++) {
            playerCapaListInt[i] = playerCapaList.get(i);
        }
        TPOptionalParam param = new TPOptionalParam()
                .buildQueueInt(210, playerCapaListInt);
        displayManager.setPlayerOptionalParam(param);

        // Duration and skip-end params are built now but set near the end, after option 205.
        TPOptionalParam durationParam = new TPOptionalParam()
                .buildLong(100, playbackInfo.getDurationMs());
        TPOptionalParam seekTailMsParam = new TPOptionalParam()
                .buildLong(500, playerParam.skipEndPosition());
        displayManager.setAudioGainRatio(playerParam.audioGainRatio());

        if (playerParam.isLoopback()) {
            // Loop end = media duration minus skip-end, e.g. 600000 - 30000 = 570000 ms.
            // getMediaInfo() must be non-null when looping is on.
            displayManager
                    .setLoopbackRange(playerParam.isLoopback(), playerParam.startPosition(),
                            playbackInfo.getMediaInfo().getDurationMs()
                                    - playerParam.skipEndPosition());
        }
        displayManager.setOutputMute(playerParam.isOutputMute());
        displayManager.setPlaySpeedRatio(playerParam.speedRato());

        TPOptionalParam tpOptionalParam = new TPOptionalParam()
                .buildQueueString(118, PlayerConstants.DEFAULT_STRING_PARAM);
        displayManager.setPlayerOptionalParam(tpOptionalParam);

        // Option 205 can be set here, again below, and last from config at the end of this method.
        if (ActionReport.VideoTypeChecks.shouldUseLongParam(playerParam.videoInfo())) {
            TPOptionalParam optionalParam202 = new TPOptionalParam().buildLong(202, 1L);
            TPOptionalParam optionalParam205 = new TPOptionalParam().buildBoolean(205, false);
            displayManager.setPlayerOptionalParam(optionalParam202);
            displayManager.setPlayerOptionalParam(optionalParam205);
        }

        if (ActionReport.VideoTypeChecks.shouldDisableProxy(playerParam.videoInfo())) {
            TPOptionalParam optionalParam205 = new TPOptionalParam().buildBoolean(205, false);
            displayManager.setPlayerOptionalParam(optionalParam205);
        }

        long fileSizeGap = playbackInfo.computeFileSizeGap(
                TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_framerate_threshold.getValue().longValue());
        // A gap of zero or more picks buffer_timeout_1080, otherwise buffer_timeout_1080_below.
        // The same value goes to options 107 and 128.
        long timeoutSetting = fileSizeGap >= 0L ?
                TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_1080.getValue().intValue() :
                TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_1080_below.getValue().intValue();
        // buffer timeouts
        TPOptionalParam optionalParam107 = new TPOptionalParam()
                .buildLong(107, timeoutSetting);
        displayManager.setPlayerOptionalParam(optionalParam107);

        TPOptionalParam optionalParam128 = new TPOptionalParam()
                .buildLong(128, timeoutSetting);
        displayManager.setPlayerOptionalParam(optionalParam128);

        TPOptionalParam optionalParam7 = new TPOptionalParam()
                .buildLong(7, TVKMediaPlayerConfig.PlayerConfig.equal_max_times.getValue().intValue() * 400L);
        displayManager.setPlayerOptionalParam(optionalParam7);

        //设置封面切割参数
        if (playerParam.isVideoCaptureMode()) {
            TPOptionalParam optionalParam121 = new TPOptionalParam()
                    .buildLong(121, 37L);
            TPOptionalParam optionalParam301 = new TPOptionalParam()
                    .buildLong(301, -1L);
            TPOptionalParam optionalParam300 = new TPOptionalParam()
                    .buildLong(300, -1L);
            TPOptionalParam optionalParam400 = new TPOptionalParam()
                    .buildBoolean(400, false);
            TPOptionalParam optionalParam119 = new TPOptionalParam()
                    .buildBoolean(119, true);

            displayManager.setPlayerOptionalParam(optionalParam121);
            displayManager.setPlayerOptionalParam(optionalParam301);
            displayManager.setPlayerOptionalParam(optionalParam300);
            displayManager.setPlayerOptionalParam(optionalParam400);
            displayManager.setPlayerOptionalParam(optionalParam119);
        }

        // set use proxy
        boolean isUseProxy =
                playerParam.videoInfo().getPlayType() == 1 ?
                        TVKMediaPlayerConfig.PlayerConfig.live_use_proxy.getValue().booleanValue() :
                        TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue().booleanValue();
        TPOptionalParam optionalParam205 = new TPOptionalParam()
                .buildBoolean(205, isUseProxy);
        displayManager.setPlayerOptionalParam(optionalParam205);
        // set duration
        displayManager.setPlayerOptionalParam(durationParam);
        // set skip end position
        displayManager.setPlayerOptionalParam(seekTailMsParam);
        // 设置视频宽高
        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo() instanceof TVKVideoInfo) {
            TPOptionalParam optionalParam2 = new TPOptionalParam().buildLong(2,
                    ((TVKVideoInfo) playbackInfo.getNetVideoInfo()).getWidth());
            displayManager.setPlayerOptionalParam(optionalParam2);
            TPOptionalParam optionalParam3 = new TPOptionalParam().buildLong(3,
                    ((TVKVideoInfo) playbackInfo.getNetVideoInfo()).getHeight());
            displayManager.setPlayerOptionalParam(optionalParam3);
        }
        // set is live streaming
        if (playerParam.videoInfo() != null &&
                (playerParam.videoInfo().getPlayType() == 1 ||
                        playerParam.videoInfo().getPlayType() == 8)) {
            TPOptionalParam optionalParam4 = new TPOptionalParam().buildBoolean(4, true);
            displayManager.setPlayerOptionalParam(optionalParam4);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.mediacodec_support_hardwared.getValue().booleanValue()) {
            // The whitelist goes through static TPCapability calls, not through this player
            // instance.
            TPVCodecCapabilityForSet capabilitySet = new TPVCodecCapabilityForSet(10000, 10000);
            TPCapability.addVCodecWhitelist(102, 26, capabilitySet);
            TPCapability.addVCodecWhitelist(102, 172, capabilitySet);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.decode_multi_receive_frames.getValue().booleanValue()) {
            TPOptionalParam param126 = new TPOptionalParam().buildBoolean(126, true);
            displayManager.setPlayerOptionalParam(param126);
        }
        // TextUtils.equals tolerates null; only the exact lowercase "imax" matches.
        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo().getCurDefinition() != null &&
                TextUtils.equals(playbackInfo.getNetVideoInfo().getCurDefinition().getDefn(), "imax")) {
            TPOptionalParam param127 = new TPOptionalParam().buildBoolean(127, true);
            displayManager.setPlayerOptionalParam(param127);
        }
        // Buffer params are applied last, after all the options above.
        setBufferParams();
    }

    private void setupPresetTracks() {
        // First pass: register every external subtitle and audio source with the player. Selection
        // runs in a second pass, after all sources exist.
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            // Type 3 must be a SubTitleTrackInfo and type 2 an AudioTrackInfo, or the cast throws.
            // Only the first subtitle URL is used; a null, empty or blank-first list adds nothing.
            if (trackInfo.trackType == 3) {
                SubTitleTrackInfo subTitleTrackInfo = (SubTitleTrackInfo) trackInfo;
                List<String> urlList = subTitleTrackInfo.subTitleInfo.getUrlList();
                if (urlList != null && !urlList.isEmpty() && !TextUtils.isEmpty(urlList.get(0))) {
                    String[] subtitleUrls = {urlList.get(0)};
                    displayManager.addSubtitleSource(subtitleUrls, "text/x-subrip", subTitleTrackInfo.name);
                }
            } else if (trackInfo.trackType == 2) {
                AudioTrackInfo audioTrackInfo = (AudioTrackInfo) trackInfo;
                if (!TextUtils.isEmpty(audioTrackInfo.audioInfo.getAudioPlayUrl())) {
                    String[] audioTrackUrls = {audioTrackInfo.audioInfo.getAudioPlayUrl()};
                    TPDownloadParamData audioKeyId = new TPDownloadParamData();
                    audioKeyId.setAudioTrackKeyId(audioTrackInfo.audioInfo.getKeyId());
                    displayManager.addAudioTrackSource(audioTrackUrls, audioTrackInfo.name, audioKeyId);
                }
            }
        }

        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            Logger2.i(logTag, "setupPresetMediaTrack, isSelected:" + trackInfo.isSelected
                    + ", trackType:" + trackInfo.trackType + ", trackName:" + trackInfo.name);
            if (trackInfo.isSelected && trackInfo.trackType == 3) {
                selectSubtitleTrack(trackInfo);
            } else if (trackInfo.isSelected && trackInfo.trackType == 2) {
                // A selected audio track is switched only when its name is not the default
                // track's; the default needs no switch.
                if (!ActionReport.SeekPermission.isDefaultTrack(trackInfo.name)) {
                    switchAudioTrack(trackInfo, true);
                }
            }
        }
    }

    /**
     * If start throws IllegalStateException, the error goes to handleException. Unless that
     * rethrows, the state is still set to 6 and the time offset is still recorded.
     */
    private void startPlayer() throws TVKPlayerWrapperException {

        try {
            this.displayManager.start();
        } catch (IllegalStateException e3) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();

            e.detail.category = 1;
            e.detail.state = playerState.getState();
            e.detail.message = "start inner, tp player occur exception, " + e3.getMessage();

            this.handleException(e);
        }

        playerState.setState(6);

        // The offset is set only while it is zero or less, so later starts keep the first start's
        // time.
        if (this.playbackInfo.getTimeOffset() <= 0L) {
            this.playbackInfo.setTimeOffset(SystemClock.elapsedRealtime());
        }
    }

    /**
     * The finally block always runs, even when stop or reset fails. States 101 and 103 return to
     * 100, and task types 0 to 3 are dropped.
     */
    private void stopInner() throws TVKPlayerWrapperException {
        try {
            // Unlike stopPlayer, this also clears the track list and resets the media info holder.
            // stopPlayer instead resets the request id.
            playbackInfo.resetTrackList();

            ActionReport.ErrorCodes.logPlayerState(logTag, playbackInfo, playerState);

            displayManager.stop();
            displayManager.reset();

            mMediaInfoHolder.reset();
            if (playerParam.renderSurface() != null) {
                playerParam.renderSurface().removeSurfaceCallBack(surfaceListener);
            }
        } catch (IllegalStateException e3) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.category = 1;
            e.detail.state = playerState.getState();
            e.detail.message = "stop inner, tp player occur exception, " + e3.getMessage();

            this.handleException(e);
        } finally {
            if (playerState.inStates(101, 103)) {
                playerState.moveToState(100);
            }

            mTaskManager.removeTasks(0, 1, 2, 3);
        }
    }

    private void handleStop() {
        if (isStateInvalid(9)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.category = 1;
            e.detail.message = "stop, error state";
            this.handleException(e);
            return;
        }

        ActionReport.ErrorCodes.recordCallType(9);
        // The state becomes 9 before stopping. After stopInner it always ends at 100, whichever
        // state stopInner left.
        playerState.setState(9);

        stopInner();

        if (playerParam.vrControl() != null) {
            ((VrRenderControl) playerParam.vrControl()).releaseRender();
            playerParam.vrControl(null);
        }

        playerState.finishTransition();
        playerState.moveToState(100);
    }

    private void stopPlayer() {
        try {
            ActionReport.ErrorCodes.logPlayerState(logTag, playbackInfo, playerState);
            displayManager.stop();
            displayManager.reset();
            playbackInfo.resetRequestId();
            if (playerParam.renderSurface() != null) {
                playerParam.renderSurface().removeSurfaceCallBack(surfaceListener);
            }
        } catch (IllegalStateException e4) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.category = 1;
            e.detail.state = playerState.getState();
            e.detail.message = "stop player, tp player occur exception, " + e4.getMessage();
            handleException(e);
        } finally {
            if (this.playerState.inStates(101, 103)) {
                this.playerState.moveToState(100);
            }
            mTaskManager.removeTasks(0, 1, 2, 3);
        }
    }

    /**
     * 获取截图
     *
     * @param width 截图宽度
     * @param height 截图高度
     * @return 0 成功，-1 失败
     */
    @Override
    public int captureImageInTime(int width, int height) throws IllegalStateException, IllegalArgumentException {
        // States 102, 105 and 104 are refused before the general check for call type 31.
        if (playerState.inStates(102, 105, 104)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.category = 1;
            e.detail.message = "captureImageInTime, error state";
            this.handleException(e);
            return -1;
        }

        if (isStateInvalid(31)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.category = 1;
            e.detail.message = "captureImageInTime, error state";
            this.handleException(e);
            return -1;
        }

        // Zero width or height passes; only negatives are refused.
        if (width < 0 || height < 0) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.category = 1;
            e.detail.message = "captureImageInTime, width, height less 0";
            this.handleException(e);
            return -1;
        }
        TPCaptureParams param = new TPCaptureParams();
        param.width = width;
        param.height = height;
        param.format = 37;
        long beforeOffset, afterOffset;
        // A config tolerance of zero or less becomes 0 ms.
        if (TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_before.getValue().intValue() > 0) {
            beforeOffset = TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_before.getValue().intValue();
        } else {
            beforeOffset = 0L;
        }
        if (TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_after.getValue().intValue() > 0) {
            afterOffset = TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_after.getValue().intValue();
        } else {
            afterOffset = 0L;
        }
        param.requestedTimeMsToleranceBefore = beforeOffset;
        param.requestedTimeMsToleranceAfter = afterOffset;
        // The image arrives later through mPlayerEventHandler. A return of 0 only means the
        // request was issued.
        displayManager.captureVideo(param, mPlayerEventHandler);
        return 0;
    }

    /**
     * 取消选择一个轨道，目前只支持字幕轨道
     *
     * @param index 轨道列表中的索引
     */
    @Override
    public void deselectTrack(int index) {

        if (isStateInvalid(39)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.category = 1;
            e.detail.message = "deselectTrack, error state";
            this.handleException(e);
            return;
        }
        // The index is checked against this snapshot of the track list.
        TVKTrackInfo[] mediaTrackInfos = playbackInfo.getTrackInfos().toArray(new TVKTrackInfo[0]);
        if (index >= mediaTrackInfos.length || index < 0) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.category = 1;
            e.detail.message = "selectTrack, index out of range.";
            this.handleException(e);
            return;
        } else {
            // The call type is recorded only after the state and index checks pass.
            ActionReport.ErrorCodes.recordCallType(39);
        }

        TVKTrackInfo mediaTrackInfo = mediaTrackInfos[index];

        // Deselecting a track that is not selected logs and returns without raising an error.
        if (!mediaTrackInfo.isSelected) {
            Logger2.i(logTag, "the media track has been deselected.");
            return;
        }

        // Only subtitle tracks (type 3) are cleared; other types stay selected and are only
        // logged.
        if (mediaTrackInfo.trackType == 3) {
            mediaTrackInfo.isSelected = false;
            deselectSubtitleTrack(mediaTrackInfo);
        } else {
            Logger2.i(logTag, "the media track not supported.");
        }
    }

    @Override
    public int getBufferPercent() {
        if (isStateInvalid(20)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.category = 1;
            e.detail.message = "getBufferPercent, error state";
            e.detail.subCode = 3;
            this.handleException(e);
            // An invalid state reports subCode 3 and returns 0, which callers cannot tell from an
            // empty buffer.
            return 0;
        }

        return playbackInfo.getBufferPercent();
    }

    @Override
    public TVKNetVideoInfo getCurNetVideoInfo() {
        if (isStateInvalid(27)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.category = 1;
            e.detail.message = "getCurNetVideoInfo, error state";
            this.handleException(e);
            // Null comes back both for an invalid state and when no net info has been set.
            return null;
        }

        return this.playbackInfo.getNetVideoInfo();
    }
}
