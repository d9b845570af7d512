/*
 * Collects per-play VOD statistics from player events and writes them into the boss_cmd_vod report
 * fields. onEvent reads the play type from each Open_Media request and passes on only types 2 and
 * 3. Those events go first to dispatchEvent, which updates reportData, the seek record and the
 * codec segment strings in mDolbyAudioParam, and then to the base class. Open_Media resets all
 * per-play state, Getvinfo_Response stores the video info that codec tracking reads, and Stop or
 * Player_Error closes the last codec segment. fillBossProperties later reads this state and uses
 * fallbacks for values not yet set; both entry points are synchronized on the instance.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.plugin.PlayRequestInfo;
import com.tencent.qqlive.tvkplayer.plugin.ProgressSnapshot;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.plugin.TimeRange;
import com.tencent.qqlive.tvkplayer.tools.utils.AudioEffectUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.CodecErrorReport;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

/**
 * Vod上报
 */
public final class BossCmdVodReport extends ReportBase {

    /**
     * Play type of the latest Open_Media request that carried video info; onEvent drops every
     * event while it is anything but 2 or 3, and it stays 0 until the first such request.
     */
    private int playType = 0;
    // 最近一次拖动后的位置, 单位 s
    private long lastPreviewTime = -1;
    /**
     * Per-play values read by fillBossProperties; replaced with a fresh instance on each
     * Open_Media.
     */
    private ReportData reportData = new ReportData();
    /**
     * Underscore-joined codec and segment-duration strings built by handleDolbyAudio and
     * updateJointDuration, also replaced on each Open_Media.
     */
    private DolbyAudioParam mDolbyAudioParam = new DolbyAudioParam();
    // 当前视频编码
    private int curVideoCodec = -1;
    // 当前音频编码格式
    private int curAudioCodec = -1;
    // 上一次编码切换时的播放时长
    private long lastJointTime = 0;
    /**
     * Video info from the latest Getvinfo_Response whose payload is a TVKVideoInfo;
     * handleDolbyAudio reads its current definition and audio track, and resetState2 does not
     * clear it.
     */
    private TVKVideoInfo videoInfo2;
    // 开始播放时间
    private long startTime2 = 0;

    public BossCmdVodReport(Context context) {
        super(context, "boss_cmd_vod");
        reported = true;
    }

    /**
     * Holds the values reported by fillBossProperties; seekRecord starts empty, so the first seek
     * adds no separator.
     */
    private static class ReportData {
        // Boss需要, vid
        private String vid;
        // Boss需要, 点播时间
        private long vodTime;
        // Boss需要, 是否使用 dlna 投屏
        private boolean useDlna;

        // Boss需要, Vod特有 清晰度ID
        private int defnId;
        // Boss需要, Vod特有 拖动记录
        private String seekRecord = "";
        // Boss需要, Vod特有 播放来源
        private int playSource;
        // Boss需要, Vod特有 退出时间
        private long exitTime;
        // Boss需要, Vod特有 倍速说明
        private String speedRatio;
        // Boss需要, Vod特有 音效模式
        private String effectType;

    }

    @Override
    protected synchronized void fillBossProperties(TVKProperties properties) {
        // Base fields are put first, then the VOD-specific keys below.
        super.fillBossProperties(properties);

        properties.put("playno",                  0);                         // 0（表示vod上报）
        properties.put("vodf",                  reportData.defnId);         // 画质id
        // vodTime is the Prepare_Done startMs, so 125000 ms is reported as 125.
        properties.put("vtime",                 reportData.vodTime/1000L);  // 点播时刻，单位s
        properties.put("use_dlna",              reportData.useDlna?1:0);    // 远程播放类型 1为远程播放
        properties.put("vid",                   reportData.vid);
        properties.put("play_source",           reportData.playSource);
        properties.put("seek_record",           reportData.seekRecord);
        // 如果 lastPreviewTime 还没初始化, 或者 seek_record 是空, 则用 开始播放时间/1000
        properties.put("last_preview_span",     ((TextUtils.isEmpty(reportData.seekRecord) || lastPreviewTime < 0) ? startTime2 / 1000 : lastPreviewTime));
        // 没有退出时间时用开始播放时间
        properties.put("exit_time",             (reportData.exitTime > 0 ? reportData.exitTime : startTime2));
        properties.put("speed_ratio",           reportData.speedRatio);
        properties.put("effecttype",            reportData.effectType);
        // 杜比 信息
        properties.put("joint_video_type",      mDolbyAudioParam.videoType == null ? "" : mDolbyAudioParam.videoType);        // 视频静态编码类型
        properties.put("joint_audio_type",      mDolbyAudioParam.audioType == null ? "" : mDolbyAudioParam.audioType);        // 音频静态编码类型
        properties.put("joint_audio_decode_type",      mDolbyAudioParam.audioDecoderType == null ? "" : mDolbyAudioParam.audioDecoderType);        // 音频解码类型
        // Stays null until updateJointDuration runs or handleDolbyAudio records a second codec
        // change.
        properties.put("joint_duration",        mDolbyAudioParam.jointTime);                                                            // 各段时长，“1_2_3”格式
        Logger2.info("TVKReport-vod[TVKBossCmdVodReport.java]",
                "DolbyAudioParam--->videoType:" + mDolbyAudioParam.videoType+ ", audioType:" + mDolbyAudioParam.audioType + ", AudioDecoderType:" + mDolbyAudioParam.audioDecoderType + ", jointTime:" + mDolbyAudioParam.jointTime +  "，playTime:" + getPlayDuration());
        
        // This is an exact match, so only a single-segment value triggers the codec error report;
        // once a second segment is appended (for example "0_1"), it no longer matches.
        if ("0".equals(mDolbyAudioParam.videoType) || "0".equals(mDolbyAudioParam.audioType)) {
            new CodecErrorReport().report();
        }
    }

    @Override
    public synchronized void onEvent(int eventId, int arg1, int arg2, String extraStr, Object obj) {
        // The play type is captured before the filter below, so the Open_Media event itself is
        // judged by the type of its own request.
        if (eventId == TVKEventId.PLAYER_State_Open_Media) {
            PlayRequestInfo playRequestInfo = (PlayRequestInfo) obj;
            final TVKPlayerVideoInfo playerVideoInfo = playRequestInfo.videoInfo;
            if (null != playerVideoInfo) {
                playType = playerVideoInfo.getPlayType();
            }
        }
        // Only play types 2 and 3 update local state or reach the base class; all other events are
        // dropped silently.
        if (playType == 2 ||
                playType == 3) {
            try {
                // Local fields for this event are updated before the base class handles the same
                // event.
                dispatchEvent(eventId, arg1, arg2, extraStr, obj);
                super.onEvent(eventId, arg1, arg2, extraStr, obj);
            } catch (Exception e) {
                Logger2.printException("TVKReport-vod[TVKBossCmdVodReport.java]", e);
            }
        }
    }

    /**
     * 根据事件分类处理
     *
     * @param eventId  事件类型
     * @param arg1     子事件
     * @param arg2     指定数
     * @param extraStr 描述信息
     * @param obj      附带对象
     */
    private void dispatchEvent(int eventId, int arg1, int arg2, String extraStr, Object obj) {
        switch (eventId) {
        case TVKEventId.PLAYER_State_Speed_Ratio_changed:
            // 播放倍速
            if (obj != null) {
                // Any object is stored through String.valueOf; a null obj keeps the previous
                // ratio.
                reportData.speedRatio = String.valueOf(obj);
            }
            break;
        case TVKEventId.PLAYER_State_Open_Media:
            this.onPlayInfo(eventId, arg1, arg2, extraStr, obj);
            break;
        case TVKEventId.PLAYER_State_Switchdef_Done:
        case TVKEventId.PLAYER_State_SwitchAudioTrack_Done:
            // 更新杜比音视频参数
            handleDolbyAudio();
            break;
        case TVKEventId.PLAYER_State_Prepare_Done:
            // Prepare_Done carries a TimeRange whose startMs becomes the VOD time; the codecs in
            // use at that point then open the first codec segment.
            reportData.vodTime = ((TimeRange) obj).startMs;
            handleDolbyAudio();
            break;
        case TVKEventId.PLAYER_State_Getvinfo_Response:
            // 视频信息
            this.recordVideoInfo(eventId, arg1, arg2, extraStr, obj);
            break;
        case TVKEventId.PLAYER_State_Stop:
        case TVKEventId.PLAYER_State_Player_Error:
            // exitTime takes the base-class playTime, and on stop or error the open codec segment
            // is also closed.
            reportData.exitTime = playTime;
            updateJointDuration();
            break;
        case TVKEventId.PLAYER_State_Save_ReportData:
            // Save_ReportData refreshes the exit time without closing a codec segment, so a later
            // Stop still appends the last segment.
            reportData.exitTime = playTime;
            break;
        case TVKEventId.PLAYER_State_Start_Seek:
            final ProgressSnapshot progressSnapshot = (ProgressSnapshot) obj;
            // The before-seek position comes from positionMs and the after-seek position from
            // durationMs, both truncated to whole seconds.
            long oldPositionSec = progressSnapshot.positionMs / 1000;
            long newPositionSec = progressSnapshot.durationMs / 1000;
            // 每次拖动时, 记录 上次拖动后的位置-拖动前位置-拖动后位置, 以 "|" 分隔
            if (!TextUtils.isEmpty(reportData.seekRecord)) {
                reportData.seekRecord += "|";
            }
            // Example: with no earlier seek, startTime2 = 1000000 ms, positionMs = 30500 and
            // durationMs = 90000, the record becomes "1000-30-90"; a later seek with positions 120
            // s and 60 s appends "|90-120-60".
            reportData.seekRecord += String.valueOf(lastPreviewTime == -1 ? startTime2 / 1000 : lastPreviewTime) + "-" + String.valueOf(oldPositionSec) + "-" + String.valueOf(newPositionSec);
            // 记录拖动后的位置
            lastPreviewTime = newPositionSec;
            break;
        default:
            break;
        }
    }

    /* 用来更新整个影片播放过程的总连续时长 */
    private void updateJointDuration() {
        // Closes the current codec segment. If no segment was recorded, the whole play duration
        // becomes the only one; otherwise the time since lastJointTime is appended. For example,
        // jointTime "40" with lastJointTime 40 and a play duration of 100 becomes "40_60".
        // lastJointTime is not moved here, so a second call appends from the same starting point.
        if (TextUtils.isEmpty(mDolbyAudioParam.jointTime)) {
            mDolbyAudioParam.jointTime = String.valueOf(getPlayDuration());
        } else {
            mDolbyAudioParam.jointTime = mDolbyAudioParam.jointTime + "_" + (getPlayDuration() - lastJointTime);
        }
    }
    
    /**
     * Returns "1" for 2, 3 or 4 and "0" for any other value; handleDolbyAudio passes it the audio
     * codec.
     */
    private String decodeTypeFlag(int playType) {
        String audioDecoderType = "0";
        if (playType == 2 || playType == 3
                || playType == 4) {
            audioDecoderType = "1";
        }
        return audioDecoderType;
    }

    /* 处理影片播放过程中 音视频编码切换 的情况 */
    private void handleDolbyAudio() {
        // Without video info or a current definition nothing is recorded, so a Prepare_Done that
        // arrives before Getvinfo_Response leaves the codec strings empty.
        if (videoInfo2 != null && videoInfo2.getCurDefinition() != null) {
            final int videoCodec = videoInfo2.getCurDefinition().getVideoCodec();
            final int audioCodec;
            // The type of a selected audio track takes precedence over the audio codec of the
            // definition.
            if (videoInfo2.getCurAudioTrack() == null) {
                audioCodec = videoInfo2.getCurDefinition().getAudioCodec();
            } else {
                audioCodec = videoInfo2.getCurAudioTrack().getAudioType();
            }
            long playDuration = getPlayDuration();
            Logger2.info("TVKReport-vod[TVKBossCmdVodReport.java]",
                    "dealDolbyAudioParam. videoCodec:" + videoCodec + ", audioCodec:" + audioCodec + ", playTime:" + playDuration + ", curVideoCodec:" + curVideoCodec + ", CurAudioCodec" + curAudioCodec );

            // Nothing is appended when both codecs match the last recorded pair; the initial -1
            // values make the first call count as a change unless both codecs are -1.
            if (videoCodec != curVideoCodec || audioCodec != curAudioCodec) {
                // 音视频编码类型不同于上一次记录的编码类型
                if (TextUtils.isEmpty(mDolbyAudioParam.videoType)) {
                    // First recorded pair: only the type strings are set, and its segment is
                    // closed later by the next change or by updateJointDuration.
                    mDolbyAudioParam.videoType = String.valueOf(videoCodec);
                    mDolbyAudioParam.audioType = String.valueOf(audioCodec);
                    mDolbyAudioParam.audioDecoderType = decodeTypeFlag(audioCodec);
                } else {
                    // Example: video 1 and audio 2 at play duration 0 give "1", "2", "1"; a switch
                    // to video 3 at 40 gives "1_3", "2_2", "1_1" and jointTime "40"; Stop at 100
                    // then makes jointTime "40_60".
                    mDolbyAudioParam.videoType = mDolbyAudioParam.videoType + '_' + String.valueOf(videoCodec);
                    mDolbyAudioParam.audioType = mDolbyAudioParam.audioType + '_' + String.valueOf(audioCodec);
                    mDolbyAudioParam.audioDecoderType = mDolbyAudioParam.audioDecoderType + '_' + decodeTypeFlag(audioCodec);
                    if (TextUtils.isEmpty(mDolbyAudioParam.jointTime)) {
                        mDolbyAudioParam.jointTime = String.valueOf(playDuration);
                    } else {
                        mDolbyAudioParam.jointTime = mDolbyAudioParam.jointTime + "_" + String.valueOf(playDuration - lastJointTime);
                    }
                }
                // The new pair and the duration at which it started become the baseline for the
                // next change.
                curVideoCodec = videoCodec;
                curAudioCodec = audioCodec;
                lastJointTime = playDuration;
            }
            Logger2.info("TVKReport-vod[TVKBossCmdVodReport.java]", "dealDolbyAudioParam. mDolbyAudioParam:" + mDolbyAudioParam);
        } else {
            Logger2.error("TVKReport-vod[TVKBossCmdVodReport.java]", "dealDolbyAudioParam. videoInfo or videoInfo.getCurDefinition() is null");
        }
    }

    /**
     * Each string holds one value per codec segment, joined with underscores in playback order.
     */
    private static class DolbyAudioParam {
        // 视频编码类型
        private String videoType;
        // 音频编码类型
        private String audioType;
        // 音频解码类型
        private String audioDecoderType;
        // 连续时间
        private String jointTime;

        @Override
        public String toString() {
            return String.format("videoType:%s, audioType:%s, audioDecoderType:%s, jonitTime:%s", videoType, audioType, audioDecoderType, jointTime);
        }
    }

    /**
     * Stores the vid, definition id and video info only when the response holds a TVKVideoInfo;
     * any other type leaves all three unchanged.
     */
    private void recordVideoInfo(int eventId, int arg1, int arg2, String extraStr, Object obj) {
        NetVideoState videoState = (NetVideoState) obj;
        TVKNetVideoInfo netVideoInfo = videoState.netVideoInfo;
        if (netVideoInfo instanceof TVKVideoInfo) {
            if (netVideoInfo.getCurDefinition() != null) {
                reportData.defnId = netVideoInfo.getCurDefinition().getDefnId();
            }
            videoInfo2 = (TVKVideoInfo)netVideoInfo;
            reportData.vid = netVideoInfo.getVid();

            // effectType ends as 0 with neither mode, 1 with the sound effect only, and 4 whenever
            // isUseDolbyMode is true, because that check runs second.
            int effectType = 0;
            try {
                // 两者都满足时取 4
                boolean isUseSoundEffect = AudioEffectUtils.isUseSoundEffect((TVKVideoInfo) netVideoInfo);
                if (isUseSoundEffect) {
                    effectType = 1;
                }

                boolean isUseDolbyMode = AudioEffectUtils.isUseDolbyMode((TVKVideoInfo) netVideoInfo);
                if (isUseDolbyMode) {
                    effectType = 4;
                }

                // If either check throws, effectType is not updated and keeps its earlier value,
                // which is null right after a reset.
                reportData.effectType = String.valueOf(effectType);
            } catch (Exception e) {
                Logger2.warn("TVKReport-vod[TVKBossCmdVodReport.java]", "onEvent:" + e.toString());
            }
        }


    }

    /**
     * 播放信息
     *
     * @param eventId  事件类型
     * @param arg1     子事件
     * @param arg2     指定数
     * @param extraStr 描述信息
     * @param obj      附带对象
     */
    private synchronized void onPlayInfo(int eventId, int arg1, int arg2, String extraStr, Object obj) {
        // 复原相关的变量
        resetState2();
        // 播放信息
        PlayRequestInfo playRequestInfo = (PlayRequestInfo) obj;
        // requestTime is the fallback for exit_time and, divided by 1000, for last_preview_span
        // and the first seek-record entry.
        startTime2 = playRequestInfo.requestTime;
        final TVKPlayerVideoInfo playerVideoInfo = playRequestInfo.videoInfo;
        // Without video info, playSource stays 0 from the fresh ReportData.
        if (null != playerVideoInfo) {
            int reportSource = 0;
            // Maps play type to play_source: 1 to 3, 2 to 1, 3 to 2, 4 to 4, 5 to 6, 7 to 7, 8 to
            // 8, and anything else to 0. Through onEvent only types 2 and 3 arrive here, giving 1
            // or 2.
            switch (playerVideoInfo.getPlayType()) {
            case 1:
                reportSource = 3;
                break;
            case 2:
                reportSource = 1;
                break;
            case 3:
                reportSource = 2;
                break;
            case 4:
                reportSource = 4;
                break;
            case 5:
                reportSource = 6;
                break;
            case 7:
                reportSource = 7;
                break;
            case 8:
                reportSource = 8;
                break;
            default:
                break;
            }
            reportData.playSource = reportSource;
        }
    }

    /**
     * Runs first on each Open_Media so that values from the previous play never carry into the new
     * one; playType and videoInfo2 are kept.
     */
    private void resetState2() {
        reportData = new ReportData();
        mDolbyAudioParam = new DolbyAudioParam();
        curVideoCodec = -1;
        curAudioCodec = -1;
        lastJointTime = 0;
        lastPreviewTime = -1;
        startTime2 = 0;
    }
}
