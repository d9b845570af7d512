package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.TPTrackInfo;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import com.tencent.thumbplayer.api.report.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.report.TPVodReportInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the player wrapper: checks of its parameters, what its video-info answer allows,
 * the tracks of the engine, and the log of what it does.
 */
public class ActionReport {
    /** The name of the track a video has before any other is chosen. */
    static final String ORIGINAL_AUDIO_TRACK = "tvk_original_audio_track_name";
    static final String ORIGINAL_SUBTITLE_TRACK = "tvk_original_subtitle_track_name";
    /** Play type of a live channel. */
    static final int PLAY_TYPE_LIVE = 1;
    /** Play type of a video played from an address the app gives, treated as a vid ("high rail"). */
    static final int PLAY_TYPE_HIGH_RAIL = 8;

    private static String logTag = "TVKPlayer[TVKPlayerWrapper]";

    public static void setLogContext(LogFormatter formatter) {
        logTag = LogFormatter.format(formatter);
    }

    private static void log(String text) {
        Logger2.info(logTag, text);
    }

    /** Names for the codes the wrapper logs, and the log of its calls, events and reports. */
    public static class ErrorCodes {
        /** The DRM type of a definition: 0 none, 1 plain, 2 TAIHE, 3 HLS encryption, 5 Widevine, 6 ChinaDRM. */
        public static String describeDrmType(int drmType) {
            switch (drmType) {
                case 0:
                    return "none";
                case 1:
                    return "plain";
                case 2:
                    return "taihe";
                case 3:
                    return "hls_enc";
                case 5:
                    return "widevine";
                case 6:
                    return "chinadrm";
                default:
                    return "unknown(" + drmType + ")";
            }
        }

        public static String describeError(int errorType, int errorCode) {
            return "errorType:" + errorType + ", errorCode:" + errorCode;
        }

        /** The retry decision: 1 report the error, 6 lower the definition, others retry in their way. */
        public static String describeAction(int action) {
            return "action:" + action;
        }

        public static String buildPlayerErrorMessage(int mainCode, int detailCode) {
            return "player error, code:" + mainCode + "." + detailCode;
        }

        public static String buildTrackErrorMessage(int trackType, int errorCode, int extraCode, String message,
                String detail) {
            return "track error, type:" + trackType + ", code:" + errorCode + "." + extraCode + ", " + message
                    + (TextUtils.isEmpty(detail) ? "" : ", " + detail);
        }

        /** Without HEVC the engine's HEVC-only player types (3 and above) are dropped from the list. */
        public static void adjustPlayerTypes(List<Integer> playerTypes, boolean isHevc) {
            if (!isHevc && playerTypes.size() > 1) {
                for (int i = playerTypes.size() - 1; i >= 0 && playerTypes.size() > 1; i--) {
                    Integer type = playerTypes.get(i);
                    if (type != null && type >= 3) {
                        playerTypes.remove(i);
                    }
                }
            }
        }

        public static void markApiCall(int api) {
            log("api call : " + api);
        }

        public static void logApiCall(int api) {
            markApiCall(api);
        }

        public static void recordCallType(int api) {
            markApiCall(api);
        }

        public static void markCallback(int callback) {
            log("callback : " + callback);
        }

        public static void logCallbackCall(int callback) {
            markCallback(callback);
        }

        public static void recordEvent(int event) {
            markCallback(event);
        }

        public static void markStage(int stage) {
            log("inner stage : " + stage);
        }

        public static void logPlayerState(String tag, PlayerWrapperModels models, PlayerStateMachine state) {
            Logger2.info(tag, "player state : " + state.getStateText() + ", position : " + models.getLastPosition());
        }

        public static void logSurfaceStrategy(String tag, PlayerStateMachine state, int playerType) {
            Logger2.info(tag, "player type : " + playerType + ", " + state.getStateText());
        }

        public static void logPlayBackTime(String tag, long endTimeSec, PlayerWrapperModels models) {
            Logger2.info(tag, "live play back, end time : " + endTimeSec + " s");
        }

        public static void printParams(String prefix, TVKPlayerWrapperParam param) {
            TVKPlayerVideoInfo videoInfo = param.videoInfo();
            log(prefix + ", vid:" + (videoInfo == null ? "" : videoInfo.getVid()) + ", definition:"
                    + param.definition() + ", start:" + param.startPosition() + ", skipEnd:" + param.skipEndPosition());
        }

        public static void report(TVKPlayerWrapperException e) {
            Logger2.warn(logTag, "wrapper exception : " + e.getMessage());
        }

        public static void reportError(TVKPlayerWrapperException e) {
            Logger2.error(logTag, "wrapper error : " + e.getMessage());
        }

        public static void report(PlayerWrapperModels.MediaInfo2 info) {
            log("media info : " + info.getWidth() + "x" + info.getHeight() + ", " + info.getDuration() + " ms");
        }

        public static void recordMediaInfo(PlayerWrapperModels.MediaInfo2 info) {
            report(info);
        }

        public static void reportStateCounters(PlayerWrapperModels.StateCounters counters) {
            log("decoder state : index " + counters.getIndex() + ", count " + counters.getCount());
        }

        public static void reportVideoInfo(int infoType, PlayerWrapperModels models) {
            log("video info : type " + infoType + ", position " + models.getDurationMs() + " ms");
        }
    }

    /** Checks of what the app passed to an open. */
    public static class ParamChecker {
        public static boolean checkOpenParams(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
                String definition, long start, long skip) {
            return context != null && userInfo != null && videoInfo != null && start >= 0 && skip >= 0
                    && (!TextUtils.isEmpty(videoInfo.getVid()) || videoInfo.getPlayType() == PLAY_TYPE_LIVE);
        }

        public static boolean checkPfdParams(Context context, ParcelFileDescriptor pfd, long start, long skip) {
            return context != null && pfd != null && start >= 0 && skip >= 0;
        }

        public static boolean isValid(Context context, String url, long start, long skip) {
            return context != null && !TextUtils.isEmpty(url) && start >= 0 && skip >= 0;
        }
    }

    /** What the report of a playback says of the video. */
    public static class InfoHelper {
        public static int getVideoType(TVKPlayerVideoInfo videoInfo) {
            return videoInfo == null ? 0 : videoInfo.getPlayType();
        }

        public static String getVideoFormat(TVKPlayerVideoInfo videoInfo) {
            return videoInfo == null ? "" : videoInfo.getConfigMapValue("video_format", "");
        }
    }

    /** What the app set on the video for this playback. */
    public static class VideoInfoHelper {
        public static boolean isHighRailMode(TVKPlayerVideoInfo videoInfo) {
            return videoInfo != null && videoInfo.getPlayType() == PLAY_TYPE_HIGH_RAIL;
        }

        public static String getDefinition(TVKPlayerVideoInfo videoInfo) {
            return videoInfo == null ? "" : videoInfo.getConfigMapValue("definition", "");
        }

        public static String getAudioTrack(TVKPlayerVideoInfo videoInfo) {
            return getAudioTrackName(videoInfo);
        }

        public static String getAudioTrackName(TVKPlayerVideoInfo videoInfo) {
            return videoInfo == null ? "" : videoInfo.getConfigMapValue("track", "");
        }

        /** The start position the app set, in ms, or the default. */
        public static long getStartPosition(String tag, TVKPlayerVideoInfo videoInfo, long defaultValue) {
            return videoInfo == null ? defaultValue
                    : FileUtils2.parseInt(videoInfo.getConfigMapValue("start_position", null), (int) defaultValue);
        }

        public static long getSkipEndPosition(TVKPlayerVideoInfo videoInfo) {
            return videoInfo == null ? 0 : FileUtils2.parseInt(videoInfo.getConfigMapValue("skip_end_position", null), 0);
        }
    }

    /** Which engine options a video needs. */
    public static class VideoTypeChecks {
        /** A live channel plays with the engine's long-buffer option. */
        public static boolean shouldUseLongParam(TVKPlayerVideoInfo videoInfo) {
            return videoInfo != null && videoInfo.getPlayType() == PLAY_TYPE_LIVE;
        }

        /** The app can turn the download proxy off for a video ("use_proxy" = "false"). */
        public static boolean shouldDisableProxy(TVKPlayerVideoInfo videoInfo) {
            return videoInfo != null && "false".equals(videoInfo.getConfigMapValue("use_proxy", ""));
        }
    }

    /** Tracks of the engine, and what the preview of a paid video allows. */
    public static class SeekPermission {
        public static boolean isDefaultTrack(String name) {
            return TextUtils.isEmpty(name) || ORIGINAL_AUDIO_TRACK.equals(name);
        }

        public static boolean isOriginalTrack(String name) {
            return ORIGINAL_AUDIO_TRACK.equals(name) || ORIGINAL_SUBTITLE_TRACK.equals(name);
        }

        private static int findTrack(int type, String name, TPTrackInfo[] tracks) {
            if (tracks != null) {
                for (int i = 0; i < tracks.length; i++) {
                    if (tracks[i].trackType == type && (name == null || TextUtils.equals(tracks[i].name, name))) {
                        return i;
                    }
                }
            }
            return -1;
        }

        public static int findAudioTrackId(String name, TPTrackInfo[] tracks) {
            return findTrack(2, name, tracks);
        }

        public static int findSubtitleTrackId(String name, TPTrackInfo[] tracks) {
            return findTrack(3, name, tracks);
        }

        /** The engine's subtitle track that is selected, or -1. */
        public static int findOriginalSubtitleId(TPTrackInfo[] tracks) {
            if (tracks != null) {
                for (int i = 0; i < tracks.length; i++) {
                    if (tracks[i].trackType == 3 && tracks[i].isSelected) {
                        return i;
                    }
                }
            }
            return -1;
        }

        private static TVKTrackInfo selected(int type, TPTrackInfo[] tracks) {
            TVKTrackInfo info = new TVKTrackInfo();
            info.trackType = type;
            if (tracks != null) {
                for (TPTrackInfo track : tracks) {
                    if (track.trackType == type && track.isSelected) {
                        info.name = track.name;
                        info.isSelected = true;
                    }
                }
            }
            return info;
        }

        public static TVKTrackInfo buildAudioTrackInfo(TPTrackInfo[] tracks) {
            return selected(2, tracks);
        }

        public static TVKTrackInfo buildSubtitleTrackInfo(TPTrackInfo[] tracks) {
            return selected(3, tracks);
        }

        private static String videoTrackName(TPTrackInfo[] tracks) {
            int index = findTrack(1, null, tracks);
            return index < 0 || tracks[index].name == null ? "" : tracks[index].name;
        }

        /** The engine names its video track after the video. */
        public static String getVid(TPTrackInfo[] tracks) {
            return videoTrackName(tracks);
        }

        public static String getStreamUrl(TPTrackInfo[] tracks) {
            return videoTrackName(tracks);
        }

        /** Engine events pass through under their own numbers. */
        public static int normalizeEvent(int what) {
            return what;
        }

        /** The events the wrapper handles without logging them as unknown. */
        public static boolean isKnownEvent(int what) {
            return what >= 100 && what < 600;
        }

        /** The engine's decoder kinds: 101 hardware, 102 software; anything else is unknown (0). */
        public static int toVideoDecoderType(int engineType) {
            return engineType == 101 ? 1 : engineType == 102 ? 2 : 0;
        }

        public static int toAudioDecoderType(int engineType) {
            return toVideoDecoderType(engineType);
        }

        public static int toTrackIndex(int index) {
            return Math.max(index, -1);
        }

        public static String toTrackName(String name) {
            return name == null ? "" : name;
        }

        /**
         * True when a paid video is played in preview and playback has passed the preview time: the
         * duration (the preview length, in ms) is reached by the position.
         */
        public static boolean isPermissionTimeout(PlayerWrapperModels models, long durationMs, long positionMs,
                boolean seeking) {
            TVKNetVideoInfo info = models.getNetVideoInfo();
            return PlaybackChecker.isPrePlayable(info) && durationMs > 0 && positionMs >= durationMs;
        }

        /** True when a paid video is played in preview and the window [from, to) reaches past it. */
        public static boolean isPreviewTimeout(PlayerWrapperModels models, int fromMs, int toMs, boolean seeking) {
            TVKNetVideoInfo info = models.getNetVideoInfo();
            return PlaybackChecker.isPrePlayable(info) && toMs > info.getPrePlayTime() * 1000L;
        }
    }

    /** What the video-info answer says about playing. */
    public static class PlaybackChecker {
        /** A paid video the user has not paid for is played in preview, as long as the answer's preview time. */
        public static boolean isPrePlayable(TVKNetVideoInfo info) {
            return info != null && info.getPrePlayTime() > 0 && info.getNeedPay() == 1 && info.getIsPay() == 0;
        }

        /** A preview of no length can't be played at all. */
        public static boolean isPreviewTimeout(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo info) {
            return info != null && info.getNeedPay() == 1 && info.getIsPay() == 0 && info.getPrePlayTime() <= 0
                    && info.getSt() != 2;
        }

        /** The playback's definition from the answer; the models' durationMs holds the position, not the length. */
        public static void syncNetInfoToModels(TVKNetVideoInfo info, PlayerWrapperModels models) {
            if (info == null) {
                return;
            }
            if (info.getCurDefinition() != null) {
                models.getPlaybackConfig().setDefinition(info.getCurDefinition().getDefn());
            }
        }

        public static void applyNetInfoToModels(TVKNetVideoInfo info, PlayerWrapperModels models) {
            syncNetInfoToModels(info, models);
        }

        public static void finishNetInfoUpdate(TVKNetVideoInfo info, PlayerWrapperModels models) {
            syncNetInfoToModels(info, models);
        }

        public static void syncVideoAndModels(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo info,
                PlayerWrapperModels models) {
            syncNetInfoToModels(info, models);
        }

        public static void applyVideoAndModels(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo info,
                PlayerWrapperModels models) {
            syncNetInfoToModels(info, models);
        }

        /** The answer names its vid after the video asked for when it has none of its own. */
        public static void applyVideoInfo(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo info) {
            if (info != null && videoInfo != null && TextUtils.isEmpty(info.getVid())) {
                info.setVid(videoInfo.getVid());
            }
        }

        public static void applyModelsToNetInfo(PlayerWrapperModels models, TVKNetVideoInfo info) {
        }

        public static void syncModelsToNetInfo(PlayerWrapperModels models, TVKNetVideoInfo info) {
        }

        public static boolean checkNetVideoInfo(TVKNetVideoInfo info) {
            return info != null && info.getCurDefinition() != null;
        }

        /** The playback's source, start position and definition from what the app asked. */
        public static void syncParam(PlayerWrapperModels models, TVKPlayerWrapperParam param) {
            models.setMediaSource(param.mediaSource());
            models.getPlaybackConfig().setStartPositionMs(param.startPosition());
            if (!TextUtils.isEmpty(param.definition())) {
                models.getPlaybackConfig().setDefinition(param.definition());
            }
        }

        /** After an answer: the source of a vid takes its address from the answer. */
        public static void syncModelsWithParam(PlayerWrapperModels models, TVKPlayerWrapperParam param) {
            syncParam(models, param);
            MediaSource source = param.mediaSource();
            if (source != null && source.getSourceType() == 1) {
                source.prepare(param.videoInfo(), param.userInfo(), models.getNetVideoInfo(), param.startPosition(),
                        param.skipEndPosition(), models.nextRequestId());
            }
        }

        public static boolean check(PlayerWrapperModels models, TVKPlayerWrapperParam param) {
            syncParam(models, param);
            return true;
        }

        /** A paid video that can't be previewed is not downloaded ahead either. */
        public static boolean isPlaybackBlocked(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo info) {
            return info == null || isPreviewTimeout(videoInfo, info);
        }

        /** The cache of a video keeps each definition apart; the player names the file by its vid. */
        public static String getCacheKey(TVKNetVideoInfo info, String definition) {
            return TextUtils.isEmpty(definition) ? info.getVid() : info.getVid() + "." + definition;
        }

        /** What the downloader is to fetch of an answered video: its address, the part between the times. */
        public static List<TPDownloadParamData> buildDownloadParams(TVKPlayerVideoInfo videoInfo, TVKUserInfo userInfo,
                TVKVideoInfo info, String definition, long startTimeMs, long endTimeMs, int dlType) {
            TPDownloadParamData param = new TPDownloadParamData(getCacheKey(info, definition));
            param.setUrl(info.getPlayUrl());
            if (info.getBackupUrl() != null && info.getBackupUrl().length > 0) {
                param.setBakUrl(info.getBackupUrl()[0]);
            }
            param.setDlType(dlType);
            param.setStarTimeMS((int) startTimeMs);
            param.setEndTimeMS((int) endTimeMs);
            param.setFileDuration(info.getDuration() * 1000L);
            List<TPDownloadParamData> params = new ArrayList<>();
            params.add(param);
            return params;
        }
    }

    /**
     * The parameters of a video-info request made without a player (the preload cache): the request
     * itself adds the app's, network and user's parameters (VodVideoInfoProvider); these add what the
     * player's open would have set.
     */
    public static class VideoInfoParams {
        public static void initConfigMap(TVKPlayerVideoInfo info) {
            info.removeConfigMap("preload");
        }

        public static void fillAppParams(TVKPlayerVideoInfo info) {
        }

        /** The definition asked for; a preload asks for it as it is, not the device's best. */
        public static void fillDefinitionParams(TVKPlayerVideoInfo info, String definition, boolean exact) {
            if (!TextUtils.isEmpty(definition)) {
                info.addConfigMap("definition", definition);
            }
            if (exact && info.getExtraRequestParamValue("defnsrc", null) == null) {
                info.addExtraRequestParamsMap("defnsrc", "3");
            }
        }

        public static void fillFormatParams(TVKPlayerVideoInfo info) {
            if (TextUtils.isEmpty(InfoHelper.getVideoFormat(info))) {
                info.addConfigMap("video_format", "mp4");
            }
        }

        /** The engine plays no protected video. */
        public static void fillDrmParams(TVKPlayerVideoInfo info) {
            info.addExtraRequestParamsMap("drm", "0");
        }

        public static void fillPreloadFlag(TVKPlayerVideoInfo info, boolean preload) {
            info.addConfigMap("preload", preload ? "1" : "0");
            info.addExtraRequestParamsMap("preload", preload ? "1" : "0");
        }

        public static void fillTrackParams(TVKPlayerVideoInfo info, String track, long trackId) {
            if (!TextUtils.isEmpty(track)) {
                info.addExtraRequestParamsMap("atrack", track);
            }
        }

        public static void fillTagParams(String tag, TVKPlayerVideoInfo info, int playerId) {
            log(tag + " video-info request of " + info.getVid() + ", player " + playerId);
        }

        public static void fillNetworkParams(TVKPlayerVideoInfo info) {
        }

        public static void fillPlayerParams(TVKPlayerVideoInfo info) {
            info.setPlayType(2);
        }

        public static void fillReportParams(TVKPlayerVideoInfo info) {
        }

        /** The request's flags: a preload asks as the player's first open does. */
        public static int getRequestExtras(TVKPlayerVideoInfo info) {
            return 0;
        }
    }

    /** The playback model after an open. */
    public static class PlaybackInfoHelper {
        public static void syncFromParam(PlayerWrapperModels models, TVKPlayerWrapperParam param) {
            PlaybackChecker.syncParam(models, param);
        }
    }

    /** What the app's request learns from the answer. */
    public static class VideoInfoReporter {
        public static void updateVideoInfo(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo info) {
            PlaybackChecker.applyVideoInfo(videoInfo, info);
        }

        /** The definition that is played is the one the answer chose. */
        public static void updateWrapperParam(TVKPlayerWrapperParam param, TVKNetVideoInfo info) {
            if (info != null && info.getCurDefinition() != null) {
                param.definition(info.getCurDefinition().getDefn());
            }
        }

        public static void refreshVideoInfo(TVKPlayerVideoInfo videoInfo) {
        }

        public static void updateModels(TVKPlayerVideoInfo videoInfo, TVKNetVideoInfo info,
                PlayerWrapperModels models) {
            PlaybackChecker.syncNetInfoToModels(info, models);
        }
    }

    /** Gives the engine's report manager the app's details, and logs what the playback report holds. */
    public static class ReportHelper {
        private final ITPBusinessReportManager reportManager;
        private TVKNetVideoInfo netVideoInfo;
        private String playUrl = "";

        public ReportHelper(ITPBusinessReportManager reportManager) {
            this.reportManager = reportManager;
        }

        /** Hands the engine the details of the user and app for its reports of this video. */
        public void updateInfo(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo) {
            TPVodReportInfo info = new TPVodReportInfo();
            info.guid = TVKCommParams.getStaGuid();
            info.configId = TVKCommParams.getConfid();
            info.platform = FileUtils2.parseInt(AppBaseInfo.getPlatform(), 0);
            info.appVersion = AppBaseInfo.getAppVersion();
            if (reportManager != null) {
                reportManager.setReportInfoGetter(info);
            }
        }

        public void report(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo) {
            updateInfo(userInfo, videoInfo);
        }

        public void setNetVideoInfo(TVKNetVideoInfo info) {
            netVideoInfo = info;
        }

        public void updateNetVideoInfo(TVKNetVideoInfo info) {
            netVideoInfo = info;
        }

        public void setPlayUrl(String url) {
            playUrl = url;
        }

        public void report() {
            log("report, vid:" + (netVideoInfo == null ? "" : netVideoInfo.getVid()) + ", url:" + playUrl);
        }

        public void report(PlayerStateMachine state, String event, Object extra) {
            log("report " + event + ", " + state.getStateText());
        }

        public void reportState(PlayerStateMachine state, String event, Object extra) {
            report(state, event, extra);
        }

        public void reportError(PlayerStateMachine state, String event, String message) {
            Logger2.warn(logTag, "report error " + message + ", " + state.getStateText());
        }
    }
}
