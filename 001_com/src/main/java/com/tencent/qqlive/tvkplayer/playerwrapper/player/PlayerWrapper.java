package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKErrorCode;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.bridge.TVKSDKMgrWrapper;
import com.tencent.qqlive.tvkplayer.logic.AudioTrackInfo;
import com.tencent.qqlive.tvkplayer.logic.SubTitleTrackInfo;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.view.PlayerViewHolder;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;
import com.tencent.qqlive.tvkplayer.view.RenderView;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.view.TVKTextureView;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vr.VrRenderControl;
import com.tencent.thumbplayer.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.TPCaptureParams;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.TPPlayerMsg;
import com.tencent.thumbplayer.api.TPPropertyID;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.capability.TPCapability;
import com.tencent.thumbplayer.api.capability.TPVCodecCapabilityForSet;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxyListener;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * States are plain ints. The outer values set in this class are 1 after reset or an error stop, 2
 * after open, 3 once video info is ready, 4 preparing, 5 prepared, 6 started, 7 paused, 8
 * completed, 10 stopped and 12 released. Values in the 100s mark background work: 100 idle, 101
 * in-place definition switch, 102 reopen definition switch, 103 audio re-request, 104 error retry,
 * 105 live playback-time change, 106 refresh and 107 stop after surface loss. Sub states 1002 and
 * 1003 mean the source waits for a surface or was only preloaded.
 */
public class PlayerWrapper implements PlayerApi, PlayerCallback {

    /** 媒体信息 */
    private MediaInfoHolder dispatcher;

    /** 上报管理 */
    private ActionReport.ReportHelper reporter;

    /**
     * 播放事件监听器
     */
    private PlayerEventHandler eventListener;

    /**
     * 播放器监听器
     */
    PlayerWrapperListeners eventDispatcher;

    /**
     * Pending switch tasks are keyed by type as this class uses them: 0 is a definition switch, 1
     * an audio track, 2 a subtitle and 3 a self-adaptive definition switch. Task results report
     * code or status 0 for the current task, 1 for a duplicate or an ignored result, 2 for a task
     * that no longer exists and 3 for one replaced by a newer task, as the messages raised on each
     * code show.
     */
    private TaskManager taskManager;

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
    /**
     * The engine. Every engine call in this class goes through this field. It is built on the
     * wrapper's looper, so its callbacks reach PlayerEventHandler on that looper.
     */
    private TvkTpPlayer displayManager;

    /**
     * Surface callback that is given to the render surface in the constructor, in
     * updatePlayerVideoView, in enableVRControl and in prepareAndPlay. Its three events go to the
     * wrapper's surface handlers, and each handler checks the callback state first.
     */
    private RenderSurfaceCallback surfaceCallback;

    /**
     * Proxy taken from the engine. Real-time info type 1 toggles its active flag, and its listener
     * answers remaining-ad-time queries through eventDispatcher.
     */
    private ITPPlayerProxy playerProxy;

    /**
     * 播放线程holder
     */
    private PlayerWrapper.LooperModel looperHolder;

    /**
     * Second surface callback with the same three forwards as surfaceCallback. stopInner and
     * stopPlayer remove it from the render surface.
     */
    private SurfaceListener surfaceListener;

    /** 各播放事件对应的回调 */
    private Map<Integer, EventCallback2> callbacks = new HashMap<>();

    /**
     * Default tag until logContext replaces it with one built from the caller's player, task and
     * model tags.
     */
    private String logTag = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * 播放器代理
     */
    private class PlayerProxyListener implements ITPPlayerProxyListener {

        /**
         * The engine proxy asks for the remaining ad time here. The answer comes from the listener
         * fan-out, so it reflects whatever the caller's registered listener reports.
         */
        @Override
        public long getAdvRemainTimeMs() {
            return eventDispatcher.getAdvRemainTimeMs();
        }

    }

    /**
     * Routes created, changed and destroyed surface events to the same three wrapper handlers as
     * RenderSurfaceCallback.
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

    /**
     * Surface callback class that is registered with the render surface. The handlers it calls
     * check the state machine before acting, so an event in a forbidden state is reported and then
     * dropped.
     */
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

        /**
         * The looper that all wrapper work runs on. The render surface callbacks, the info holder
         * and the engine are all created with it.
         */
        private Looper looper;

        /**
         * True only when the looper came from a HandlerThread started here. A looper supplied by
         * the caller is not quit on recycle.
         */
        private boolean ownsLooper;

        LooperModel(Looper looper) {
            // A null looper and the main looper both lead to a pooled worker thread, so wrapper
            // work does not run on the main thread. Any other looper is used as given and stays
            // owned by the caller.
            if (looper != null && looper != Looper.getMainLooper()) {
                this.looper = looper;
                ownsLooper = false;
            } else {
                HandlerThread workThread = HandlerThreadPool.getInstance()
                        .obtainHandlerThread("TVK-PlayerWrapper");
                // start() has to come before getLooper(). HandlerThread.getLooper() waits until
                // the started thread has created its looper, and it returns null for a thread that
                // was never started.
                workThread.start();
                this.looper = workThread.getLooper();
                ownsLooper = true;
            }
        }

        @Override
        public void recycle() {
            if (ownsLooper) {
                // Only a looper that this model started is quit. Looper.quit() drops any messages
                // still queued, so work posted after release does not run.
                looper.quit();
            }
            Logger2.i(logTag, "wrapper models recycle : wrapper looper model recycled");
        }

        private Looper getLooper() {
            return looper;
        }
    }

    /**
     * Construction order matters. The handler table is filled first. The looper is chosen before
     * the render surface, the info holder and the engine, which all need it. The engine has to
     * exist before its listeners, its proxy and its report manager are read.
     */
    public PlayerWrapper(
            Context context,
            TVKPlayerVideoView videoView,
            Looper instLooper) {
        registerHandlers();

        looperHolder = new PlayerWrapper.LooperModel(instLooper);

        // One PlayerWrapperListeners instance is both passed to the state machine and stored in
        // eventDispatcher, so state-machine notifications and wrapper events reach the same caller
        // listeners.
        playerState = new PlayerStateMachine(eventDispatcher = new PlayerWrapperListeners());

        playbackInfo = new PlayerWrapperModels();

        playerParam = new TVKPlayerWrapperParam();

        surfaceCallback = new RenderSurfaceCallback();
        // The one view passed in is stored as both the player view and the video view. The render
        // surface built from it reports to surfaceCallback on the wrapper looper.
        playerParam.context(context);
        playerParam.playerView(videoView);
        playerParam.videoView(videoView);
        playerParam.renderSurface(videoView, looperHolder.getLooper(), surfaceCallback);

        // Info results come back through InfoRequestCallback, which branches on the request type
        // that the dispatch or configure calls passed in.
        dispatcher = new MediaInfoHolder(looperHolder.getLooper(), new InfoRequestCallback());

        taskManager = new TaskManager();

        displayManager = new TvkTpPlayer(context, looperHolder.getLooper());

        this.eventListener = new PlayerEventHandler();
        // The same PlayerEventHandler instance is registered for all nine engine listener kinds,
        // so every engine callback passes through one object and its state checks.
        displayManager.setPrepareListener((MediaPlayer2.PrepareListener) this.eventListener);
        displayManager.setCompletionListener((MediaPlayer2.CompletionListener) this.eventListener);
        displayManager.setErrorListener((MediaPlayer2.ErrorListener) this.eventListener);
        displayManager.setInfoListener((MediaPlayer2.InfoListener) this.eventListener);
        displayManager.setSeekListener((MediaPlayer2.SeekListener) this.eventListener);
        displayManager.setVideoSizeListener((MediaPlayer2.VideoSizeListener) this.eventListener);
        displayManager.setSubtitleListener((MediaPlayer2.SubtitleListener) this.eventListener);
        displayManager.setVideoFrameListener((MediaPlayer2.VideoFrameListener) this.eventListener);
        displayManager.setAudioFrameListener((MediaPlayer2.AudioFrameListener) this.eventListener);
        surfaceListener = new SurfaceListener();
        playerProxy = this.displayManager.getPlayerProxy();
        // Lets the engine proxy query the remaining ad time through the wrapper's listeners.
        playerProxy.setTPPlayerProxyListener(new PlayerProxyListener());

        // Capacity 6 matches the six components added below. Insertion order is the recycle order
        // used by releasePlayer, so the looper holder is recycled last.
        components = new ArrayList<>(6);
        components.add(playerParam);
        components.add(playbackInfo);
        components.add(dispatcher);
        components.add(taskManager);
        components.add(eventDispatcher);
        components.add(looperHolder);

        // The report helper shares the engine's report manager, so wrapper reports and engine
        // reports go to one place.
        reporter = new ActionReport.ReportHelper(this.displayManager.getReportManager());
    }

    /**
     * Sends every per-playback engine option. playVideoWithMediaSource calls it after resetting
     * the engine and before tracks and the data source are set. Options are integer ids, and the
     * same id can be sent more than once: 205 may be sent up to three times, and the value taken
     * from the proxy config is sent last.
     */
    private void configurePlayer() {
        List<Integer> playerCapaList = PlayerStrategy
                .getPlayerCandidates(playerParam.videoInfo(), playbackInfo.getNetVideoInfo());
        // When the strategy offers no candidates, player type 0 becomes the only candidate, so
        // option 210 never receives an empty queue.
        if (playerCapaList == null || playerCapaList.size() == 0) {
            playerCapaList = new ArrayList<>();
            playerCapaList.add(0);
        }

        // The candidate list is handed to adjustPlayerTypes together with the HEVC flag. Only
        // after that is it copied into the int array, so any change made there reaches the engine.
        ActionReport.ErrorCodes.adjustPlayerTypes(playerCapaList,
                playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo().isHevc());
        int[] playerCapaListInt = new int[playerCapaList.size()];
        for (int i = 0; i < playerCapaListInt.length; i++) {
            playerCapaListInt[i] = playerCapaList.get(i);
        }
        TPOptionalParam param = new TPOptionalParam()
                .buildQueueInt(210, playerCapaListInt);
        displayManager.setPlayerOptionalParam(param);

        // Both of these options are built here but sent further down, after the proxy flag.
        TPOptionalParam durationParam = new TPOptionalParam()
                .buildLong(100, playbackInfo.getDurationMs());
        TPOptionalParam seekTailMsParam = new TPOptionalParam()
                .buildLong(500, playerParam.skipEndPosition());
        displayManager.setAudioGainRatio(playerParam.audioGainRatio());

        // The loop end is the media duration minus the skip-end position. For example, a 600000 ms
        // duration with a 30000 ms skip loops from startPosition to 570000.
        if (playerParam.isLoopback()) {
            displayManager
                    .setLoopbackRange(playerParam.isLoopback(), playerParam.startPosition(),
                            playbackInfo.getMediaInfo().getDuration()
                                    - playerParam.skipEndPosition());
        }
        displayManager.setOutputMute(playerParam.isOutputMute());
        displayManager.setPlaySpeedRatio(playerParam.speedRato());

        TPOptionalParam tpOptionalParam = new TPOptionalParam()
                .buildQueueString(118, PlayerConstants.DEFAULT_STRING_PARAM);
        displayManager.setPlayerOptionalParam(tpOptionalParam);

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

        // A non-negative gap picks the 1080 buffer timeout and a negative gap picks the below-1080
        // timeout. The chosen value is sent as both option 107 and option 128.
        long fileSizeGap = playbackInfo.computeFileSizeGap(
                TVKMediaPlayerConfig.PlayerConfig.buffer_timeout_framerate_threshold.getValue().longValue());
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

        // Option 7 is the configured count times 400 ms. For example, a count of 5 gives 2000.
        TPOptionalParam optionalParam7 = new TPOptionalParam()
                .buildLong(7, TVKMediaPlayerConfig.PlayerConfig.equal_max_times.getValue().intValue() * 400L);
        displayManager.setPlayerOptionalParam(optionalParam7);

        //设置封面切割参数
        if (playerParam.isVideoCaptureMode()) {
            // Capture mode sets option 121 to 37, the same value that captureImageInTime uses as
            // TPCaptureParams.format, and sets four other options to fixed values.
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
        // Play type 1 reads the live proxy switch and any other play type reads the VOD switch.
        // This last 205 setting follows any earlier ones in this method.
        TPOptionalParam optionalParam205 = new TPOptionalParam()
                .buildBoolean(205, isUseProxy);
        displayManager.setPlayerOptionalParam(optionalParam205);
        // set duration
        displayManager.setPlayerOptionalParam(durationParam);
        // set skip end position
        displayManager.setPlayerOptionalParam(seekTailMsParam);
        // 设置视频宽高
        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo() instanceof TVKVideoInfo) {
            // Width and height are only sent when the net video info is VOD info (TVKVideoInfo).
            // Live info leaves options 2 and 3 unset.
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
            // Play types 1 and 8 both mark the source as a live stream through option 4. For any
            // other type the option is not sent at all.
            TPOptionalParam optionalParam4 = new TPOptionalParam().buildBoolean(4, true);
            displayManager.setPlayerOptionalParam(optionalParam4);
        }
        // addVCodecWhitelist is a static TPCapability call, so the two entries apply at class
        // level rather than to this engine. They are added again on each configure while the
        // config switch is on.
        if (TVKMediaPlayerConfig.PlayerConfig.mediacodec_support_hardwared.getValue().booleanValue()) {
            TPVCodecCapabilityForSet capabilitySet = new TPVCodecCapabilityForSet(10000, 10000);
            TPCapability.addVCodecWhitelist(102, 26, capabilitySet);
            TPCapability.addVCodecWhitelist(102, 172, capabilitySet);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.decode_multi_receive_frames.getValue().booleanValue()) {
            TPOptionalParam param126 = new TPOptionalParam().buildBoolean(126, true);
            displayManager.setPlayerOptionalParam(param126);
        }
        // Option 127 is enabled only when the current definition name equals "imax" exactly, with
        // case taken into account.
        if (playbackInfo.getNetVideoInfo() != null && playbackInfo.getNetVideoInfo().getCurDefinition() != null &&
                TextUtils.equals(playbackInfo.getNetVideoInfo().getCurDefinition().getDefn(), "imax")) {
            TPOptionalParam param127 = new TPOptionalParam().buildBoolean(127, true);
            displayManager.setPlayerOptionalParam(param127);
        }
        // Buffer options depend on the same video info and source type, so they are sent after
        // everything above.
        setBufferParams();
    }

    /**
     * Registers external subtitle and audio sources with the engine from the track list, then
     * re-selects the tracks that the list already marks as selected. It runs after configurePlayer
     * and before setupDataSource in playVideoWithMediaSource. A subtitle uses only the first URL
     * of its list and is declared as SubRip text. An audio source carries its key id in a
     * TPDownloadParamData.
     */
    private void setupPresetTracks() {
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            // Track type 3 is subtitle and type 2 is audio throughout this class. The casts rely
            // on the list holding SubTitleTrackInfo and AudioTrackInfo objects for those types,
            // which syncTrackInfo ensures for the tracks it creates.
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

        // Selection runs in a second pass, so every source is added to the engine before any track
        // is selected.
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            Logger2.i(logTag, "setupPresetMediaTrack, isSelected:" + trackInfo.isSelected
                    + ", trackType:" + trackInfo.trackType + ", trackName:" + trackInfo.name);
            if (trackInfo.isSelected && trackInfo.trackType == 3) {
                selectSubtitleTrack(trackInfo);
            } else if (trackInfo.isSelected && trackInfo.trackType == 2) {
                if (!ActionReport.SeekPermission.isDefaultTrack(trackInfo.name)) {
                    // A selected default audio track is left as it is. For any other track, true
                    // makes switchAudioTrack add its own task (start position -1) and skip the 524
                    // start event.
                    switchAudioTrack(trackInfo, true);
                }
            }
        }
    }

    /**
     * Starts the engine and marks state 6. An IllegalStateException from the engine is reported at
     * severity 1, and the state still becomes 6. The first start records the elapsed-realtime
     * clock as the time offset. Later starts keep that offset because it is then positive, so the
     * offset stays that of the first start.
     */
    private void startPlayer() throws TVKPlayerWrapperException {

        try {
            this.displayManager.start();
        } catch (IllegalStateException e3) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();

            e.detail.severity = 1;
            e.detail.state = playerState.getState();
            e.detail.message = "start inner, tp player occur exception, " + e3.getMessage();

            this.handleException(e);
        }

        playerState.setState(6);

        if (this.playbackInfo.getTimeOffset() <= 0L) {
            this.playbackInfo.setTimeOffset(SystemClock.elapsedRealtime());
        }
    }

    /**
     * Stops and resets the engine without changing the outer state. It also clears the track list
     * and the info holder, and removes surfaceListener from the render surface. The finally block
     * runs even when the engine throws: inner states 101 and 103 fall back to 100, and pending
     * tasks of types 0 to 3 are removed.
     */
    private void stopInner() throws TVKPlayerWrapperException {
        try {
            playbackInfo.resetTrackList();

            ActionReport.ErrorCodes.logPlayerState(logTag, playbackInfo, playerState);

            displayManager.stop();
            displayManager.reset();

            dispatcher.reset();
            if (playerParam.renderSurface() != null) {
                playerParam.renderSurface().removeSurfaceCallBack(surfaceListener);
            }
        } catch (IllegalStateException e3) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.severity = 1;
            e.detail.state = playerState.getState();
            e.detail.message = "stop inner, tp player occur exception, " + e3.getMessage();

            this.handleException(e);
        } finally {
            if (playerState.inStates(101, 103)) {
                playerState.moveToState(100);
            }

            // The tasks are removed after the state reset, so an engine result that arrives for an
            // old switch finds no task and takes the non-existent-task path.
            taskManager.removeTasks(0, 1, 2, 3);
        }
    }

    /**
     * Stop path that also releases the VR renderer. State 9 is set before stopInner. The
     * transition is then finished, and the inner state is moved to 100 after the VR control is
     * cleared.
     */
    private void handleStop() {
        if (isStateInvalid(9)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.severity = 1;
            e.detail.message = "stop, error state";
            this.handleException(e);
            return;
        }

        ActionReport.ErrorCodes.recordCallType(9);
        playerState.setState(9);

        stopInner();

        if (playerParam.vrControl() != null) {
            ((VrRenderControl) playerParam.vrControl()).releaseRender();
            playerParam.vrControl(null);
        }

        playerState.finishTransition();
        playerState.moveToState(100);
    }

    /**
     * Like stopInner, but it keeps the track list and the info holder and resets the request id
     * instead. stop, reset, the surface-loss path and info request type 9 use it. Inner states 101
     * and 103 fall back to 100 here as well, while 107 is left in place.
     */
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
            e.detail.severity = 1;
            e.detail.state = playerState.getState();
            e.detail.message = "stop player, tp player occur exception, " + e4.getMessage();
            handleException(e);
        } finally {
            if (this.playerState.inStates(101, 103)) {
                this.playerState.moveToState(100);
            }
            taskManager.removeTasks(0, 1, 2, 3);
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
        // Capture is refused while the engine is being replaced: during a reopen definition switch
        // (102), a live playback-time change (105) or an error retry (104). This check comes
        // before the general state table is asked.
        if (playerState.inStates(102, 105, 104)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.severity = 1;
            e.detail.message = "captureImageInTime, error state";
            this.handleException(e);
            return -1;
        }

        if (isStateInvalid(31)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.severity = 1;
            e.detail.message = "captureImageInTime, error state";
            this.handleException(e);
            return -1;
        }

        // Zero is accepted for width or height. Only negative values are rejected, and they return
        // -1 after a severity 1 report.
        if (width < 0 || height < 0) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.severity = 1;
            e.detail.message = "captureImageInTime, width, height less 0";
            this.handleException(e);
            return -1;
        }
        TPCaptureParams param = new TPCaptureParams();
        param.width = width;
        param.height = height;
        param.format = 37;
        long beforeOffset, afterOffset;
        // Tolerances from config that are zero or below become 0, so the engine never receives a
        // negative tolerance window.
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
        // The image arrives later through eventListener. A return of 0 only means the
        // request was issued.
        displayManager.captureVideo(param, eventListener);
        return 0;
    }

    /**
     * 取消选择一个轨道，目前只支持字幕轨道
     *
     * @param index 轨道列表中的索引
     */
    @Override
    public void deselectTrack(int index) {

        // Only subtitle tracks can be deselected. Other types are logged and stay selected. The
        // index refers to a snapshot of the track list, the same ordering that getTrackInfo
        // returns.
        if (isStateInvalid(39)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.severity = 1;
            e.detail.message = "deselectTrack, error state";
            this.handleException(e);
            return;
        }
        TVKTrackInfo[] mediaTrackInfos = playbackInfo.getTrackInfos().toArray(new TVKTrackInfo[0]);
        // An out-of-range index is reported at severity 1 and returns. The call type is recorded
        // only for a valid index.
        if (index >= mediaTrackInfos.length || index < 0) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.severity = 1;
            e.detail.message = "selectTrack, index out of range.";
            this.handleException(e);
            return;
        } else {
            ActionReport.ErrorCodes.recordCallType(39);
        }

        TVKTrackInfo mediaTrackInfo = mediaTrackInfos[index];

        if (!mediaTrackInfo.isSelected) {
            Logger2.i(logTag, "the media track has been deselected.");
            return;
        }

        if (mediaTrackInfo.trackType == 3) {
            // The flag is cleared before the engine call. A later failure in deselectSubtitleTrack
            // therefore still leaves the track marked unselected.
            mediaTrackInfo.isSelected = false;
            deselectSubtitleTrack(mediaTrackInfo);
        } else {
            Logger2.i(logTag, "the media track not supported.");
        }
    }

    /**
     * Reads the value stored in the models. getSecondBufferPercent asks the engine directly
     * instead.
     */
    @Override
    public int getBufferPercent() {
        if (isStateInvalid(20)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.severity = 1;
            e.detail.message = "getBufferPercent, error state";
            e.codeInfo.subCode = 3;
            this.handleException(e);
            return 0;
        }

        return playbackInfo.getBufferPercent();
    }

    @Override
    public TVKNetVideoInfo getCurNetVideoInfo() {
        if (isStateInvalid(27)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = this.playerState.getState();
            e.detail.severity = 1;
            e.detail.message = "getCurNetVideoInfo, error state";
            this.handleException(e);
            return null;
        }

        return this.playbackInfo.getNetVideoInfo();
    }


    /**
     * Handler shape for the callbacks table: the info code, the engine's two long arguments and
     * its object.
     */
    interface EventCallback2 {
        void onEvent(int what, long extra, long extra2, Object obj);
    }

    /**
     * The position is kept in playbackInfo through its DurationMs accessors. In inner states 102,
     * 104, 105 and 107 the engine is being reset, so the stored value is returned without asking
     * the engine. In play states 6 and 7 the stored value is refreshed from the engine first.
     */
    @Override
    public long getCurrentPosition() {
        if (isStateInvalid(23)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "getCurrentPosition, error state";
            handleException(exception);
            return 0L;
        }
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
        if (playerState.isPlayState(6, 7)) {
            playbackInfo.setDurationMs(displayManager.getCurrentPositionMs());
        }
        // 第一个条件为true 说明超过预览时长了，返回错误
        if (ActionReport.SeekPermission.isPermissionTimeout(playbackInfo,
                playbackInfo.getDurationMs(),
                playbackInfo.getCacheThreshold(), false)) {
            // A preview-limit overrun is reported at severity 2 with code 111012. That stops
            // playback and calls onPermissionTimeout, and this call still returns the position.
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 2;
            exception.codeInfo.mainCode = 111012;
            exception.codeInfo.subCode = 111012;
            exception.codeInfo.category = 200;
            exception.detail.message = "player position [preview permission timeout] error";
            handleException(exception);
            return playbackInfo.getDurationMs();
        }
        // Each call that passes the preview check moves the cache threshold to the returned
        // position.
        playbackInfo.setCacheThreshold(playbackInfo.getDurationMs());
        return playbackInfo.getDurationMs();
    }

    /**
     * In a rejected state this getter returns 0 without building or reporting an exception, unlike
     * the other getters.
     */
    @Override
    public int getDownloadSpeed(int type) {
        if (isStateInvalid(22)) {
            return 0;
        }
        return playbackInfo.getDownloadSpeed();
    }

    /**
     * The duration comes from media info. onPrepared and a finished definition switch fill it from
     * the preview length, the net video duration or the engine.
     */
    @Override
    public long getDuration() {
        if (isStateInvalid(21)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "getDurationMs, error state";
            handleException(exception);
            return 0L;
        }
        return playbackInfo.getMediaInfo().getDuration();
    }

    @Override
    public boolean getOutputMute() {
        if (isStateInvalid(25)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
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
            exception.detail.severity = 1;
            exception.detail.message = "getSeconfBufferPercent, error state";
            handleException(exception);
            return 0;
        }
        return displayManager.getBufferPercent();
    }

    /**
     * Returns the index of the first selected track of the given type in list order, or -1. For
     * example, the list [audio(selected), subtitle, subtitle(selected)] gives 2 for type 3 and 0
     * for type 2.
     */
    @Override
    public int getSelectedTrack(int track_type) {
        if (isStateInvalid(38)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "selectTrack, error state";
            handleException(exception);
            return -1;
        }
        TVKTrackInfo[] infoList = playbackInfo.getTrackInfos().toArray(new TVKTrackInfo[0]);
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
            exception.detail.severity = 1;
            exception.detail.message = "getStreamDumpInfo, error state";
            handleException(exception);
            return null;
        }
        // Returns the raw media-info property string that onPrepared or a finished definition
        // switch parsed from the engine.
        return playbackInfo.getMediaInfo().getRawProperties();
    }

    /**
     * Returns a new array on each call, so indexes match the list at the time of the call. The
     * elements are the list's own objects, so their fields reflect later selection changes.
     */
    @Override
    public TVKTrackInfo[] getTrackInfo() {
        if (isStateInvalid(36)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "addTrackInfo, error state";
            handleException(exception);
            return null;
        }
        return playbackInfo.getTrackInfos().toArray(new TVKTrackInfo[0]);
    }

    @Override
    public int getVideoHeight() {
        if (isStateInvalid(24)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "getVideoHeight, error state";
            handleException(exception);
            return 0;
        }
        return playbackInfo.getMediaInfo().getHeight();
    }

    @Override
    public int getVideoRotation() {
        if (isStateInvalid(24)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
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
            exception.detail.severity = 1;
            exception.detail.message = "getVideoWidth, error state";
            handleException(exception);
            return 0;
        }
        return playbackInfo.getMediaInfo().getWidth();
    }

    @Override
    public boolean isLoopBack() {
        if (isStateInvalid(25)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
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
            exception.detail.severity = 1;
            exception.detail.message = "isPausing, error state";
            handleException(exception);
            return false;
        }
        // Paused means outer play state 7 in the state machine. The engine is not asked.
        return playerState.isPlayStateIn(new int[] { 7 });
    }

    @Override
    public boolean isPlaying() {
        if (isStateInvalid(28)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "isPlaying, error state";
            handleException(exception);
            return false;
        }
        return playerState.isPlayStateIn(new int[] { 6 });
    }

    /**
     * Rebuilds the log tag, then passes one LogFormatter, stored in playerParam, to each component
     * and to the static report helper.
     */
    @Override
    public void logContext( final LogFormatter context) {
        logTag = LogFormatter.buildTag(context.getPlayerTag(), context.getTaskTag(), context.getModelTag(), "TVKPlayerWrapper");
        playerParam.setLoggerContext(
                new LogFormatter(context.getPlayerTag(), context.getTaskTag(), context.getModelTag(), "TVKPlayerWrapper"));

        eventDispatcher.logContext(playerParam.logContext());
        playerState.logContext(playerParam.logContext());
        playerParam.logContext(playerParam.logContext());
        playbackInfo.logContext(playerParam.logContext());
        dispatcher.logContext(playerParam.logContext());
        taskManager.logContext(playerParam.logContext());

        ActionReport.setLogContext(playerParam.logContext());

    }

    /**
     * The severity that takes effect is 3. A call in a rejected state is reported and thrown in
     * debug builds. Otherwise it is downgraded to the severity 2 stop path.
     */
    @Override
    public void onRealTimeInfoChange(int realTimeInfoType, Object realTimeInfo)
            throws IllegalArgumentException {
        if (isStateInvalid(32)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "onRealTimeInfoChange, error state";
            exception.detail.severity = 3;
            handleException(exception);
            return;
        }
        handleRealTimeInfo(realTimeInfoType, realTimeInfo);
    }

    /**
     * Validates the state and parameters, stores the open parameters and resets the models. The
     * start position is used as the stored position, and the report info is filled in. Then
     * request type 0 goes to the info holder through notifyState, and the state moves to 2.
     */
    @Override
    public void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
            String definition, long start, long skip) {
        // 状态校验
        if (isStateInvalid(2)) {
            // A rejected state is severity 2 with code 111003, so it also stops any playback in
            // progress and calls onError.
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 2;
            exception.detail.message = "openMediaPlayer, error state ";
            exception.codeInfo.category = 200;
            exception.codeInfo.mainCode = 111003;
            exception.codeInfo.subCode = 111003;
            handleException(exception);
            return;
        }
        // 参数校验
        if (!ActionReport.ParamChecker.checkOpenParams(context, userInfo, videoInfo, definition, start,
                skip)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 3;
            exception.detail.message = "openMediaPlayer, params is invalid";
            exception.codeInfo.category = 200;
            exception.codeInfo.subCode = 111002;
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
        // Only the application context is kept, so the wrapper does not hold an Activity.
        playerParam.context(context.getApplicationContext());
        playerParam.mediaSource(new MediaSource(videoInfo));
        playbackInfo.reset();
        // The start position seeds the stored position, so getCurrentPosition reports it before
        // the engine plays.
        playbackInfo.setDurationMs(playerParam.startPosition());
        ActionReport.ErrorCodes.printParams("api : openMediaPlayer", playerParam);
        reporter.updateInfo(userInfo, videoInfo);
        // 更新上报信息
        playbackInfo.getReportInfo().setFlowId(playerParam.flowId());
        playbackInfo.getReportInfo().setDefinition(playerParam.definition());
        playbackInfo.getReportInfo().setVideoFormat(ActionReport.InfoHelper.getVideoFormat(playerParam.videoInfo()));
        playbackInfo.getReportInfo().setVideoType(ActionReport.InfoHelper.getVideoType(playerParam.videoInfo()));

        // notifyState passes the request type to the info holder, sends info 520 and sends a
        // report, in that order, before the state becomes 2.
        notifyState(0);
        playerState.changeState(2);
    }

    /**
     * Opens a local file descriptor. Empty user and video info are created and no info request is
     * made. The state jumps to 3 and the video-info event fires with null, so the caller can
     * prepare at once.
     */
    @Override
    public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd,
            long start, long skip) {
        // 状态校验
        if (isStateInvalid(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 3;
            exception.detail.message = "openMediaPlayerByPfd, error state";
            exception.codeInfo.category = 200;
            exception.codeInfo.subCode = 111003;
            handleException(exception);
            return;
        }
        // 参数校验
        if (!ActionReport.ParamChecker.checkPfdParams(context, pfd, start, skip)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 3;
            exception.detail.message = "openMediaPlayerByPfd, params invalid";
            exception.codeInfo.category = 200;
            exception.codeInfo.subCode = 111002;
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
        // State 3 is set before the event, matching what finishPlayback does after a real info
        // result.
        playerState.changeState(3);
        eventListener.onVideoCgiInfo(null);
    }


    /**
     * Takes the CDN headers from the user info, when one is given, and passes them on with the
     * other arguments. The private overload stores the definition argument as the media source's
     * extra info.
     */
    @Override
    public void openMediaPlayerByUrl(
            Context context, String playUrl, String definition,
            long startPositionMs, long skipEndPositionMs,
            TVKUserInfo tvkUserInfo, TVKPlayerVideoInfo tvkPlayerVideoInfo)
            throws TVKPlayerWrapperException {
        Map<String, String> headers = null;
        if (tvkUserInfo != null) {
            headers = tvkUserInfo.getCdnHttpHeader();
        }
        openMediaPlayerByUrl(context, playUrl, definition, startPositionMs,
                skipEndPositionMs, headers, tvkUserInfo, tvkPlayerVideoInfo);
    }

    // 暂停视频播放
    @Override
    public void pause() {
        // In inner states 102, 104, 106 and 107 the engine is being reset. Only the wanted state 7
        // is recorded, without touching the engine, and handleStateWhenPrepared reads it when
        // preparation ends.
        if (playerState.isInnerStateIn(new int[] { 102 })) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "pause, error state , but mark pause state";
            handleException(exception);
            return;
        }
        if (playerState.isInnerStateIn(new int[] { 104 })) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "pause, error state , but mark pause state";
            handleException(exception);
            return;
        }
        if (playerState.isInnerStateIn(new int[] { 106 })) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "pause, error state , but mark pause state";
            handleException(exception);
            return;
        }
        if (playerState.isInnerStateIn(new int[] { 107 })) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "pause, error state , but mark pause state";
            handleException(exception);
            return;
        }
        // Even when the state table rejects pause, state 7 is recorded before the report.
        if (isStateInvalid(8)) {
            playerState.changeState(7);
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "pause, error state";
            handleException(exception);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(8);
        // The engine is paused before the state changes, so a pause failure is reported while the
        // state still becomes 7.
        pauseInner();
        playerState.changeState(7);

    }

    @Override
    public void pauseDownload() {
        if (isStateInvalid(18)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "pauseDownload, error state";
            handleException(exception);
            return;
        }
        // 暂停下载
        displayManager.pauseDownload();
    }

    /**
     * There are three paths. A call that comes while waiting for a surface right after state 3 is
     * rejected. After preload (sub state 1003) the source is already configured, so only the
     * surface wait or prepareAndPlay remains. Otherwise playIfReady configures the source and
     * prepares when the surface allows it.
     */
    @Override
    public void prepare() {
        // 状态校验
        if (playerState.isSubStateIn(new int[] { 1002 })
                && playerState.getPreviousState() == 3) {
            // Sub state 1002 means that playVideoWithMediaSource already parked this source until
            // a surface appears, and onSurfaceReady will continue it.
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "prepare, error state";
            handleException(exception);
            return;
        }

        if (isStateInvalid(33)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "prepare, error state";
            handleException(exception);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(33);
        // The preload mark is cleared first, so a blocked surface turns the preloaded source into
        // a surface wait (1002) rather than leaving both marks set.
        if (playerState.isSubStateIn(new int[] { 1003 })) {
            playerState.clearSubState(1003);
            // 当前view没准备好，先等待
            if (isSurfaceBlocked()) {
                playerState.setSubState(1002);
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.detail.state = playerState.getState();
                exception.detail.severity = 1;
                exception.detail.message = "play video, but view is not ready & system strategy , wait here...";
                handleException(exception);
                return;
            }
            // 准备资源&播放
            prepareAndPlay();
            return;
        }
        playIfReady();
    }

    /**
     * Sends info 528, marks inner state 106 and stops the engine. It then raises severity 5, whose
     * handler reports the error, sets 106 again and passes request type 9 to the info holder.
     */
    @Override
    public void refreshPlayer() {
        eventDispatcher.onInfo(this, 528, 0L, 0L, null);
        playerState.changeInnerState(106);
        stopInner();
        TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
        exception.detail.state = playerState.getState();
        exception.detail.severity = 5;
        exception.detail.message = "api call refreshPlayer";
        handleException(exception);
    }

    /**
     * releasePlayer recycles every component and sets state 12 with inner state 100, even when the
     * engine threw.
     */
    @Override
    public void release() {
        if (isStateInvalid(13)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "release, error state";
            handleException(exception);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(13);
        releasePlayer();
    }

    @Override
    public void reset() {
        // There is no state check here. After stopPlayer, the parameters are cleared with 1 and
        // the machine returns to state 1.
        stopPlayer();
        playerParam.clear(1);
        playerState.changeState(1);
    }

    @Override
    public void resumeDownload() {
        if (isStateInvalid(19)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.severity = 3;
            exception.detail.message = "resumeDownload, error state";
            handleException(exception);
            return;
        }
        // 重启下载
        displayManager.resumeDownload();
    }

    /**
     * A zero time is rejected. Any other value goes to handlePlaybackTime, which stops the engine
     * and passes request type 7 to the info holder rather than seeking. The API call is recorded
     * under the seek code 14.
     */
    @Override
    public void seekForLive(long param) {
        if (isStateInvalid(34)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "seekForLive, error state";
            handleException(exception);
            return;
        }
        // Zero is the only rejected value. Negative times reach handlePlaybackTime unchanged.
        if (param == 0L) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "seekForLive, position error";
            handleException(exception);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(14);
        handlePlaybackTime(param);
    }

    /**
     * Seeks the engine in mode 0. In state 5, prepared but not started, the position is also kept
     * as lastPosition, which onPrepared applies after any re-prepare.
     */
    @Override
    public void seekTo(int seekTimeMs) {
        if (isStateInvalid(14)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "seekTo, error state";
            handleException(exception);
            return;
        }
        // seek 到某个位置
        if (playerState.isState(5)) {
            // The count that onPrepared passes as the seek mode is reset to 0 here, so a
            // re-applied seek from this call uses mode 0.
            playbackInfo.setLastPosition((long) seekTimeMs);
            playbackInfo.setErrorCount(0);
        }
        ActionReport.ErrorCodes.markApiCall(14);
        seekInner(seekTimeMs, 0);
    }

    /**
     * There is no state check. The engine is stopped and the state becomes 10 in every case.
     */
    @Override
    public void stop() {
        stopPlayer();
        this.playerState.changeState(10);
    }

    /**
     * Swaps the display view; the same instance is ignored. A view that is not a
     * TVKPlayerVideoView is stored as null. Without VR, or for audio-only or DRM content, a new
     * render surface is built; if it is already ready, onSurfaceReady runs at once and may prepare
     * and play. A null view detaches the engine surface.
     */
    @Override
    public void updatePlayerVideoView(ITVKVideoViewBase videoView) {
        if (isStateInvalid(3)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.state = this.playerState.state();
            ex.detail.severity = 1;
            ex.detail.message = "updatePlayerVideoView, error state";
            handleException(ex);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(3);
        if (this.playerParam.playerView() == videoView) {
            Logger2.info(this.logTag, "updatePlayerVideoView: same view , so return");
            return;
        }
        TVKPlayerVideoView newVideoView = null;
        if (videoView instanceof TVKPlayerVideoView) {
            newVideoView = (TVKPlayerVideoView) videoView;
            // The new view takes the stored XY-axis setting before it is stored.
            newVideoView.setXYaxis(this.playerParam.viewXYaxis());
        }
        this.playerParam.playerView(newVideoView);
        this.playerParam.videoView(newVideoView);
        if (!(newVideoView == null || this.playbackInfo.getMediaInfo() == null)) {
            // The view is sized to the current media dimensions, so a view swapped in during
            // playback keeps the aspect ratio.
            newVideoView.setFixedSize(this.playbackInfo.getMediaInfo().getWidth(), this.playbackInfo.getMediaInfo().getHeight());
        }
        // A drmType other than -1 or audio-only content bypasses VR here, as in prepareAndPlay.
        // With a VR control, the control is pointed at the existing render surface instead of a
        // new one.
        if (this.playerParam.vrControl() == null || this.playbackInfo.isAudioOnly() || this.playbackInfo.drmType() != -1) {
            this.playerParam.renderSurface(newVideoView, this.looperHolder.getLooper(), this.surfaceCallback);
            if (this.playerParam.renderSurface() == null || !this.playerParam.renderSurface().isSurfaceReady()) {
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

    /**
     * Mirrors pause. In inner states 102, 104, 106 and 107 only state 6 is recorded, for
     * handleStateWhenPrepared to act on. Otherwise the state table is asked and the engine
     * started. Unlike pause, a rejection by the state table records nothing.
     */
    @Override
    public void start() {
        if (this.playerState.isInnerState(new int[]{102})) {
            this.playerState.changeState(6);
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.state = this.playerState.state();
            ex.detail.severity = 1;
            ex.detail.message = "start, error state\uff0cbut mark started";
            handleException(ex);
        } else if (this.playerState.isInnerState(new int[]{104})) {
            this.playerState.changeState(6);
            TVKPlayerWrapperException ex2 = new TVKPlayerWrapperException();
            ex2.detail.state = this.playerState.state();
            ex2.detail.severity = 1;
            ex2.detail.message = "start, error state\uff0cbut mark started";
            handleException(ex2);
        } else if (this.playerState.isInnerState(new int[]{106})) {
            this.playerState.changeState(6);
            TVKPlayerWrapperException ex3 = new TVKPlayerWrapperException();
            ex3.detail.state = this.playerState.state();
            ex3.detail.severity = 1;
            ex3.detail.message = "start, error state\uff0cbut mark started";
            handleException(ex3);
        } else if (this.playerState.isInnerState(new int[]{107})) {
            this.playerState.changeState(6);
            TVKPlayerWrapperException ex4 = new TVKPlayerWrapperException();
            ex4.detail.state = this.playerState.state();
            ex4.detail.severity = 1;
            ex4.detail.message = "start, error state\uff0cbut mark started";
            handleException(ex4);
        } else if (isStateInvalid(7)) {
            // The rejected start leaves the state unchanged, so isPlaying keeps reporting the
            // previous state.
            TVKPlayerWrapperException ex5 = new TVKPlayerWrapperException();
            ex5.detail.state = this.playerState.state();
            ex5.detail.severity = 1;
            ex5.detail.message = "start, error state";
            handleException(ex5);
        } else {
            ActionReport.ErrorCodes.markApiCall(7);
            startPlayer();
        }
    }

    /**
     * Passes the stored user and video info to the three-argument overload. That overload checks
     * the state again and switches in place unless the engine type forces a reopen.
     */
    @Override
    public void switchDefinition(String definiton) throws IllegalStateException, IllegalArgumentException {
        if (isStateInvalid(11)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.severity = 1;
            ex.detail.message = "switchDefinition, error state";
            ex.detail.state = this.playerState.state();
            handleException(ex);
        } else if (definiton == null) {
            TVKPlayerWrapperException ex2 = new TVKPlayerWrapperException();
            ex2.detail.severity = 1;
            ex2.detail.message = "switchDefinition, definition null";
            ex2.detail.state = this.playerState.state();
            handleException(ex2);
        } else {
            switchDefinition(this.playerParam.userInfo(), this.playerParam.videoInfo(), definiton);
        }
    }

    /**
     * Same as the three-argument switchDefinition, but it asks switchDefinition3 to reopen: the
     * engine is stopped and fresh info is requested instead of switching in place. Null user or
     * video info fall back to the stored ones.
     */
    @Override
    public void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition) throws IllegalStateException, IllegalArgumentException {
        if (isStateInvalid(11)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.state = this.playerState.state();
            ex.detail.severity = 1;
            ex.detail.message = "switchDefinition, error state";
            handleException(ex);
        } else if (definition == null) {
            TVKPlayerWrapperException ex2 = new TVKPlayerWrapperException();
            ex2.detail.state = this.playerState.state();
            ex2.detail.severity = 1;
            ex2.detail.message = "switchDefinition, definition null";
            handleException(ex2);
        } else {
            TVKUserInfo switchUserInfo;
            TVKPlayerVideoInfo switchVideoInfo;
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
            ActionReport.ErrorCodes.markApiCall(11);
            switchDefinition3(switchUserInfo, switchVideoInfo, definition, true);
        }
    }

    @Override
    public void updateUserInfo(TVKUserInfo userInfo) {
        if (isStateInvalid(4)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.state = this.playerState.state();
            ex.detail.severity = 1;
            ex.detail.message = "updateUserInfo, error state";
            handleException(ex);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(4);
        this.playerParam.userInfo(userInfo);
    }

    /**
     * The scale is stored in params and applied at once only when a video view exists.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setVideoScaleParam(float param) {
        if (isStateInvalid(5)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.state = this.playerState.state();
            Logger2.info(this.logTag, "monet release surface for player");
            ex.detail.severity = 1;
            ex.detail.message = "setVideoScaleParam, error state";
            handleException(ex);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(5);
        this.playerParam.viewScaleParam(param);
        if (this.playerParam.videoView() != null) {
            this.playerParam.videoView().setScaleParam(param);
        }
    }

    /**
     * The axis setting is stored first, so updatePlayerVideoView can give it to a view swapped in
     * later. It is applied now to the current view, if one exists.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setXYaxis(int param) {
        if (isStateInvalid(5)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.state = this.playerState.state();
            ex.detail.severity = 1;
            ex.detail.message = "setXYaxis, error state";
            handleException(ex);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(5);
        this.playerParam.viewXYaxis(param);
        if (this.playerParam.videoView() != null) {
            this.playerParam.videoView().setXYaxis(this.playerParam.viewXYaxis());
        }
    }

    /**
     * The engine receives the value read back from the params. configurePlayer sends the same
     * stored value again on the next prepare.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setPlaySpeedRatio(float speed) {
        if (isStateInvalid(6)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.state = this.playerState.state();
            ex.detail.severity = 1;
            ex.detail.message = "setPlaySpeedRatio, error state";
            handleException(ex);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(6);
        this.playerParam.speedRatio(speed);
        this.displayManager.setPlaySpeedRatio(this.playerParam.speedRato());
    }

    /**
     * Returns false only when the state is rejected. The mute flag stays in params, so
     * configurePlayer applies it again on the next prepare.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public boolean setOutputMute(boolean value) {
        if (isStateInvalid(15)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.state = this.playerState.state();
            ex.detail.severity = 1;
            ex.detail.message = "setOutputMute, error state";
            handleException(ex);
            return false;
        }
        ActionReport.ErrorCodes.markApiCall(15);
        this.playerParam.outputMute(value);
        this.displayManager.setOutputMute(this.playerParam.isOutputMute());
        return true;
    }

    /**
     * Stored and applied at once, in the same way as mute. No API call is recorded for this
     * setter.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setAudioGainRatio(float audioGainRatio) {
        if (isStateInvalid(17)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.state = this.playerState.state();
            ex.detail.severity = 1;
            ex.detail.message = "setAudioGainRatio, error state";
            handleException(ex);
            return;
        }
        this.playerParam.audioGainRatio(audioGainRatio);
        this.displayManager.setAudioGainRatio(audioGainRatio);
    }

    /**
     * The loop range runs from startPosition to the duration minus the skip-end position.
     * onPrepared sets the range again with the prepared duration while loopback is on.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setLoopback(boolean loopback) {
        if (isStateInvalid(16)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.state = this.playerState.state();
            ex.detail.severity = 1;
            ex.detail.message = "setLoopback, error state";
            handleException(ex);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(16);
        this.playerParam.loopback(loopback);
        this.displayManager.setLoopbackRange(loopback, this.playerParam.startPosition(), this.playbackInfo.getMediaInfo().getDuration() - this.playerParam.skipEndPosition());
    }

    /**
     * Replaces the video info and definition and passes request type 4 to the info holder. In
     * InfoRequestCallback, a VOD success of type 4 runs applyPlaybackConfig, which gives the
     * engine the new source.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void setNextLoopVideoInfo(TVKPlayerVideoInfo videoInfo, String definition) {
        if (isStateInvalid(42)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.state = this.playerState.state();
            ex.detail.severity = 1;
            ex.detail.message = "setNextLoopVideoInfo, error state";
            handleException(ex);
            return;
        }
        this.playerParam.videoInfo(videoInfo);
        this.playerParam.definition(definition);
        this.dispatcher.dispatch(4, this.playerParam, this.playbackInfo);
    }

    /**
     * Differs from seekTo only in seek mode 3 and in storing the pending seek through seekPosition
     * and seekMode rather than lastPosition.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void seekToAccuratePos(int position) {
        if (isStateInvalid(14)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.state = this.playerState.state();
            ex.detail.severity = 1;
            ex.detail.message = "seekToAccuratePos, error state";
            handleException(ex);
            return;
        }
        // remember the pending seek while in state 5
        if (this.playerState.isState(5)) {
            this.playbackInfo.seekPosition((long) position);
            this.playbackInfo.seekMode(3);
        }
        ActionReport.ErrorCodes.markApiCall(14);
        seekInner(position, 3);
    }

    /**
     * After the state check this call raises severity 3 in every case. That throws in debug builds
     * and otherwise downgrades to the severity 2 stop path.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void seekToAccuratePosFast(int position) {
        if (isStateInvalid(14)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.state = this.playerState.state();
            ex.detail.severity = 1;
            ex.detail.message = "seekToAccuratePosFast, error state";
            handleException(ex);
            return;
        }
        // The message names the call as unsupported. The engine is not asked to seek.
        TVKPlayerWrapperException ex2 = new TVKPlayerWrapperException();
        ex2.detail.state = this.playerState.state();
        ex2.detail.severity = 3;
        ex2.detail.message = "seekToAccuratePosFast, unsupported api now";
        handleException(ex2);
    }

    /**
     * Selecting a subtitle or audio track first clears the selected flag on every other track of
     * that type, so at most one track per type stays marked. The flags change before the engine
     * confirms the switch.
     */
    @Override // com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerApi
    public void selectTrack(int index) {
        if (isStateInvalid(37)) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.state = this.playerState.state();
            ex.detail.severity = 1;
            ex.detail.message = "selectTrack, error state";
            handleException(ex);
            return;
        }
        TVKTrackInfo[] trackInfos = this.playbackInfo.getTrackInfos().toArray(new TVKTrackInfo[0]);
        if (index >= trackInfos.length || index < 0) {
            TVKPlayerWrapperException ex2 = new TVKPlayerWrapperException();
            ex2.detail.state = this.playerState.state();
            ex2.detail.severity = 1;
            ex2.detail.message = "selectTrack, index out of range.";
            handleException(ex2);
            return;
        }
        ActionReport.ErrorCodes.markApiCall(37);
        // Selecting an already selected track is only logged. No task is added and no event is
        // sent.
        if (trackInfos[index].isSelected) {
            Logger2.info(this.logTag, "the media track has been selected.");
            return;
        }
        // For example, with subtitle tracks A (selected) and B, selecting B clears A, marks B and
        // asks the engine to switch to B.
        if (trackInfos[index].trackType == 3) {
            for (TVKTrackInfo trackInfo : this.playbackInfo.getTrackInfos()) {
                if (trackInfo.trackType == 3 && trackInfo.isSelected) {
                    trackInfo.isSelected = false;
                }
            }
            trackInfos[index].isSelected = true;
            selectSubtitleTrack(trackInfos[index]);
        } else if (trackInfos[index].trackType == 2) {
            for (TVKTrackInfo trackInfo2 : this.playbackInfo.getTrackInfos()) {
                if (trackInfo2.trackType == 2 && trackInfo2.isSelected) {
                    trackInfo2.isSelected = false;
                }
            }
            trackInfos[index].isSelected = true;
            switchAudioTrack(trackInfos[index], false);
        } else {
            Logger2.info(this.logTag, "the media track not supported.");
        }
    }

    /**
     * Accepts seconds or milliseconds by digit count. For example, 1234567890 stays 1234567890,
     * and 1234567890123 becomes 1234567890. The result is stored as the live playback time, the
     * engine is stopped under inner state 105, and request type 7 goes to the info holder.
     */
    private void handlePlaybackTime(long endtime) {
        long endTimeSec;
        String digits = String.valueOf(endtime);
        // more than 10 digits means the value is in milliseconds
        if (digits.length() <= 10) {
            endTimeSec = endtime;
        } else {
            endTimeSec = endtime / 1000;
        }
        ActionReport.ErrorCodes.logPlayBackTime(this.logTag, endtime, this.playbackInfo);
        // The inner state is set before stopInner, so capture and other calls are refused while
        // the engine is down.
        this.playerState.changeInnerState(105);
        this.playerParam.livePlayBackTimeSec(endTimeSec);
        stopInner();
        notifyState(7);
    }

    /**
     * Handler for info request type 8. The engine receives the refreshed video info from the media
     * source, then the exttag request parameter is removed, so later requests are sent without it.
     */
    private void clearExtTag() {
        this.displayManager.applyVideoInfo(this.playbackInfo.getMediaSource().getVideoInfo());
        this.playerParam.videoInfo().getExtraRequestParamsMap().remove("exttag");
    }

    /**
     * Common tail for open (0), high-rail open (5), error retry (6), live time change (7), extra
     * params (8) and state errors (9). It passes the request type to the info holder, sends info
     * 520 and sends a report.
     */
    private void notifyState(int state) {
        this.dispatcher.dispatch(state, this.playerParam, this.playbackInfo);
        this.eventDispatcher.onInfo(this, 520, 0, 0, null);
        this.reporter.report();
    }

    /**
     * Attaches the engine to the render surface and clears flags 1001 and 1002. The capability
     * type then decides: 2 goes straight to prepareAndPlay, and 1 sends info 112 with -65535 and
     * goes through playIfReady, which reconfigures the source first. Any other value only attaches
     * the surface.
     */
    private void onSurfaceReady() {
        int capalibityPlayerType = PlayerStrategy.getCapabilityPlayerType(this.playerState);
        ActionReport.ErrorCodes.markStage(110);
        ActionReport.ErrorCodes.logSurfaceStrategy(this.logTag, this.playerState, capalibityPlayerType);
        if (this.displayManager != null && this.playerParam.renderSurface() != null) {
            setPlayerSurface(this.displayManager, this.playerParam.renderSurface(), this.playerParam.playerView());
        }
        this.playerState.clearFlag(1001);
        this.playerState.clearFlag(1002);
        if (capalibityPlayerType == 2) {
            prepareAndPlay();
        } else if (capalibityPlayerType == 1) {
            this.eventDispatcher.onInfo(this, 112, -65535, 0, null);
            playIfReady();
        }
    }

    /**
     * Maps info codes to handler objects, each of which receives this wrapper. handlePlayerMessage
     * passes unlisted codes to the listeners unchanged. Putting the same code twice would replace
     * the earlier handler.
     */
    private void registerHandlers() {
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

    /**
     * Pauses the engine without a state change. pause and the surface-loss path set the state
     * themselves. Engine state errors are only reported at severity 1.
     */
    private void pauseInner() throws TVKPlayerWrapperException {
        try {
            this.displayManager.pause();
        } catch (IllegalStateException exception) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.severity = 1;
            ex.detail.state = this.playerState.state();
            ex.detail.message = "pause inner, tp player occur exception, " + exception.getMessage();
            handleException(ex);
        }
    }

    /**
     * Configures and sets the source, then prepares only if playVideoWithMediaSource returned
     * true: the source is valid, this is not a preload and the surface is not blocked.
     */
    private void playIfReady() throws TVKPlayerWrapperException {
        if (playVideoWithMediaSource(false)) {
            prepareAndPlay();
        }
    }

    /**
     * Picks the render target, registers for surface events and starts async preparation. When the
     * render surface is not ready yet, nothing is attached here, and a later surface-created event
     * attaches it through onSurfaceReady.
     */
    private void prepareAndPlay() throws TVKPlayerWrapperException {
        Logger2.info(this.logTag, "playVideoWithMediaSourceBottom.");
        // VR is dropped for DRM, audio-only or offline content, so the plain render surface is
        // chosen below.
        if ((this.playbackInfo.drmType() != -1 || this.playbackInfo.isAudioOnly() || this.playbackInfo.isOfflinePlay()) && this.playerParam.vrControl() != null) {
            ((VrRenderControl) this.playerParam.vrControl()).releaseRender();
            this.playerParam.vrControl(null);
        }
        // A VR control is used as the surface in preference to the render surface.
        if (this.playerParam.vrControl() != null) {
            setPlayerSurface(this.displayManager, (RenderSurfaceHost) this.playerParam.vrControl(), this.playerParam.playerView());
        } else if (this.playerParam.renderSurface() != null && this.playerParam.renderSurface().isSurfaceReady()) {
            setPlayerSurface(this.displayManager, this.playerParam.renderSurface(), this.playerParam.playerView());
        }
        if (this.playerParam.renderSurface() != null) {
            this.playerParam.renderSurface().addSurfaceCallBack(this.surfaceCallback);
        }
        try {
            this.displayManager.prepareAsync();
            // A reopen definition switch (102) sends 523 mode 2 as soon as the engine starts
            // preparing.
            if (this.playerState.isInnerState(new int[]{102})) {
                notifySwitchDefinitionMode(523, 2);
            }
            // Background re-prepares (101, 104, 106, 107) skip state 4 and the preparing event, so
            // callers do not see a new preparation they did not ask for.
            if (!this.playerState.isInnerState(101, 104, 106, 107)) {
                this.playerState.changeState(4);
                this.eventDispatcher.onVideoPreparing(this);
            }
        } catch (IOException exception) {
            TVKPlayerWrapperException ex1 = new TVKPlayerWrapperException();
            ex1.detail.severity = 2;
            ex1.detail.state = this.playerState.state();
            ex1.detail.message = "play video, prepare tp player occur exception, " + exception.getMessage();
            ex1.codeInfo.category = 200;
            ex1.codeInfo.subCode = 111007;
            ex1.codeInfo.mainCode = 111007;
            handleException(ex1);
        }
    }

    /**
     * stopInner already resets the engine, and the second reset comes just before release. The
     * finally block recycles every component in list order and sets state 12 and inner state 100
     * even when the engine threw.
     */
    private void releasePlayer() throws TVKPlayerWrapperException {
        try {
            stopInner();
            this.displayManager.reset();
            this.displayManager.release();
        } catch (IllegalStateException exception) {
            TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
            ex.detail.severity = 1;
            ex.detail.state = this.playerState.state();
            ex.detail.message = "release inner, tp player occur exception, " + exception.getMessage();
            handleException(ex);
        } finally {
            // The looper holder is last in the list, so a looper owned by the wrapper is quit only
            // after the other components have been recycled.
            for (LooperHolder releaseBase : this.components) {
                releaseBase.recycle();
            }
            this.playerState.changeState(12);
            this.playerState.changeInnerState(100);
        }
    }

    /**
     * Chooses the buffer pool size. min_buffer_mode 1 uses the configured minimum. Play type 1
     * uses the live size, with its own size for a "QAGame" live_type. Otherwise source types 4 and
     * 5 use the high size and other types the average size, each with a self-adaptive variant.
     */
    private void setBufferParams() {
        int bufferPoolSize = 0;
        boolean isSelfAdaptionMode = false;
        if (playerParam.videoInfo() != null
                && 1 == FileUtils2.parseInt(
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
            if (playerParam.videoInfo() != null && playerParam.videoInfo().getConfigMapValue(
                    "self_adaptive", "false")
                    .equalsIgnoreCase("true")) {
                isSelfAdaptionMode = true;
            }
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
        // Reading the value back from the built option means a size of 0 or less is not sent,
        // which leaves the engine default in place.
        if (optionalParam.getParamLong().value > 0) {
            displayManager.setPlayerOptionalParam(optionalParam);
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
            displayManager.setPlayerOptionalParam(tpOptionalParam);
        }
        // The accurate start option is sent only for content shorter than the configured duration,
        // and only while the switch is on.
        if (TVKMediaPlayerConfig.PlayerConfig.enable_accurate_startpos.getValue()
                && playbackInfo.getNetVideoInfo() != null
                && playbackInfo.getNetVideoInfo().getDuration() < TVKMediaPlayerConfig.PlayerConfig
                .duration_of_accurate_startpos.getValue()) {
            TPOptionalParam tpOptionalParam = new TPOptionalParam().buildBoolean(
                    101,
                    TVKMediaPlayerConfig.PlayerConfig.enable_accurate_startpos.getValue());
            displayManager.setPlayerOptionalParam(tpOptionalParam);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue()) {
            TPOptionalParam tpOptionalParam = new TPOptionalParam().
                    buildBoolean(
                            201,
                            TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue());
            displayManager.setPlayerOptionalParam(tpOptionalParam);
        }

        if (TVKMediaPlayerConfig.PlayerConfig.is_use_neon_optimization.getValue()) {
            TPOptionalParam tpOptionalParam = new TPOptionalParam().
                    buildBoolean(
                            115,
                            TVKMediaPlayerConfig.PlayerConfig.is_use_neon_optimization.getValue());
            displayManager.setPlayerOptionalParam(tpOptionalParam);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.enable_avsync_latency_compensation.getValue()) {
            TPOptionalParam tpOptionalParam = new TPOptionalParam().
                    buildBoolean(
                            401,
                            TVKMediaPlayerConfig.PlayerConfig.enable_avsync_latency_compensation.getValue());
            displayManager.setPlayerOptionalParam(tpOptionalParam);
        }
        if (TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue() > 0) {
            TPOptionalParam tpOptionalParam = new TPOptionalParam().
                    buildLong(
                            104,
                            TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue());
            displayManager.setPlayerOptionalParam(tpOptionalParam);
        }

        // This option is sent on every configure, with the config value whether true or false.
        TPOptionalParam checkBufferByPositionParam = new TPOptionalParam().buildBoolean(
                5,
                TVKMediaPlayerConfig.PlayerConfig.check_buffer_by_position.getValue());
        displayManager.setPlayerOptionalParam(checkBufferByPositionParam);

        // The net video duration is multiplied by 1000 for option 1. For example, 600 becomes
        // 600000.
        if (playbackInfo.getNetVideoInfo() != null) {
            TPOptionalParam videoDurationParam = new TPOptionalParam().buildLong(
                    1,
                    playbackInfo.getNetVideoInfo().getDuration() * 1000);
            displayManager.setPlayerOptionalParam(videoDurationParam);
        }
    }

    private boolean isSurfaceBlocked() {
        return playerParam.isRenderSurfaceBlocked();
    }

    /**
     * Source type 1 sets the primary fd and then the URL, type 3 the primary fd and the backup
     * URL, and type 2 only an fd. Any other type sets nothing and still returns true. An
     * IOException returns false, which playVideoWithMediaSource turns into a severity 2 error.
     */
    private boolean setupDataSource() {
        try {
            if (playbackInfo.getMediaSource().getSourceType() == 1) {
                displayManager.setDataSourceFd(playbackInfo.getMediaSource().getPrimaryFd());
                displayManager.setDataSource(playbackInfo.getMediaSource().getUrl());
            } else if (playbackInfo.getMediaSource().getSourceType() == 2) {
                displayManager.setDataSourceFd(playbackInfo.getMediaSource().getFd());
            } else if (playbackInfo.getMediaSource().getSourceType() == 3) {
                displayManager.setDataSourceFd(playbackInfo.getMediaSource().getPrimaryFd());
                displayManager.setDataSource(playbackInfo.getMediaSource().getBackupUrl());
            }
            return true;
        } catch (IOException exception) {
            return false;
        }
    }

    /**
     * Only severity 4 exceptions that carry extra info are handled here. Type 1 restarts from the
     * carried playback config. Type 2 is downgraded to severity 2 in place and dispatched again.
     * Any other type is only reported.
     */
    private void handleError(TVKPlayerWrapperException exception) {
        // handleException calls this only for severity 4, and the check here keeps it safe against
        // other callers.
        if (exception.detail.severity != 4) {
            return;
        }
        if (exception.extra == null) {
            return;
        }
        ActionReport.ErrorCodes.report(exception);
        TVKPlayerWrapperException.ErrorExtra extra = exception.extra;
        // A type 1 retry sends info 530 with the cover id and whether the code counts as a network
        // error (1101, 1103 or 2001). The tracks are then cleared, the carried config replaces the
        // current one, inner state 104 marks the retry, and request type 6 goes to the info
        // holder.
        if (extra.type == 1) {
            eventDispatcher.onInfo(this, 530, 0, 0,
                    buildErrorExtras(extra.playbackConfig.getCoverId(), exception.codeInfo.subCode));
            playbackInfo.resetTrackList();
            eventListener.clear();
            playbackInfo.setStartMode(exception.detail.startMode);
            playbackInfo.getPlaybackConfig().copyFrom(exception.extra.playbackConfig);
            playerState.setState(104);
            notifyState(6);
        } else if (extra.type == 2) {
            exception.detail.severity = 2;
            handleException(exception);
        }
    }

    /**
     * Second half of an audio switch, run directly for tracks with a URL or after fresh info for
     * others. The track name travels in the config's definition field and the task id in its
     * start-position field. -1 means a task is added here, and 9999 is the marker that
     * onTrackSelected treats as an audio track info refresh.
     */
    private void selectAudioTrack(PlayerWrapperModels.PlaybackConfig config) throws TVKPlayerWrapperException {
        long taskId = config.getStartPositionMs();
        String name = config.getDefinition();
        TVKTrackInfo trackInfo = findTrackByName(2, name);
        TVKNetVideoInfo.AudioTrackInfo availableTrackInfo = null;
        if (trackInfo != null) {
            availableTrackInfo = ((AudioTrackInfo) trackInfo).audioInfo;
        }
        // The original track needs no track info. Any other name must be in the track list, or the
        // switch is abandoned, the inner state returns to 100 and the task is cancelled.
        if (!ActionReport.SeekPermission.isOriginalTrack(name) && availableTrackInfo == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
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
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message =
                    "select audio track, new track, audio track play url null .";
            handleException(exception);
            playerState.setState(100);
            taskManager.cancelTask(1, config.getStartPositionMs());
            return;
        }
        // Adding a task with the same config as a pending one reports a duplicate and stops here,
        // without touching the engine.
        if (taskId == -1) {
            TaskManager.TaskResult result = taskManager.addTask(1, config);
            taskId = result.taskId;
            if (result.status == 1) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.detail.severity = 1;
                exception.detail.state = playerState.getState();
                exception.detail.message = "switch audio track model : add task when select, but duplicate , track name :"
                        + config.getDefinition();
                handleException(exception);
                return;
            }
        }
        // Status 2 means the task no longer exists and status 3 means a newer task has replaced
        // it. Only a missing task resets the inner state.
        int status = taskManager.queryTask(1, taskId).status;
        if (status == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.severity = 1;
            exception.detail.message = "switch audio track model : video info suc,but non_existent_task";
            exception.detail.state = playerState.getState();
            handleException(exception);
            playerState.setState(100);
            return;
        } else if (status == 3) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.severity = 1;
            exception.detail.message = "switch audio track model : video info suc,but not_latest_task";
            exception.detail.state = playerState.getState();
            handleException(exception);
            return;
        }
        // If the engine already lists the track it is selected directly. Otherwise the source is
        // added first and the lookup repeated. Event 525 is sent just before each selectTrack
        // call, and a track still not found ends the switch with its task removed.
        int trackId = ActionReport.SeekPermission.findAudioTrackId(name, displayManager.getTrackInfo());
        if (trackId != -1) { //have track list
            notifyEventWithString(525, name);
            displayManager.selectTrack(trackId, taskId);
        } else { //don't have track list
            if (availableTrackInfo != null) {
                String[] url = new String[1];
                url[0] = availableTrackInfo.getAudioPlayUrl();
                TPDownloadParamData downloadParamData = new TPDownloadParamData();
                downloadParamData.setAudioTrackKeyId(availableTrackInfo.getKeyId());
                displayManager.addAudioTrackSource(url, name, downloadParamData);
            }
            trackId = ActionReport.SeekPermission.findAudioTrackId(name, displayManager.getTrackInfo());
            if (trackId == -1) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.detail.state = playerState.getState();
                exception.detail.severity = 1;
                exception.detail.message = "select audio track, but track id -1, failed .";
                handleException(exception);
                playerState.setState(100);
                taskManager.removeTask(1, taskId);
                return;
            } else {
                notifyEventWithString(525, name);
                displayManager.selectTrack(trackId, taskId);
            }
        }
    }

    /**
     * Used when a VOD request fails with code 1401025. The video info is set to play type 2 and
     * request type 0 goes to the info holder again.
     */
    private void setPlayTypeVod() {
        playerParam.videoInfo().setPlayType(2);
        notifyState(0);
    }

    /**
     * The engine track id is looked up before the task is added, and the token set on the shared
     * playback config names the task. Info 128 announces the switch. If the engine has no such
     * track, the task is removed and 129 is sent at once.
     */
    private void selectSubtitleTrack(TVKTrackInfo tpTrackInfo) {
        String name = tpTrackInfo.name;
        int trackId = ActionReport.SeekPermission.findSubtitleTrackId(name, displayManager.getTrackInfo());
        playbackInfo.getPlaybackConfig().setToken(name);
        TaskManager.TaskResult result = taskManager.addTask(2,
                playbackInfo.getPlaybackConfig());
        // A duplicate task returns before 128 is sent, so a repeated request produces no start
        // event.
        if (result.status == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.severity = 1;
            exception.detail.state = playerState.getState();
            exception.detail.message = "switch subtitle track model : add task when select, but duplicate , subtitle "
                    + "name :"
                    + result.task.getName();
            handleException(exception);
            return;
        }
        // The 129 that ends this switch on success comes from switchSubtitleTrack once the engine
        // reports back.
        eventDispatcher.onInfo(this, 128, 0, 0, name);
        if (trackId == -1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "switch subtitle , but player track id -1, failed ";
            handleException(exception);
            taskManager.removeTask(2, result.taskId);
            eventDispatcher.onInfo(this, 129, 0, 0, name);
            return;
        }
        displayManager.selectTrack(trackId, result.taskId);
    }

    /**
     * Only severity 1 exceptions are reported; everything else is ignored here.
     */
    private void handleNonFatalError(TVKPlayerWrapperException exception) {
        if (exception.detail.severity != 1) {
            return;
        }
        ActionReport.ErrorCodes.report(exception);
    }

    /**
     * Deselecting means switching to the engine's original subtitle track under the token
     * tvk_original_subtitle_track_name. Unlike select, 128 is sent with an empty name and only
     * after the track is found, so a failure here sends neither 128 nor 129.
     */
    private void deselectSubtitleTrack(TVKTrackInfo tpTrackInfo) {
        playbackInfo.getPlaybackConfig().setToken("tvk_original_subtitle_track_name");
        TaskManager.TaskResult result = taskManager.addTask(2,
                playbackInfo.getPlaybackConfig());
        int trackId = ActionReport.SeekPermission.findOriginalSubtitleId(displayManager.getTrackInfo());
        if (result.status == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.severity = 1;
            exception.detail.state = playerState.getState();
            exception.detail.message = "switch subtitle track model : add task when select, but duplicate , subtitle "
                    + "name :" +
                    result.task.getName();
            handleException(exception);
            return;
        }
        if (trackId == -1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "switch subtitle , deselect , but no selected track in player ";
            handleException(exception);
            taskManager.removeTask(2, result.taskId);
            return;
        }
        eventDispatcher.onInfo(this, 128, 0, 0, "");
        displayManager.deselectTrack(trackId, result.taskId);
    }

    /**
     * Asks the shared strategy table whether the call code is allowed in the current state. Codes
     * are shared between some calls: 14 for all seeks, 24 for stream info and video size, 25 for
     * mute and loopback reads, 28 for play-state reads and 30 for listener setters.
     */
    private boolean isStateInvalid(int event) {
        return !TVKPlayerStateStrategy.validStateCall(event, playerState);
    }

    /**
     * Handler for info request type 2. The audio track named in the video info, or the original
     * track when none is named, becomes the only selected audio track, and playIfReady then
     * configures and prepares. If no track has that name, no audio track stays selected.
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

    /**
     * Unlike the one-argument form, the range comes from the caller. onPrepared sets it back to
     * startPosition through duration minus skip-end while loopback is on.
     */
    @Override
    public void setLoopback(boolean isLoopback, long loopStartPositionMs, long loopEndPositionMs) {
        if (isStateInvalid(16)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "setLoopback, error state";
            handleException(exception);
            return;
        }
        ActionReport.ErrorCodes.logApiCall(16);
        playerParam.loopback(isLoopback);
        displayManager.setLoopbackRange(isLoopback, loopStartPositionMs, loopEndPositionMs);
    }

    /**
     * Switches in place unless the engine type forces a reopen. The API call is logged only after
     * both checks pass.
     */
    @Override
    public void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition) {
        if (isStateInvalid(11)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "switchDefinition, error state";
            handleException(exception);
            return;
        }
        if (definition == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "switchDefinition, definition null";
            handleException(exception);
            return;
        }
        // fall back to the current user / video info when none is given
        TVKUserInfo targetUserInfo = userInfo == null ? playerParam.userInfo() : userInfo;
        TVKPlayerVideoInfo targetVideoInfo = videoInfo == null ? playerParam.videoInfo() : videoInfo;
        ActionReport.ErrorCodes.logApiCall(11);
        switchDefinition3(targetUserInfo, targetVideoInfo, definition, false);
    }

    /**
     * Opens a direct URL, and extraInfo, the public overload's definition, goes into the media
     * source. In high-rail mode the URL is used as a vid: a video-based media source replaces the
     * URL source, request type 5 goes to the info holder and the state becomes 2. Otherwise no
     * request is made, and the state jumps to 3 with the video-info event.
     */
    private void openMediaPlayerByUrl(Context context, String url, String extraInfo, long startPositionMs,
            long skipEndPositionMs, Map<String, String> headers, TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo) throws TVKPlayerWrapperException {
        if (isStateInvalid(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 3;
            exception.detail.message = "openMediaPlayerByUrl, error state : " + playerState;
            exception.codeInfo.category = 200;
            exception.codeInfo.mainCode = 111003;
            handleException(exception);
            return;
        }
        if (!ActionReport.ParamChecker.isValid(context, url, startPositionMs, skipEndPositionMs)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = playerState.getState();
            exception.detail.severity = 3;
            exception.detail.message = "openMediaPlayerByUrl, params is invalid";
            exception.codeInfo.category = 200;
            exception.codeInfo.mainCode = 111002;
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
        playerParam.context(context.getApplicationContext());
        // High-rail mode resets the models and stores the start position directly, and
        // onHighRailInfoSuccess later builds the playable source from the returned URL.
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
        // In the plain URL path, the models are reset before the params are copied into them, so
        // nothing from a previous open remains.
        playbackInfo.reset();
        // The start position is applied after reset(), where the engine's start (option 100) reads it.
        playbackInfo.setDurationMs(playerParam.startPosition());
        ActionReport.PlaybackInfoHelper.syncFromParam(playbackInfo, playerParam);
        reporter.report(playerParam.userInfo(), playerParam.videoInfo());
        // The state moves to 3 before the listener hears the video info, as after a vid's answer.
        playerState.updateState(3);
        eventListener.onVideoCgiInfo(playbackInfo.getNetVideoInfo());
    }

    private void triggerPlayIfReady() {
        playIfReady();
    }

    /**
     * Self-adaptive pick from a measured bitrate. Each video definition's needed bitrate is
     * derived from file size and net video duration. The entries are sorted by
     * EntryValueComparator, and the first one that the bitrate covers wins. If a replacement URL
     * exists and differs from the current definition, it is switched to instead of the name.
     */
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
            // Integer division comes before the multiply. For example, 90000000 bytes over 600
            // gives 150000, and times 8 gives 1200000. A file smaller than the duration gives 0.
            int needBitr = (int) (fileSize / netVideoInfo.getDuration() * 8L);
            targetMap.put(info.getDefn(), needBitr);
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>();
        entries.addAll(targetMap.entrySet());
        Collections.sort(entries, new EntryValueComparator(this));

        String defn = null;
        // The loop keeps the last key it saw, so when no entry is covered by the bitrate, the last
        // entry in sorted order is used.
        for (Map.Entry<String, Integer> e : entries) {
            defn = e.getKey();
            if (bitrate >= e.getValue()) {
                break;
            }
        }
        if (TextUtils.isEmpty(defn)) {
            Logger2.error(logTag, "handleSwitchDefinitionSelfAdaption, err, def:" + defn);
            return;
        }
        Logger2.debug(logTag, "handleSwitchDefinitionSelfAdaption, switch to:" + defn);

        String curDefn = netVideoInfo.getCurDefinition().getDefn();
        // An empty result switches by definition name. A result equal to the current definition
        // means there is nothing to do.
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
     * Applies skip positions from real-time info type 6: key 2 is the skip-end and key 1 the
     * start, and negative values become 0. A new skip-end goes to the engine as option 500 at
     * once. A new start seeks the engine only while the stored position is before it: start 90000
     * at position 30000 seeks, and at position 120000 it does not.
     */
    void updateStartAndEndPosition(Map<Integer, Long> eventArgs) 
    {
        Long skipEndTime = eventArgs.get(2);
        if (skipEndTime != null) {
            playerParam.skipEndPosition(skipEndTime > 0 ? skipEndTime : 0);
            Logger2.debug(logTag, "updateEndPos,skip end time=" + playerParam.skipEndPosition());
            if (displayManager != null) {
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
            // The start is stored in params before any seek, so a later prepare uses it even when
            // no seek happens now.
            if (displayManager != null && (curPos < skipStartTime)) {
                try {
                    displayManager.seekTo((int) skipStartTime.longValue());
                } catch (Exception e) {
                    // A seek failure is only logged, because the new start is already stored.
                    Logger2.exception(logTag, e);
                }
            }
        }
    }


    /**
     * Shared first half of playing. It checks the media source, resets the engine, configures
     * options and tracks, sets the data source and then decides whether to stop there. It returns
     * true only when prepareAndPlay may follow. A preload parks in sub state 1003 and a blocked
     * surface in 1002, and each is reported at severity 1.
     */
    private boolean playVideoWithMediaSource(boolean isPreload) throws TVKPlayerWrapperException 
    {
        Logger2.debug(logTag, "playVideoWithMediaSourceTop.");
        if (null == playbackInfo.getMediaSource()) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = playerState.getState();
            e.detail.severity = 2;
            e.detail.message = "play video, but media source in playback info is null";
            e.codeInfo.category = 200;
            e.codeInfo.mainCode = 111007;
            e.codeInfo.subCode = 111007;
            handleException(e);
            return false;
        }

        if (!playbackInfo.getMediaSource().isValid()) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = playerState.getState();
            e.detail.severity = 2;
            e.detail.message = "play video, but media source in playback info is invalid";
            e.codeInfo.category = 200;
            e.codeInfo.mainCode = 111007;
            e.codeInfo.subCode = 111007;
            handleException(e);
            return false;
        }

        // The engine is reset before any option is set, so settings from the previous source are
        // cleared. A new request id is taken next.
        displayManager.reset();

        playbackInfo.resetRequestId();

        try {
            // Play type 8 media sources are prepared with the full request context. Any failure
            // there is only logged and the setup continues.
            if (playerParam.videoInfo().getPlayType() == 8) {
                playbackInfo.getMediaSource().prepare(playerParam.videoInfo(), playerParam.userInfo(), playbackInfo.getNetVideoInfo(), playerParam.startPosition(), playerParam.skipEndPosition(), playbackInfo.nextRequestId());
            }
        } catch (Throwable throwable) {
            Logger2.exception(logTag, throwable);
        }

        // 配置播放器
        configurePlayer();

        // Tracks are registered after the options and before the data source.
        setupPresetTracks();

        if (!setupDataSource()) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.severity = 2;
            e.detail.state = playerState.getState();
            e.detail.message = "play video, set dataSource occur I/O exception";
            e.codeInfo.category = 200;
            e.codeInfo.mainCode = 111007;
            e.codeInfo.subCode = 111007;
            handleException(e);
            return false;
        }

        // 处理当前渲染器没创建以及策略阻塞两个场景
        Logger2.debug(logTag, "playVideoWithMediaSourceTop, setupIfNeedViewBlock.");
        // A preload returns before the surface check, so prepare() later decides about the
        // surface.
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
     * Severity 3 marks misuse by the caller. It is reported, then in debug builds thrown back
     * through handleException to the public caller as an unchecked exception. Otherwise it is
     * downgraded to severity 2, which stops playback and calls onError.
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

    /**
     * Handler for info request type 1, which continues an in-place definition switch after new
     * info. The task is found by the id held in the config's start-position field, and a missing
     * or stale task ends here. Source types 1 and 3 switch by asset or URL at the task's position,
     * and other source types send nothing to the engine.
     */
    private void switchDefinition2(PlayerWrapperModels.PlaybackConfig playbackConfig) 
    {
        // The task position found here, not the config's, is the one the engine resumes from.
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
            e.codeInfo.category = 200;
            e.codeInfo.mainCode = 111007;
            e.codeInfo.subCode = 111007;
            handleException(e);
            return;
        }

        if (!playbackInfo.getMediaSource().isValid()) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = playerState.getState();
            e.detail.severity = 2;
            e.detail.message = "switch definition, but media source in playback info is invalid";
            e.codeInfo.category = 200;
            e.codeInfo.mainCode = 111007;
            e.codeInfo.subCode = 111007;
            handleException(e);
            return;
        }

        // Switch type 3 is used when self_adaptive is "true", ignoring case, and 2 otherwise.
        int switchType = 2;
        if (playerParam.videoInfo() != null &&
                playerParam.videoInfo().getConfigMapValue("self_adaptive", "false")
                        .equalsIgnoreCase("true")) {
            //开启了自适应清晰度
            switchType = 3;
        }
        try {
            // Event 523 mode 1 is sent before the engine call, so a listener sees the engine start
            // even if the call then throws.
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
            switchException.codeInfo.category = 200;
            switchException.codeInfo.mainCode = 111007;
            handleException(switchException);
        }
    }

    /**
     * The engine reports a finished switch. The task is looked up in both the definition (0) and
     * self-adaptive (3) queues, and the self-adaptive one is used when the first has no such task.
     * On success, media info is refreshed from the engine, the duration is chosen as in onPrepared
     * and the inner state returns to 100.
     */
    private void handleSwitchDefinitionResult2(long index) 
    {
        // Both lookups run before either is inspected, so a task is checked in both queues even
        // when the first lookup finds it.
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
        // Only code 0 acts. Any other code left after the checks above ends the method silently.
        if (addResult.code == 0) {
            String sz = displayManager.getPropertyString(TPPropertyID.STRING_MEDIA_INFO);
            if (sz != null) {
                playbackInfo.getMediaInfo().parseProperties(sz);
            }
            playbackInfo.getMediaInfo().setWidth(displayManager.getVideoWidth());
            playbackInfo.getMediaInfo().setHeight(displayManager.getVideoHeight());
            // The duration rule matches onPrepared: the preview time in seconds times 1000 when
            // pre-playable, else the net video duration times 1000, else the engine's own
            // duration.
            if (playbackInfo.isPrepared()) {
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
            playerState.setState(100);
            ActionReport.ErrorCodes.report(playbackInfo.getMediaInfo());
            // A self-adaptive switch ends with 512 and the task payload, and a manual one with 111
            // mode 1.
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
        // Configures the source without preparing. playVideoWithMediaSource(true) stops at the
        // preload step, and prepare() later continues from sub state 1003.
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

    /**
     * A seek past the preview limit is a severity 2 error with code 111012, which stops playback
     * and calls the permission-timeout listener instead of onError. Engine state errors on seek
     * are only reported.
     */
    private void seekInner(int positionMs, int mode) throws TVKPlayerWrapperException
    {
        // The range checked is the one-millisecond span starting at the target, e.g. 5000 to 5001.
        if (ActionReport.SeekPermission.isPreviewTimeout(playbackInfo, positionMs, positionMs + 1, true)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = playerState.getState();
            e.detail.severity = 2;
            e.codeInfo.mainCode = 111012;
            e.codeInfo.subCode = 111012;
            e.codeInfo.category = 200;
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
     * Tracks the engine can switch to directly, the default track or one with a play URL, go
     * straight to selectAudioTrack. Others enter inner state 103, save the position, add a task
     * and pass request type 3 to the info holder.
     */
    private void switchAudioTrack(TVKTrackInfo info, boolean saveSeekPosition) throws TVKPlayerWrapperException 
    {
        //状态检测
        if (isStateInvalid(12)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.severity = 3;
            e.detail.state = playerState.getState();
            e.detail.message = "switch audio track, but state is error : " + playerState;
            e.codeInfo.category = 200;
            e.codeInfo.subCode = 111003;
            handleException(e);
            return;
        }

        // Multiple audio tracks are gated by config. When they are off, severity 3 throws in debug
        // builds and otherwise stops playback.
        if (!TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.getValue().booleanValue()) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.severity = 3;
            e.detail.state = playerState.getState();
            e.detail.message = "state error, not support multi audioTrack";
            e.codeInfo.category = 200;
            e.codeInfo.subCode = 111002;
            handleException(e);
            return;
        }

        String track = info.name;
        AudioTrackInfo audioInfo = (AudioTrackInfo)info;
        TVKNetVideoInfo.AudioTrackInfo trackInfo = audioInfo.audioInfo;
        // 默认轨道或带播放地址的轨道直接切换，其他轨道重新请求
        if (audioInfo.index == AudioTrackInfo.TYPE_DEFAULT || (trackInfo != null && !TextUtils.isEmpty(trackInfo.getAudioPlayUrl()))) {
            // true gives start -1, so selectAudioTrack adds the task itself. false gives the
            // marker 9999 and sends event 524 now.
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
            // The inner state is set before the task is added, so stopInner's fallback from 103 to
            // 100 applies if playback stops meanwhile.
            playerState.setState(103);
            // 保存数据
            playbackInfo.getPlaybackConfig().setDefinition(track);
            // 记录当前播放的时间
            playbackInfo.setDurationMs(displayManager.getCurrentPositionMs());
            // The current position is stored first, so the task can carry it and resume there
            // after the new info arrives.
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
                dispatcher.configure(3, playerParam, playbackInfo);
            }
        }
    }

    /**
     * Severity 5, raised by refreshPlayer, reports the error, moves to inner state 106 and passes
     * request type 9 to the info holder.
     */
    private void handleStateError(TVKPlayerWrapperException e) 
    {
        if (e.detail.severity != 5) {
            return;
        }
        ActionReport.ErrorCodes.report(e);
        playerState.setState(106);

        notifyState(9);
    }

    /**
     * Package-level hook that lets handler objects forward an event to the listeners with this
     * wrapper as the source.
     */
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
        // Severities outside 1 to 5, such as 0, fall through every branch and are dropped without
        // a report.
        if (severity == 1) {
            handleNonFatalError(e);
        } else if (severity == 3) {
            handleDebugError(e);
        } else if (severity == 2) {
            // Severity 2 stops playback and reports the error; severity 4 replays from the
            // playback config the exception carries. Each handler checks its own severity.
            handleRetryableError(e);
        } else if (severity == 4) {
            handleError(e);
        } else if (severity == 5) {
            handleStateError(e);
        }
    }

    /**
     * Handler for info request type 0. State 3 is set, then the video-info event tells the caller
     * it may prepare.
     */
    private void finishPlayback() 
    {
        playerState.changeState(3);
        eventListener.onVideoCgiInfo(playbackInfo.getNetVideoInfo());
    }

    /**
     * Engine info codes are normalized first, so the callbacks table is keyed by normalized codes.
     * Unknown codes are logged by name before being passed on unchanged.
     */
    private void handlePlayerMessage(int what, long extra, long extra2, Object obj) 
    {
        what = ActionReport.SeekPermission.normalizeEvent(what);
        if (!ActionReport.SeekPermission.isKnownEvent(what)) {
            Logger2.debug(logTag, "player info, what : " + TVKPlayerWrapperMsg.StringDefine(what));
        }

        EventCallback2 callback = callbacks.get(what);
        if (callback == null) {
            eventDispatcher.onInfo(PlayerWrapper.this, what, extra, extra2, obj);
        } else {
            callback.onEvent(what, extra, extra2, obj);
        }
    }

    /**
     * Returns true when the caller must drop the callback. A callback that the state table rejects
     * is reported at severity 1 with type 2.
     */
    private boolean checkCallbackState(int code, String msg) 
    {
        // preload状态下不检查回调状态
        if (playerState.isInState(new int[]{1003})) {
            return false;
        }
        // 检查状态是否有效
        if (!TVKPlayerStateStrategy.validStateCallback(code, playerState)) {
            // Type 2 on the detail tells reports that this was a callback rejection rather than a
            // rejected API call.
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

    /**
     * Appends to the track list. setupPresetTracks registers the new track's source with the
     * engine on the next playVideoWithMediaSource.
     */
    @Override
    public void addTrackInfo(TVKTrackInfo trackInfo) {
        if (isStateInvalid(35)) {
            TVKPlayerWrapperException error = new TVKPlayerWrapperException();
            error.detail.state = this.playerState.getState();
            TVKPlayerWrapperException.ExceptionDetail detail = error.detail;
            detail.severity = 1;
            detail.message = "addTrackInfo, error state";
            handleException(error);
            return;
        }
        ActionReport.ErrorCodes.logApiCall(35);
        this.playbackInfo.addTrackInfo(trackInfo);
    }

    /**
     * The engine reports a failed definition switch. Code 1 returns quietly, codes 2 and 3 report
     * a missing or stale task, and code 0 reports the failure and returns the inner state to 100.
     */
    private void handleSwitchDefinitionResult(long taskId) {
        TaskManager.TaskResult result = this.taskManager.failTask(0, taskId);
        switch (result.code) {
            case 1:
                return;
            case 2:
                TVKPlayerWrapperException err = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
                exceptionDetail.severity = 1;
                exceptionDetail.message = "switch definition : switch failed,non_existent_task";
                exceptionDetail.state = this.playerState.getState();
                handleException(err);
                return;
            case 3:
                TVKPlayerWrapperException err2 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail2 = err2.detail;
                exceptionDetail2.severity = 1;
                exceptionDetail2.message = "switch definition : switch failed,not_latest_task";
                exceptionDetail2.state = this.playerState.getState();
                handleException(err2);
                return;
            case 0:
                TVKPlayerWrapperException err0 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail0 = err0.detail;
                exceptionDetail0.severity = 1;
                exceptionDetail0.message = "switch definition : switch failed";
                exceptionDetail0.state = this.playerState.getState();
                handleException(err0);
                this.playerState.setState(100);
                return;
            default:
                return;
        }
    }

    /**
     * taskId 1000 selects the success path and any other value the failure path. extra must be a
     * Long task id, or the cast throws.
     */
    void handleTaskCallback(long taskId, Object extra) {
        if (taskId == 1000) {
            handleSwitchDefinitionResult2(((Long) extra).longValue());
        } else {
            handleSwitchDefinitionResult(((Long) extra).longValue());
        }
    }

    /**
     * Decoder type updates: 114 is the video decoder and 115 the audio decoder. Each value is
     * converted, stored in the state counters, sent to listeners as both the long and the object
     * argument, and reported. Other events do nothing.
     */
    void notifyEvent(int event, int extra) {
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

    /**
     * The converted index goes into the state counters and is reported before listeners get event
     * 124.
     */
    private void handleTrackIndexChanged(int event) {
        int extra = ActionReport.SeekPermission.toTrackIndex(event);
        this.playbackInfo.getStateCounters().setTrackIndex(extra);
        ActionReport.ErrorCodes.reportStateCounters(this.playbackInfo.getStateCounters());
        this.eventDispatcher.onInfo(this, 124, extra, 0, null);
    }

    /**
     * The report helper records the URL before listeners hear of it through event 123.
     */
    private void notifyPlayUrl(String url) {
        this.reporter.setPlayUrl(url);
        this.eventDispatcher.onInfo(this, 123, 0, 0, url);
    }

    /**
     * Start of a self-adaptive switch: 511 is sent out as 522 with the definition. The end is sent
     * as 512 with the payload. Other codes send nothing.
     */
    private void notifySelfAdaptionSwitch(int event, Object extra) {
        if (event == 511) {
            Logger2.info(this.logTag, "wrapper event notify , switch definition with self adaption player start , extra: " + extra);
            this.eventDispatcher.onInfo(this, 522, 0, 0, extra);
        } else if (event == 512) {
            Logger2.info(this.logTag, "wrapper event notify , switch definition with self adaption player end , extra: " + extra);
            this.eventDispatcher.onInfo(this, 512, 0, 0, extra);
        }
    }

    /**
     * Handler for info request type 3, which finishes an audio switch with the refreshed info.
     */
    private void handleTaskEvent(PlayerWrapperModels.PlaybackConfig playbackConfig) {
        selectAudioTrack(playbackConfig);
    }

    /**
     * Mode 1 is the in-place switch and mode 2 the reopen switch, as switchDefinition3 and
     * prepareAndPlay send them. 522 is the switch start, 523 the engine start and 111 the switch
     * done. Other codes send nothing.
     */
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

    /**
     * Handler for info request type 6, the error retry path. It configures and prepares again with
     * the config that handleError installed.
     */
    private void reopenPlayer() {
        playIfReady();
    }

    /**
     * Self-adaptive switch. It is like the in-place path of switchDefinition3 but queued as task
     * type 3, and a duplicate still sends the 511 start after its report. Other task codes send
     * nothing.
     */
    private void switchDefinitionAdaptive(String definition) throws TVKPlayerWrapperException {
        if (isStateInvalid(11)) {
            TVKPlayerWrapperException err = new TVKPlayerWrapperException();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
            exceptionDetail.severity = 3;
            exceptionDetail.state = this.playerState.getState();
            err.detail.message = "switch definition with self adaption, but state is error : " + this.playerState;
            TVKPlayerWrapperException.CodeInfo errCodes = err.codeInfo;
            errCodes.category = 200;
            errCodes.mainCode = 111003;
            handleException(err);
            return;
        }
        if (this.playbackInfo.getNetVideoInfo() == null) {
            TVKPlayerWrapperException err2 = new TVKPlayerWrapperException();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail2 = err2.detail;
            exceptionDetail2.severity = 3;
            exceptionDetail2.state = this.playerState.getState();
            err2.detail.message = "switch definition with self adaption, but state error, net video info null";
            TVKPlayerWrapperException.CodeInfo errCodes2 = err2.codeInfo;
            errCodes2.category = 200;
            errCodes2.mainCode = 111003;
            handleException(err2);
            return;
        }
        // The definition is stored before the task is added, so the duplicate check compares the
        // new definition.
        this.playerParam.definition(definition);
        this.playbackInfo.getPlaybackConfig().setFlowId(this.playerParam.flowId());
        this.playbackInfo.getPlaybackConfig().setDefinition(this.playerParam.definition());
        this.playerState.setState(101);
        TaskManager.TaskResult result = this.taskManager.addTask(3, this.playbackInfo.getPlaybackConfig());
        if (result.code == 0) {
            notifySelfAdaptionSwitch(511, definition);
            this.playbackInfo.getPlaybackConfig().setStartPosition(result.startPosition);
            dispatcher.configure(1, playerParam, playbackInfo);
            return;
        }
        // A duplicate does not reach the info holder, so the pending switch for the same
        // definition keeps running.
        if (result.code == 1) {
            TVKPlayerWrapperException err3 = new TVKPlayerWrapperException();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail3 = err3.detail;
            exceptionDetail3.severity = 1;
            exceptionDetail3.state = this.playerState.getState();
            err3.detail.message = "switch definition with self adaption: add task, but duplicate, no re video info";
            handleException(err3);
            notifySelfAdaptionSwitch(511, definition);
        }
    }

    /**
     * Updates the download speed and progress from engine progress info before forwarding the
     * event. getDuration and getCurrentPosition are called here, so in a rejected state they may
     * report errors themselves.
     */
    final void onPlayerEvent(int event, long extra1, long extra2, Object obj) {
        float downloaded;
        float total;
        if (obj instanceof TPPlayerMsg.TPDownLoadProgressInfo) {
            TPPlayerMsg.TPDownLoadProgressInfo extInfo = (TPPlayerMsg.TPDownLoadProgressInfo) obj;
            this.playbackInfo.setDownloadSpeed(extInfo.downloadSpeedKBps);
            if (getDuration() > 0) {
                // progress from downloaded bytes when sizes are known, else from playable duration
                if (extInfo.currentDownloadSize <= 0 || extInfo.totalFileSize <= 0) {
                    // Without usable sizes, progress is the playable duration plus one second over
                    // the duration. For example, 59000 + 1000 ms of 120000 gives 50.
                    downloaded = (float) (extInfo.playableDurationMS + 1000);
                    total = (float) getDuration();
                } else {
                    downloaded = ((float) extInfo.currentDownloadSize) * 1.0F;
                    total = (float) extInfo.totalFileSize;
                }
                // With sizes known, 30 of 120 MB gives 25. Results are clamped to the range 0 to
                // 100.
                int progress = (int) ((downloaded / total) * 100.0F);
                if (progress <= 0) {
                    progress = 0;
                }
                if (progress >= 100) {
                    progress = 100;
                }
                this.playbackInfo.setDownloadProgress(progress);
            } else if (extInfo.totalFileSize > 0) {
                // Without a duration only byte sizes count. A value outside 0 to 100 is logged and
                // not stored.
                int downLoadProgress = (int) ((((float) extInfo.currentDownloadSize) * 1.0F) / ((float) extInfo.totalFileSize) * 100.0F);
                if (downLoadProgress >= 0 && downLoadProgress <= 100) {
                    this.playbackInfo.setDownloadProgress(downLoadProgress);
                } else {
                    Logger2.warn(this.logTag, "file dowload progress is invalid:" + downLoadProgress);
                }
            }
            // never report less downloaded than already played
            if (getDuration() > 0 && ((((float) this.playbackInfo.getDownloadProgress()) / 100.0F) * ((float) getDuration()) < ((float) getCurrentPosition()))) {
                // For example, progress 20 on a 600000 ms video covers 120000 ms. At position
                // 180000 it is raised to 30.
                this.playbackInfo.setDownloadProgress((int) ((((float) getCurrentPosition()) * 1.0F) / ((float) getDuration()) * 100.0F));
            }
        }
        // The event is forwarded whether or not the object was progress info.
        this.eventDispatcher.onInfo(this, event, extra1, extra2, obj);
    }

    final void dispatchPlayerEvent(int event, long extra1, long extra2, Object owner) {
        this.eventDispatcher.onInfo(this, event, extra1, extra2, owner);
    }

    /**
     * Track names are converted by toTrackName before they become the event object.
     */
    private void notifyEventWithString(int event, String extra) {
        this.eventDispatcher.onInfo(this, event, 0, 0, ActionReport.SeekPermission.toTrackName(extra));
    }

    /**
     * The engine confirmed an audio switch. On success the playing track is recorded, the inner
     * state returns to 100 unless a surface-loss stop (107) is under way, and 126 carries the
     * name.
     */
    private void switchAudioTrack2(long taskId) {
        TaskManager.TaskResult result = this.taskManager.completeTask(1, taskId);
        switch (result.code) {
            case 1:
                return;
            case 2:
                TVKPlayerWrapperException err = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
                exceptionDetail.severity = 1;
                exceptionDetail.message = "switch audio track model : switch suc,but non_existent_task";
                exceptionDetail.state = this.playerState.getState();
                handleException(err);
                if (!this.playerState.isInState(107)) {
                    this.playerState.setState(100);
                    return;
                }
                return;
            case 3:
                // A stale task still records the track, since the engine did switch to it.
                this.playbackInfo.setAudioTrack(result.config.getAudioTrack());
                TVKPlayerWrapperException err2 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail2 = err2.detail;
                exceptionDetail2.severity = 1;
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

    /**
     * Type 1 with Integer 0 marks the proxy active and 1 inactive. Other values and non-Integer
     * objects are ignored. Type 6 needs a Map of skip positions. Every other type is ignored.
     */
    private void handleRealTimeInfo(int event, Object extra) {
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
            // The Map is passed on unchecked, so its keys must be Integer and its values Long for
            // updateStartAndEndPosition.
            if (extra instanceof Map) {
                Logger2.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_SKIP_POS , value : " + extra);
                updateStartAndEndPosition((Map) extra);
                return;
            }
            Logger2.info(this.logTag, "real time info : PLAYER_REALTIME_INFO_TYPE_SKIP_POS , value invalid ");
        }
    }

    /**
     * Detaches the engine surface and sends 519, and a VR control also hears the event. The
     * capability flag, read before the detach, then decides what happens to playback.
     */
    private void handleSurfaceDestroyed(Object holder) {
        if (!checkCallbackState(112, "onSurfaceDestroyed")) {
            // The flag is read once, so the later branches act on the strategy as it was when the
            // surface went away.
            int capabilityFlag1 = PlayerStrategy.getCapabilityFlag(this.playerState);
            ActionReport.ErrorCodes.logCallbackCall(112);
            ActionReport.ErrorCodes.logSurfaceStrategy(this.logTag, this.playerState, capabilityFlag1);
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
                // Each pending task gets its end event so no listener waits forever: 111 mode 1
                // for type 0, 126 for type 1, 129 for type 2 and 512 for type 3. pollTask
                // returning null ends the loop.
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
                // Inner state 107 is set before stopPlayer. stopPlayer's finally only resets 101
                // and 103, so 107 survives for handleStateWhenPrepared.
                this.playerState.setState(107);
                stopPlayer();
            }
        }
    }

    /**
     * Ignored during a definition switch (102 or 101). Otherwise the new request parameters are
     * added to the video info and request type 8 goes to the info holder, whose VOD or live
     * success runs clearExtTag.
     */
    private void handleUrlExpired(Map<String, String> map) {
        if (this.playerState.isInState(102, 101)) {
            Logger2.warn(this.logTag, "handlePlayerUrlExpired, ignore this msg.");
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            this.playerParam.videoInfo().addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }
        dispatcher.configure(8, playerParam, playbackInfo);
    }

    /**
     * Core definition switch. Engine type 3 always reopens. The user, video info and definition
     * are stored, and the playback config receives the flow id, definition, start and skip-end
     * positions, audio track and the switching flag. A reopen uses inner state 102, sends 522 mode
     * 2, stops the engine and passes request type 2. An in-place switch uses 101, a type 0 task
     * and request type 1.
     */
    private void switchDefinition3(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, boolean reopen) throws TVKPlayerWrapperException {
        boolean useReopen;
        // The engine type is checked before the state, so even a rejected call decides reopen
        // first, though it is not used then.
        if (this.displayManager.getPlayerType() == 3) {
            useReopen = true;
        } else {
            useReopen = reopen;
        }
        if (isStateInvalid(11)) {
            TVKPlayerWrapperException err = new TVKPlayerWrapperException();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
            exceptionDetail.severity = 3;
            exceptionDetail.state = this.playerState.getState();
            err.detail.message = "switch definition, but state is error : " + this.playerState;
            TVKPlayerWrapperException.CodeInfo errCodes = err.codeInfo;
            errCodes.category = 200;
            errCodes.mainCode = 111003;
            handleException(err);
        } else if (videoInfo == null) {
            TVKPlayerWrapperException err2 = new TVKPlayerWrapperException();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail2 = err2.detail;
            exceptionDetail2.severity = 3;
            exceptionDetail2.state = this.playerState.getState();
            err2.detail.message = "switch definition, but play video info is null";
            TVKPlayerWrapperException.CodeInfo errCodes2 = err2.codeInfo;
            errCodes2.category = 200;
            errCodes2.mainCode = 111002;
            handleException(err2);
        } else {
            // Without earlier net video info there is nothing to switch from. Severity 3 throws in
            // debug builds and otherwise stops playback.
            if (this.playbackInfo.getNetVideoInfo() == null) {
                TVKPlayerWrapperException err3 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail3 = err3.detail;
                exceptionDetail3.severity = 3;
                exceptionDetail3.state = this.playerState.getState();
                err3.detail.message = "switch definition, but state error, net video info null";
                TVKPlayerWrapperException.CodeInfo errCodes3 = err3.codeInfo;
                errCodes3.category = 200;
                errCodes3.mainCode = 111003;
                handleException(err3);
                return;
            }
            String reopenTag = "";
            if (useReopen) {
                reopenTag = "reopen";
            }
            Logger2.info(this.logTag, reopenTag + " switch definition to " + definition);
            String trackName = ActionReport.VideoInfoHelper.getAudioTrack(videoInfo);
            // An empty audio track name removes the track request parameter, so the new request
            // carries none.
            if (TextUtils.isEmpty(trackName)) {
                videoInfo.getExtraRequestParamsMap().remove("track");
            }
            this.playerParam.userInfo(userInfo);
            this.playerParam.videoInfo(videoInfo);
            this.playerParam.definition(definition);
            this.playbackInfo.getPlaybackConfig().setFlowId(this.playerParam.flowId());
            this.playbackInfo.getPlaybackConfig().setDefinition(this.playerParam.definition());
            // -1 is the fallback start position when the video info names none.
            this.playbackInfo.getPlaybackConfig().setStartPosition(ActionReport.VideoInfoHelper.getStartPosition(this.logTag, this.playerParam.videoInfo(), -1));
            this.playbackInfo.getPlaybackConfig().setSkipEndPosition(ActionReport.VideoInfoHelper.getSkipEndPosition(this.playerParam.videoInfo()));
            this.playbackInfo.getPlaybackConfig().setAudioTrack(trackName);
            this.playbackInfo.getPlaybackConfig().setSwitchingDefinition(true);
            // Reopen stops the engine before requesting info. The prepare that follows is a 102
            // prepare, which ends in handleStateWhenPrepared with 111 mode 2.
            if (useReopen) {
                this.playerState.setState(102);
                notifySwitchDefinitionMode(522, 2);
                stopInner();
                dispatcher.configure(2, playerParam, playbackInfo);
                return;
            }
            // In-place switching keeps the engine running. The task's start position replaces the
            // config's before request type 1 is passed on.
            this.playerState.setState(101);
            TaskManager.TaskResult result = this.taskManager.addTask(0, this.playbackInfo.getPlaybackConfig());
            if (result.code == 0) {
                notifySwitchDefinitionMode(522, 1);
                this.playbackInfo.getPlaybackConfig().setStartPosition(result.startPosition);
                dispatcher.configure(1, playerParam, playbackInfo);
            } else if (result.code == 1) {
                TVKPlayerWrapperException err4 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail4 = err4.detail;
                exceptionDetail4.severity = 1;
                exceptionDetail4.state = this.playerState.getState();
                err4.detail.message = "switch definition : add task, but duplicate, no re video info";
                handleException(err4);
                notifySwitchDefinitionMode(522, 1);
            }
        }
    }

    /**
     * The engine confirmed a subtitle switch. On success the track name is stored and 129 ends the
     * switch that 128 started.
     */
    private void switchSubtitleTrack(long taskId) {
        TaskManager.TaskResult result = this.taskManager.completeTask(2, taskId);
        switch (result.code) {
            case 1:
                return;
            case 2:
                TVKPlayerWrapperException err = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
                exceptionDetail.severity = 1;
                exceptionDetail.message = "switch subtitle track model : switch suc,but non_existent_task";
                exceptionDetail.state = this.playerState.getState();
                handleException(err);
                return;
            case 3:
                TVKPlayerWrapperException err2 = new TVKPlayerWrapperException();
                TVKPlayerWrapperException.ExceptionDetail exceptionDetail2 = err2.detail;
                exceptionDetail2.severity = 1;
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

    /**
     * Handler for live info request type 7, which configures and prepares again.
     */
    private void resumeAfterError() {
        playIfReady();
    }

    /**
     * Listener setters store into eventDispatcher. This one returns on a rejected state, so the
     * listener is not stored.
     */
    @Override
    public void setOnVideoCGIedListener(CgiListener cgiListener) {
        if (isStateInvalid(30)) {
            TVKPlayerWrapperException err = new TVKPlayerWrapperException();
            err.detail.state = this.playerState.getState();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
            exceptionDetail.severity = 1;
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
            exceptionDetail.severity = 1;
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
            exceptionDetail.severity = 1;
            exceptionDetail.message = "setOnVideoPreparedListener, error state";
            handleException(err);
            return;
        }
        this.eventDispatcher.setVodListener(vodListener);
    }

    /**
     * After a rejected state is reported, the listener is still stored. The setters below behave
     * the same way except setOnDefSelfAdaptiveListener.
     */
    @Override
    public void setOnNetVideoInfoListener(NetInfoListener netInfoListener) {
        if (isStateInvalid(30)) {
            TVKPlayerWrapperException err = new TVKPlayerWrapperException();
            err.detail.state = this.playerState.getState();
            TVKPlayerWrapperException.ExceptionDetail exceptionDetail = err.detail;
            exceptionDetail.severity = 1;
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
            exceptionDetail.severity = 1;
            exceptionDetail.message = "setOnCompletionListener, error state";
            handleException(err);
        }
        this.eventDispatcher.setCompletionListener(completionListener);
    }


    /** 设置回流监听 */
    @Override
    public void setOnLoopbackChangedListener(MediaInfoListener l) {
        if (isStateInvalid(30)) {
            String err = "setOnLoopbackChangedListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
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
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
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
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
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
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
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
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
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
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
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
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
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
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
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
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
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
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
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
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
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
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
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
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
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
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
            handleException(e);
        }
        eventDispatcher.setAdListener(l);
    }


    /**
     * No state check: this listener is stored at any time.
     */
    @Override
    public void setOnStatusListener(AdvRemainListener l) {
        eventDispatcher.setAdvRemainListener(l);
    }


    @Override
    public void setOnDefSelfAdaptiveListener(UrlListener l){
        if (isStateInvalid(30)) {
            String err = "setOnDefSelfAdaptiveListener, error state";
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.detail.state = playerState.getState();
            e.detail.severity = 1;
            e.detail.message = err;
            handleException(e);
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
        // Returns the VR control, creating it when needed, or null when VR is off or not possible.
        // Disabling releases the renderer and goes back to the plain render surface.
        com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost renderSurface;
        com.tencent.qqlive.tvkplayer.vr.VrRenderControl vrControl;
        if (enable) {
            // HDR10 or DRM, where lastStatus is not -1, cannot use VR. The control is cleared, the
            // plain surface reattached, a new render surface built from the video view and null
            // returned.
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
                     this.playerParam.renderSurface(
                            (com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost)this.playerParam.videoView(), looperHolder.getLooper(), surfaceCallback);
                }
                return null;
            }

            // An existing control is returned as is, so repeated calls keep one control.
            if (this.playerParam.vrControl() != null) {
                return this.playerParam.vrControl();
            }

            vrControl = new com.tencent.qqlive.tvkplayer.vr.VrRenderControl(this.playerParam.context(), this.playerParam.renderSurface(), null);
            renderSurface = this.playerParam.renderSurface();

            if (displayManager != null) {
                // The engine is pointed at the VR surface only when getInnerState() is 4 or more.
                // Earlier, prepareAndPlay picks the VR control as the surface.
                int playerState = this.playerState.getInnerState();
                if (playerState >= 4) {
                    setPlayerSurface(displayManager, vrControl, this.playerParam.playerView());
                }
            }

            vrControl.setRenderSurface(renderSurface);
            this.playerParam.vrControl(vrControl);
            // The control is sized to the current media, as onPrepared and onVideoSizeChanged do
            // later.
            vrControl.setFixedSize(playbackInfo.getMediaInfo().getWidth(), playbackInfo.getMediaInfo().getHeight());
            return vrControl;
        }

        // Disabling when no control exists does nothing and returns null.
        vrControl = (com.tencent.qqlive.tvkplayer.vr.VrRenderControl)this.playerParam.vrControl();
        if (vrControl != null) {
            vrControl.setRenderSurface(null);
            vrControl.releaseRender();
            this.playerParam.vrControl(null);

            // The new render surface is built before the engine is reattached, so the reattach
            // uses it.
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
        return null;
    }


    //根据name查询TVKTrackInfo
    private TVKTrackInfo findTrackByName(int type, String name) {
        // Returns the first track in list order that matches the type and exact name, or null. An
        // empty name returns null at once.
        if (TextUtils.isEmpty(name))
            return null;
        List<TVKTrackInfo> trackInfos = playbackInfo.getTrackInfos();
        for (Iterator<TVKTrackInfo> itr = trackInfos.iterator(); itr.hasNext();) {
            TVKTrackInfo trackInfo = itr.next();
            if (trackInfo.trackType == type && trackInfo.name.equals(name))
                return trackInfo;
        }
        return null;
    }

    /**
     * A null surface detaches the engine. Otherwise the class of the view's current display view
     * decides: a RenderSurfaceView uses the SurfaceHolder and a TVKTextureView the render object.
     * Anything else is only logged and leaves the engine surface as it was.
     */
    private void setPlayerSurface(MediaPlayer2 player, com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost renderSurface, PlayerViewHolder playerView) {
        if (renderSurface == null) {
            player.setSurfaceHolder(null);
            return;
        }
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
        // Only severity 2 is handled here; any other returns without reporting or stopping.
        if (ex.detail.severity != 2)
            return;
        // Severity 2 stop. The error is reported first, then stopInner, then params and models are
        // cleared and tasks of types 0 to 2 removed before any listener hears of it.
        ActionReport.ErrorCodes.reportError(ex);
        stopInner();
        playerParam.clear();
        playbackInfo.reset();
        taskManager.clearTasks(0, 1, 2);
        playerState.setInnerState(100);
        playerState.changeState();//状态切换
        // A preview timeout (111012) calls onPermissionTimeout. Anything else moves to state 1 and
        // calls onError.
        if (ex.codeInfo.mainCode == 111012) {
            eventDispatcher.onPermissionTimeout(this);
        } else {
            playerState.setState(1);
            // 50000 is added to the category before onError, so 200 becomes 50200. The exception
            // object itself keeps the changed value.
            ex.codeInfo.category += 50000;
            eventDispatcher.onError(this, ex.codeInfo.category, ex.codeInfo.subCode, (int) ex.detail.positionMs, "", null);
        }
    }


    /**
     * Extras for info 530. For example, code 1103 gives isNetworkError "true" and 500 gives
     * "false".
     */
    private HashMap<String, String> buildErrorExtras(String def, int code){
        HashMap<String, String> extraInfo = new HashMap<>();
        extraInfo.put("def", def);
        extraInfo.put("isNetworkError", String.valueOf(isIgnorableError(code)));
        return extraInfo;
    }

    //处理返回的视频信息
    private void applyNetVideoInfo(int infoType, TVKNetVideoInfo info) {
        // Stores the new net video info and passes it through the helper chain into params, video
        // info and models. It then merges its tracks into the track list and announces it through
        // onNetVideoInfo and info 521 with a NetVideoState, and reports it.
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
        // Tracks are merged after the helpers run, so the list reflects the info as finally
        // stored.
        syncTrackInfo(info);
        ActionReport.ErrorCodes.reportVideoInfo(infoType, playbackInfo);
        eventDispatcher.onNetVideoInfo(this, playbackInfo.getNetVideoInfo());
        if (playbackInfo.getNetVideoInfo().getCurDefinition() != null)
            Logger2.info( "SuperResolution","enable sr : " +
                    playbackInfo.getNetVideoInfo().getCurDefinition().getSuperResolution());
        // The NetVideoState carries the raw info argument, while onNetVideoInfo gets the stored
        // one.
        NetVideoState state = new NetVideoState();
        state.netVideoInfo = info;
        eventDispatcher.onInfo(this, 521, 0L, 0L, state);
        reporter.updateNetVideoInfo(info);
        reporter.reportState(playerState, "", null);
    }

    //跟随视频返回信息 更新音频字幕轨道信息
    private void syncTrackInfo(TVKNetVideoInfo info) {
        // Merges the subtitle and audio lists into the track list by name. Existing entries
        // receive the new info object and new names are appended. When no track of a type is
        // selected, the info's current track is selected by identity. An original audio track is
        // appended once.
        boolean hasSelected;
        /* subtitle */
        for (TVKNetVideoInfo.SubTitle subTitle : info.getSubTitleList()) {
            // Nameless subtitles are skipped, since tracks are matched by name.
            if (TextUtils.isEmpty(subTitle.getmName())) {
                Logger2.error(logTag, "subtitile name is empty.");
                continue;
            }
            SubTitleTrackInfo subTitleTrack = null;
            List<TVKTrackInfo> trackInfos = playbackInfo.getTrackInfos();
            for (TVKTrackInfo trackInfo : trackInfos) {
                if (trackInfo.trackType == 3 && trackInfo.name.equals(subTitle.getmName())) {
                    subTitleTrack = (SubTitleTrackInfo) trackInfo;
                    break;
                }
            }
            // Reusing the entry keeps its selected flag and index across info refreshes.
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
        // The selection check runs after the merge, so newly appended tracks count too.
        hasSelected = false;
        List<TVKTrackInfo> trackInfos = playbackInfo.getTrackInfos();
        for (TVKTrackInfo trackInfo : trackInfos) {
            if (trackInfo.trackType == 3 && trackInfo.isSelected) {
                hasSelected = true;
                break;
            }
        }
        TVKNetVideoInfo.SubTitle curSubTitle = info.getCurSubtitle();
        if (!hasSelected && curSubTitle != null) {
            for (TVKTrackInfo trackInfo : trackInfos) {
                if (trackInfo.trackType != 3)
                    continue;
                SubTitleTrackInfo subTitleTrack = (SubTitleTrackInfo) trackInfo;
                // Matched by reference: only the same SubTitle object as the info's current
                // subtitle is selected.
                if (subTitleTrack.subTitleInfo == curSubTitle)
                    subTitleTrack.isSelected = true;
            }
        }

        /* audio track */
        for (TVKNetVideoInfo.AudioTrackInfo audioTrack : info.getAudioTrackList()) {
            // Nameless audio tracks are skipped for the same reason as subtitles.
            if (TextUtils.isEmpty(audioTrack.getAudioTrack())) {
                Logger2.error(logTag, "audio track name is empty.");
                continue;
            }
            AudioTrackInfo audioTrackInfo = null;
            for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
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
        // Tracks whether this pass selected the info's current audio track, and that decides the
        // original track's flag below.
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
        // The original track is looked up by its fixed name, so it is created once per track list.
        for (TVKTrackInfo trackInfo : playbackInfo.getTrackInfos()) {
            if (trackInfo.trackType == 2
                    && trackInfo.name.equals("tvk_original_audio_track_name")){
                hasOriginAudioTrack = true;
                break;
            }
        }
        // The original track is selected unless this pass selected the current audio track. It
        // gets an empty AudioTrackInfo, so code reading audioInfo does not meet null.
        if (!hasOriginAudioTrack) {
            AudioTrackInfo audioTrackInfo = new AudioTrackInfo();
            audioTrackInfo.index = AudioTrackInfo.TYPE_NONE;
            audioTrackInfo.trackType = 2;
            audioTrackInfo.name = "tvk_original_audio_track_name";
            audioTrackInfo.audioInfo = null;
            audioTrackInfo.isSelected = !hasSelectInfo;
            TVKNetVideoInfo.AudioTrackInfo originAudioTrackInfo = new TVKNetVideoInfo.AudioTrackInfo();
            audioTrackInfo.audioInfo = originAudioTrackInfo;
            playbackInfo.addTrackInfo(audioTrackInfo);
        }
    }

    /**
     * Handler for VOD request type 4. Only source type 1 gives the engine the new source.
     */
    private void applyPlaybackConfig(PlayerWrapperModels.PlaybackConfig cfg){
        if (playbackInfo.getMediaSource().getSourceType() == 1) {
            displayManager.setSource(playbackInfo.getMediaSource().getSource());
        }
    }

    /**
     * Receives engine callbacks and video-info results, drops those the state forbids, and turns
     * the rest into state changes and listener events.
     */
    private class PlayerEventHandler implements PlayerListenerAdapter.CombinedPlayerListener {
        /** Engine events are handled as they come, so a retry has nothing queued here to drop. */
        void clear() {
        }

        /**
         * A seek completion is forwarded only when the state table allows it.
         */
        @Override
        public void onSeekComplete(MediaPlayer2 mp) {
            if (checkCallbackState(105, "onSeekComplete")) {
                return;
            }
            ActionReport.ErrorCodes.recordEvent(105);
            eventDispatcher.onSeekComplete(PlayerWrapper.this);
        }

        /**
         * Cancels pending tasks, resets the engine and sets inner state 100 and state 8. When
         * playbackInfo.isPrepared() holds, completion is treated as a preview permission timeout:
         * a severity 2 stop plus onPermissionTimeout instead of onCompletion.
         */
        @Override
        public void onCompletion(MediaPlayer2 mp) {
            if (checkCallbackState(102, "onCompletion")) {
                return;
            }
            // Tasks are cancelled before the reset, so no switch result from the finished source
            // is applied.
            taskManager.cancelTasks(0, 1, 2);
            displayManager.reset();
            playerState.changeInnerState(100);
            playerState.changeState(8);
            if (playbackInfo.isPrepared()) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.detail.state = playerState.getState();
                error.detail.severity = 2;
                error.codeInfo.mainCode = 111012;
                error.codeInfo.subCode = 111012;
                error.codeInfo.category = 200;
                error.detail.message = "player completion [preview permission "
                        + "timeout] error";

                handleException(error);
            } else {
                ActionReport.ErrorCodes.recordEvent(102);
                eventDispatcher.onCompletion(PlayerWrapper.this);
            }
        }

        /**
         * Sends the logo position first, then the new size. Media info takes the engine's size
         * rather than the callback arguments, and both render targets are resized.
         */
        @Override
        public void onVideoSizeChanged(MediaPlayer2 mp, long width,
                long height) {
            if (checkCallbackState(106,
                    "onVideoSizeChanged")) {
                return;
            }

            // VOD info always sends its logo position. Live info sends it only when it has no logo
            // URL.
            if (playbackInfo.getNetVideoInfo() instanceof TVKVideoInfo) {
                TVKVideoInfo videoInfo = (TVKVideoInfo) playbackInfo
                        .getNetVideoInfo();
                eventDispatcher.onOriginalLogoPosition(PlayerWrapper.this, videoInfo.getLogX(), videoInfo.getLogY(),
                        videoInfo.getLogHeight(), videoInfo.getLogWidth(), 
                        videoInfo.ismIsLogShow());
            } else if (playbackInfo.getNetVideoInfo() instanceof TVKLiveVideoInfo) {
                TVKLiveVideoInfo liveVideoInfo = (TVKLiveVideoInfo) playbackInfo
                        .getNetVideoInfo();
                if (TextUtils.isEmpty(liveVideoInfo.getLogoUrl())) {
                    eventDispatcher.onOriginalLogoPosition(PlayerWrapper.this, liveVideoInfo.getLogoX(),
                            liveVideoInfo.getLogoY(), liveVideoInfo.getLogoHeight(),
                            liveVideoInfo.getLogoWidth(),
                            liveVideoInfo.getLogoShowFlag() == 1);
                }
            }

            ActionReport.ErrorCodes
                    .recordEvent(106);
            eventDispatcher.onVideoSizeChanged(PlayerWrapper.this, (int) width,
                    (int) height);
            // The engine is asked for the size again, so media info matches what the engine
            // reports now.
            playbackInfo.getMediaInfo().setWidth(mp.getVideoWidth());
            playbackInfo.getMediaInfo().setHeight(mp.getVideoHeight());

            if (playerParam.renderSurface() != null) {
                playerParam.renderSurface().setFixedSize(
                        playbackInfo.getMediaInfo().getWidth(),
                        playbackInfo.getMediaInfo().getHeight());
            }
            if (playerParam.vrControl() != null) {
                ((RenderSurfaceHost) playerParam.vrControl())
                        .setFixedSize(
                                playbackInfo.getMediaInfo().getWidth(),
                                playbackInfo.getMediaInfo().getHeight());
            }
        }

        @Override
        public void onCaptureVideoSuccess(Bitmap bitmap) {
            Logger2.info(logTag, "video onCaptureVideoSuccess");
            eventDispatcher.onCaptureImageSucceed(PlayerWrapper.this, 0, bitmap.getWidth(),
                    bitmap.getHeight(), bitmap);
        }

        @Override
        public void onCaptureVideoFailed(int error) {
            Logger2.info(logTag, "video onCaptureVideoFailed！");
            eventDispatcher.onCaptureImageFailed(PlayerWrapper.this, 0, error);
        }

        /**
         * Error retry decisions are made in reportPlayerError, after the state check.
         */
        @Override
        public void onError(MediaPlayer2 mp, int what, int extra,
                long arg1, long arg2) {
            if (checkCallbackState(104,
                    "onError")) {
                return;
            }
            ActionReport.ErrorCodes.recordEvent(104);
            reportPlayerError(what, extra);
        }

        /**
         * Info codes pass the state check and then the normalized handler table.
         */
        @Override
        public void onInfo(MediaPlayer2 mp, int what, long arg1, long arg2,
                Object obj) {
            if (checkCallbackState(103, "onInfo")) {
                return;
            }
            handlePlayerMessage(what, arg1, arg2, obj);
        }

        /**
         * Only the first data plane is forwarded to the frame listener.
         */
        @Override
        public void onVideoFrameOut(MediaPlayer2 mp,
                TPVideoFrameBuffer tpVideoFrameBuffer) {
            if (checkCallbackState(107,
                    "onVideoFrameOut")) {
                return;
            }
            eventDispatcher.onVideoOutputFrame(tpVideoFrameBuffer.data[0],
                    tpVideoFrameBuffer.srcWidth, tpVideoFrameBuffer.srcHeight,
                    tpVideoFrameBuffer.rotation, 0,
                    tpVideoFrameBuffer.ptsMs);
        }

        @Override
        public void onAudioFrameOut(MediaPlayer2 mp,
                TPAudioFrameBuffer audioFrameBuffer) {
            checkCallbackState(107,
                    "onAudioFrameOut");
        }

        @Override
        public void onSubtitleData(MediaPlayer2 mp,
                TPSubtitleData subtitleData) {
            if (checkCallbackState(107,
                    "onSubtitleData")) {
                return;
            }

            eventDispatcher.onSubtitleData(subtitleData);
        }

        /**
         * Applies a stored seek again and fills media info from engine properties and size. The
         * duration is chosen as the preview time when pre-playable, else the net video duration
         * times 1000, else the engine's. Loopback range and view sizes are set again, and then
         * handleStateWhenPrepared decides what this prepare was for.
         */
        @Override
        public void onPrepared(MediaPlayer2 mp) {
            playerState.isInnerStateIn(new int[]{102});
            // inner states 104 to 107 skip the callback state check
            if (!(playerState.isInnerStateIn(new int[]{107})
                    || playerState.isInnerStateIn(new int[]{105})
                    || playerState.isInnerStateIn(new int[]{104})
                    || playerState.isInnerStateIn(new int[]{106}))
                    && checkCallbackState(101, "onPrepared")) {
                return;
            }
            ActionReport.ErrorCodes.recordEvent(101);

            // lastPosition comes from seekTo in state 5. errorCount is passed as the seek mode,
            // and both are cleared once used.
            if (playbackInfo.getLastPosition() > 0L) {
                seekInner((int) playbackInfo.getLastPosition(), playbackInfo.getErrorCount());
                playbackInfo.setLastPosition(0L);
                playbackInfo.setErrorCount(0);
            }
            // 播放相关信息设置
            String vid = ActionReport.SeekPermission
                    .getVid(displayManager.getTrackInfo());
            // Vid and stream URL are read from the engine's track info and stored before the media
            // info is reported.
            String streamUrl = ActionReport.SeekPermission
                    .getStreamUrl(displayManager.getTrackInfo());
            String videoInfo = mp.getPropertyString(
                    TPPropertyID.STRING_MEDIA_INFO);
            if (null != videoInfo) {
                playbackInfo.getMediaInfo().parseProperties(videoInfo);
            }

            playbackInfo.getMediaInfo().setWidth(mp.getVideoWidth());
            playbackInfo.getMediaInfo().setHeight(mp.getVideoHeight());
            playbackInfo.getMediaInfo().setVid(vid);
            playbackInfo.setStreamUrl(streamUrl);
            // For example, a preview time of 360 gives 360000 ms, and a net duration of 600 gives
            // 600000.
            if (playbackInfo.isPrepared()) {
                if (ActionReport.PlaybackChecker
                        .isPrePlayable(playbackInfo.getNetVideoInfo())) {
                    playbackInfo.getMediaInfo().setDuration(((long)playbackInfo.getNetVideoInfo()
                            .getPrePlayTime()) * 1000);
                } else if (playbackInfo.getNetVideoInfo() != null) {
                    playbackInfo.getMediaInfo().setDuration((long) (playbackInfo.getNetVideoInfo()
                            .getDuration() * 1000));
                } else {
                    playbackInfo.getMediaInfo().setDuration(displayManager.getDuration());
                }
            } else {
                playbackInfo.getMediaInfo().setDuration(displayManager.getDuration());
            }
            ActionReport.ErrorCodes
                    .recordMediaInfo(playbackInfo.getMediaInfo());
            // The loop range is set again with the prepared duration, replacing any range set
            // earlier.
            if (playerParam.isLoopback()) {
                displayManager.setLoopbackRange(playerParam.isLoopback(), 
                        playerParam.startPosition(),
                        playbackInfo.getMediaInfo().getDuration()
                                - playerParam.skipEndPosition());
            }
            if (playerParam.renderSurface() != null) {
                playerParam.renderSurface().setFixedSize(
                        playbackInfo.getMediaInfo().getWidth(),
                        playbackInfo.getMediaInfo().getHeight());
            }
            if (playerParam.vrControl() != null) {
                ((RenderSurfaceHost) playerParam.vrControl())
                        .setFixedSize(
                                playbackInfo.getMediaInfo().getWidth(),
                                playbackInfo.getMediaInfo().getHeight());
            }

            // Listeners only hear of the prepare after media info and sizes are in place.
            handleStateWhenPrepared();
        }

        /**
         * Maps the inner state that started this prepare to its finish. An error retry (104)
         * either re-announces prepared or restarts, depending on the wanted state, and sends 531
         * with the definition. A refresh (106) announces prepared or restarts and sends 529. A
         * reopen switch (102) announces the switch done in mode 2, a live time change (105)
         * announces prepared, a surface-loss restore (107) sends 113, and the idle case (100)
         * announces prepared.
         */
        private void handleStateWhenPrepared() {
            // After an error retry the outer state recorded by start or pause decides. State 5 is
            // announced again, and state 6 restarts unless the pause and prepared states match.
            if (playerState.isInnerStateIn(new int[]{104})) {
                Logger2.info(logTag,
                        "handleStateWhenPrepared, error retry finish, "
                                + "state:" + playerState.getStateText());
                // stateIs(5) means the caller had only prepared, so onVideoPrepared is sent again
                // rather than starting.
                if (playerState.stateIs(5)) {
                    playerState.changeState(5);
                    eventDispatcher.onVideoPrepared(PlayerWrapper.this);
                } else if (!playerState.statesMatch(7, 5)
                        && playerState.stateIn(new int[]{6})) {
                    Logger2.info(logTag,
                            "handleStateWhenPrepared, error retry finish, "
                                    + "auto start.");
                    startPlayer();
                }
                // The definition sent with 531 is the current one, or "" when the info has none.
                String definition = "";
                if (null != playbackInfo.getNetVideoInfo() && null != playbackInfo
                        .getNetVideoInfo().getCurDefinition()) {
                    definition = playbackInfo.getNetVideoInfo()
                            .getCurDefinition().getDefn();
                }
                // The inner state returns to 100 before 531, so listeners see the retry as
                // finished.
                playerState.changeInnerState(100);
                eventDispatcher.onInfo(PlayerWrapper.this, 531,
                        0L, 0L, definition);
            } else if (playerState.isInnerStateIn(new int[]{106}) && playerState.stateIs(5)) {
                // A refresh with state 5 wanted ends as a normal prepare, followed by 529.
                playerState.changeState(5);
                playerState.changeInnerState(100);
                eventDispatcher.onVideoPrepared(PlayerWrapper.this);
                eventDispatcher.onInfo(PlayerWrapper.this, 529, 0L, 0L, null);
            } else if (playerState.isInnerStateIn(new int[]{106}) && playerState.stateIs(5)) {
                playerState.changeState(5);
                playerState.changeInnerState(100);
                eventDispatcher.onVideoPrepared(PlayerWrapper.this);
                eventDispatcher.onInfo(PlayerWrapper.this, 529, 0L, 0L, null);
            } else if (playerState.isInnerStateIn(new int[]{102})) {
                // A reopen switch always ends in state 5, and the switch-done event is sent before
                // onVideoPrepared.
                playerState.changeState(5);
                playerState.changeInnerState(100);
                notifySwitchDefinitionMode(111, 2);
                eventDispatcher.onVideoPrepared(PlayerWrapper.this);
            } else if (playerState.isInnerStateIn(new int[]{105})) {
                // A live time change ends as a fresh prepare in state 5.
                playerState.changeState(5);
                playerState.changeInnerState(100);
                eventDispatcher.onVideoPrepared(PlayerWrapper.this);
            } else if (playerState.isInnerStateIn(new int[]{104})
                    && (playerState.stateIn(new int[]{5})
                    || playerState.stateIn(new int[]{6}))) {
                eventDispatcher.onInfo(PlayerWrapper.this, 113, 0L, 0L, null);
                playerState.changeInnerState(100);
                startPlayer();
            } else if (playerState.isInnerStateIn(new int[]{106})
                    && (playerState.stateIn(new int[]{5})
                    || playerState.stateIn(new int[]{6}))) {
                // A refresh with state 6 wanted starts the engine before 529 is sent.
                playerState.changeInnerState(100);
                startPlayer();
                eventDispatcher.onInfo(PlayerWrapper.this, 529, 0L, 0L, null);
            } else if (playerState.isInnerStateIn(new int[]{107})) {
                // 113 is sent in each wanted state, and only a wanted state 6 restarts the engine.
                Logger2.info(logTag,
                        "handleStateWhenPrepared, front back switch "
                                + "finish, state:" + playerState.getStateText());
                // statesMatch(5, 7) covers a pause recorded after the prepare was requested, and
                // the engine stays paused.
                if (playerState.stateIs(5)) {
                    eventDispatcher.onInfo(PlayerWrapper.this, 113, 0L, 0L, null);
                    playerState.changeState(5);
                    eventDispatcher.onVideoPrepared(PlayerWrapper.this);
                } else if (playerState.statesMatch(5, 7)) {
                    eventDispatcher.onInfo(PlayerWrapper.this, 113, 0L, 0L, null);
                } else if (playerState.stateIn(new int[]{6})) {
                    eventDispatcher.onInfo(PlayerWrapper.this, 113, 0L, 0L, null);
                    Logger2.info(logTag,
                            "handleStateWhenPrepared, front back switch "
                                    + "finish, auto start.");
                    startPlayer();
                }

                // The inner state returns to 100 after any restart, so startPlayer runs while 107
                // is still set.
                playerState.changeInnerState(100);
            } else if (playerState.isInnerStateIn(new int[]{100})) {
                // The idle path: an ordinary prepare from prepareAndPlay ends in state 5.
                playerState.changeState(5);
                playerState.changeInnerState(100);
                eventDispatcher.onVideoPrepared(PlayerWrapper.this);
            }
        }

        /**
         * Called directly, not by the engine, once video info is ready: after a request, a pfd
         * open or a URL open. The object is null for a pfd open.
         */
        void onVideoCgiInfo(TVKNetVideoInfo videoCgiInto) {
            if (checkCallbackState(109,
                    "onVideoCGIED")) {
                return;
            }

            ActionReport.ErrorCodes.recordEvent(109);

            eventDispatcher.onVideoCGIed(PlayerWrapper.this,
                    videoCgiInto);
        }
    }

    /**
     * Receives the info holder's results and routes each success by request type: 0
     * finishPlayback, 1 switchDefinition2, 2 updateAudioTrackSelection, 3 handleTaskEvent, 6
     * reopenPlayer, 8 clearExtTag and 9 stopPlayer. VOD also handles 4 and live also handles 7.
     * Failures go to reportTrackError.
     */
    private class InfoRequestCallback implements MediaInfoHolder.InfoCallback {
        @Override
        public void onVodInfoSuccess(int requestType,
                PlayerWrapperModels.PlaybackConfig reqParam,
                TVKVideoInfo vodInfo) {
            // Code 108 covers all info results, so a rejected state drops success and failure
            // alike.
            if (checkCallbackState(108,
                    "VodInfoSuccess")) {
                return;
            }

            // 获取视频信息时判断defn_list是否为空
            if (TVKMediaPlayerConfig.PlayerConfig.is_def_list_empty.getValue()) {
                // With the check on, VOD info with an empty definition list is a severity 2 error
                // with code CGI_DEFLIST_EMPTY, raised before the info is applied.
                if (vodInfo instanceof TVKVideoInfo
                        && (vodInfo.getDefinitionList() == null
                                || vodInfo.getDefinitionList().size() <= 0)) {
                    TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                    error.detail.state = playerState.getState();
                    error.detail.severity = 2;
                    error.codeInfo.mainCode = 101;
                    error.codeInfo.subCode = TVKErrorCode.CGI_DEFLIST_EMPTY;
                    error.codeInfo.category = 200;
                    error.detail.message = "player [preview permission timeout] "
                            + "error";
                    handleException(error);
                    return;
                }
            }

            // The info is applied before the preview check, so listeners receive it even when the
            // check then stops playback.
            applyNetVideoInfo(requestType, vodInfo);
            if (ActionReport.PlaybackChecker.isPreviewTimeout(playerParam.videoInfo(),
                    playbackInfo.getNetVideoInfo())) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.detail.state = playerState.getState();
                error.detail.severity = 2;
                error.codeInfo.mainCode = 111012;
                error.codeInfo.subCode = 111012;
                error.codeInfo.category = 200;
                error.detail.message = "player [preview permission timeout] "
                        + "error";

                handleException(error);
                return;
            }
            // Request types not listed here, such as 5 or 7 for VOD, apply the info and do nothing
            // more.
            if (requestType == 0) {
                finishPlayback();
            } else if (requestType == 1) {
                switchDefinition2(reqParam);
            } else if (requestType == 2) {
                updateAudioTrackSelection();
            } else if (requestType == 3) {
                handleTaskEvent(reqParam);
            } else if (requestType == 4) {
                applyPlaybackConfig(reqParam);
            } else if (requestType == 6) {
                reopenPlayer();
            } else if (requestType == 8) {
                clearExtTag();
            } else if (requestType == 9) {
                stopPlayer();
            }
        }

        @Override
        public void onLiveInfoSuccess(int requestType,
                PlayerWrapperModels.PlaybackConfig reqParam,
                TVKLiveVideoInfo liveInfo) {
            if (checkCallbackState(108,
                    "LiveInfoSuccess")) {
                return;
            }
            Logger2.info(logTag, "live video info request success");
            // Live results skip the definition-list check and go straight to applying the info.
            applyNetVideoInfo(requestType, liveInfo);
            if (ActionReport.PlaybackChecker.isPreviewTimeout(playerParam.videoInfo(),
                    playbackInfo.getNetVideoInfo())) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.detail.state = playerState.getState();
                error.detail.severity = 2;
                error.codeInfo.mainCode = 111012;
                error.codeInfo.subCode = 111012;
                error.codeInfo.category = 200;
                error.detail.message = "player [preview permission timeout] "
                        + "error";

                handleException(error);
                return;
            }

            // Same routing as VOD, except that type 4 is not handled and type 7 is.
            if (requestType == 0) {
                finishPlayback();
            } else if (requestType == 1) {
                switchDefinition2(reqParam);
            } else if (requestType == 2) {
                updateAudioTrackSelection();
            } else if (requestType == 3) {
                handleTaskEvent(reqParam);
            } else if (requestType == 6) {
                reopenPlayer();
            } else if (requestType == 7) {
                resumeAfterError();
            } else if (requestType == 8) {
                clearExtTag();
            } else if (requestType == 9) {
                stopPlayer();
            }
        }

        @Override
        public void onVodInfoFailed(int requestType,
                PlayerWrapperModels.PlaybackConfig reqParam, String errInfo, int category,
                int errCode, String xmlData) {
            if (checkCallbackState(108,
                    "VodInfoFailed")) {
                return;
            }

            // Code 1401025 is retried as play type 2 instead of being reported.
            if (errCode == 1401025) {
                setPlayTypeVod();
                return;
            }
            Logger2.error(logTag,
                    "CGI : vod video info request failed");
            reportTrackError(requestType, reqParam, category, errCode,
                    errInfo, xmlData);
        }

        @Override
        public void onLiveInfoFailed(int requestType,
                PlayerWrapperModels.PlaybackConfig reqParam,
                TVKLiveVideoInfo liveInfo) {
            if (checkCallbackState(108,
                    "LiveInfoFailed")) {
                return;
            }
            Logger2.error(logTag, "video info request failed");
            // The category defaults to 200 and changes only for error type 10001.
            int category = 200;
            int finalErrorCode;

            // Error type 10001 uses category 104 and adds 130000 to the return code, so 5 becomes
            // 130005. Type 10000 uses the return code as is. Any other type reports 144000.
            if (liveInfo.getErrType() == 10001) {
                category = 104;
                finalErrorCode = liveInfo.getRetCode() + 130000;
            } else if (liveInfo.getErrType() == 10000) {
                finalErrorCode = liveInfo.getRetCode();
            } else {
                finalErrorCode = 144000;
            }

            // 上报出错
            reportTrackError(requestType, reqParam, category, finalErrorCode,
                    liveInfo.getErrInfo(), liveInfo.getXml());
        }

        @Override
        public void onHighRailInfoSuccess(int requestType,
                PlayerWrapperModels.PlaybackConfig reqParam, String daiUrl, long seekPos) {
            // Only valid for request type 5. Any other type is reported at severity 1 and dropped.
            if (requestType != 5) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.detail.state = playerState.getState();
                error.detail.severity = 1;
                error.detail.message = "high rail info success, "
                        + "but req type not high rail";
                handleException(error);
                return;
            }

            // The info announced here is the one already stored, since this result carries only a
            // URL and seek position.
            NetVideoState stateVideoInfo = new NetVideoState();
            stateVideoInfo.netVideoInfo = playbackInfo
                    .getNetVideoInfo();
            eventDispatcher.onInfo(PlayerWrapper.this, 521, 0L, 0L,
                    stateVideoInfo);

            reporter.setNetVideoInfo(playbackInfo.getNetVideoInfo());
            reporter.report(playerState, "", null);

            // The playable source is built from the returned URL and seek position with empty
            // headers, then synced into the models.
            playerParam.mediaSource(new MediaSource(daiUrl, seekPos,
                    new HashMap<String, String>()));
            ActionReport.PlaybackChecker.syncParam(playbackInfo, playerParam);
            // State 3 and the video-info event follow, as for any finished info request, so the
            // caller can prepare.
            playerState.changeState(3);
            eventListener.onVideoCgiInfo(playbackInfo.getNetVideoInfo());
        }

        @Override
        public void onHighRailInfoFailed(int requestType,
                PlayerWrapperModels.PlaybackConfig reqParam, int category, int errCode) {
            // Failures for other request types are reported at severity 1 and dropped.
            if (requestType != 5) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.detail.state = playerState.getState();
                error.detail.severity = 1;
                error.detail.message = "high rail info failed, "
                        + "but req type not high rail";
                handleException(error);
                return;
            }

            reportTrackError(requestType, reqParam, category, errCode, "", "");
        }
    }

    /**
     * Turns a failed info request into an exception by request type, with errorCode becoming the
     * category and extraCode the main and sub codes. Types 0, 2, 4, 5, 6 and 8 stop playback at
     * severity 2. Types 3 and 7 are only reported, and type 3 also returns the inner state to 100.
     */
    private void reportTrackError(int trackType, PlayerWrapperModels.PlaybackConfig currentTask, int errorCode, int extraCode, String errorMessage, String detailMessage) {
        NetVideoState videoState = new NetVideoState();
        videoState.extra = errorMessage;
        // Listeners get info 521 with the error message before any exception is raised.
        this.eventDispatcher.onInfo(this, 521, 0L, 0L, videoState);
        this.reporter.reportError(this.playerState, "", errorMessage);
        switch (trackType) {
            case 0:
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.detail.severity = 2;
                exception.detail.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception.detail.state = this.playerState.getState();
                exception.codeInfo.category = errorCode;
                exception.codeInfo.mainCode = extraCode;
                exception.codeInfo.subCode = extraCode;
                handleException(exception);
                break;

            case 1:
                // A failed in-place definition switch cancels its task first. Only the current
                // task (status 0) goes back to inner state 100 and stops playback. A missing or
                // stale task is only reported.
                int taskStatus = this.taskManager.cancelTask(0, currentTask.getTaskId()).status;
                if (taskStatus == 2) {
                    TVKPlayerWrapperException exception1 = new TVKPlayerWrapperException();
                    exception1.detail.severity = 1;
                    exception1.detail.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                    exception1.detail.state = this.playerState.getState();
                    handleException(exception1);
                    break;
                }
                if (taskStatus == 3) {
                    TVKPlayerWrapperException exception2 = new TVKPlayerWrapperException();
                    exception2.detail.severity = 1;
                    exception2.detail.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                    exception2.detail.state = this.playerState.getState();
                    handleException(exception2);
                    break;
                }
                if (taskStatus == 0) {
                    this.playerState.setState(100);
                    TVKPlayerWrapperException exception3 = new TVKPlayerWrapperException();
                    exception3.detail.severity = 2;
                    exception3.detail.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                    exception3.detail.state = this.playerState.getState();
                    exception3.codeInfo.category = errorCode;
                    exception3.codeInfo.mainCode = extraCode;
                    exception3.codeInfo.subCode = extraCode;
                    handleException(exception3);
                    break;
                }
                break;
            case 2:
                TVKPlayerWrapperException exception4 = new TVKPlayerWrapperException();
                exception4.detail.severity = 2;
                exception4.detail.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception4.detail.state = this.playerState.getState();
                exception4.codeInfo.category = errorCode;
                exception4.codeInfo.mainCode = extraCode;
                exception4.codeInfo.subCode = extraCode;
                handleException(exception4);
                break;
            // A failed audio re-request is reported only, and the inner state is reset after the
            // report.
            case 3:
                TVKPlayerWrapperException exception5 = new TVKPlayerWrapperException();
                exception5.detail.severity = 1;
                exception5.detail.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception5.detail.state = this.playerState.getState();
                handleException(exception5);
                this.playerState.setState(100);
                break;
            case 4:
                TVKPlayerWrapperException exception6 = new TVKPlayerWrapperException();
                exception6.detail.severity = 2;
                exception6.detail.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception6.detail.state = this.playerState.getState();
                exception6.codeInfo.category = errorCode;
                exception6.codeInfo.mainCode = extraCode;
                exception6.codeInfo.subCode = extraCode;
                handleException(exception6);
                break;
            case 5:
                TVKPlayerWrapperException exception7 = new TVKPlayerWrapperException();
                exception7.detail.severity = 2;
                exception7.detail.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception7.detail.state = this.playerState.getState();
                exception7.codeInfo.category = errorCode;
                exception7.codeInfo.mainCode = extraCode;
                exception7.codeInfo.subCode = extraCode;
                handleException(exception7);
                break;
            case 6:
                TVKPlayerWrapperException exception8 = new TVKPlayerWrapperException();
                exception8.detail.severity = 2;
                exception8.detail.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception8.detail.state = this.playerState.getState();
                exception8.codeInfo.category = errorCode;
                exception8.codeInfo.mainCode = extraCode;
                exception8.codeInfo.subCode = extraCode;
                handleException(exception8);
                break;
            // Type 7 sets no main code, so the report carries only the category and the sub code.
            case 7:
                TVKPlayerWrapperException exception9 = new TVKPlayerWrapperException();
                exception9.detail.severity = 1;
                exception9.detail.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception9.detail.state = this.playerState.getState();
                exception9.codeInfo.category = errorCode;
                exception9.codeInfo.subCode = extraCode;
                handleException(exception9);
                break;
            case 8:
                TVKPlayerWrapperException exception10 = new TVKPlayerWrapperException();
                exception10.detail.severity = 2;
                exception10.detail.message = ActionReport.ErrorCodes.buildTrackErrorMessage(trackType, errorCode, extraCode, errorMessage, detailMessage);
                exception10.detail.state = this.playerState.getState();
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
     * Asks RetryDecision what to do with an engine error. Action 1 and unknown actions stop
     * playback at severity 2. Actions 2 to 6 build a severity 4 retry that carries a copy of the
     * playback config with one change. Each exception records the engine position at the time of
     * the error.
     */
    void reportPlayerError(int mainCode, int detailCode) {
        int action = RetryDecision.decideAction(mainCode, detailCode, this.playerParam, this.playbackInfo);
        TVKPlayerWrapperException exception;
        switch (action) {
            case 1:
                exception = new TVKPlayerWrapperException();
                exception.detail.severity = 2;
                exception.detail.message = ActionReport.ErrorCodes.buildPlayerErrorMessage(mainCode, detailCode);
                exception.detail.positionMs = this.displayManager.getCurrentPositionMs();
                exception.detail.state = this.playerState.getState();
                exception.codeInfo.category = 200;
                exception.codeInfo.mainCode = mainCode;
                exception.codeInfo.subCode = detailCode;
                break;
            // Action 2 keeps the current definition and disables Dolby.
            case 2:
                String definition = "";
                if (this.playbackInfo.getNetVideoInfo() != null && this.playbackInfo.getNetVideoInfo().getCurDefinition() != null) {
                    definition = this.playbackInfo.getNetVideoInfo().getCurDefinition().getDefn();
                }
                exception = new TVKPlayerWrapperException();
                exception.detail.severity = 4;
                exception.detail.message = ActionReport.ErrorCodes.buildPlayerErrorMessage(mainCode, detailCode);
                exception.detail.positionMs = this.displayManager.getCurrentPositionMs();
                exception.detail.state = this.playerState.getState();
                exception.codeInfo.category = 200;
                exception.codeInfo.mainCode = mainCode;
                exception.codeInfo.subCode = detailCode;
                exception.extra.type = 1;
                exception.extra.playbackConfig.copyFrom(this.playbackInfo.getPlaybackConfig());
                exception.extra.playbackConfig.setDefinition(definition);
                exception.extra.playbackConfig.setDolbyEnabled(false);
                break;
            // Action 3 clears the definition and disables DRM.
            case 3:
                exception = new TVKPlayerWrapperException();
                exception.detail.severity = 4;
                exception.detail.message = ActionReport.ErrorCodes.buildPlayerErrorMessage(mainCode, detailCode);
                exception.detail.positionMs = this.displayManager.getCurrentPositionMs();
                exception.detail.state = this.playerState.getState();
                exception.codeInfo.category = 200;
                exception.codeInfo.mainCode = mainCode;
                exception.codeInfo.subCode = detailCode;
                exception.extra.type = 1;
                exception.extra.playbackConfig.copyFrom(this.playbackInfo.getPlaybackConfig());
                exception.extra.playbackConfig.setDefinition("");
                exception.extra.playbackConfig.setDrmEnabled(false);
                break;
            case 4:
                // Action 4 lowers the DRM capability level to the value decreaseDrmCap returns.
                int decreaseResult = RetryDecision.decreaseDrmCap(this.playerParam, this.playbackInfo);
                exception = new TVKPlayerWrapperException();
                exception.detail.severity = 4;
                exception.detail.message = ActionReport.ErrorCodes.buildPlayerErrorMessage(mainCode, detailCode);
                exception.detail.positionMs = this.displayManager.getCurrentPositionMs();
                exception.detail.state = this.playerState.getState();
                exception.codeInfo.category = 200;
                exception.codeInfo.mainCode = mainCode;
                exception.codeInfo.subCode = detailCode;
                exception.extra.type = 1;
                exception.extra.playbackConfig.copyFrom(this.playbackInfo.getPlaybackConfig());
                exception.extra.playbackConfig.setDefinition("");
                exception.extra.playbackConfig.setDrmCapLevel(decreaseResult);
                break;
            // Action 5 clears the definition and disables the demux extractor.
            case 5:
                exception = new TVKPlayerWrapperException();
                exception.detail.severity = 4;
                exception.detail.message = ActionReport.ErrorCodes.buildPlayerErrorMessage(mainCode, detailCode);
                exception.detail.positionMs = this.displayManager.getCurrentPositionMs();
                exception.detail.state = this.playerState.getState();
                exception.codeInfo.category = 200;
                exception.codeInfo.mainCode = mainCode;
                exception.codeInfo.subCode = detailCode;
                exception.extra.type = 1;
                exception.extra.playbackConfig.copyFrom(this.playbackInfo.getPlaybackConfig());
                exception.extra.playbackConfig.setDefinition("");
                exception.extra.playbackConfig.setDemuxExtractorEnabled(false);
                break;
            // Action 6 moves to the next definition. When none is left it falls back to a severity
            // 2 stop.
            case 6:
                String nextDefinition = RetryDecision.findNextDefinition(this.playerParam, this.playbackInfo);
                exception = new TVKPlayerWrapperException();
                exception.detail.severity = 4;
                exception.detail.message = ActionReport.ErrorCodes.buildPlayerErrorMessage(mainCode, detailCode);
                exception.detail.positionMs = this.displayManager.getCurrentPositionMs();
                exception.detail.state = this.playerState.getState();
                exception.codeInfo.category = 200;
                exception.codeInfo.mainCode = mainCode;
                exception.codeInfo.subCode = detailCode;
                exception.extra.type = 1;
                exception.extra.playbackConfig.copyFrom(this.playbackInfo.getPlaybackConfig());
                exception.extra.playbackConfig.setDefinition(nextDefinition);
                if (nextDefinition == null) {
                    exception.detail.severity = 2;
                    break;
                }
                break;
            default:
                exception = new TVKPlayerWrapperException();
                exception.detail.severity = 2;
                exception.detail.message = ActionReport.ErrorCodes.buildPlayerErrorMessage(mainCode, detailCode);
                exception.detail.positionMs = this.displayManager.getCurrentPositionMs();
                exception.detail.state = this.playerState.getState();
                exception.codeInfo.category = 200;
                exception.codeInfo.mainCode = mainCode;
                exception.codeInfo.subCode = detailCode;
                break;
        }
        handleException(exception);
    }

    /**
     * Result of an engine track selection. The Long payload is the task id: 9999 refreshes the
     * audio track info and 9998 the subtitle track info, with no task involved. Otherwise the task
     * type picks audio (1) or subtitle (2), and a trackId of 1000 marks success while any other
     * value marks failure.
     */
    void onTrackSelected(long trackId, Object data) {
        long targetId = ((Long) data).longValue();
        if (targetId == 9999L) {
            this.playbackInfo.setAudioTrackInfo(ActionReport.SeekPermission.buildAudioTrackInfo(this.displayManager.getTrackInfo()));
            return;
        }
        if (targetId == 9998L) {
            this.playbackInfo.setSubtitleTrackInfo(ActionReport.SeekPermission.buildSubtitleTrackInfo(this.displayManager.getTrackInfo()));
            return;
        }
        // A payload with no task behind it is reported at severity 1 and ignored.
        TaskManager.TaskResult result = this.taskManager.queryTask(targetId);
        if (result.status == 2) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.state = this.playerState.getState();
            exception.detail.severity = 1;
            exception.detail.message = "player select track success , but no task retrieved";
            handleException(exception);
            return;
        }
        // For example, trackId 1000 with a type 1 task completes the audio switch, and trackId 7
        // with a type 2 task runs the subtitle failure path.
        if (trackId == 1000L && result.type == 1) {
            switchAudioTrack2(targetId);
        } else if (trackId != 1000L && result.type == 1) {
            switchAudioTrack(targetId);
        } else if (trackId == 1000L && result.type == 2) {
            switchSubtitleTrack(targetId);
        } else if (trackId != 1000L && result.type == 2) {
            switchSubtitleTrack(targetId, trackId);
        }
    }

    /**
     * Failure path of an audio switch. The inner state returns to 100 unless a surface-loss stop
     * (107) is under way. A stale task only reports.
     */
    private void switchAudioTrack(long targetId) {
        TaskManager.TaskResult result = this.taskManager.finishTask(1, targetId);
        if (result.status == 0) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.severity = 1;
            exception.detail.message = "switch audio track model : switch failed";
            exception.detail.state = this.playerState.getState();
            handleException(exception);
            if (!this.playerState.isInState(new int[]{107})) {
                this.playerState.setState(100);
                return;
            }
            return;
        }
        if (result.status == 2) {
            TVKPlayerWrapperException exception2 = new TVKPlayerWrapperException();
            exception2.detail.severity = 1;
            exception2.detail.message = "switch audio track model : switch failed,non_existent_task";
            exception2.detail.state = this.playerState.getState();
            handleException(exception2);
            if (!this.playerState.isInState(new int[]{107})) {
                this.playerState.setState(100);
                return;
            }
            return;
        }
        if (result.status == 3) {
            TVKPlayerWrapperException exception3 = new TVKPlayerWrapperException();
            exception3.detail.severity = 1;
            exception3.detail.message = "switch audio track model : switch failed,not_latest_task";
            exception3.detail.state = this.playerState.getState();
            handleException(exception3);
        }
    }

    /**
     * Failure path of a subtitle switch. On status 0, the 129 end event carries the engine's track
     * id and the task's track info.
     */
    private void switchSubtitleTrack(long targetId, long trackId) {
        TaskManager.TaskResult subtitleResult = this.taskManager.finishTask(2, targetId);
        if (subtitleResult.status == 0) {
            this.eventDispatcher.onInfo(this, 129, trackId, 0L, subtitleResult.task.getTrackInfo());
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.detail.severity = 1;
            exception.detail.message = "switch subtitle track model : switch failed";
            exception.detail.state = this.playerState.getState();
            handleException(exception);
            return;
        }
        if (subtitleResult.status == 2) {
            TVKPlayerWrapperException exception2 = new TVKPlayerWrapperException();
            exception2.detail.severity = 1;
            exception2.detail.message = "switch subtitle track model : switch failed,non_existent_task";
            exception2.detail.state = this.playerState.getState();
            handleException(exception2);
            return;
        }
        if (subtitleResult.status == 3) {
            TVKPlayerWrapperException exception3 = new TVKPlayerWrapperException();
            exception3.detail.severity = 1;
            exception3.detail.message = "switch subtitle track model : switch failed,not_latest_task";
            exception3.detail.state = this.playerState.getState();
            handleException(exception3);
        }
    }

    private void dispatchEvent(int eventId, long p1, long p2, Object obj) {
        this.eventDispatcher.onInfo(this, eventId, p1, p2, obj);
    }

    private void setVideoCropInfo(TPPlayerMsg.TPVideoCropInfo info) {
        this.playbackInfo.setCropInfo(info);
    }

    /**
     * For play type 8, every event id is replaced by 505.
     */
    void sendEvent(int eventId) {
        if (this.playerParam.videoInfo().getPlayType() == 8) {
            eventId = 505;
        }
        this.eventDispatcher.onInfo(this, eventId, 0L, 0L, null);
    }

    /**
     * Adds request parameters, sets the retry limit from the source type and priority 3, forces
     * play type 2, passes request type 8 to the info holder and sends 209.
     */
    void applyExtraParams(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            this.playerParam.videoInfo().addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }
        // The retry limit is taken from the source type value.
        this.playbackInfo.getPlaybackConfig().setRetryLimit(this.playbackInfo.getSourceType());
        this.playbackInfo.getPlaybackConfig().setPriority(3);
        this.playerParam.videoInfo().setPlayType(2);
        notifyState(8);
        this.eventDispatcher.onInfo(this, 209, 0L, 0L, null);
    }

    /**
     * Sends 518, then onSurfaceReady attaches the surface and may prepare and play.
     */
    private void handleSurfaceCreated(Object holder) {
        if (checkCallbackState(110, "onSurfaceCreated")) {
            return;
        }
        this.eventDispatcher.onInfo(this, 518, 0L, 0L, null);
        onSurfaceReady();
    }

    /**
     * The parameters named format and width carry the width and height from the surface callback.
     * Listeners and any VR control get them as they are.
     */
    private void handleSurfaceChanged(Object holder, int format, int width) {
        if (checkCallbackState(111, "onSurfaceChanged")) {
            return;
        }
        ActionReport.ErrorCodes.markCallback(111);
        this.eventDispatcher.onVideoViewChanged(this, format, width);
        if (this.playerParam.vrControl() != null) {
            ((RenderSurfaceHost.SurfaceCallback) this.playerParam.vrControl()).onSurfaceChanged(holder, format, width);
        }
        // When the config allows it, the engine receives the SurfaceHolder again on each change.
        // Surfaces of other types are not passed here.
        if (this.displayManager != null && TVKMediaPlayerConfig.PlayerConfig.set_display_mul_times_surfacechange.getValue().booleanValue() && (holder instanceof SurfaceHolder)) {
            this.displayManager.setSurfaceHolder((SurfaceHolder) holder);
        }
    }

    private void onIgnored(int eventId0) {
    }

    /**
     * Codes 1101, 1103 and 2001 count as network errors in buildErrorExtras.
     */
    private boolean isIgnorableError(int code) {
        return code == 1101 || code == 1103 || code == 2001;
    }
}
