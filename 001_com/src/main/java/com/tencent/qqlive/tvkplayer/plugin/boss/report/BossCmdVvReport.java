/*
 * Collects per-play details into a ReportData object and turns them into the "boss_cmd_vv"
 * property set. onEvent forwards most events to the base and then to one listener chosen by event
 * id. Stop, error and complete events instead replace ReportData and clear the flags.
 * updateUserInfo, updatePlayerVideoInfo and fillNetVideoInfo copy fields from player objects into
 * ReportData. sendReport builds properties through fillParams and posts them to a NetworkInfoTask
 * on the shared executor. dispatchCommand routes command numbers 5 to 14 to handlers.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskExecutor2;
import com.tencent.qqlive.tvkplayer.tools.utils.UrlUtils;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.HashMap;
import java.util.Map;

public final class BossCmdVvReport extends ReportBase {
    /**
     * Both maps are filled once in the constructor. commandHandlers is keyed by command number,
     * and eventListeners by TVKEventId value.
     */
    private Map<Integer, CommandHandler> commandHandlers = new HashMap();
    private Map<Integer, EventListener> eventListeners = new HashMap();
    private Context mContext;
    /**
     * resetReportData replaces this object rather than clearing it field by field, so every field
     * returns to its initializer.
     */
    ReportData reportData = new ReportData();
    /**
     * Not touched by resetReportData. fillParams sends its current value as serial_number.
     */
    int serialNumber = 0;
    /**
     * Read by updatePlayerVideoInfo to choose play source 6 for unmapped play types, and emptied
     * again on reset.
     */
    String playUrl = "";
    /**
     * resetReportData sets every one of these flags back to false.
     */
    boolean hasPlayed = false;
    boolean hasCompleted = false;
    boolean hasError = false;
    boolean hasSeeked = false;
    boolean hasBuffered = false;
    boolean hasLoaded = false;
    boolean hasPaused = false;
    boolean hasStopped = false;
    boolean hasSwitched = false;
    boolean hasRetried = false;

    public BossCmdVvReport(Context context) {
        super(context, "boss_cmd_vv");
        this.mContext = context;
        // Both maps are filled before the constructor returns, so onEvent and dispatchCommand
        // never see them empty.
        this.initEventListeners();
        this.initCommandHandlers();
    }

    @Override
    public void onEvent(int type, int arg1, int arg2, String msg, Object obj) {
        // super.onEvent runs before the mapped listener, so base state is already updated when the
        // listener runs. The three terminal events skip both the base and the listeners.
        if (type != TVKEventId.PLAYER_State_Stop && type != TVKEventId.PLAYER_State_Player_Error && type != TVKEventId.PLAYER_State_Play_Complete) {
            super.onEvent(type, arg1, arg2, msg, obj);
            EventListener listener = this.eventListeners.get(type);
            if (listener != null) {
                listener.handleEvent(type, arg1, arg2, msg, obj);
            }
        } else {
            // these events discard the collected report data
            this.resetReportData();
        }
    }

    private void resetReportData() {
        // A fresh ReportData restores its defaults, for example playerType -1 and audioPreviewTime
        // -1.
        this.reportData = new ReportData();
        this.playUrl = "";
        this.hasPlayed = false;
        this.hasCompleted = false;
        this.hasError = false;
        this.hasSeeked = false;
        this.hasBuffered = false;
        this.hasLoaded = false;
        this.hasPaused = false;
        this.hasStopped = false;
        this.hasSwitched = false;
        this.hasRetried = false;
    }

    private void initCommandHandlers() {
        // Odd commands from 5 to 13 map to a plain flag listener. The next even number maps to the
        // Retain variant of the same flag, for example 7 to Seek and 8 to SeekRetain.
        this.commandHandlers.put(5, new PauseFlagListener(this));
        this.commandHandlers.put(6, new PauseFlagRetainListener(this));
        this.commandHandlers.put(7, new SeekFlagListener(this));
        this.commandHandlers.put(8, new SeekFlagRetainListener(this));
        this.commandHandlers.put(9, new StopFlagListener(this));
        this.commandHandlers.put(10, new StopFlagRetainListener(this));
        this.commandHandlers.put(11, new ErrorFlagListener(this));
        this.commandHandlers.put(12, new ErrorFlagRetainListener(this));
        this.commandHandlers.put(13, new StartFlagListener(this));
        this.commandHandlers.put(14, new StartFlagRetainListener(this));
    }

    final void dispatchCommand(int command, int status) {
        // Command numbers without a handler are ignored.
        CommandHandler handler = this.commandHandlers.get(command);
        if (handler != null) {
            handler.handleCommand(command, status);
        }

    }

    private void initEventListeners() {
        // Events missing from this map still reach super.onEvent but get no listener.
        this.eventListeners.put(TVKEventId.PLAYER_State_Open_Media, new SessionInitHandler(this));
        this.eventListeners.put(TVKEventId.PLAYER_State_Getvinfo_Request, new StageSixHandler(this));
        this.eventListeners.put(TVKEventId.PLAYER_State_AdCgi_Request, new UrlSetHandler(this));
        this.eventListeners.put(TVKEventId.PLAYER_State_Adloading_Play_Start, new StageElevenHandler(this));
        this.eventListeners.put(TVKEventId.PLAYER_State_Start_Play, new StageTwelveHandler(this));
        this.eventListeners.put(TVKEventId.PLAYER_State_Getvinfo_Response, new MediaInfoHandler(this));
        this.eventListeners.put(TVKEventId.PLAYER_State_Loop_Play_Start, new StageFourteenHandler(this));
        this.eventListeners.put(TVKEventId.PLAYER_State_Prepare_Done, new StageTenHandler(this));
        this.eventListeners.put(TVKEventId.PLAYER_State_AdCgi_Response, new CodecHandler(this));
        this.eventListeners.put(TVKEventId.PLAYER_State_Adloading_Prepared, new StageNineHandler(this));
        this.eventListeners.put(TVKEventId.PLAYER_State_Ad_Loop_Play_Start, new StageThirteenHandler(this));
        this.eventListeners.put(TVKEventId.PLAYER_State_Create_Done, new PlayTypeHandler(this));
    }

    final void updateUserInfo(Object obj) {
        if (obj instanceof TVKUserInfo) {
            TVKUserInfo userInfo = (TVKUserInfo)obj;
            // isVip becomes 1 or 0. An obj that is not a TVKUserInfo, including null, leaves the
            // previous value.
            this.reportData.isVip = userInfo.isVip() ? 1 : 0;
        }
    }

    final void updatePlayerVideoInfo(Object obj) {
        if (obj instanceof TVKPlayerVideoInfo) {
            // Play type maps to play source as follows: 1 to 3, 2 to 1, 3 to 2, 4 to 4 and 8 to 7.
            // Any other type gets 6 if UrlUtils.isUrl accepts playUrl, or 4 otherwise. For
            // example, type 5 with a playUrl that isUrl accepts gives 6.
            TVKPlayerVideoInfo videoInfo = (TVKPlayerVideoInfo)obj;
            // map the player's play type to the reported play source
            if (1 == videoInfo.getPlayType()) {
                this.reportData.playSource = 3;
            } else if (2 == videoInfo.getPlayType()) {
                this.reportData.playSource = 1;
            } else if (3 == videoInfo.getPlayType()) {
                this.reportData.playSource = 2;
            } else if (4 == videoInfo.getPlayType()) {
                this.reportData.playSource = 4;
            } else if (8 == videoInfo.getPlayType()) {
                this.reportData.playSource = 7;
            } else if (UrlUtils.isUrl(this.playUrl)) {
                this.reportData.playSource = 6;
            } else {
                this.reportData.playSource = 4;
            }

            this.reportData.vid = videoInfo.getVid();
            // albumId is set only when cid is non-empty and differs from vid. With cid "x" and vid
            // "x" it keeps its previous value.
            if (!TextUtils.isEmpty(videoInfo.getCid()) && !videoInfo.getCid().equals(videoInfo.getVid())) {
                this.reportData.albumId = videoInfo.getCid();
            }

            // A play_window of "hot_video" gives 1 and "mini_video" gives 2, ignoring case. Any
            // other value leaves hotPlayFlag unchanged.
            if ("hot_video".equalsIgnoreCase(videoInfo.getConfigMapValue("play_window", ""))) {
                this.reportData.hotPlayFlag = 1;
            } else if ("mini_video".equalsIgnoreCase(videoInfo.getConfigMapValue("play_window", ""))) {
                this.reportData.hotPlayFlag = 2;
            }

            // vrVideo is set to 1 only for an exact "1"; this method never sets it back to 0.
            if ("1".equals(videoInfo.getConfigMapValue("vr_video", ""))) {
                this.reportData.vrVideo = 1;
            }

            this.reportData.bizId = videoInfo.getBizId();
            // A zero bizId becomes 99 when self_adaptive is exactly "true"; the comparison is
            // case-sensitive.
            if (this.reportData.bizId == 0 && videoInfo.getConfigMapValue("self_adaptive", "false").equals("true")) {
                this.reportData.bizId = 99;
            }
        }
    }

    private void fillLiveInfo(Object obj) {
        // obj must be a TVKLiveVideoInfo; fillNetVideoInfo checks the type before calling here.
        TVKLiveVideoInfo liveInfo = (TVKLiveVideoInfo)obj;
        this.reportData.cdnId = liveInfo.getCdnId();
        int isPay = liveInfo.getIsPay();
        int needPay = liveInfo.getNeedPay();
        byte payType = 0;
        // isPay 0 with needPay 1 gives 1, and both equal to 1 gives 2. Any other pair, such as
        // needPay 0, gives 0.
        if (0 == isPay && 1 == needPay) {
            payType = 1;
        } else if (1 == isPay && 1 == needPay) {
            payType = 2;
        }

        this.reportData.payType = payType;
        // Without a current definition, definitionId keeps its previous value.
        TVKNetVideoInfo.DefnInfo defInfo = liveInfo.getCurDefinition();
        if (defInfo != null) {
            this.reportData.definitionId = defInfo.getDefnId();
        }

    }

    private void fillVideoInfo(Object obj) {
        TVKVideoInfo vodInfo = (TVKVideoInfo)obj;
        // Without an audio track, both audio fields keep their previous values.
        TVKNetVideoInfo.AudioTrackInfo audioInfo = vodInfo.getCurAudioTrack();
        if (audioInfo != null) {
            this.reportData.audioPreviewTime = audioInfo.getAudioPrePlayTime();
            this.reportData.audioType = audioInfo.getAudioType();
        }

        this.reportData.vid = vodInfo.getVid();
        this.reportData.vodType = vodInfo.getType();
        this.reportData.cdnId = vodInfo.getFirstCdnId();
        // drmVideo is 1 only when getDrm returns 2. The raw drm value is stored separately below.
        if (vodInfo.getDrm() == 2) {
            this.reportData.drmVideo = 1;
        } else {
            this.reportData.drmVideo = 0;
        }

        this.reportData.payType = this.computePayType(vodInfo);
        TVKNetVideoInfo.DefnInfo defInfo = vodInfo.getCurDefinition();
        if (defInfo != null) {
            this.reportData.definitionId = defInfo.getDefnId();
        }

        // map the download type to the reported video type
        int videoType = 0;
        // Download type 3 maps to 3, 4 to 5, and 5 to 6. Any other value leaves videoType at 0.
        switch(vodInfo.getDownloadType()) {
            case 3:
                videoType = 3;
                break;
            case 4:
                videoType = 5;
                break;
            case 5:
                videoType = 6;
        }

        this.reportData.videoType = videoType;
        this.reportData.drm = vodInfo.getDrm();
        this.reportData.enc = vodInfo.getEnc();

        try {
            // effectType is "4" only when the current definition is "hdr10", its codec is not 3
            // and hdr10 enhancement is 1; otherwise it is "0". If any of these getters throws, the
            // error is logged and effectType keeps its previous value, which starts empty.
            if (vodInfo.getCurDefinition() != null && vodInfo.getCurDefinition().getDefn().equals("hdr10") && vodInfo.getCurDefinition().getVideoCodec() != 3 && vodInfo.getCurDefinition().getHdr10EnHance() == 1) {
                this.reportData.effectType = String.valueOf(4);
            } else {
                this.reportData.effectType = String.valueOf(0);
            }
        } catch (Exception e) {
            Logger2.error("TVKReport-vv[TVKBossCmdVvReport.java]", "bosscmd ,get effect tyep failed!");
        }

    }

    void fillNetVideoInfo(Object obj) {
        // Objects of neither type, including null, are ignored.
        if (obj instanceof TVKLiveVideoInfo) {
            this.fillLiveInfo(obj);
        } else if (obj instanceof TVKVideoInfo) {
            this.fillVideoInfo(obj);
        }

    }

    private void fillParams(TVKProperties properties, int type, boolean isAdStarted) {
        // The base properties are filled first, then its "play" key is removed before the vv
        // fields are added.
        super.fillBossProperties(properties);
        if (properties.has("play")) {
            properties.remove("play");
        }

        // upc is 1 with the original UPC text when TVKCommParams.mOriginalUpc is non-empty;
        // otherwise it is 0 with an empty description.
        if (!TextUtils.isEmpty(TVKCommParams.mOriginalUpc)) {
            properties.put("upc", 1);
            properties.put("upc_desc", TVKCommParams.mOriginalUpc);
        } else {
            properties.put("upc", 0);
            properties.put("upc_desc", "");
        }

        properties.put("source_type", "-1");
        if (!TextUtils.isEmpty(AppBaseInfo.getBizType())) {
            properties.put("biz_type", AppBaseInfo.getBizType());
        }

        if (!TextUtils.isEmpty(this.reportData.requestId)) {
            properties.put("requestid", this.reportData.requestId);
        }

        if (!TextUtils.isEmpty(this.reportData.playSerialNumber)) {
            properties.put("play_serial_number", this.reportData.playSerialNumber);
        }

        properties.put("drm_video", String.valueOf(this.reportData.drmVideo));
        properties.put("pay_type", String.valueOf(this.reportData.payType));
        properties.put("realEventTime", String.valueOf(System.currentTimeMillis()));
        properties.put("vodf", String.valueOf(this.reportData.definitionId));
        properties.put("audioType", String.valueOf(this.reportData.audioType));
        properties.put("audioPreviewTime", String.valueOf(this.reportData.audioPreviewTime));
        properties.put("vr_video", String.valueOf(this.reportData.vrVideo));
        properties.put("video_type", Integer.toString(this.reportData.videoType));
        properties.put("play_source", Integer.toString(this.reportData.playSource));
        // vid, cdnid, vod_type and the album key are left out entirely when empty or not above
        // zero, instead of being sent as defaults.
        if (!TextUtils.isEmpty(this.reportData.vid)) {
            properties.put("vid", this.reportData.vid);
        }

        if (this.reportData.cdnId > 0) {
            properties.put("cdnid", String.valueOf(this.reportData.cdnId));
        }

        if (this.reportData.vodType > 0) {
            properties.put("vod_type", String.valueOf(this.reportData.vodType));
        }

        if (!TextUtils.isEmpty(this.reportData.albumId)) {
            properties.put("ablum", this.reportData.albumId);
        }

        // report_type comes from the caller, and getvinfo_errcode is the errCode given to
        // sendReport. cmd is always 13 and use_dlna always 0.
        properties.put("report_type", String.valueOf(type));
        properties.put("getvinfo_errcode", String.valueOf(this.reportData.getVInfoErrCode));
        properties.put("ad_report_status", String.valueOf(isAdStarted ? 1 : 0));
        properties.put("play_status", String.valueOf(this.reportData.playStatus));
        properties.put("is_vip", String.valueOf(this.reportData.isVip));
        properties.put("player_type", String.valueOf(this.reportData.playerType));
        properties.put("serial_number", String.valueOf(this.serialNumber));
        properties.put("use_dlna", String.valueOf(0));
        properties.put("hot_play_flag", Integer.toString(this.reportData.hotPlayFlag));
        properties.put("cmd", Integer.toString(13));
        properties.put("dev_manufacturer", Build.MANUFACTURER);
        properties.put("drm", this.reportData.drm);
        properties.put("enc", this.reportData.enc);
        properties.put("effecttype", this.reportData.effectType);
        properties.put("bizid", this.reportData.bizId);
    }

    /**
     * With a Jce response, any status other than 8 gives 0. Status 8 then gives 1 for limit 1, 9
     * for any other non-zero limit, and 2 for limit 0. Without a Jce response, st 8 gives 1, and
     * st 2 gives 2 when payCh is above 0 or 0 when payCh is 0. Anything else gives 9, for example
     * payCh -1 with st 2.
     */
    private int computePayType(TVKVideoInfo info) {
        if (info.getJceResponse() != null) {
            if (info.getStatus() != 8) {
                return 0;
            }
            if (info.getLimit() == 1) {
                return 1;
            }
            if (info.getLimit() != 0) {
                return 9;
            }
        } else {
            int payCh = info.getPayCh();
            int st = info.getSt();
            if (8 == st) {
                return 1;
            }
            if (payCh <= 0 || 2 != st) {
                if (payCh == 0 && 2 == st) {
                    return 0;
                }

                return 9;
            }
        }

        return 2;
    }

    void sendAsync(Context contexts, TVKProperties properties, String eventKey) {
        // Returns without waiting; the properties are filled and sent later on the executor
        // thread.
        TaskExecutor2.getExecutor().execute(new NetworkInfoTask(this, properties, contexts, eventKey));
    }

    void sendReport(int type, int errCode, boolean isAdStarted) {
        // The error code is stored in reportData, so later reports repeat it until another
        // sendReport call or a reset.
        this.reportData.getVInfoErrCode = errCode;
        TVKProperties properties = new TVKProperties();
        this.fillParams(properties, type, isAdStarted);
        this.sendAsync(this.mContext, properties, "boss_cmd_vv");
    }

    interface EventListener {
        void handleEvent(int type, int arg1, int arg2, String msg, Object obj);
    }

    interface CommandHandler {
        void handleCommand(int command, int status);
    }

    /**
     * Per-play values read by fillParams. Defaults of -1 for playerType and audioPreviewTime are
     * sent as-is when nothing sets them. The private constructor limits creation to the enclosing
     * report.
     */
    static class ReportData {
        private String reportTag = "";
        private String reportKey = "";
        private String reportSource = "";
        String requestId = "";
        String playSerialNumber = "";
        /** The ad request's address (event 10300). */
        String url = "";
        String vid = "";
        private String albumId = "";
        private int getVInfoErrCode = 0;
        int playStatus = 0;
        private int vodType = 0;
        private int cdnId = 0;
        private int drmVideo = 0;
        private int payType = 0;
        private int definitionId = 0;
        private int audioType = 0;
        private int playSource = 0;
        private int vrVideo = 0;
        private int hotPlayFlag = 0;
        private int isVip = 0;
        int playerType = -1;
        private int reserved = 0;
        private int videoType = 0;
        private long audioPreviewTime = -1L;
        private int drm = 0;
        private int enc = 0;
        private String effectType = "";
        private int bizId = 0;

        private ReportData() {
        }
    }
}
