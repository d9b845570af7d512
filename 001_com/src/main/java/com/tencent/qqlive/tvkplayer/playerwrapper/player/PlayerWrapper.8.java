package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKErrorCode;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.TPPropertyID;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxyListener;
import java.util.HashMap;
import java.util.Map;

public class PlayerWrapper implements PlayerApi, PlayerCallback {
    interface EventCallback2 {
        void onEvent(int eventType, long param1, long param2, Object obj);
    }

    /**
     * Callbacks are keyed by an int id, so registering the same id again replaces the earlier
     * callback.
     */
    private Map<Integer, EventCallback2> callbacks = new HashMap<>();
    PlayerWrapperListeners eventDispatcher;

    private TaskManager taskManager;
    private TvkTpPlayer displayManager;
    private TVKPlayerWrapperParam playerParam;
    private ActionReport.ReportHelper reporter;
    private PlayerEventHandler eventListener;
    private LooperModel looperHolder;
    private MediaInfoHolder dispatcher;
    private PlayerStateMachine playerState;

    private PlayerWrapperModels playbackInfo;
    private String logTag = "TVKPlayer[TVKPlayerWrapper]";

    private class LooperModel implements LooperHolder {
        private boolean ownsLooper;
        private Looper looper;

        LooperModel(Looper inputLooper) {
            // A null or main-thread looper is never used: a pooled handler thread is started and
            // its looper is marked as owned. A caller-supplied background looper is used as given
            // and marked as not owned.
            if (null == inputLooper || inputLooper == Looper.getMainLooper()) {
                HandlerThread thread = HandlerThreadPool.getInstance()
                        .obtainHandlerThread("TVK-PlayerWrapper");
                thread.start();
                looper = thread.getLooper();
                ownsLooper = true;
            } else {
                looper = inputLooper;
                ownsLooper = false;
            }
        }

        @Override
        public void recycle() {
            // Only a looper this model started is quit. Quitting a caller-supplied looper would
            // end the message loop on the caller's own thread.
            if (ownsLooper) {
                looper.quit();
            }
            Logger2.info(logTag, "wrapper models recycle : "
                    + "wrapper looper model recycled");
        }

        private Looper getLooper() {
            return looper;
        }
    }

    private class PlayerEventHandler implements PlayerListenerAdapter.CombinedPlayerListener {
        @Override
        public void onSeekComplete(MediaPlayer2 mp) {
            // A true result from checkCallbackState drops the callback. Each callback passes its
            // own code, and that same code is recorded when the callback goes through.
            if (checkCallbackState(105, "onSeekComplete")) {
                return;
            }
            ActionReport.ErrorCodes.recordEvent(105);
            eventDispatcher.onSeekComplete(PlayerWrapper.this);
        }

        @Override
        public void onCompletion(MediaPlayer2 mp) {
            if (checkCallbackState(102, "onCompletion")) {
                return;
            }
            // Pending tasks 0, 1 and 2 are cancelled and the display is reset before the state
            // moves to 8. This keeps a queued task from acting on a finished player.
            taskManager.cancelTasks(0, 1, 2);
            displayManager.reset();
            playerState.changeInnerState(100);
            playerState.changeState(8);
            // When isPrepared() holds, completion is not reported as onCompletion. It is raised as
            // error 111012, category 200.
            if (playbackInfo.isPrepared()) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.commonInfo.state = playerState.getState();
                error.commonInfo.errorType = 2;
                error.errorInfo.mainErrCode = 111012;
                error.errorInfo.detailErrCode = 111012;
                error.errorInfo.errCategory = 200;
                error.commonInfo.errMsg = "player completion [preview permission "
                        + "timeout] error";

                handleException(error);
            } else {
                ActionReport.ErrorCodes.recordEvent(102);
                eventDispatcher.onCompletion(PlayerWrapper.this);
            }
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer2 mp, long width,
                long height) {
            if (checkCallbackState(106,
                    "onVideoSizeChanged")) {
                return;
            }

            // VOD info always reports its logo box. Live info reports one only when the logo URL
            // is empty, and the show flag counts as shown only when it is 1.
            if (playbackInfo.getNetVideoInfo() instanceof TVKVideoInfo) {
                TVKVideoInfo videoInfo = (TVKVideoInfo) playbackInfo
                        .getNetVideoInfo();
                eventDispatcher.onLogoPositionChanged(PlayerWrapper.this, videoInfo.getLogX(), videoInfo.getLogY(),
                        videoInfo.getLogHeight(), videoInfo.getLogWidth(), 
                        videoInfo.ismIsLogShow());
            } else if (playbackInfo.getNetVideoInfo() instanceof TVKLiveVideoInfo) {
                TVKLiveVideoInfo liveVideoInfo = (TVKLiveVideoInfo) playbackInfo
                        .getNetVideoInfo();
                if (TextUtils.isEmpty(liveVideoInfo.getLogoUrl())) {
                    eventDispatcher.onLogoPositionChanged(PlayerWrapper.this, liveVideoInfo.getLogoX(),
                            liveVideoInfo.getLogoY(), liveVideoInfo.getLogoHeight(),
                            liveVideoInfo.getLogoWidth(),
                            liveVideoInfo.getLogoShowFlag() == 1);
                }
            }

            ActionReport.ErrorCodes
                    .recordEvent(106);
            // Listeners get the callback's width and height cast to int. The stored media info
            // takes the player's getVideoWidth/getVideoHeight instead.
            eventDispatcher.onVideoSizeChanged(PlayerWrapper.this, (int) width,
                    (int) height);
            playbackInfo.getMediaInfo().setVideoWidth(mp.getVideoWidth());
            playbackInfo.getMediaInfo().setVideoHeight(mp.getVideoHeight());

            // Surface sizes are read back from the media info, so they must be set after the two
            // setters above.
            if (playerParam.renderSurface() != null) {
                playerParam.renderSurface().setFixedSize(
                        playbackInfo.getMediaInfo().getVideoWidth(),
                        playbackInfo.getMediaInfo().getVideoHeight());
            }
            if (playerParam.vrControl() != null) {
                ((RenderSurfaceHost) playerParam.vrControl())
                        .setFixedSize(
                                playbackInfo.getMediaInfo().getVideoWidth(),
                                playbackInfo.getMediaInfo().getVideoHeight());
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

        @Override
        public void onInfo(MediaPlayer2 mp, int what, long arg1, long arg2,
                Object obj) {
            if (checkCallbackState(103, "onInfo")) {
                return;
            }
            handlePlayerMessage(what, arg1, arg2, obj);
        }

        @Override
        public void onVideoFrameOut(MediaPlayer2 mp,
                TPVideoFrameBuffer tpVideoFrameBuffer) {
            if (checkCallbackState(107,
                    "onVideoFrameOut")) {
                return;
            }
            // Only the first plane, data[0], is passed on, together with the source size, rotation
            // and pts in ms.
            eventDispatcher.onVideoFrameOut(tpVideoFrameBuffer.data[0],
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

            // Resume after a reopen. The player seeks to the saved position with the saved error
            // count, then both are zeroed so the next prepare does not seek again. The int cast
            // limits the position to Integer.MAX_VALUE ms, about 24.8 days.
            if (playbackInfo.getLastPosition() > 0L) {
                seek((int) playbackInfo.getLastPosition(), playbackInfo.getErrorCount());
                playbackInfo.setLastPosition(0L);
                playbackInfo.setErrorCount(0);
            }
            // 播放相关信息设置
            String vid = ActionReport.SeekPermission
                    .getVid(displayManager.getTrackInfo());
            String streamUrl = ActionReport.SeekPermission
                    .getStreamUrl(displayManager.getTrackInfo());
            String videoInfo = mp.getPropertyString(
                    TPPropertyID.STRING_MEDIA_INFO);
            if (null != videoInfo) {
                playbackInfo.getMediaInfo().setMediaInfo(videoInfo);
            }

            playbackInfo.getMediaInfo().setVideoWidth(mp.getVideoWidth());
            playbackInfo.getMediaInfo().setVideoHeight(mp.getVideoHeight());
            playbackInfo.getMediaInfo().setVid(vid);
            playbackInfo.setStreamUrl(streamUrl);
            // Net-info durations are in seconds and are scaled to ms. For example, a pre-play time
            // of 360 gives 360000. For getDuration the cast is applied after scaling, so any
            // fraction of a second is kept up to whole ms. Without net info, or when not prepared,
            // the player's own duration is used.
            if (playbackInfo.isPrepared()) {
                if (ActionReport.PlaybackChecker
                        .usePrePlayTime(playbackInfo.getNetVideoInfo())) {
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
            // The loop end is the duration minus the skipped tail. For example, 600000 − 30000 =
            // 570000 ms. This depends on the duration having been set just above.
            if (playerParam.isLoopback()) {
                displayManager.setLoopback(playerParam.isLoopback(), 
                        playerParam.startPosition(),
                        playbackInfo.getMediaInfo().getDuration()
                                - playerParam.skipEndPosition());
            }
            if (playerParam.renderSurface() != null) {
                playerParam.renderSurface().setFixedSize(
                        playbackInfo.getMediaInfo().getVideoWidth(),
                        playbackInfo.getMediaInfo().getVideoHeight());
            }
            if (playerParam.vrControl() != null) {
                ((RenderSurfaceHost) playerParam.vrControl())
                        .setFixedSize(
                                playbackInfo.getMediaInfo().getVideoWidth(),
                                playbackInfo.getMediaInfo().getVideoHeight());
            }

            // This runs last, so listeners woken by the state change already see the size, vid,
            // URL and duration stored above.
            handleStateWhenPrepared();
        }

        private void handleStateWhenPrepared() {
            // Inner state 104 ends an error retry. State 5 announces prepared again, and state 6
            // starts playback unless statesMatch(7, 5) holds. The inner state is reset to 100
            // before event 531 is sent, and 531 carries the current definition name, or "" when
            // the info or definition is null.
            if (playerState.isInnerStateIn(new int[]{104})) {
                Logger2.info(logTag,
                        "handleStateWhenPrepared, error retry finish, "
                                + "state:" + playerState.getStateText());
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
                String definition = "";
                if (null != playbackInfo.getNetVideoInfo() && null != playbackInfo
                        .getNetVideoInfo().getCurDefinition()) {
                    definition = playbackInfo.getNetVideoInfo()
                            .getCurDefinition().getDefn();
                }
                playerState.changeInnerState(100);
                eventDispatcher.onInfo(PlayerWrapper.this, 531,
                        0L, 0L, definition);
            } else if (playerState.isInnerStateIn(new int[]{106}) && playerState.stateIs(5)) {
                playerState.changeState(5);
                playerState.changeInnerState(100);
                eventDispatcher.onVideoPrepared(PlayerWrapper.this);
            } else if (playerState.isInnerStateIn(new int[]{106}) && playerState.stateIs(5)) {
                playerState.changeState(5);
                playerState.changeInnerState(100);
                eventDispatcher.onVideoPrepared(PlayerWrapper.this);
                eventDispatcher.onInfo(PlayerWrapper.this, 529, 0L, 0L, null);
            } else if (playerState.isInnerStateIn(new int[]{102})) {
                playerState.changeState(5);
                playerState.changeInnerState(100);
                notifySwitchDefinitionMode(111, 2);
                eventDispatcher.onVideoPrepared(PlayerWrapper.this);
            } else if (playerState.isInnerStateIn(new int[]{105})) {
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
                playerState.changeInnerState(100);
                startPlayer();
                eventDispatcher.onInfo(PlayerWrapper.this, 529, 0L, 0L, null);
            } else if (playerState.isInnerStateIn(new int[]{107})) {
                Logger2.info(logTag,
                        "handleStateWhenPrepared, front back switch "
                                + "finish, state:" + playerState.getStateText());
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

                playerState.changeInnerState(100);
            } else if (playerState.isInnerStateIn(new int[]{100})) {
                playerState.changeState(5);
                playerState.changeInnerState(100);
                eventDispatcher.onVideoPrepared(PlayerWrapper.this);
            }
        }

        void onVideoCgiInfo(TVKNetVideoInfo videoCgiInto) {
            if (checkCallbackState(109,
                    "onVideoCGIED")) {
                return;
            }

            ActionReport.ErrorCodes.recordEvent(109);

            eventDispatcher.onNetVideoInfo(PlayerWrapper.this,
                    videoCgiInto);
        }
    }

    private class PlayerProxyListener
            implements ITPPlayerProxyListener {
        @Override
        public long getAdvRemainTimeMs() {
            // The player proxy asks the wrapper's listeners for the remaining ad time in ms.
            return eventDispatcher.getAdvRemainTimeMs();
        }
    }

    /**
     * Surface events from this host are routed to the same three handlers used by
     * RenderSurfaceCallback.
     */
    private class SurfaceListener implements
            RenderSurfaceHost.SurfaceCallback {
        @Override
        public void onSurfaceCreated(Object surfaceHolder) {
            handleSurfaceCreated(surfaceHolder);
        }

        @Override
        public void onSurfaceChanged(Object surfaceHolder,
                int width, int height) {
            handleSurfaceChanged(surfaceHolder, width, height);
        }

        @Override
        public void onSurfaceDestroy(Object surfaceHolder) {
            handleSurfaceDestroyed(surfaceHolder);
        }
    }

    private class RenderSurfaceCallback
            implements RenderSurfaceHost.SurfaceCallback {
        @Override
        public void onSurfaceCreated(Object surfaceHolder) {
            handleSurfaceCreated(surfaceHolder);
        }

        @Override
        public void onSurfaceChanged(Object surfaceHolder,
                int width, int height) {
            handleSurfaceChanged(surfaceHolder, width, height);
        }

        @Override
        public void onSurfaceDestroy(Object surfaceHolder) {
            handleSurfaceDestroyed(surfaceHolder);
        }
    }

    private class InfoRequestCallback implements MediaInfoHolder.InfoCallback {
        @Override
        public void onVodInfoSuccess(int requestType,
                PlayerWrapperModels.PlaybackConfig reqParam,
                TVKVideoInfo vodInfo) {
            if (checkCallbackState(108,
                    "VodInfoSuccess")) {
                return;
            }

            // 获取视频信息时判断defn_list是否为空
            if (TVKMediaPlayerConfig.PlayerConfig.is_def_list_empty.getValue()) {
                if (vodInfo instanceof TVKVideoInfo
                        && (vodInfo.getDefinitionList() == null
                                || vodInfo.getDefinitionList().size() <= 0)) {
                    TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                    error.commonInfo.state = playerState.getState();
                    error.commonInfo.errorType = 2;
                    error.errorInfo.mainErrCode = 101;
                    error.errorInfo.detailErrCode = TVKErrorCode.CGI_DEFLIST_EMPTY;
                    error.errorInfo.errCategory = 200;
                    error.commonInfo.errMsg = "player [preview permission timeout] "
                            + "error";
                    handleException(error);
                    return;
                }
            }

            // The info must be applied first, because the preview check reads it back through
            // getNetVideoInfo().
            applyNetVideoInfo(requestType, vodInfo);
            if (ActionReport.PlaybackChecker.isPreviewTimeout(playerParam.videoInfo(),
                    playbackInfo.getNetVideoInfo())) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.commonInfo.state = playerState.getState();
                error.commonInfo.errorType = 2;
                error.errorInfo.mainErrCode = 111012;
                error.errorInfo.detailErrCode = 111012;
                error.errorInfo.errCategory = 200;
                error.commonInfo.errMsg = "player [preview permission timeout] "
                        + "error";

                handleException(error);
                return;
            }
            // Each request type selects its follow-up step. Type 4 is handled only here, and type
            // 7 only for live. Type 5 arrives through the high-rail callbacks. Any other type
            // stores the info but triggers no further step.
            if (requestType == 0) {
                finishPlayback();
            } else if (requestType == 1) {
                switchDefinition2(reqParam);
            } else if (requestType == 2) {
                updateAudioTrackSelection();
            } else if (requestType == 3) {
                handleTaskEvent(reqParam);
            } else if (requestType == 4) {
                onVideoStateUpdate(reqParam);
            } else if (requestType == 6) {
                reopenPlayer();
            } else if (requestType == 8) {
                clearExtTag();
            } else if (requestType == 9) {
                resetPlayer();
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
            applyNetVideoInfo(requestType, liveInfo);
            if (ActionReport.PlaybackChecker.isPreviewTimeout(playerParam.videoInfo(),
                    playbackInfo.getNetVideoInfo())) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.commonInfo.state = playerState.getState();
                error.commonInfo.errorType = 2;
                error.errorInfo.mainErrCode = 111012;
                error.errorInfo.detailErrCode = 111012;
                error.errorInfo.errCategory = 200;
                error.commonInfo.errMsg = "player [preview permission timeout] "
                        + "error";

                handleException(error);
                return;
            }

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
                resetPlayer();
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

            // This code switches the play type to VOD and returns without logging or reporting an
            // error.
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
            int category = 200;
            int finalErrorCode;

            // Error type 10001 moves the category to 104 and offsets the code; for example,
            // retCode 5 gives 130005. Type 10000 keeps the retCode with category 200. Any other
            // type reports 144000.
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
            // High-rail results are accepted only for request type 5. Any other type raises an
            // errorType 1 exception, and neither the source nor the state is changed.
            if (requestType != 5) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.commonInfo.state = playerState.getState();
                error.commonInfo.errorType = 1;
                error.commonInfo.errMsg = "high rail info success, "
                        + "but req type not high rail";
                handleException(error);
                return;
            }

            NetVideoState stateVideoInfo = new NetVideoState();
            stateVideoInfo.netVideoInfo = playbackInfo
                    .getNetVideoInfo();
            // Listeners get event 521 with the current net info before the report is sent and the
            // source is replaced.
            eventDispatcher.onInfo(PlayerWrapper.this, 521, 0L, 0L,
                    stateVideoInfo);

            reporter.setNetVideoInfo(playbackInfo.getNetVideoInfo());
            reporter.report(playerState, "", null);

            // The media source is replaced with the returned URL and seek position, with an empty
            // header map. syncParam then copies it over before the state moves to 3.
            playerParam.mediaSource(new MediaSource(daiUrl, seekPos,
                    new HashMap<String, String>()));
            ActionReport.PlaybackChecker.syncParam(playbackInfo, playerParam);
            playerState.changeState(3);
            // This still goes through the callback state check for code 109, so the net-info event
            // can be dropped after the state has already changed.
            eventListener.onVideoCgiInfo(playbackInfo.getNetVideoInfo());
        }

        @Override
        public void onHighRailInfoFailed(int requestType,
                PlayerWrapperModels.PlaybackConfig reqParam, int category, int errCode) {
            if (requestType != 5) {
                TVKPlayerWrapperException error = new TVKPlayerWrapperException();
                error.commonInfo.state = playerState.getState();
                error.commonInfo.errorType = 1;
                error.commonInfo.errMsg = "high rail info failed, "
                        + "but req type not high rail";
                handleException(error);
                return;
            }

            reportTrackError(requestType, reqParam, category, errCode, "", "");
        }
    }
}
