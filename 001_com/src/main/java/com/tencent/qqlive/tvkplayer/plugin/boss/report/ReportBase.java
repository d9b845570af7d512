/*
 * Collects per-play statistics from player events and turns them into key-value reports. onEvent
 * looks up a listener by event id, and the listeners, each built with this instance, write into
 * the ReportState and the timing fields. onPlayRequest resets that state and fills user, pay and
 * album data. fillBossProperties then flattens everything into a TVKProperties that is handed to
 * ReportSendTask or SaveReportTask on the shared executor. A storage object shared by all
 * instances holds saved messages, which reportSavedMessages reads back and sends.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.report;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.plugin.PlayRequestInfo;
import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.plugin.boss.upload.StatsReporter;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.ReportStorage;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskExecutor2;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * BOSS 命令上报基类
 */

public abstract class ReportBase implements ITVKPluginBase {

    /**
     * Holds the per-play values that fillBossProperties reports. reset swaps in a fresh instance,
     * so every field returns to its default except playKey, which is carried over.
     */
    static class ReportState {
        int playStatus;
        boolean adCall;
        /**
         * Starts at 50 in each fresh state and is sent as ad_play_step.
         */
        int adPlayStep = 50;
        long adTime;
        private long adPlayTime;
        private long playDuration;
        private String uin;
        private String vUserId;
        private String openId;
        private int payType;
        private int loginType;
        private String qqOpenId;
        private String wxOpenId;
        private boolean vip;
        private String album;
        private int hotPlayFlag;
        private String playKey;
    }

    /**
     * The handler classes in this package write to this directly. reset replaces it rather than
     * clearing it, so a reference held to the old instance goes stale.
     */
    ReportState state = new ReportState();


    /**
     * Set from SystemClock.elapsedRealtime at play start, so it can only be compared with that
     * clock, not with wall time.
     */
    long startTime = 0;
    // 播放的时间
    protected long playTime = 0;
    // 是否已经上报数据
    protected boolean reported = false;
    /**
     * Start of an open ad interval on the elapsedRealtime clock. A value of 0 means no interval is
     * open, and accumulateAdPlayTime then does nothing.
     */
    long lastEventTime = 0;
    TVKPlayerVideoInfo videoInfo;
    boolean started;
    boolean finished;
    Context context = null;
    /**
     * Guards reportInitOnce so its report goes out once until the next reset clears it.
     */
    private boolean sent = false;
    /**
     * Report properties taken from the video info in onPlayRequest and appended last by
     * fillBossProperties.
     */
    private TVKProperties extraProperties = null;
    String tag = null;
    String sessionId;
    boolean released = false;
    /**
     * Shared by every instance and created by the first constructor call, using that instance's
     * context.
     */
    static ReportStorage storage;
    static boolean initialized;


    /**
     * Holds one listener per event id. registerHandlers fills it in the constructor, and onEvent
     * only reads it.
     */
    private Map<Integer, EventListener> handlers = new HashMap<>();

    public ReportBase(Context context, String tag) {
        this.context = context;

        // The class-level lock makes instances built on different threads create only one storage
        // between them.
        synchronized (ReportBase.class) {
            if (storage == null) {
                storage = new ReportStorage(context, "TVKBossCmdReportBase");
            }
        }

        registerHandlers();

        this.tag = tag;
        this.reported = false;


        // 初始化操作，只执行一次
        TaskExecutor2.getExecutor().execute(new InitOnce(this));
    }

    @Override
    public void onEvent(int eventId, int arg1, int arg2, String extraStr, Object extraObj) {
        // Event ids with no registered listener are ignored silently.
        EventListener handler = handlers.get(eventId);
        if (handler != null) {
            handler.handle(eventId, arg1, arg2, extraStr, extraObj);
        }
    }

    /**
     * Adds the length of the open ad interval to adPlayTime; for example, an interval opened at
     * 10000 ms and closed at 12500 ms adds 2500. Zeroing lastEventTime afterwards means a second
     * call without a new start adds nothing.
     */
    final void accumulateAdPlayTime() {
        if (lastEventTime <= 0) {
            return;
        }
        // 累加广告播放时间
        state.adPlayTime += (SystemClock.elapsedRealtime() - lastEventTime);
        lastEventTime = 0;
    }

    /**
     * Prepares for a new play by keeping only the play key from the old state and clearing the
     * timing, send and extra-property fields. videoInfo and sessionId are left for onPlayRequest
     * to overwrite.
     */
    private void reset() {
        String oldPlayKey = state.playKey;
        state = new ReportState();
        state.playKey = oldPlayKey;
        state.playDuration = 0;
        finished = false;
        started = false;
        sent = false;
        extraProperties = null;
        lastEventTime = 0;
        startTime = 0;
        playTime = 0;
    }

    /**
     * Maps each player event id to its listener, and every listener receives this instance and
     * acts on its fields. A later put for the same id would replace the earlier listener.
     */
    private void registerHandlers() {
        handlers.put(TVKEventId.PLAYER_State_Open_Media, new ForwardEvent(this));
        handlers.put(TVKEventId.PLAYER_State_Start_Play, new PlayStartHandler(this));
        handlers.put(TVKEventId.PLAYER_State_AdCgi_Request, new AdCallHandler(this));
        handlers.put(TVKEventId.PLAYER_State_AdCgi_Response, new AdTimeHandler(this));
        handlers.put(TVKEventId.PLAYER_State_Adloading_Play_Start, new StartTimeHandler(this));

        handlers.put(TVKEventId.PLAYER_State_Stop, new ResendAfterReset(this));
        handlers.put(TVKEventId.PLAYER_State_Player_Error, new ResendAfterCompletion(this));
        handlers.put(TVKEventId.PLAYER_State_Play_Complete, new ResendAfterError(this));

        handlers.put(TVKEventId.PLAYER_State_Adloading_Play_End, new ResetAndSetInterval(this));

        handlers.put(TVKEventId.PLAYER_State_Pause, new ClearPendingFlag(this));
        handlers.put(TVKEventId.PLAYER_State_Exit_BackGround, new ResetOnEvent(this));

        handlers.put(TVKEventId.PLAYER_State_Enter_FrontGround, new ClearLoadingAndResend(this));

        handlers.put(TVKEventId.PLAYER_State_Save_ReportData, new StartIfIdle(this));
        handlers.put(TVKEventId.PLAYER_State_Getvinfo_Response, new RouteNetInfo(this));
        handlers.put(TVKEventId.PLAYER_State_Position_Update, new PlayTimeListener(this));
        handlers.put(TVKEventId.PLAYER_State_StartBuffering, new MarkFlagOn(this));
        handlers.put(TVKEventId.PLAYER_State_EndBuffering, new MarkFlagOff(this));

    }

    /**
     * Builds the report on the calling thread and hands it to ReportSendTask on the executor. This
     * happens only the first time after a reset, because sent stays true until reset clears it.
     */
    final void reportInitOnce() {
        if (!this.sent) {
            this.sent = true;
            TVKProperties bossProperties = new TVKProperties();
            fillBossProperties(bossProperties);
            reportInBackground(this.context, bossProperties, this.tag);
        }
    }

    /**
     * Unlike reportInitOnce, this has no guard, so each call queues another SaveReportTask. The
     * properties, including both time stamps, are captured before the task is queued.
     */
    final void reportAsync() {
        TVKProperties extraParams = new TVKProperties();
        fillBossProperties(extraParams);
        TaskExecutor2.getExecutor().execute(new SaveReportTask(this, extraParams));
    }

    /**
     * Returns the total of the durations passed to dispatchPlayTime since the last reset.
     */
    public long getPlayDuration() {
        return state.playDuration;
    }

    /**
     * Flattens the current state plus app and user data into extraParams. The optional keys
     * biz_type and ablum are written only when non-empty, play is written only when positive, and
     * booleans go out as 1 or 0.
     */
    protected void fillBossProperties(TVKProperties extraParams) {
        // 公共部分
        extraParams.put("qq", state.uin);
        extraParams.put("sta_guid", TVKCommParams.getStaGuid());
        if (!TextUtils.isEmpty(AppBaseInfo.getBizType())) {
            extraParams.put("biz_type", AppBaseInfo.getBizType());
        }

        // 指播放器版本
        extraParams.put("app_ver", AppBaseInfo.getPlayerVersion());
        extraParams.put("th3_app", CpuUtils.getThirdApp(TVKCommParams.getApplicationContext()));
        extraParams.put("player_ver", AppBaseInfo.getPlayerVersion());
        extraParams.put("play_ver", AppBaseInfo.getPlayerVersion());

        if (!TextUtils.isEmpty(String.valueOf(CpuUtils.getChannelId(TVKCommParams.getApplicationContext())))) {
            extraParams.put("market_id", String.valueOf(CpuUtils.getChannelId(TVKCommParams.getApplicationContext())));
        }
        extraParams.put("hot_play_flag", state.hotPlayFlag);

        if (!TextUtils.isEmpty(state.album)) {
            extraParams.put("ablum", state.album);
        }

        // 微信id
        extraParams.put("openid", state.openId);

        // A play duration of 0, for example right after a reset, leaves the play key out entirely.
        if (state.playDuration > 0) {
            extraParams.put("play", state.playDuration);
        }

        extraParams.put("play_status", state.playStatus);

        extraParams.put("adcall", state.adCall ? 1 : 0);
        extraParams.put("ad_time", state.adTime);

        extraParams.put("ad_play_time", state.adPlayTime);
        extraParams.put("ad_play_step", state.adPlayStep);

        // 存储虚拟uin
        extraParams.put("vuserid", state.vUserId);

        extraParams.put("is_vip", state.vip ? 1 : 0);

        extraParams.put("pay_type", state.payType);
        // 精确到毫秒的时间
        extraParams.put("realEventTime", System.currentTimeMillis());
        // 微信/qq/游客的登录状态下
        extraParams.put("main_login", state.loginType);

        extraParams.put("qq_openid", state.qqOpenId);
        extraParams.put("wx_openid", state.wxOpenId);

        // This is a second clock read, taken separately from realEventTime.
        extraParams.put("current_time", System.currentTimeMillis());
        extraParams.put("devtype", Integer.toString(2));


        // Logged before the extra properties are merged, so this log line shows only the standard
        // keys.
        Logger2.info("TVKPlayer[TVKBossCmdReportBase.java]", "Player Cmd:" + tag + ", Msg Content =>" + extraParams.toString());

        // Extra properties from the video info are merged last, after every standard key.
        if (extraProperties != null) {
            extraParams.putAll(extraProperties);
        }
    }

    /**
     * Reads the saved message list from the shared storage and sends each entry under the event
     * name stored in its report_event_id key. A read failure or a null list sends nothing.
     */
    void reportSavedMessages(Context context) {
        ArrayList savedMsgs;
        try {
            savedMsgs = (ArrayList) storage.read();
        } catch (Exception e) {
            Logger2.printException("TVKPlayer[TVKBossCmdReportBase.java]", e);
            return;
        }
        if (savedMsgs == null) {
            return;
        }
        for (int i = 0; i < savedMsgs.size(); i++) {
            Properties p = (Properties) savedMsgs.get(i);
            if (p == null) {
                continue;
            }
            // The event name key is removed before sending, so it does not appear among the report
            // parameters.
            String eventName = p.getProperty("report_event_id");
            p.remove("report_event_id");
            if (TextUtils.isEmpty(eventName)) {
                Logger2.warn("TVKPlayer[TVKBossCmdReportBase.java]",
                        "report saved report message, event name is empty, return");
                // An entry without an event name ends the whole loop, so entries after it are not
                // sent in this call.
                return;
            }
            TVKProperties params = new TVKProperties(p);
            Logger2.info("TVKPlayer[TVKBossCmdReportBase.java]",
                    "report saved report message, eventId:" + eventName + ", params:" + params);
            sendReport(context, eventName, params);
        }
    }

    /**
     * Failures inside StatsReporter.trackEvent are logged and swallowed, so callers never see an
     * exception, and the content is logged either way.
     */
    void sendReport(Context context, String eventName, TVKProperties params) {
        try {
            StatsReporter.trackEvent(context, eventName, params.getProperties());
        } catch (Exception e) {
            Logger2.printException("TVKPlayer[TVKBossCmdReportBase.java]", e);
        }

        Logger2.info("TVKPlayer[TVKBossCmdReportBase.java]",
                "Cmd:" + eventName + ", Msg Content =>" + params.toString());
    }

    /**
     * Adds network, OS, model and device identifiers. net_type and network_type carry the same
     * value, as do guid and devid, while imei, imsi and mac are written only when non-empty.
     */
    void fillDeviceProperties(TVKProperties extraParams) {
        extraParams.put("net_type", CpuUtils.getNetworkType(TVKCommParams.getApplicationContext()));

        extraParams.put("network_type", CpuUtils.getNetworkType(TVKCommParams.getApplicationContext()));

        extraParams.put("os_ver", Build.VERSION.RELEASE);

        extraParams.put("dev_model", Build.MODEL);

        if (CpuUtils.getGuid(TVKCommParams.getApplicationContext()) != null) {
            extraParams.put("guid", CpuUtils.getGuid(TVKCommParams.getApplicationContext()));

            extraParams.put("devid", CpuUtils.getGuid(TVKCommParams.getApplicationContext()));
        }

        if (!TextUtils.isEmpty(CpuUtils.getImei(TVKCommParams.getApplicationContext()))) {
            extraParams.put("imei", CpuUtils.getImei(TVKCommParams.getApplicationContext()));
        }

        if (!TextUtils.isEmpty(CpuUtils.getImsi(TVKCommParams.getApplicationContext()))) {
            extraParams.put("imsi", CpuUtils.getImsi(TVKCommParams.getApplicationContext()));
        }

        if (!TextUtils.isEmpty(CpuUtils.getMacAddress(TVKCommParams.getApplicationContext()))) {
            extraParams.put("mac", CpuUtils.getMacAddress(TVKCommParams.getApplicationContext()));
        }

        if (!TextUtils.isEmpty(String.valueOf(CpuUtils.getMcc(TVKCommParams.getApplicationContext())))) {

            extraParams.put("mcc", String.valueOf(CpuUtils.getMcc(TVKCommParams.getApplicationContext())));
        }

        if (!TextUtils.isEmpty(String.valueOf(CpuUtils.getMnc(TVKCommParams.getApplicationContext())))) {

            extraParams.put("mnc", String.valueOf(CpuUtils.getMnc(TVKCommParams.getApplicationContext())));
        }
    }

    /**
     * Queues the send on the shared executor, and the caller does not wait for it.
     */
    private void reportInBackground(final Context context, final TVKProperties properties,
                                    final String eventName) {

        TaskExecutor2.getExecutor().execute(new ReportSendTask(this, properties, context, eventName));
    }

    /**
     * Derives payType for on-demand video from st and payCh. st 8 gives 1; st 2 gives 2 when payCh
     * is positive and 0 when payCh is 0; anything else, such as st 2 with a negative payCh, gives
     * 9. Data that is not a TVKVideoInfo leaves payType unchanged.
     */
    void routeVodInfo(NetVideoState netInfo) {

        if (!(netInfo.netVideoInfo instanceof TVKVideoInfo)) {
            return;
        }

        TVKVideoInfo videoInfo = (TVKVideoInfo) netInfo.netVideoInfo;
        int payCh = videoInfo.getPayCh();
        int st = videoInfo.getSt();

        int payType;
        if (8 == st) {
            payType = 1;
        } else if (payCh > 0 && 2 == st) {
            payType = 2;
        } else if (payCh == 0 && 2 == st) {
            payType = 0;
        } else {
            payType = 9;
        }
        state.payType = payType;
    }

    /**
     * Only queues a RemoveSavedReportTask for eventName, so the work runs later on the executor.
     */
    void fillInfo(String eventName) {

        TaskExecutor2.getExecutor().execute(new RemoveSavedReportTask(this, eventName));
    }

    /**
     * Derives payType for live video. needPay 1 with isPay 0 gives 1, needPay 1 with isPay 1 gives
     * 2, and every other pair, including needPay 0, gives 0. Data that is not a TVKLiveVideoInfo
     * leaves payType unchanged.
     */
    void routeLiveInfo(NetVideoState netInfo) {

        if (!(netInfo.netVideoInfo instanceof TVKLiveVideoInfo)) {
            return;
        }

        TVKLiveVideoInfo videoInfo = (TVKLiveVideoInfo) netInfo.netVideoInfo;
        int isPay = videoInfo.getIsPay();
        int needPay = videoInfo.getNeedPay();

        int payType;

        if ((isPay == 0) && (needPay == 1)) {
            payType = 1;
        } else if ((isPay == 1) && (needPay == 1)) {
            payType = 2;
        } else {
            payType = 0;
        }

        state.payType = payType;

    }

    /**
     * Starts a new play by resetting the state, then recording the video, token and request time.
     * A null request is ignored and keeps the previous play's data.
     */
    void onPlayRequest(PlayRequestInfo info) {
        if (info == null) {
            return;
        }
        reset();
        this.videoInfo = info.videoInfo;
        state.playKey = info.token;
        this.playTime = info.requestTime;

        // The session id joins token and tag; for example, token abc and tag cmd give abc_cmd.
        sessionId = info.token + "_" + tag;

        // The play_window config value, compared case-insensitively, sets the flag: hot_video
        // gives 1, mini_video gives 2, and anything else or missing video info gives 0.
        int hotPW = 0;
        if (info.videoInfo != null) {
            if ("hot_video".equalsIgnoreCase(videoInfo.getConfigMapValue("play_window", ""))) {
                hotPW = 1;
            } else if ("mini_video".equalsIgnoreCase(videoInfo.getConfigMapValue("play_window", ""))) {
                hotPW = 2;
            }
            // 如果cid没传，或者跟vid相等，就不上报
            if (!TextUtils.isEmpty(info.videoInfo.getCid()) && !info.videoInfo.getCid().equals(info.videoInfo.getVid())) {
                // The album is set only when cid is non-empty and differs from vid. Otherwise it
                // stays null and ablum is not reported.
                state.album = info.videoInfo.getCid();
            }
            // Kept so that fillBossProperties can merge it after its standard keys.
            extraProperties = info.videoInfo.getReportInfoProperties();
        }
        state.hotPlayFlag = hotPW;

        // 可以为空
        TVKUserInfo userInfo = info.userInfo;

        // With no user info, all user fields keep the defaults of the fresh state, so they are
        // reported as null or 0.
        if (userInfo != null) {
            state.uin = userInfo.getUin();
            state.vUserId = userInfo.getVUserId();
            // openId and wxOpenId both come from the WeChat open id, while qqOpenId comes from
            // getOpenId.
            state.openId = userInfo.getWxOpenID();
            state.vip = userInfo.isVip();

            state.qqOpenId = userInfo.getOpenId();
            state.wxOpenId = userInfo.getWxOpenID();

            // The login type maps QQ to 1, WeChat to 2 and any other type to 0, and is sent as
            // main_login.
            if (TVKUserInfo.LoginType.LOGIN_QQ == userInfo.getLoginType()) {
                state.loginType = 1;
            } else if (TVKUserInfo.LoginType.LOGIN_WX == userInfo.getLoginType()) {
                state.loginType = 2;
            } else {
                state.loginType = 0;
            }
        }
    }

    /**
     * Adds each reported interval to the running playDuration, which fillBossProperties sends as
     * play once it is positive.
     */
    void dispatchPlayTime(long duration) {
        state.playDuration += duration;
    }

    /**
     * Callback type for the handler map. Each listener gets the raw event arguments and reads or
     * writes the owner's fields.
     */
    interface EventListener {
        void handle(int eventId, int arg1, int arg2, String extraStr, Object extraObj);
    }
}
