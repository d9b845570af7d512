/*
 * Collects live-stream playback quality figures and sends them as process reports, including one
 * each minute while playing. onEvent runs on the caller's thread and drops every event from a
 * non-live play (playType not 1) except release. For the rest it records some timings directly
 * under the object's monitor, then wraps the arguments in a ReportMessage and posts it to a pooled
 * worker thread with what = eventId + 268435456. The worker looks up a MessageCallback for that
 * code and runs it under the same monitor; the callbacks call back into the package-level methods
 * here to update ReportData and send reports. A delayed message 3, which carries no payload,
 * drives the minute report, and release stops all further handling.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.plugin.DownloadStats;
import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.plugin.PluginEventMessage;
import com.tencent.qqlive.tvkplayer.plugin.PluginMarker;
import com.tencent.qqlive.tvkplayer.plugin.PlayRequestInfo;
import com.tencent.qqlive.tvkplayer.plugin.RequestInfo;
import com.tencent.qqlive.tvkplayer.plugin.SegmentInfo;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.plugin.boss.common.CommonReportParams;
import com.tencent.qqlive.tvkplayer.plugin.boss.common.HlsDelayCalculator;
import com.tencent.qqlive.tvkplayer.plugin.boss.upload.StatsReporter;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.PlayStatistics;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.thumbplayer.api.TPPlayerMgr;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 直播时段性能上报
 */
public class LivePeriodQualityReport implements ITVKPluginBase {
    private static final String LOG = "TVKReport-hit_tap[TVKLivePeriodQualityReport.java]";

    /**
     * Work for one posted code; it runs on the worker thread while holding the report's monitor
     * and gets the ReportMessage built by onEvent, or null for message 3.
     */
    interface MessageCallback {
        void handle(ReportMessage message);
    }

    private Context context;

    /**
     * 播放过程的统计数据
     */
    private PlayStatistics statistics;

    /**
     * 上报数据的存储
     */
    static class ReportData {

        private String qq = "";
        String progId = ""; // 视频id
        String switchFlag = "";
        private String livePid = "";
        private String viewId = "";
        private String playNo = "";
        private String playerVersion = "";
        private String appVersion = "";
        private String appPackage = ""; // 包名
        private String guid = "";
        private String wxOpenId = ""; // 微信openid
        private int useP2p = 0;
        /**
         * Post-incremented by buildProperties, so the first report of a play carries seq 0; only
         * resetState restarts it, by replacing the whole ReportData.
         */
        private int seq = 0;//第几次上报
        private String dsIp = "";
        private long getUrlTime = 0;
        private int pendingCount = 0;
        private String errorCode = "0";
        private String durl = "";
        private long playTime = 0;
        private int isPay = 0;
        private int isUserPay = 0;
        private int connectTime = 0;
        private String cdn = "";
        private String sdtFrom = "";
        private int freeType = 0;
        private int streamDataDuration = 0;
        private int syncFrameDuration = 0;
        private int retryType = 0;
        private boolean lookBack = false;
        /**
         * Defaults to 2, which sets the tcpP2p bit of live_type until handleLiveInfo supplies the
         * real value.
         */
        private int liveType = 2;
        private int liveMode = 0;
        private int blockCount = 0;// 卡顿次数
        private int blockTime = 0;// 卡顿时间
        /**
         * Accumulated in milliseconds by stopPlayTiming and reported as whole seconds.
         */
        private long periodDuration = 0;// 播放时长
        private int downSpeed = 0;// 下载速度
        private int maxSpeed = 0;// 最大下载速度
        private float playAd = 0;// 广告播放时长
        private long loadingTime = 0;
        private boolean isLiveStart = false;
        private boolean isP2pLive = false;
        private int p2pPlay = 0; // p2p播放
        private String p2pVersion = "";
        /**
         * Stays -1 unless a Create_Done event carries RequestInfo code 1 (becomes 0) or code 2
         * (becomes 1).
         */
        private int playerType = -1;
        private long liveDelay = 0;

        private ReportData() {
        }
    }

    /**
     * Snapshot of one onEvent call; timestamp is wall-clock time at posting, and
     * onLoadingStart/onLoadingEnd subtract these stamps, so loading time is measured between
     * posts, not between handling.
     */
    static class ReportMessage {
        long timestamp;
        int arg1;
        int arg2;
        String strArg;
        Object payload;

        private ReportMessage() {
        }
    }

    boolean hasReported = false;

    /**
     * 工作线程和其对应handler
     */
    private HandlerThread workerThread;
    private Handler handler;

    /**
     * 是否已经被释放，之后的消息不再进行处理
     */
    private boolean released;

    /**
     * Set by handlePlayerInfo; buildProperties dereferences it, so no report can be built before a
     * player-info message has been handled.
     */
    private TVKPlayerVideoInfo videoInfo;
    private TVKLiveVideoInfo liveVideoInfo;

    /**
     * 事件分发具体实现
     */
    private Map<Integer, MessageCallback> callbacks = new HashMap<>();

    /**
     * 用于上报的实际数据存储
     */
    ReportData reportData = new ReportData();

    /**
     * 缓冲状态相关记录
     */
    private int loadState = 2; // 1: loading, 2: not loading
    /**
     * Wall-clock milliseconds taken from ReportMessage.timestamp, unlike the block and play
     * timers, which use elapsedRealtime.
     */
    private long loadStartTime = 0;
    private int blockState = 2; // 1: blocking, 2: not blocking
    /**
     * Written directly by onEvent on the caller's thread; a blockEndTime of 0 means no end has
     * been seen yet (see accumulateBlockTime).
     */
    private long blockStartTime = 0;
    private long blockEndTime = 0;
    private int playState = 2; // 1: started, 2: not started
    /**
     * 0 means no interval is being timed.
     */
    private long playStartTime = 0;
    private int playType = 0; //1 表示直播
    /**
     * stallCount and totalBlockTime outlive resetReportData and feed the statistics in
     * updateReportInfo; only resetState clears them.
     */
    private int stallCount = 0; // 播放过程中的卡顿次数
    private int totalBlockTime = 0; // 总的卡顿时间
    private int loadingDuration = 0; // 缓冲过程的时长
    private long requestStartTime = 0;

    /**
     * 主构造函数
     */
    public LivePeriodQualityReport(Context context) {
        this.context = context;
        statistics = new PlayStatistics();
        released = false;

        // The map is filled before the handler exists, so no posted message can find it empty.
        registerCallbacks();
        initHandler();
    }

    /**
     * 释放方法
     */
    final void release() {
        // Set first so the worker drops anything still queued and onEvent stops posting.
        released = true;
        if (workerThread != null) {
            // Hands the thread and its handler back to the pool; nulling the fields makes a second
            // release skip both steps.
            HandlerThreadPool.getInstance().recycle(workerThread, handler);
            workerThread = null;
        }
        if (handler != null) {
            // Also drops any pending message 3, which ends the minute reports.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Stores the uin for LOGIN_QQ or the open id for LOGIN_WX (userInfo must be non-null). It then
     * sets freeType from the shared free-flow map: unicomtype 0, 1 or 2 gives 10, 11 or 12, and
     * any other or unparsable value gives 0. A non-empty telcom gives 20 only when unicomtype is
     * absent or empty, and a null map leaves freeType unchanged.
     */
    private void updateUserInfo(TVKUserInfo userInfo) {
        if (TVKUserInfo.LoginType.LOGIN_QQ == userInfo.getLoginType()) {
            reportData.qq = userInfo.getUin();
        } else if (TVKUserInfo.LoginType.LOGIN_WX == userInfo.getLoginType()) {
            reportData.wxOpenId = userInfo.getWxOpenID();
        }
        if (TVKCommParams.mFreeNetFlowRequestMap != null) {
            String freeType1 = TVKCommParams.mFreeNetFlowRequestMap.get("unicomtype");
            if (freeType1 != null && !TextUtils.isEmpty(freeType1)) {
                int freeType = 0;
                // An unparsable value falls back to -1, which leaves freeType at 0.
                int type = FileUtils2.parseInt(freeType1, -1);
                switch (type) {
                    case 0:
                        freeType = 10;
                        break;
                    case 1:
                        freeType = 11;
                        break;
                    case 2:
                        freeType = 12;
                        break;
                    case -1:
                        break;
                }
                reportData.freeType = freeType;
                // Returning here keeps a telcom entry from overriding a unicom value, even when
                // that value was 0.
                return;
            }
            String freeType2 = TVKCommParams.mFreeNetFlowRequestMap.get("telcom");
            if (freeType2 != null && !TextUtils.isEmpty(freeType2)) {
                reportData.freeType = 20;
            }
        }
    }

    /**
     * progId starts as the vid but handleLiveInfo may overwrite it from the play URL. The mere
     * presence of "playbacktime" marks look-back; its value is ignored.
     */
    private void updateVideoInfo(TVKPlayerVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        reportData.progId = videoInfo.getVid();
        // With no extra map, livePid and viewId keep their current values and lookBack stays
        // false.
        if (videoInfo.getExtraRequestParamsMap() != null) {
            Map<String, String> extraVideoInfoMap = videoInfo.getExtraRequestParamsMap();
            if (extraVideoInfoMap.containsKey("livepid")) {
                reportData.livePid = extraVideoInfoMap.get("livepid");
            }
            if (extraVideoInfoMap.containsKey("viewid")) {
                reportData.viewId = extraVideoInfoMap.get("viewid");
            }
            if (extraVideoInfoMap.containsKey("playbacktime")) {
                reportData.lookBack = true;
            }
        }
    }

    @Override
    public void onEvent(int eventId, int arg1, int arg2, String extraStr, Object extraObj) {
        // playType is captured before the filter below so that the request event itself is judged
        // by its own play type; extraObj must be a PlayRequestInfo here.
        if (eventId == TVKEventId.PLAYER_State_Open_Media) {
            PlayRequestInfo playRequestInfo = (PlayRequestInfo) extraObj;
            if (playRequestInfo.videoInfo != null) {
                playType = playRequestInfo.videoInfo.getPlayType();
            }
        }
        // 非直播时只继续处理 11000 事件
        if (playType != 1 && eventId != TVKEventId.PLAYER_State_Player_Release) {
            return;
        }
        // Same monitor as the worker's callback dispatch, so these direct writes don't interleave
        // with callback updates.
        synchronized (this) {
        switch (eventId) {
            case TVKEventId.PLAYER_State_Tcp_Connect_Time:
                // Only the first positive connect time in a period is kept; resetReportData sets
                // it back to 0.
                if (reportData.connectTime <= 0) {
                    reportData.connectTime = arg1;
                }
                break;
            case TVKEventId.PLAYER_State_Get_Sync_Frame_Time:
                reportData.syncFrameDuration = arg1;
                break;
            case TVKEventId.PLAYER_State_Get_Stream_Data_Time:
                reportData.streamDataDuration = arg1;
                break;
            case TVKEventId.PLAYER_State_PRIVATE_HLS_M3U8_TAG:
                // extraObj must be the M3U8 tag String here.
                reportData.liveDelay = HlsDelayCalculator.getProgramDateTimeDelay((String) extraObj);
                break;
            case TVKEventId.PLAYER_State_Create_Done:
                // Other codes, or another payload type, leave playerType unchanged.
                if (extraObj instanceof RequestInfo) {
                    int code = ((RequestInfo) extraObj).code;
                    if (code == 1) {
                        reportData.playerType = 0;
                    } else {
                        if (code == 2) {
                            reportData.playerType = 1;
                        }
                    }
                }
                break;
            case TVKEventId.PLAYER_State_Getvinfo_Request:
                // Returns without posting, so this event only stamps the start time and never
                // reaches a callback.
                this.requestStartTime = SystemClock.elapsedRealtime();
                return;
            case TVKEventId.PLAYER_State_Getvinfo_Response:
                // For example, a request at 5000 and a response at 5300 give 300 ms; with no
                // earlier request, the start time is 0 and the whole elapsedRealtime is stored.
                reportData.getUrlTime = SystemClock.elapsedRealtime() - this.requestStartTime;
                break;
            case TVKEventId.PLAYER_State_StartBuffering:
                // Only the stamp is taken here; blockState is changed by the stall handling in
                // updatePlayerModel and accumulateBlockTime.
                blockStartTime = SystemClock.elapsedRealtime();
                break;
            case TVKEventId.PLAYER_State_EndBuffering:
                blockEndTime = SystemClock.elapsedRealtime();
                break;
            default:
        }

        // Checked after the direct updates, so those still happen after release, but nothing more
        // is posted.
        if (released) {
            return;
        }

        ReportMessage msg = new ReportMessage();
        msg.timestamp = System.currentTimeMillis();
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.strArg = extraStr;
        msg.payload = extraObj;

        // Adding 268435456 keeps event codes apart from the internal message 3; for example, key
        // 268445559 in callbacks is event 10103. Codes with no entry are posted but ignored.
        handler.obtainMessage(eventId + 268435456, arg1, arg2, msg).sendToTarget();
        }
    }

    private void registerCallbacks() {
        // 每分钟上报数据
        callbacks.put(3, new ReportStopHandler2(this));
        callbacks.put(268445559, new ReportCompleteHandler2(this));
        callbacks.put(268445657, new ReportLiveInfoHandler(this));
        callbacks.put(268445563, new ReportErrorForwarder(this));
        callbacks.put(268445564, new PlayerInfoHandler(this));
        callbacks.put(268445569, new PlayerStateHandler(this));
        callbacks.put(268445567, new PlayerModelHandler(this));
        callbacks.put(268445568, new ReportCloseHandler(this));
        callbacks.put(268445560, new ReportFlushHandler(this));
        callbacks.put(268446356, new StopListenerI(this));
        callbacks.put(268446357, new StopListenerJ(this));
        callbacks.put(268450759, new StopListenerI2(this));
        callbacks.put(268450857, new StopListenerI3(this));
        callbacks.put(268450760, new StopListenerJ2(this));
        callbacks.put(268450858, new StopListenerJ3(this));
        callbacks.put(268450764, new ReportStartHandler2(this));
        callbacks.put(268445958, new ReportNoOpHandler(this));
        callbacks.put(268445959, new ReportEventForwarderB(this));
        callbacks.put(268446056, new ReportEventDispatcher(this));
        callbacks.put(268445558, new ReportEventDispatcherD(this));
        callbacks.put(268446256, new ReportCommitHandler(this));
        callbacks.put(268446258, new ReportEventForwarderA(this));
        callbacks.put(268445461, new ReportPlayerInfoHandler(this));
        callbacks.put(268446456, new ReportReleaseHandler(this));
        callbacks.put(268448460, new ReportCountForwarder(this));
        callbacks.put(268450961, new ReportEventDispatcherF(this));

    }

    /**
     * Clears the per-period counters between reports. Identity fields, seq, speeds, playAd and
     * liveDelay survive, and the stall totals kept for statistics are untouched.
     */
    final void resetReportData() {
        reportData.periodDuration = 0;
        reportData.blockTime = 0;
        reportData.blockCount = 0;
        reportData.errorCode = "0";
        reportData.loadingTime = 0;
        reportData.getUrlTime = 0;
        reportData.connectTime = 0;
        reportData.streamDataDuration = 0;
        reportData.syncFrameDuration = 0;
    }

    /**
     * Adds the time since startPlayTiming to periodDuration and marks play stopped. For example, a
     * start at 10000 and a stop at 25500 add 15500 ms, reported as prdlength 15. It does nothing
     * when play is not running.
     */
    final void stopPlayTiming() {
        if (playState == 2) {
            return;
        }

        long now = SystemClock.elapsedRealtime();
        long duration = now - playStartTime;
        // A zero start stamp means there is no interval to add.
        if (duration > 0 && playStartTime > 0) {
            reportData.periodDuration += duration;
        }
        playStartTime = 0;

        setPlayState(2);
    }

    /**
     * Ignored while already playing, so the start stamp is never moved forward, which would drop
     * time.
     */
    final void startPlayTiming() {
        if (playState == 1) {
            return;
        }

        playStartTime = SystemClock.elapsedRealtime();
        setPlayState(1);
    }

    /**
     * Fetched only while empty; resetState empties it, so each new play fetches it once.
     */
    private void fillStaGuid() {
        if (TextUtils.isEmpty(reportData.guid)) {
            reportData.guid = TVKCommParams.getStaGuid();
        }
    }

    private void fillAppInfo() {
        if (TextUtils.isEmpty(reportData.playerVersion)) {
            reportData.playerVersion = AppBaseInfo.getPlayerVersion();
        }
        if (TextUtils.isEmpty(reportData.appVersion)) {
            reportData.appVersion = CpuUtils.getAppVersion(context);
        }
        if (TextUtils.isEmpty(reportData.appPackage)) {
            reportData.appPackage = CpuUtils.getPackageName();
        }
        // The library version is read on every call, and any exception leaves it as "".
        try {
            reportData.p2pVersion = TPPlayerMgr.getLibVersion("DownloadProxy");
        } catch (Exception e) {
            reportData.p2pVersion = "";
            Logger2.printException(LOG, e);
        }
    }

    /**
     * Replacing ReportData restores every field default, including seq 0. The load, block and play
     * state flags and their timers are not reset here.
     */
    private void resetState() {
        reportData = new ReportData();
        hasReported = false;
        statistics.reset();
        totalBlockTime = 0;
        stallCount = 0;
        liveVideoInfo = null;
    }

    /**
     * Clears what resetReportData clears, plus playAd.
     */
    final void resetReportState() {
        resetReportData();
        reportData.playAd = 0;
        reportData.blockTime = 0;
        reportData.blockCount = 0;
        reportData.errorCode = "0";
    }

    /**
     * Closes the running play interval, sends a 263 report and cancels the pending minute report;
     * nothing here schedules a new one.
     */
    final void onPauseReport(ReportMessage msg) {
        stopPlayTiming();
        sendReport(263, "0");
        handler.removeMessages(3);
    }

    /**
     * Queues message 3 without removing an existing one, so two calls leave two pending.
     */
    final void scheduleReport() {
        sendReport(263, "0");
        handler.sendEmptyMessageDelayed(3, 60 * 1000);
    }

    /**
     * Sends cmd 205, then replaces every pending message 3 with one new message 60000 ms out, so
     * exactly one stays pending.
     */
    final void reportPeriodic() {
        sendReport(205, "0");
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 60 * 1000);
    }

    private void initHandler() {
        workerThread = HandlerThreadPool.getInstance().obtainThread("TVK-LPQReport");
        // Bound to the pooled thread's looper, so all callbacks run one at a time on that thread.
        handler = new ReportHandler2(workerThread.getLooper());
    }

    private class ReportHandler2 extends Handler {
        ReportHandler2(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages still queued at release are dropped here.
            if (released) {
                return; /* avoid stale message */
            }
            // For message 3, obj is null, so its callback receives a null ReportMessage.
            ReportMessage rcvMsg = (ReportMessage) msg.obj;
            MessageCallback cb = callbacks.get(msg.what);
            if (cb != null) {
                synchronized (LivePeriodQualityReport.this) {
                    cb.handle(rcvMsg);
                }
            }
        }
    }

    /**
     * 缓冲结束处理
     */
    final void onLoadingEnd(ReportMessage msg) {
        if (loadState == 2) {
            return; /* In case possible duplicate event */
        }
        long now = msg.timestamp;
        loadState = 2;
        // Difference of two posting stamps; for example, 1000200 − 1000000 gives 200 ms. The value
        // goes both into reportData, which resetReportData clears, and into loadingDuration, which
        // updateReportInfo hands to statistics.
        reportData.loadingTime = now - loadStartTime;
        loadingDuration = (int) reportData.loadingTime;
    }

    /**
     * 更新下载速度
     */
    final void updateDownSpeed(ReportMessage msg) {
        // Other payload types are ignored; maxSpeed keeps the highest value since resetState, so
        // speeds 300, 800 and 500 leave 800.
        if (msg.payload instanceof DownloadStats) {
            this.reportData.downSpeed = ((DownloadStats) msg.payload).downloadSpeedKBps;
            if (this.reportData.downSpeed > this.reportData.maxSpeed) {
                this.reportData.maxSpeed = this.reportData.downSpeed;
            }
        }
    }

    /**
     * 计算卡顿时长；没有收到卡顿结束时间时用当前时间计算
     */
    final void accumulateBlockTime() {
        if (blockState == 2) {
            return; /* In case possible duplicate event */
        }
        blockState = 2;

        // The end stamp normally comes from onEvent's EndBuffering case; if none arrived, the
        // stall is closed at the current time.
        if (blockEndTime == 0) {
            blockEndTime = SystemClock.elapsedRealtime();
        }

        // For example, a start at 4000 and an end at 4750 add 750 ms both to the period total and
        // to the play total.
        reportData.blockTime += (int) (blockEndTime - blockStartTime);
        totalBlockTime += (int) (blockEndTime - blockStartTime);
        // Cleared so the next stall cannot reuse this end stamp.
        blockEndTime = 0;
    }

    /**
     * 缓冲开始处理
     */
    final void onLoadingStart(ReportMessage msg) {
        if (loadState == 1) {
            return; /* In case possible duplicate event */
        }
        loadStartTime = msg.timestamp;
        loadState = 1;
    }

    /**
     * 组装上报参数并上报
     */
    private void sendReport(int event, String errorCode) {
        TVKProperties p = buildProperties(event, errorCode);
        reportProcess(p, this.context);
    }

    // 重置上报数据，重新开始计时并安排周期上报
    void handleReportStart(ReportMessage msg) {
        // Clears the period counters, starts the play timer unless it is already running, and
        // keeps a single message 3 pending 60 seconds out.
        resetReportData();
        startPlayTiming();
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 60 * 1000);
    }

    /**
     * 更新直播相关消息
     */
    void handleLiveInfo(TVKLiveVideoInfo videoInfo) {
        // Stored for handlePlayState, which reads hlsp2p from it.
        liveVideoInfo = videoInfo;

        reportData.playTime = videoInfo.getPlayTime();
        reportData.durl = videoInfo.getPlayUrl();
        reportData.isPay = videoInfo.getNeedPay();
        reportData.isUserPay = videoInfo.getIsPay();
        reportData.liveType = videoInfo.getLiveType();
        // A live status of 1 marks the live as started; any other value clears the flag.
        if (videoInfo.getLiveStatus() == 1) {
            reportData.isLiveStart = true;
        } else {
            reportData.isLiveStart = false;
        }

        // Only P2P mode 2 counts as P2P live.
        if (videoInfo.getP2pMode() == 2) {
            reportData.isP2pLive = true;
        } else {
            reportData.isP2pLive = false;
        }

        // The URL-derived fields are parsed only when a play URL is present; otherwise cdn,
        // sdtFrom, progId and dsIp keep their earlier values.
        if (!TextUtils.isEmpty(reportData.durl)) {
            reportData.cdn = getQueryParam(reportData.durl, "cdn");
            reportData.sdtFrom = getQueryParam(reportData.durl, "sdtfrom");
            try {
                // The digits just before ".m3u8?" replace progId; for example,
                // ".../123456.m3u8?cdn=x" gives 123456.
                Pattern p = Pattern.compile("/([0-9]+).m3u8\\?");
                Matcher m = p.matcher(reportData.durl);
                if (m.find()) {
                    reportData.progId = m.group(1);
                }

                p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
                m = p.matcher(reportData.durl);
                if (m.find()) {
                    reportData.dsIp = m.group();
                }
            } catch (Exception e) {
                Logger2.error(LOG, "setLiveProgInfo" + e.toString());
            }
        }
    }

    /**
     * Starts after the first '?', splits on '&', takes the text before the first '=' as the key and the text after it as
     * the value, and returns the URL-decoded value of the first matching key. Returns "" for a
     * null URL, no match or an exception. With "...&cdn=zijian&x=2", key "cdn" gives "zijian".
     */
    private static String getQueryParam(String urlString, String queryKey) {
        String result = "";
        if (null == urlString) {
            return result;
        }
        try {
            // With no '?', indexOf returns -1, so scanning starts at index 0.
            int pos_f = urlString.indexOf('?') + 1;
            if (urlString.length() > 0) {
                int pos_s;
                do {
                    String key = "";
                    String value = "";
                    pos_s = urlString.indexOf('&', pos_f) + 1;
                    String sub;
                    if (pos_s > 0) {
                        sub = urlString.substring(pos_f, pos_s - 1);
                        pos_f = pos_s;
                    } else {
                        sub = urlString.substring(pos_f);
                    }
                    // split drops trailing empty parts, so "key=" yields an empty value, and
                    // "a=b=c" yields value "b".
                    String[] kv = sub.split("=");
                    key = kv[0];
                    if (kv.length != 1) {
                        value = kv[1];
                    }
                    String decodeValue = "";
                    try {
                        decodeValue = URLDecoder.decode(value, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                    }

                    if (!TextUtils.isEmpty(key) && key.equals(queryKey)) {
                        return decodeValue;
                    }
                } while (pos_s > 0);
            }
        } catch (Exception e) {
            Logger2.printExceptionWithInfo(LOG, e, "ChangeDomain");
        }
        return result;
    }

    /**
     * 上报对应的event
     */
    private void reportEvent(Context context, String eventCode, TVKProperties property) {
        // Tracking and logging are guarded separately, so a failure in one doesn't skip the other
        // or reach the caller.
        try {
            StatsReporter.trackEvent(context, eventCode, property.getProperties());
        } catch (Exception e) {
            Logger2.printException(LOG, e);
        }
        try {
            Logger2.info(LOG, "Cmd:" + eventCode + ", Msg Content =>" + property.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以过程上报的事件码上报
     */
    private void reportProcess(TVKProperties property, Context context) {
        reportEvent(context, "boss_cmd_player_hit_tap_process", property);
    }

    /**
     * 获取网络类型
     */
    private int getNetworkType(Context context) {
        // A mobile class of 4, 3 or 2 passes through and wins over connectivity. Otherwise
        // connectivity 1 gives 1 and 5 gives 100, and anything else gives 0.
        int nettype = 0;
        int net = CpuUtils.getMobileNetworkClass(context);
        int connectivity = CpuUtils.getNetworkState(context);
        if (4 == net) {
            nettype = 4;
        } else if (3 == net) {
            nettype = 3;
        } else if (2 == net) {
            nettype = 2;
        } else if (1 == connectivity) {
            nettype = 1;
        } else if (5 == connectivity) {
            nettype = 100;
        }
        return nettype;
    }

    private String formatFullErrorCode(String errorCode) {
        return String.format("%s%s", 50, errorCode);
    }

    /**
     * Starts from the common report properties and adds this period's fields. seq is consumed when
     * the properties are built, whether or not the later send succeeds.
     */
    private TVKProperties buildProperties(int eventId, String fullErrCode) {
        TVKProperties property = new TVKProperties(CommonReportParams.buildReportProperties()
                .getProperties());
        property.put("cmd", eventId);
        property.put("seq", reportData.seq++);
        property.put("switch", reportData.switchFlag);
        property.put("livepid", reportData.livePid);
        property.put("viewid", reportData.viewId);
        property.put("playtime", reportData.playTime);
        property.put("isuserpay", reportData.isUserPay);
        property.put("ispay", reportData.isPay);
        property.put("openid", reportData.wxOpenId);
        property.put("devtype", 9);
        property.put("nettype", getNetworkType(this.context));
        property.put("freetype", reportData.freeType);
        property.put("fplayerver", reportData.playerVersion);
        property.put("guid", reportData.guid);
        property.put("playno", reportData.playNo);
        property.put("progid", reportData.progId);
        property.put("iqq", reportData.qq);
        property.put("wx_openid", reportData.wxOpenId);
        property.put("sdtfrom", reportData.sdtFrom);
        property.put("cdn", reportData.cdn);
        property.put("dsip", reportData.dsIp);
        property.put("durl", reportData.durl);
        property.put("appver", reportData.appVersion);
        property.put("biz", AppBaseInfo.getBiz());
        property.put("use_p2p", reportData.useP2p);
        property.put("blockcount", reportData.blockCount);
        // Capped at 60000 ms, so 75000 is sent as 60000.
        property.put("blocktime", (reportData.blockTime <= 60 * 1000) ? reportData.blockTime
                : 60 * 1000);
        property.put("errorcode", reportData.errorCode);
        property.put("recnncount", 0);
        // Integer division to seconds, so 15500 ms is sent as 15.
        property.put("prdlength", reportData.periodDuration / 1000);
        property.put("loadingtime", reportData.loadingTime);
        property.put("playad", (int) (reportData.playAd * 1000));
        property.put("geturltime", reportData.getUrlTime);
        property.put("lookback", reportData.lookBack ? 1 : 0);
        property.put("app_package", reportData.appPackage);
        property.put("retry_type", reportData.retryType);
        property.put("p2p_play", reportData.p2pPlay);
        property.put("p2pver", reportData.p2pVersion);
        property.put("playertype", reportData.playerType);
        // videoInfo must already be set by handlePlayerInfo. These caller properties override the keys
        // above, but the keys written after them override the caller's.
        TVKProperties reportInfoProperty = videoInfo.getReportInfoProperties();
        if (reportInfoProperty != null) {
            property.putAll(reportInfoProperty);
        }
        property.put("downspeed", reportData.downSpeed);
        property.put("maxspeed", reportData.maxSpeed);
        property.put("get_stream_data_duration", reportData.streamDataDuration);
        property.put("get_sync_frame_duration", reportData.syncFrameDuration);
        property.put("cnntime", reportData.connectTime);
        // An empty code or "0" gives "0"; otherwise the code gets the "50" prefix, so "1234"
        // becomes "501234".
        if (!TextUtils.isEmpty(fullErrCode) && !"0".equalsIgnoreCase(fullErrCode)) {
            property.put("fullecode", formatFullErrorCode(fullErrCode));
        } else {
            property.put("fullecode", "0");
        }
        property.put("xserverip", "");
        property.put("clientip", "");
        int tcpP2p = 0;
        int liveMode = 0;
        int streamType = 0;
        if (reportData.liveType == 2) {
            tcpP2p = 1;
        }
        if (reportData.liveMode == 1) {
            liveMode = 1;
        }
        // The stream-type bit is set whenever liveMode is not 1.
        if (liveMode != 1) {
            streamType = 1;
        }
        // 按位组合直播类型标志
        int liveType = ((tcpP2p << 4 | streamType << 3 | liveMode << 2 | (reportData.isLiveStart ? 1 : 0) << 1 | (reportData.isP2pLive ? 1
                : 0)));
        // Bits from high to low are tcpP2p 16, streamType 8, liveMode 4, live started 2 and P2P
        // live 1. The defaults (liveType 2, liveMode 0, both flags false) give 16 + 8 = 24, sent
        // as the string "24".
        property.put("live_type", String.valueOf(liveType));
        property.put("live_delay", reportData.liveDelay);
        return property;
    }

    /**
     * 结算上报，有错误信息时按错误事件上报
     */
    void updateReportInfo(Object payload) {
        // A PluginEventMessage with a non-empty message makes this an error report, cmd 150, using
        // that message as the code; anything else sends 263 with "0".
        int eventId = 263;
        /* 播放报错时，需要对错误码做处理 */
        String errCode = "0";
        if (payload instanceof PluginEventMessage) {
            PluginEventMessage eMsg = (PluginEventMessage) payload;
            if (!TextUtils.isEmpty(eMsg.message)) {
                errCode = eMsg.message;
                eventId = 150;
            }
        }
        // rawErrCode stays unprefixed because sendReport adds the prefix itself; errCode gets it
        // for statistics, so "1234" reaches both statistics and fullecode as "501234".
        String rawErrCode = errCode;
        if (!"0".equalsIgnoreCase(errCode)) {
            // Stored unprefixed in the errorcode field.
            reportData.errorCode = errCode;
            errCode = formatFullErrorCode(errCode);
        }
        statistics.setLoadingTime((long) loadingDuration);
        statistics.setBlockDuration((long) totalBlockTime);
        statistics.setBlockCount(stallCount);
        if (eventId == 150) {
            statistics.setErrorInfo(errCode, "hd");
        }
        sendReport(eventId, rawErrCode);
    }

    /**
     * 更新广告播放时长
     */
    void handleReportEvent(ReportMessage msg) {
        // The payload must be a SegmentInfo, or the cast fails.
        SegmentInfo segment = (SegmentInfo) msg.payload;
        reportData.playAd = segment.durationMs;
    }

    /**
     * Starts a new play by clearing all report state first, since resetState replaces ReportData
     * and anything filled before it would be lost. Then it fills ids, app info, video info and
     * user info; requestInfo.videoInfo and userInfo must be non-null.
     */
    void handlePlayerInfo(PlayRequestInfo requestInfo) {
        if (requestInfo == null) {
            return;
        }

        resetState();
        fillStaGuid();
        fillAppInfo();
        updateVideoInfo(requestInfo.videoInfo);
        reportData.playNo = requestInfo.token;
        updateUserInfo(requestInfo.userInfo);
    }

    /**
     * Counts a stall once per blocking episode; accumulateBlockTime clears blockState, so the next
     * stall counts again.
     */
    void updatePlayerModel(PluginMarker marker) {
        if (blockState == 1) {
            return; /* duplicate stall */
        }
        reportData.blockCount++;
        stallCount++;
        blockState = 1;
    }

    private void setPlayState(int state) {
        this.playState = state;
    }

    /**
     * p2pPlay becomes 1 only when P2P is in use and the stored live info has hlsp2p 1; the else
     * branch clears useP2p but leaves p2pPlay as it was.
     */
    void handlePlayState(int useP2p) {
        if (useP2p > 0) {
            reportData.useP2p = 1;
            if (null != liveVideoInfo && liveVideoInfo.getHlsp2p() == 1) {
                reportData.p2pPlay = 1;
            }
        } else {
            reportData.useP2p = 0;
        }
    }

}
