package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.provider.VideoInfoProvider;
import com.tencent.qqlive.tvkplayer.vinfo.vod.VodVideoInfoProvider;

/**
 * Gets the player wrapper its video-info answers. An open (state 0) of a video by vid, and each
 * later request the wrapper makes (by request type: 1 definition switch, 2 audio track, 3 switch
 * task, 4 state update, 6 reopen, 8 url expired, 9 reset), asks the video-info server; the answer
 * reaches the callback on the wrapper's looper, with the playback config the request was made
 * for. An answer to a request made before the last reset is dropped.
 */
public class MediaInfoHolder implements LooperHolder, PlayerCallback {

    /** Hears the answers, on the wrapper's looper. */
    public interface InfoCallback {
        void onVodInfoSuccess(int requestType, PlayerWrapperModels.PlaybackConfig config, TVKVideoInfo info);

        void onLiveInfoSuccess(int requestType, PlayerWrapperModels.PlaybackConfig config, TVKLiveVideoInfo info);

        void onVodInfoFailed(int requestType, PlayerWrapperModels.PlaybackConfig config, String errInfo,
                int category, int errCode, String xmlData);

        void onLiveInfoFailed(int requestType, PlayerWrapperModels.PlaybackConfig config, TVKLiveVideoInfo info);

        void onHighRailInfoSuccess(int requestType, PlayerWrapperModels.PlaybackConfig config, String daiUrl,
                long seekPos);

        void onHighRailInfoFailed(int requestType, PlayerWrapperModels.PlaybackConfig config, int category,
                int errCode);
    }

    /** Error category of a failed video-info request. */
    private static final int CATEGORY_CGI = 101;

    private final Handler handler;
    private final InfoCallback callback;
    private LogFormatter logContext;
    private volatile int generation;

    public MediaInfoHolder(Looper looper, InfoCallback callback) {
        this.handler = new Handler(looper);
        this.callback = callback;
    }

    @Override
    public void logContext(LogFormatter formatter) {
        logContext = formatter;
    }

    /** An open (state 0) asks for the video's answer; other states need nothing from here. */
    public void dispatch(int state, TVKPlayerWrapperParam param, PlayerWrapperModels models) {
        if (state == 0) {
            configure(0, param, models);
        }
    }

    /** Asks for the answer of the video in param, for a request of the given type. */
    public void configure(final int requestType, TVKPlayerWrapperParam param, PlayerWrapperModels models) {
        if (param.videoInfo() == null) {
            return;
        }
        final PlayerWrapperModels.PlaybackConfig config = models.getPlaybackConfig().copy();
        final int current = generation;
        VideoInfoProvider provider = new VodVideoInfoProvider(
                param.context() != null ? param.context() : TVKCommParams.getApplicationContext());
        provider.logContext(logContext);
        provider.setListener(new VideoInfoProvider.Listener() {
            @Override
            public void onSuccess(int requestId, TVKVideoInfo videoInfo) {
                handler.post(() -> {
                    if (current == generation) {
                        callback.onVodInfoSuccess(requestType, config, videoInfo);
                    }
                });
            }

            @Override
            public void onFailure(int requestId, String errorInfo, int httpCode, int errorCode, String extraInfo) {
                handler.post(() -> {
                    if (current == generation) {
                        callback.onVodInfoFailed(requestType, config, errorInfo, CATEGORY_CGI, errorCode,
                                extraInfo);
                    }
                });
            }
        });
        provider.requestVideoInfo(param.userInfo(), param.videoInfo(), param.definition(), 0, requestType);
    }

    /** Drops the answers of the requests made so far. */
    public void reset() {
        generation++;
    }

    @Override
    public void recycle() {
        reset();
        handler.removeCallbacksAndMessages(null);
    }
}
