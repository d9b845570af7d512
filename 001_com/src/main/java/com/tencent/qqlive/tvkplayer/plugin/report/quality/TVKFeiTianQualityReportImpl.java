/*
 * Collects per-playback quality timings from player events and turns them into numbered JSON
 * reports. onEvent maps each incoming event id through eventStepMap to an internal step code and
 * posts a ReportEvent to a HandlerThread; the event carries its wall-clock arrival time and the
 * last value seen by updatePlayDuration. ReportHandler2 passes the message to the EventHandler2
 * registered for that step, and those handlers call back into the state methods here. Each report
 * is built by fillCommonFields plus a step-specific JSON body and goes through commitReport.
 * commitReport either sends the report now through StatsReporter or buffers it in pendingEvents,
 * so that cacheFinishReport can store it on disk under a key for replay after a later start().
 * start() must run before any event is sent, step 4104 resets all session state, and release()
 * stops the thread.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.capability.PlayerCapability;
import com.tencent.qqlive.tvkplayer.plugin.CdnErrorInfo;
import com.tencent.qqlive.tvkplayer.plugin.DownloadStats;
import com.tencent.qqlive.tvkplayer.plugin.FormatItem;
import com.tencent.qqlive.tvkplayer.plugin.NetVideoState;
import com.tencent.qqlive.tvkplayer.plugin.PlayRequestInfo;
import com.tencent.qqlive.tvkplayer.plugin.PluginEvent;
import com.tencent.qqlive.tvkplayer.plugin.PluginEventMessage;
import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.plugin.ProgressSnapshot;
import com.tencent.qqlive.tvkplayer.plugin.ProgressWrapper;
import com.tencent.qqlive.tvkplayer.plugin.RequestInfo;
import com.tencent.qqlive.tvkplayer.plugin.SwitchState;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.plugin.TokenInfo;
import com.tencent.qqlive.tvkplayer.plugin.boss.upload.StatsReporter;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.PlayStatistics;
import com.tencent.qqlive.tvkplayer.tools.utils.ReportStorage;
import com.tencent.qqlive.tvkplayer.tools.utils.TaskExecutor2;
import com.tencent.qqlive.tvkplayer.tools.utils.VideoFormatUtils;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.TPPlayerMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 画质上报插件
 */
public class TVKFeiTianQualityReportImpl implements ITVKPluginBase, QualityReportListener {
    private static final String TAG = "TVKReport-feitian[TVKFeiTianQualityReportImpl.java]";
    /**
     * Value kept when an event id has no mapping; onEvent only posts steps above zero, so such
     * events are dropped.
     */
    private static final int UNKNOWN_EVENT = -1;
    /**
     * Message codes near Integer.MAX_VALUE, far above every step code in eventStepMap, so
     * ReportHandler2 can tell the cached-report replay and the quit handshake apart from step
     * messages.
     */
    private static final int MSG_REPORT_CACHED = Integer.MAX_VALUE - 3;
    private static final int MSG_QUIT = Integer.MAX_VALUE - 2;

    /**
     * These raw event ids are mapped in the static block next to the TVKEventId constants and are
     * handled like any other mapped id.
     */
    private static final int INFO_QUALITY_INFO = 13004;

    private static final int ERROR_HTTP_DNS4CDNIP_FAIL = 16000;
    private static final int INFO_DOWNLOAD_SPEED_INFO = 15505;

    /**
     * Static, so the replay of disk-cached reports is requested by at most one instance per loaded
     * class; start() sets it under the class lock.
     */
    private static boolean started;
    /**
     * Shared by all instances and created lazily in start(); cacheFinishReport writes to it,
     * reportCachedEvents reads it and removeCachedReport deletes keys.
     */
    private static ReportStorage diskCache;
    /**
     * Event id to step code. Several ids share a step: Stop and Player_Error both go to 5196, and
     * Prepare_Done and Videoloading_Done both go to 5147, so their handlers cannot tell them apart
     * by message code.
     */
    private static Map<Integer, Integer> eventStepMap = new HashMap<Integer, Integer>();

    private TVKPlayerVideoInfo playerVideoInfo;
    private TVKUserInfo userInfo;
    private TVKVideoInfo videoInfo;
    /**
     * Created in start(), quit and nulled in release(); all step handling runs on this thread
     * through reportHandler.
     */
    private HandlerThread reportThread;
    private ReportHandler2 reportHandler;

    /**
     * 上报列表
     */
    private Map<Integer, EventHandler2> messageHandlers = new HashMap<Integer, EventHandler2>();

    /**
     * Tolerance used by onPlaySpeedChanged when testing whether the speed is 1.0.
     */
    private final float epsilon = 0.0001f;
    /**
     * Monitor for the pre-API-18 quit handshake between release() and ReportHandler2; quitAck is
     * the flag it guards.
     */
    private final Object lock = new Object();

    /**
     * Last position value passed through updatePlayDuration; onEvent copies it into every event as
     * lastTime, and the pause, seek, switch and stall reports read it from there.
     */
    private long lastTime = 0;

    /**
     * Mutable per-session holders for each report stage; the package-visible ones can also be
     * reached from other classes in the package, and resetAllState returns all of them to defaults
     * at each open.
     */
    ReportCommonInfo commonInfo = new ReportCommonInfo();
    PlayInfo playInfo = new PlayInfo();
    private VideoBaseInfo videoBase = new VideoBaseInfo();
    private EnterInfo enterInfo = new EnterInfo();
    StreamInfo2 streamInfo = new StreamInfo2();
    ResolveInfo2 resolveInfo = new ResolveInfo2();
    private ConnectInfo connectInfo = new ConnectInfo();
    DetailPageInfo detailPageInfo = new DetailPageInfo();
    private PlayTimeline timeline = new PlayTimeline();
    /**
     * Definition list parsed by parseTimelineNodes, keyed by each format's index; it is separate
     * from timeline.nodes, which holds the load and play times of the current playback.
     */
    SparseArray<TimelineNode> timelineNodes = new SparseArray<>();
    private VideoBufferInfo videoBufferInfo = new VideoBufferInfo();
    private FirstFrameInfo firstFrameInfo = new FirstFrameInfo();
    StallInfo stallInfo = new StallInfo();
    private BufferInfo bufferInfo = new BufferInfo();
    PlayExitInfo playExitInfo = new PlayExitInfo();
    private PauseInfo pauseInfo = new PauseInfo();
    private SeekInfo seekInfo = new SeekInfo();
    ReportExtraInfo reportExtra = new ReportExtraInfo();
    private SwitchInfo switchInfo = new SwitchInfo();
    private CdnSwitchInfo cdnSwitchInfo = new CdnSwitchInfo();
    private SubtitleInfo subtitleInfo = new SubtitleInfo();
    AudioInfo audioInfo = new AudioInfo();

    /**
     * URL tracking: updateUrlIndex sets these when the play URL changes and onVideoInfoResponse
     * resets them to the first URL; -1 means the URL was not found in the video's URL list.
     */
    private int urlIndex = -1;
    private int cdnId = -1;
    private String currentUrl = null;
    /**
     * Set by updateUrlIndex on a new URL and cleared only by onVideoInfoResponse; reportSwitchCdn
     * reports nothing while it is false.
     */
    private boolean urlChanged = false;

    /**
     * Start guards: each start method keeps only the first start until the matching report or
     * reset clears its flag.
     */
    private boolean bufferStarted = false;
    boolean cdnStarted = false;
    boolean switchStarted = false;
    boolean pendingFlag = false;
    private boolean firstFrameStarted = false;
    private boolean subtitleStarted = false;
    private boolean audioSwitchStarted = false;
    /**
     * Set by ReportHandler2 when it handles MSG_QUIT; release() waits on lock until it turns true.
     */
    private boolean quitAck = false;
    /**
     * Once true, sendMessage drops every message, so nothing new is queued while release() drains
     * the thread.
     */
    private boolean isReleased = false;

    /**
     * Play type from the last open; handleReportMessage drops every message while it is 1.
     */
    private int playType = -1;
    int statusCode = 0;
    PLAYER_STATUS playerStatus = PLAYER_STATUS.PREPARING;
    /**
     * Reports buffered by commitReport with toDisk true; cacheFinishReport hands them to diskCache
     * and then nulls the list.
     */
    private ArrayList<Properties> pendingEvents = null;
    boolean isPrepared = false;
    boolean bufferingStarted = false;
    boolean initialized = false;
    /**
     * Stall context copied into each StallItem: speedMode becomes 1 via updateStallScene or 2 via
     * onPlaySpeedChanged, switchMode becomes 1 for an open with a start position or 3 via
     * updateStallScene, and hitMode goes in as the reason.
     */
    private int speedMode = 0;
    int switchMode = 0;
    int cacheMode = 0;
    int hitMode = 0;

    TelephonyManager telephonyManager = null;
    private PhoneStateListener phoneStateListener = new SignalStrengthListener(this);

    /**
     * SystemClock.elapsedRealtime() captured by onBufferingStart on every call and cleared by
     * resetAllState.
     */
    long elapsedStart = 0;

    Context context;

    /**
     * Receives key figures such as player type, jump counts, buffer and stall counts, loading time
     * and error code for separate play statistics; reset at each open in resetAllState.
     */
    private PlayStatistics statHelper;

    // 定义API定义的事件映射到画质上报内部定义的事件
    static {
        eventStepMap.put(TVKEventId.PLAYER_State_Open_Media, 4104);
        eventStepMap.put(TVKEventId.PLAYER_State_Getvinfo_Response, 4097);
        eventStepMap.put(TVKEventId.PLAYER_State_Start_Prepare, 5097);
        eventStepMap.put(TVKEventId.PLAYER_State_Create_Done, 5098);
        eventStepMap.put(TVKEventId.PLAYER_State_Prepare_Done, 5147);
        eventStepMap.put(TVKEventId.PLAYER_State_Start_Play, 14100);
        eventStepMap.put(TVKEventId.PLAYER_State_Pause, 14098);
        eventStepMap.put(TVKEventId.PLAYER_State_Stop, 5196);
        eventStepMap.put(TVKEventId.PLAYER_State_Player_Error, 5196);
        eventStepMap.put(TVKEventId.PLAYER_State_Start_Seek, 5176);
        eventStepMap.put(TVKEventId.PLAYER_State_Seek_Complete, 5177);
        eventStepMap.put(TVKEventId.PLAYER_State_Speed_Ratio_changed, 14101);
        eventStepMap.put(TVKEventId.PLAYER_State_StartBuffering, 5166);
        eventStepMap.put(TVKEventId.PLAYER_State_EndBuffering, 5167);
        eventStepMap.put(TVKEventId.PLAYER_State_Getvinfo_Request, 5116);
        eventStepMap.put(TVKEventId.PLAYER_State_AdCgi_Request, 5106);
        eventStepMap.put(TVKEventId.PLAYER_State_AdCgi_Response, 5108);
        eventStepMap.put(TVKEventId.PLAYER_State_Getvkey_Request, 5126);
        eventStepMap.put(TVKEventId.PLAYER_State_Getvkey_response, 5127);
        eventStepMap.put(TVKEventId.PLAYER_State_Adloading_Preparing, 5137);
        eventStepMap.put(TVKEventId.PLAYER_State_Adloading_Prepared, 5138);
        eventStepMap.put(TVKEventId.PLAYER_State_Adloading_Play_Start, 5139);
        eventStepMap.put(TVKEventId.PLAYER_State_Adloading_Play_End, 5140);
        eventStepMap.put(TVKEventId.PLAYER_State_Videoloading_Prepare, 5146);
        eventStepMap.put(TVKEventId.PLAYER_State_Videoloading_Done, 5147);
        eventStepMap.put(TVKEventId.PLAYER_State_Switchdefloading_Prepare, 5156);
        eventStepMap.put(TVKEventId.PLAYER_State_Switchdefloading_Done, 5157);
        eventStepMap.put(TVKEventId.PLAYER_State_Switchdef_Start, 5186);
        eventStepMap.put(TVKEventId.PLAYER_State_Switchdef_Done, 5187);
        eventStepMap.put(TVKEventId.PLAYER_State_Exit_BackGround, 14106);
        eventStepMap.put(TVKEventId.PLAYER_State_Enter_FrontGround, 14107);
        eventStepMap.put(TVKEventId.PLAYER_State_Save_ReportData, 14116);
        eventStepMap.put(TVKEventId.PLAYER_STATE_REAL_TIME_INFO_CHANGE, 14117);
        eventStepMap.put(TVKEventId.PLAYER_State_Set_Decode_Mode, 14196);
        eventStepMap.put(TVKEventId.PLAYER_State_Set_Native_Decode_Mode, 14197);
        eventStepMap.put(TVKEventId.PLAYER_State_Play_Cdn_Url_Update, 14296);
        eventStepMap.put(TVKEventId.PLAYER_State_Play_Cdn_Info_Update, 14297);
        eventStepMap.put(TVKEventId.PLAYER_State_Download_Protocol_Update, 14298);
        eventStepMap.put(TVKEventId.PLAYER_State_DownLoad_Status_Changed, 14299);
        eventStepMap.put(TVKEventId.PLAYER_State_First_Video_Decoder_Start, 14396);
        eventStepMap.put(TVKEventId.PLAYER_State_First_Video_Frame_Start, 14397);
        eventStepMap.put(TVKEventId.PLAYER_STATE_VIDEO_PTS_SKIP, 14496);
        eventStepMap.put(TVKEventId.PLAYER_STATE_AUDIO_PTS_SKIP, 14597);
        eventStepMap.put(TVKEventId.PLAYER_State_Subtitle_Switch_Start, 14696);
        eventStepMap.put(TVKEventId.PLAYER_State_Subtitle_Switch_End, 14697);
        eventStepMap.put(TVKEventId.PLAYER_State_SwitchAudioTrack_User_Switch_Start, 14796);
        eventStepMap.put(TVKEventId.PLAYER_State_SwitchAudioTrack_Set_Url_To_Player, 14797);
        eventStepMap.put(TVKEventId.PLAYER_State_SwitchAudioTrack_Player_Core_Switch_Start, 14798);
        eventStepMap.put(TVKEventId.PLAYER_State_SwitchAudioTrack_Done, 14799);
        eventStepMap.put(INFO_DOWNLOAD_SPEED_INFO, 4101);
        eventStepMap.put(ERROR_HTTP_DNS4CDNIP_FAIL, 4102);
        eventStepMap.put(INFO_QUALITY_INFO, 4103);
    }

    /**
     * Builds the handler table right away, but no message can be sent until start() creates
     * reportHandler.
     */
    public TVKFeiTianQualityReportImpl(Context context) {
        this.context = context;
        this.statHelper = new PlayStatistics();
        registerHandlers();
    }

    /**
     * Clears the audio-track switch record and its start guard; runs after each audio switch
     * report and at each open.
     */
    private void resetSwitchAudioState() {
        audioInfo.auto = 0;
        audioInfo.format = 0;
        audioInfo.pstime = 0L;
        audioInfo.petime = 0L;
        audioInfo.lstime = 0L;
        audioInfo.letime = 0L;
        audioInfo.url = "";
        audioInfo.cdnId = 0;
        audioInfo.urlIndex = 0;
        audioInfo.code = "";

        audioSwitchStarted = false;
    }

    /**
     * Clears the CDN-switch record and cdnStarted; runs after a live CDN-switch report and at each
     * open.
     */
    private void resetSwitchCdnState() {
        cdnSwitchInfo.type = 0;
        cdnSwitchInfo.stime = 0L;
        cdnSwitchInfo.etime = 0L;
        cdnSwitchInfo.bufferDuration = 0;
        cdnSwitchInfo.code = "";
        cdnSwitchInfo.extra = "";
        cdnSwitchInfo.cdnId = 0;
        cdnSwitchInfo.urlIndex = 0;

        cdnStarted = false;
    }

    /**
     * Clears the definition-switch record and switchStarted, so startSwitchVideo accepts the next
     * switch.
     */
    private void resetSwitchVideoState() {
        switchInfo.reason = 0;
        switchInfo.auto = 0;
        switchInfo.format = 0;
        switchInfo.pstime = 0L;
        switchInfo.peTime = 0L;
        switchInfo.code = "";
        switchInfo.stallStart = 0L;
        switchInfo.stallEnd = 0L;
        switchInfo.url = "";
        switchInfo.cdnId = 0;
        switchInfo.urlIndex = 0;

        switchStarted = false;
    }

    /**
     * Fills device fields only while empty, so they survive resetAllState and are read once per
     * instance; confId and videoLevel are refreshed on every call because the session reset clears
     * them.
     */
    final void fillDeviceInfo() {
        // 设备名称
        if (TextUtils.isEmpty(commonInfo.device)) {
            commonInfo.device = Build.MODEL;
        }
        // 设备版本
        if (TextUtils.isEmpty(commonInfo.osVersion)) {
            commonInfo.osVersion = String.format("android %s", Build.VERSION.RELEASE);
        }
        // 分辨率
        if (TextUtils.isEmpty(commonInfo.resolution)) {
            commonInfo.resolution = CpuUtils.getScreenWidth(context) + "*" + CpuUtils.getScreenHeight(context);
        }
        // guid
        if (TextUtils.isEmpty(commonInfo.guid)) {
            commonInfo.guid = TVKCommParams.getStaGuid();
        }

        // A non-numeric conf id parses to 0.
        commonInfo.confId = FileUtils2.parseInt(TVKCommParams.getConfid(), 0);

        // video level
        int level_hw = PlayerCapability.getVideoLevel(102);
        int level_sw = PlayerCapability.getVideoLevel(101);
        // Keeps the higher of the two capability levels, e.g. levels 5 and 3 give 5.
        commonInfo.videoLevel = level_hw <= level_sw ? level_sw : level_hw;
    }

    /**
     * Player and app versions are fetched only while empty; the download-proxy library version is
     * looked up on every call.
     */
    final void fillNetworkInfo() {
        // 播放器版本
        if (TextUtils.isEmpty(commonInfo.playerVersion)) {
            commonInfo.playerVersion = AppBaseInfo.getPlayerVersion();
            if (!TextUtils.isEmpty(commonInfo.playerVersion) && commonInfo.playerVersion.contains("")) {
                commonInfo.playerVersion = commonInfo.playerVersion.replace("", "");
            }
        }
        // 应用版本
        if (TextUtils.isEmpty(commonInfo.appVersion)) {
            commonInfo.appVersion = CpuUtils.getAppVersion(context);
            if (!TextUtils.isEmpty(commonInfo.appVersion) && commonInfo.appVersion.contains("")) {
                commonInfo.appVersion = commonInfo.appVersion.replace("", "");
            }
        }
        // dp版本
        try {
            // A lookup failure is logged and leaves an empty version instead of interrupting the
            // open.
            commonInfo.downloadProxyVersion = TPPlayerMgr.getLibVersion("DownloadProxy");
        } catch (Exception e) {
            commonInfo.downloadProxyVersion = "";
            Logger2.printException(TAG, e);
        }
    }

    /**
     * Login and VIP fields; fillLoginInfo and updateUserInfo set them again on the next open.
     */
    private void resetCommonInfo() {
        commonInfo.loginType = 0;
        commonInfo.loginId = "";
        commonInfo.loginEx = "";
        commonInfo.vip = 0;
        commonInfo.freeType = 0;
    }

    /**
     * Also sets playType back to -1, which handleReportMessage replaces from the open request
     * right after the reset.
     */
    private void resetPlayInfo() {
        playInfo.vid = "";
        commonInfo.online = 0;
        commonInfo.proto = "";
        commonInfo.protoVersion = "";
        commonInfo.bizId = 0;
        playType = -1;
    }

    /**
     * Static bridge that lets the handler classes, which hold this instance, reach the private
     * onFirstFrameStart; the other static methods taking an impl argument do the same for their
     * targets.
     */
    static void reportByKey(TVKFeiTianQualityReportImpl impl, long time) {
        impl.onFirstFrameStart(time);
    }

    /**
     * A null user info leaves the previous login, VIP and free-flow values in place.
     */
    private void updateUserInfo(TVKUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;
        fillLoginInfo(userInfo);
        commonInfo.vip = userInfo.isVip() ? 1 : 0;
        // Free-flow type derived from the request map in TVKCommParams; see getUnicomNetwork.
        commonInfo.freeType = getUnicomNetwork();
    }

    /**
     * Derives vid, cid, biz id and the online and offline flags from the open request; null leaves
     * them as the reset set them.
     */
    private void updateVideoInfo(TVKPlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo == null) {
            return;
        }
        this.playerVideoInfo = playerVideoInfo;
        playInfo.vid = playerVideoInfo.getVid();
        playType = playerVideoInfo.getPlayType();
        videoBase.cid = playerVideoInfo.getCid();

        commonInfo.bizId = playerVideoInfo.getBizId();
        // A zero biz id becomes 99 when the self_adaptive config value is "true".
        if (commonInfo.bizId == 0 && playerVideoInfo.getConfigMapValue("self_adaptive", "false").equals("true")) {
            commonInfo.bizId = 99;
        }
        reportExtra.reportInfoProperties = playerVideoInfo.getReportInfoProperties();
        int fileType = 0;
        // A missing or non-numeric file_type is logged and leaves 0.
        try {
            fileType = Integer.parseInt(playerVideoInfo.getConfigMapValue("file_type", "0"));
        } catch (Exception e) {
            Logger2.error(TAG, e.toString());
        }

        // fastOpen is set only here and cleared by resetPrivateData; it goes into the private data
        // of the exit report.
        if (TextUtils.isEmpty(playerVideoInfo.getVid()) && playerVideoInfo.getPlayType() == 2) {
            reportExtra.fastOpen = 1;
        }
        int offline = 0;
        int online = 1;
        // online starts at 1 and offline at 0. Play type 3 with file_type 2 gives online 0,
        // offline 1; play type 2 with file_type 1 gives online 1, offline 2; play type 8 keeps
        // online 1, offline 0; any unlisted type gives online 0.
        switch (playerVideoInfo.getPlayType()) {
            case 2: {
                if (fileType == 1) {
                    offline = 2;
                }
                break;
            }
            case 3: {
                online = 0;
                if (fileType == 2) {
                    offline = 1;
                }
                break;
            }
            case 4: {
                online = 0;
                if (fileType == 3) {
                    offline = 3;
                }
                break;
            }
            case 8: {
                break;
            }
            default:
                online = 0;
                break;
        }
        videoBase.offline = offline;
        commonInfo.online = online;
    }

    /**
     * Drops the buffer list so onBufferingStart creates a fresh one and zeroes the counters; idle
     * true means no buffering is open.
     */
    private void resetBufferSummary() {
        if (bufferInfo.items != null) {
            bufferInfo.items.clear();
            bufferInfo.items = null;
        }

        bufferInfo.count = 0;
        bufferInfo.bufferCount = 0;
        bufferInfo.bufferDuration = 0L;
        bufferInfo.idle = true;                      //闲置
        bufferInfo.startTime = 0L;
        bufferInfo.positionSec = 0L;
        bufferInfo.bufferStartTime = 0L;
        bufferInfo.bufferEndTime = 0L;
    }

    private void resetLoadingState() {
        subtitleInfo.stime = 0L;
        subtitleInfo.etime = 0L;
        subtitleInfo.bufferDuration = 0L;
        subtitleInfo.url = "";
        subtitleInfo.extra = 0;
        subtitleInfo.urlIndex = 0;
        subtitleInfo.code = "";

        subtitleStarted = false;
    }

    @Override
    public void onEvent(int eventId, int arg1, int arg2, String extraStr, Object extraObj) {
        int procEvent = UNKNOWN_EVENT;

        // Release is handled at once on the caller's thread and posts no message; every other id
        // is looked up, and unmapped ids are dropped.
        if (eventId == TVKEventId.PLAYER_State_Player_Release) {
            reportRelease();
        } else {
            Integer stepObj = eventStepMap.get(eventId);
            if (stepObj != null) {
                procEvent = stepObj;
            }
        }

        if (procEvent > 0) {
            // time is the wall-clock time when the event arrives, not when it is processed, and
            // lastTime is read at that same moment.
            ReportEvent evt = new ReportEvent();
            evt.time = System.currentTimeMillis();
            evt.lastTime = lastTime;
            evt.intArg1 = arg1;
            evt.intArg2 = arg2;
            evt.stringArg = extraStr;
            evt.objectArg = extraObj;
            // Needs start() to have created reportHandler; after release() the message is silently
            // dropped.
            sendMessage(procEvent, evt);
        }
    }

    /**
     * Stops the report thread after letting it finish queued work, then waits for it to end.
     * isReleased is set first so no new message can be queued while the thread drains.
     */
    public void release() {
        isReleased = true;

        if (reportThread != null) {
            // From API 18, quitSafely lets messages that are already due run before the looper
            // stops.
            if (Build.VERSION.SDK_INT >= 18) {
                reportThread.quitSafely();
            } else {
                // Older levels: post MSG_QUIT behind the queued messages and wait until
                // ReportHandler2 acknowledges it, so everything ahead of it has been handled
                // before quit() drops the rest.
                synchronized (lock) {
                    quitAck = false;
                    Message msg = Message.obtain();
                    msg.what = MSG_QUIT;
                    reportHandler.sendMessage(msg);

                    // The loop rechecks quitAck after spurious wakeups and interrupts; each wait
                    // lasts at most 5 s.
                    while (!quitAck) {
                        try {
                            lock.wait(5000L, 0);
                        } catch (InterruptedException e) {
                            Logger2.printException(TAG, e);
                        }
                    }
                }

                reportThread.quit();
            }

            try {
                // join blocks the caller until the thread has exited; an interrupt only ends the
                // wait early and is logged.
                reportThread.join();
            } catch (InterruptedException e) {
                Logger2.printException(TAG, e);
            }

            reportThread = null;
        }
    }

    static void handleReportData(TVKFeiTianQualityReportImpl impl, ReportEvent event) {
        impl.onConnectStart(event);
    }

    static int checkSeekBuffer(TVKFeiTianQualityReportImpl impl, ReportEvent event) {
        return impl.onStallStart(event);
    }

    static void finishBuffering(TVKFeiTianQualityReportImpl impl, ReportEvent event) {
        impl.updateBufferLoadEnd(event);
    }

    private void resetInitState() {
        connectInfo.stime = 0L;
        connectInfo.etime = 0L;
        connectInfo.extra = "";
        connectInfo.code = "";
    }

    /**
     * Per-session player and format fields cleared at each open; definition and bitrate at 0 let
     * onVideoInfoResponse fill them again.
     */
    private void resetSessionFields() {
        commonInfo.extraF = "";
        commonInfo.testId = 0;
        playInfo.definition = 0;
        playInfo.bitrate = 0;
        playInfo.downloadType = 0;
        playInfo.duration = 0.0F;
        playInfo.effectType = -1;
        playInfo.videoType = 0;
        playInfo.status = 0;
        playInfo.clipCount = 0;
        switchInfo.format = 0;
        cdnSwitchInfo.cdnId = 0;
        cdnSwitchInfo.urlIndex = 0;
        switchInfo.cdnId = 0;
        switchInfo.urlIndex = 0;
        videoBufferInfo.flag = 0;
        videoBufferInfo.urlIndex = 0;
        commonInfo.confId = 0;
        commonInfo.downloadKit = -1;
        commonInfo.videoLevel = 0;
        playInfo.multiTrack = 0;
    }

    /**
     * Clears the detail-page stage that reportDetailPage sends.
     */
    private void resetSessionState() {
        detailPageInfo.stime = 0L;
        detailPageInfo.etime = 0L;
        detailPageInfo.extra = "";
        detailPageInfo.code = "";
    }

    /**
     * Step code to handler; handleReportMessage looks each message code up here and ignores codes
     * with no entry. Each handler gets this instance so it can call the static bridge methods.
     */
    private void registerHandlers() {
        messageHandlers.put(4104, new ReportVideoInfoMessageHandler(this));
        messageHandlers.put(4097, new LiveInfoUpdateHandler(this));
        messageHandlers.put(4099, new FinishHandler(this));
        messageHandlers.put(4101, new QualityInfoHandler(this));
        messageHandlers.put(4102, new PositionHandler(this));
        messageHandlers.put(4103, new ReportFieldCHandler(this));
        messageHandlers.put(5097, new BaseInfoSetHandler(this));
        messageHandlers.put(5098, new ReportFlushHandler2(this));
        messageHandlers.put(5106, new ResetSessionHandler(this));
        messageHandlers.put(5108, new ContextReportHandler(this));
        messageHandlers.put(5116, new ReportDataHandler2(this));
        messageHandlers.put(5126, new TimeStampHandler(this));
        messageHandlers.put(5127, new FirstFrameHandler2(this));
        messageHandlers.put(5137, new ReportCompleteHandler(this));
        messageHandlers.put(5138, new ReportErrorHandler(this));
        messageHandlers.put(5139, new ReportRetryHandler(this));
        messageHandlers.put(5140, new ReportSubmitHandler(this));
        messageHandlers.put(5146, new ReportMessageHandler(this));
        messageHandlers.put(5147, new PreparedMessageHandler(this));
        messageHandlers.put(14100, new PlayingMessageHandler(this));
        messageHandlers.put(14098, new PauseMessageHandler(this));
        messageHandlers.put(14099, new ResumeMessageHandler(this));
        messageHandlers.put(5166, new SeekCompleteMessageHandler(this));
        messageHandlers.put(5167, new BufferingResumeHandler(this));
        messageHandlers.put(5168, new ReportPrepareMessageHandler(this));
        messageHandlers.put(5176, new ReportFirstFrameHandler(this));
        messageHandlers.put(5177, new ReportErrorMessageHandler(this));
        messageHandlers.put(14101, new ReportVolumeMessageHandler(this));
        messageHandlers.put(5156, new ReportPlayPauseHandler(this));
        messageHandlers.put(5157, new ReportSwitchHandler(this));
        messageHandlers.put(5186, new ReportNetworkHandler(this));
        messageHandlers.put(5187, new QualityRecordHandler(this));
        messageHandlers.put(5196, new FirstFrameHandler(this));
        messageHandlers.put(14106, new ReportStartHandler(this));
        messageHandlers.put(14107, new ReportStopHandler(this));
        messageHandlers.put(14116, new ReportPauseHandler(this));
        messageHandlers.put(14117, new ReportDataHandler(this));
        messageHandlers.put(14196, new SegmentAppender(this));
        messageHandlers.put(14197, new SegmentAppender2(this));
        messageHandlers.put(14296, new ApplyStringParamHandler(this));
        messageHandlers.put(14297, new ProcessOutcomeHandler(this));
        messageHandlers.put(14298, new PlayerInfoHandler2(this));
        messageHandlers.put(14299, new HitModeHandler(this));
        messageHandlers.put(14396, new ReportByKeyHandler(this));
        messageHandlers.put(14397, new DispatchReportHandler(this));
        messageHandlers.put(14496, new ErrorCountHandler(this));
        messageHandlers.put(14597, new RetryCountHandler(this));
        messageHandlers.put(14696, new ProcessMessageHandler(this));
        messageHandlers.put(14697, new ApplyTagHandler(this));
        messageHandlers.put(14796, new DecodeInfoHandler(this));
        messageHandlers.put(14797, new HandleObjHandler(this));
        messageHandlers.put(14798, new AudioSubCodeHandler(this));
        messageHandlers.put(14799, new ReportWithEmptyHandler(this));
    }

    /**
     * Clears streamInfo, the fields reportStream sends.
     */
    private void resetStallSummary() {
        streamInfo.stime = 0L;
        streamInfo.etime = 0L;
        streamInfo.code = "";
    }

    private void resetVideoInfo() {
        commonInfo.playerType = -1;
    }

    /**
     * Builds the private-data object attached to the exit report; a JSON error is logged and the
     * fields put so far are still returned.
     */
    private JSONObject buildPrivateData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("fastopen", String.valueOf(reportExtra.fastOpen));
            // An unset decode mode is stored back as an empty string so the decode_mode key is
            // always present.
            if (TextUtils.isEmpty(reportExtra.decodeMode)) {
                reportExtra.decodeMode = "";
            }
            obj.put("decode_mode", String.valueOf(reportExtra.decodeMode));
            // omgid is read only when report properties were supplied with the open.
            if (reportExtra.reportInfoProperties != null) {
                obj.put("omgid", reportExtra.reportInfoProperties.getProperties().get("omgid"));
            }
            obj.put("offline", String.valueOf(videoBase.offline));
            Logger2.info(TAG, "privateDataLoading ==> " + obj.toString());
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        return obj;
    }

    /**
     * Clears the fields that buildPrivateData reads.
     */
    private void resetPrivateData() {
        reportExtra.reportInfoProperties = null;
        reportExtra.decodeMode = "";
        reportExtra.fastOpen = 0;
    }

    /**
     * Release work runs on the shared executor instead of the report thread; an OutOfMemoryError
     * while scheduling it is logged and the release work is skipped.
     */
    void reportRelease() {
        try {
            TaskExecutor2.getExecutor().execute(new ReleaseTaskRunnable(this));
        } catch (OutOfMemoryError error) {
            Logger2.error(TAG, "reportRelease:" + error.toString());
        }
    }

    private void resetSeekState() {
        seekInfo.reason = 0;
        seekInfo.opTime = 0L;
        seekInfo.ptime = 0L;
    }

    /**
     * Drops stall items and counters; onStallStart creates a new list on the next stall.
     */
    private void resetStallState() {
        if (stallInfo.items != null) {
            stallInfo.items.clear();
            stallInfo.items = null;
        }

        stallInfo.count = 0;
        stallInfo.totalDuration = 0L;
        stallInfo.stallStart = 0L;
        stallInfo.stalling = false;
    }

    static void reportWithTag(TVKFeiTianQualityReportImpl impl, ReportEvent event, String code) {
        impl.reportSwitchAudio(event, code);
    }

    static void reportWithContext(TVKFeiTianQualityReportImpl impl, Context context, ReportEvent event) {
        impl.reportResolve(context, event);
    }

    static int handleReportInfo(TVKFeiTianQualityReportImpl impl, long time) {
        return impl.markTimelinePlayStart(time);
    }

    /**
     * Closes the stream stage, whose start is set elsewhere through streamInfo.stime, and sends it
     * as step 5. A RequestInfo result also fixes the player type: code 1 gives playerType 0 and
     * statistic type 1, code 2 gives playerType 1 and statistic type 2, and any other code leaves
     * both.
     */
    final void reportStream(Context context, ReportEvent event) {
        streamInfo.etime = event.time;

        if (event.objectArg instanceof RequestInfo) {
            RequestInfo requestInfo = (RequestInfo) event.objectArg;
            streamInfo.code = requestInfo.message;

            if (!TextUtils.isEmpty(streamInfo.code)) {
                streamInfo.code = formatCode(streamInfo.code);
            }

            if (requestInfo.code == 1) {
                commonInfo.playerType = 0;
                statHelper.setPlayerType(1);
            } else if (requestInfo.code == 2) {
                statHelper.setPlayerType(2);
                commonInfo.playerType = 1;
            }
        }

        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 5);
        JSONObject object = new JSONObject();
        try {
            object.put("stime", streamInfo.stime);
            object.put("etime", streamInfo.etime);
            // An empty code is sent as "0" here and in every other report.
            object.put("code", TextUtils.isEmpty(streamInfo.code) ? "0" : streamInfo.code);
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        // Sent at once, then the stream fields are cleared so the next stage starts empty.
        commitReport(fields, context, object, false);
        resetStallSummary();
    }

    /**
     * Marks an audio-track switch as started, taking the URL of the current audio track when video
     * info exists; reportSwitchAudio needs this flag.
     */
    final void onAudioTrack(ReportEvent event) {
        TVKNetVideoInfo netVideoInfo = videoInfo;
        if (netVideoInfo != null && netVideoInfo.getCurAudioTrack() != null) {
            audioInfo.url = videoInfo.getCurAudioTrack().getAudioPlayUrl();
            audioInfo.format = 0;
        }
        audioSwitchStarted = true;
    }

    private void resetEnterInfo() {
        enterInfo.timestamp = 0L;
        enterInfo.code = "";
    }

    /**
     * Records the start of a definition switch; repeated starts are ignored until
     * reportSwitchVideo resets the state. event.objectArg must be a SwitchState.
     */
    final void startSwitchVideo(ReportEvent event) {
        if (switchStarted) {
            return;
        }
        switchStarted = true;

        // auto is 1 when the SwitchState flag is false.
        switchInfo.auto = !((SwitchState) event.objectArg).flag ? 1 : 0;
        switchInfo.pstime = event.lastTime;
        // The same event also fixes the CDN-switch type: state 2 gives 0; otherwise download type
        // 8 gives 2 and any other gives 1.
        if (((SwitchState) event.objectArg).state == 2) {
            cdnSwitchInfo.type = 0;
        } else {
            if (videoInfo != null && videoInfo.getDownloadType() == 8) {
                cdnSwitchInfo.type = 2;
            } else {
                cdnSwitchInfo.type = 1;
            }
        }
    }

    /**
     * Takes the CDN IP and server info from a CdnErrorInfo, with nulls stored as empty strings;
     * any other argument type changes nothing.
     */
    final void updateCdnInfo(ReportEvent event) {
        Object object = event.objectArg;
        if (object instanceof CdnErrorInfo) {
            CdnErrorInfo cdnInfo = (CdnErrorInfo) object;
            Logger2.info(TAG, "" + cdnInfo);
            String cdnIp = cdnInfo.cdnIp;
            commonInfo.cdnIp = cdnIp == null ? "" : cdnIp;
            String serverInfo = cdnInfo.uIp;
            commonInfo.extraF = serverInfo != null ? serverInfo : "";
        }
    }

    private void resetVideoBuffer() {
        videoBufferInfo.stime = 0L;
        videoBufferInfo.etime = 0L;
        videoBufferInfo.bufferDuration = 0;
        videoBufferInfo.code = "";
        videoBufferInfo.extra = "";
        videoBufferInfo.flag = 0;
        videoBufferInfo.urlIndex = 0;
        bufferStarted = false;
    }

    /**
     * Free-flow type, checked in order: the unicomtype entry through getUnicomType, then the
     * telcom entry giving 20, then a third entry giving 30; no map or no non-empty entry gives 0.
     */
    private int getUnicomNetwork() {
        Map<String, String> freeFlag = TVKCommParams.mFreeNetFlowRequestMap;
        if (freeFlag != null) {
            String unicom = freeFlag.get("unicomtype");
            if (unicom != null && !TextUtils.isEmpty(unicom)) {
                return getUnicomType(unicom);
            }
            String telecom = TVKCommParams.mFreeNetFlowRequestMap.get("telcom");
            if (telecom != null && !TextUtils.isEmpty(telecom)) {
                return 20;
            }
            String proxy = TVKCommParams.mFreeNetFlowRequestMap.get("");
            if (proxy != null && !TextUtils.isEmpty(proxy)) {
                return 30;
            }
        }

        return 0;
    }

    /**
     * Fixed code "50204.115004" sent when a pending subtitle load is cancelled at finish.
     */
    private String buildCancelCode() {
        return String.valueOf(50204) + "." + String.valueOf(115004);
    }

    static void processMessage(TVKFeiTianQualityReportImpl impl, ReportEvent event) {
        impl.onSubtitleStart(event);
    }

    static void handleReportCode(TVKFeiTianQualityReportImpl impl, int value) {
        impl.updateDownloadKit(value);
    }

    static int handleReportPayload(TVKFeiTianQualityReportImpl impl, long time) {
        return impl.markTimelineLoadEnd(time);
    }

    static void reportSeekInfo(TVKFeiTianQualityReportImpl impl, Context context, ReportEvent event) {
        impl.reportSeekInfo(context, event);
    }

    /**
     * Keeps the first start time; later starts are ignored until reportVideoBuffer resets
     * bufferStarted.
     */
    final void onVideoBufferStart(ReportEvent event) {
        if (bufferStarted) {
            return;
        }
        videoBufferInfo.stime = event.time;
        bufferStarted = true;
    }

    static void applyTag(TVKFeiTianQualityReportImpl impl, ReportEvent event, String code) {
        impl.reportSubtitleLoad(event, code);
    }

    /**
     * Keeps the first CDN-switch start time until reportCdnSwitch or a reset clears cdnStarted.
     */
    final void startCdnSwitch(ReportEvent event) {
        if (cdnStarted) {
            return;
        }
        cdnStarted = true;
        cdnSwitchInfo.stime = event.time;
    }

    static void handleReportBody(TVKFeiTianQualityReportImpl impl, long time) {
        impl.addTimelineNode(time);
    }

    static void reportPauseInfo(TVKFeiTianQualityReportImpl impl, Context context, ReportEvent event) {
        impl.reportPauseInfo(context, event);
    }

    static void processOutcome(TVKFeiTianQualityReportImpl impl, ReportEvent event, String code) {
        impl.reportSwitchCdn(event, code);
    }

    static int reportTimeline(TVKFeiTianQualityReportImpl impl, Context context, ReportEvent event, String code,
            boolean toDisk) {
        return impl.reportTimeline(context, event, code, toDisk);
    }

    static void handleError(TVKFeiTianQualityReportImpl impl, ReportEvent event, String code) {
        impl.onBufferingEnd(event, code);
    }

    private void resetPauseInfo() {
        pauseInfo.reason = 0;
        pauseInfo.opTime = 0L;
        pauseInfo.ptime = 0L;
    }

    static void cacheFinishReport(TVKFeiTianQualityReportImpl impl, ReportEvent event, String key) {
        impl.cacheFinishReport(event, key);
    }

    /**
     * Sends step 47 for a CDN URL change, with start and end both at the event time. It does
     * nothing until updateUrlIndex has seen a new URL, and urlChanged stays set until
     * onVideoInfoResponse clears it, so each later call reports again.
     */
    private void reportSwitchCdn(ReportEvent event, String code) {
        if (!urlChanged) {
            return;
        }
        String stime = String.valueOf(event.time);
        String etime = String.valueOf(event.time);
        // A non-empty error string from the CdnErrorInfo replaces the passed code.
        if (event.objectArg instanceof CdnErrorInfo) {
            CdnErrorInfo cdnInfo = (CdnErrorInfo) event.objectArg;
            if (!TextUtils.isEmpty(cdnInfo.errorStr)) {
                code = cdnInfo.errorStr;
            }
        }
        if (code != null) {
            try {
                // Semicolons become dots before formatting, e.g. "1;2" becomes "1.2"; a failure is
                // logged and keeps the code as it was.
                code = formatCode(code.replace(";", "."));
            } catch (Exception e) {
                Logger2.error(TAG, "switchCdnReport:" + e.toString());
            }
        }

        JSONObject object = new JSONObject();
        try {
            object.put("stime", stime);
            object.put("etime", etime);
            object.put("url", currentUrl);
            object.put("", cdnId);
            object.put("urlindex", urlIndex);
            object.put("", commonInfo.cdnIp);
            object.put("code", code);
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }

        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 47);
        commitReport(fields, context, object, false);
    }

    private void resetPlayExitState() {
        playExitInfo.reason = 0;
        playExitInfo.playDuration = 0.0F;
        playExitInfo.code = "";
        playExitInfo.startTime = 0L;
        playExitInfo.videoJump = 0;
        playExitInfo.audioJump = 0;
    }

    /**
     * Sends step 49 for a seek. event.objectArg must be an Integer reason, and ptime is sent in
     * seconds, e.g. a lastTime of 125400 gives "125".
     */
    private void reportSeekInfo(Context context, ReportEvent event) {
        seekInfo.reason = (Integer) event.objectArg;
        seekInfo.ptime = event.lastTime;
        seekInfo.opTime = event.time;

        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 49);
        JSONObject data = new JSONObject();
        try {
            data.put("reason", String.valueOf(seekInfo.reason));
            data.put("ptime", String.valueOf(seekInfo.ptime / 1000L));
            data.put("optime", String.valueOf(seekInfo.opTime));
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        commitReport(fields, context, data, false);
        resetSeekState();
    }

    /**
     * Tracks which entry of the video's URL list is playing. An empty URL is logged and ignored,
     * and the same URL in any letter case changes nothing.
     */
    private void updateUrlIndex(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger2.error(TAG, "updateUrlIndexAndVt, url is null ,return");
            return;
        }
        // A new URL sets index and CDN id to -1 before the search, so a URL not found in the list
        // reports -1.
        if (!url.equalsIgnoreCase(currentUrl)) {
            urlChanged = true;
            currentUrl = url;
            urlIndex = -1;
            cdnId = -1;

            if (videoInfo != null && videoInfo.getUrlList() != null) {
                // The loop does not stop at a match, so the last matching entry wins.
                for (int i = 0; i < videoInfo.getUrlList().size(); i++) {
                    TVKVideoInfo.ReferUrl refUrl = videoInfo.getUrlList().get(i);
                    if (url.equalsIgnoreCase(refUrl.getUrl())) {
                        urlIndex = i;
                        cdnId = refUrl.getCdnId();
                    }
                }
            }

            // commonInfo.cdnId is written only while negative; resetAllState sets it to -2, so the
            // first new URL after an open fills it and later URLs leave it.
            if (commonInfo.cdnId < 0) {
                commonInfo.cdnId = cdnId;
            }
        }
    }

    static void handleOpenInfo(TVKFeiTianQualityReportImpl impl, PlayRequestInfo openInfo) {
        impl.updateOpenInfo(openInfo);
    }

    static void applyStringParam(TVKFeiTianQualityReportImpl impl, String url) {
        impl.updateUrlIndex(url);
    }

    static void onVideoInfoResponse(TVKFeiTianQualityReportImpl impl, NetVideoState response) {
        impl.onVideoInfoResponse(response);
    }

    /**
     * Only type 2 with an Integer value changes anything: 1 sets speedMode 1, 2 or 3 sets
     * switchMode 3, and other values are ignored.
     */
    private void updateStallScene(int type, Object value) {
        if (type == 2 && value != null && value instanceof Integer) {
            int intValue = (Integer) value;
            if (intValue == 1) {
                speedMode = 1;
            } else if (intValue == 2 || intValue == 3) {
                switchMode = 3;
            }
        }
    }

    /**
     * Updates the reported speed from DownloadStats; other argument types leave it.
     */
    final void reportDataRate(ReportEvent event) {
        Object object = event.objectArg;
        if (object instanceof DownloadStats) {
            commonInfo.speed = ((DownloadStats) object).downloadSpeedKBps;
        }
    }

    /**
     * Adds intArg1 to the play duration each time the Long position value changes, so a repeated
     * value adds nothing. For example, values 1000, 1000, 2000 with intArg1 500 add 1000, not
     * 1500. The value is then stored as lastTime for later events.
     */
    final void updatePlayDuration(ReportEvent event) {
        Object object = event.objectArg;
        if (object instanceof Long) {
            long value = (Long) object;
            if (value != lastTime) {
                playExitInfo.playDuration = playExitInfo.playDuration + event.intArg1;
            }
            lastTime = value;
        }
    }

    static void reportConnect(TVKFeiTianQualityReportImpl impl, Context context, ReportEvent event) {
        impl.reportConnect(context, event);
    }

    private void resetVideoBase() {
        videoBase.cid = "";
        videoBase.offline = 0;
        videoBase.selSubtitles = 0;
        videoBase.subtitles = 0;
    }

    static void handleContext(TVKFeiTianQualityReportImpl impl, Context context) {
        impl.reportDetailPage(context);
    }

    static void endStall(TVKFeiTianQualityReportImpl impl, long time, String code) {
        impl.onStallEnd(time, code);
    }

    // 结束播放的各项上报先缓存，再以 key 写入磁盘
    private void cacheFinishReport(ReportEvent event, String key) {
        // An empty key stores nothing and builds no report.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Builds every finish report into pendingEvents instead of sending it.
        reportPlayFinish(event, true);
        ArrayList<Properties> events = pendingEvents;
        if (events != null && events.size() > 0) {
            // Nothing is written when no report was buffered, for example when the flow id is
            // empty and commitReport skipped them.
            diskCache.put(key, pendingEvents);
        }
        // Cleared either way so buffered reports never carry into the next session.
        pendingEvents = null;
    }

    static void reportPrepare(TVKFeiTianQualityReportImpl impl, Context context, ReportEvent event, boolean toDisk) {
        impl.reportStallSummary(context, event, toDisk);
    }

    static void applySpeed(TVKFeiTianQualityReportImpl impl, float speed) {
        impl.onPlaySpeedChanged(speed);
    }

    static void removeCachedReport(TVKFeiTianQualityReportImpl impl, String key) {
        impl.removeCachedReport(key);
    }

    static void reportPlayFinish(TVKFeiTianQualityReportImpl impl, ReportEvent event, boolean toDisk) {
        impl.reportPlayFinish(event, toDisk);
    }

    static void updateStallScene(TVKFeiTianQualityReportImpl impl, int type, Object value) {
        impl.updateStallScene(type, value);
    }

    private void resetFirstFrame() {
        firstFrameStarted = false;
        firstFrameInfo.startTime = 0L;
        firstFrameInfo.endTime = 0L;
        firstFrameInfo.code = "";
    }

    // 字幕
    private void onSubtitleStart(ReportEvent event) {
        // Starts a subtitle load at the event time; the first URL of a SubTitle argument is kept,
        // and otherwise the previous URL stays.
        subtitleInfo.stime = event.time;
        subtitleInfo.extra = 0;
        Object object = event.objectArg;
        if (object instanceof TVKNetVideoInfo.SubTitle) {
            TVKNetVideoInfo.SubTitle subTitle = (TVKNetVideoInfo.SubTitle) object;
            if (subTitle.getUrlList() != null && subTitle.getUrlList().size() > 0) {
                subtitleInfo.url = subTitle.getUrlList().get(0);
            }
        }
        subtitleStarted = true;
    }

    /**
     * Must be called before any event. It creates the shared disk cache once, takes a handler
     * thread from the pool and binds reportHandler to its looper.
     */
    public void start() {
        synchronized (TVKFeiTianQualityReportImpl.class) {
            if (diskCache == null) {
                diskCache = new ReportStorage(context, "TVKFeiTianQualityReportImpl");
            }
        }
        reportThread = HandlerThreadPool.getInstance().obtainHandlerThread("TVK-ReportsyncThread");
        reportThread.start();
        reportHandler = new ReportHandler2(reportThread.getLooper());
        // Only the first started instance queues the replay of disk-cached reports; later
        // instances skip it.
        synchronized (TVKFeiTianQualityReportImpl.class) {
            if (!started) {
                started = true;
                sendMessage(MSG_REPORT_CACHED, null);
            }
        }
    }

    /**
     * Only a non-empty code whose first '.' is at index 3, such as "123.4", goes through
     * String.format; any other code is returned unchanged.
     */
    private String formatCode(String code) {
        return !TextUtils.isEmpty(code) && code.indexOf(".") == 3
                ? String.format("", Integer.valueOf(50), code) : code;
    }

    /**
     * Step 48 for a pause, built like the seek report: an Integer reason, ptime in seconds and
     * optime as the event's wall-clock time.
     */
    private void reportPauseInfo(Context context, ReportEvent event) {
        pauseInfo.reason = (Integer) event.objectArg;
        pauseInfo.ptime = event.lastTime;
        pauseInfo.opTime = event.time;

        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 48);
        JSONObject data = new JSONObject();
        try {
            data.put("reason", String.valueOf(pauseInfo.reason));
            data.put("ptime", String.valueOf(pauseInfo.ptime / 1000L));
            data.put("optime", String.valueOf(pauseInfo.opTime));
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        commitReport(fields, context, data, false);

        resetPauseInfo();
    }

    /**
     * Load start of the current buffering, read by updateBufferLoadEnd; 0 means no load start was
     * seen.
     */
    final void onBufferLoadStart(ReportEvent event) {
        bufferInfo.bufferStartTime = event.time;
    }

    /**
     * Also clears hitMode, the stall reason copied into each StallItem.
     */
    private void resetCdnInfo() {
        commonInfo.proxyIp = "";
        commonInfo.cdnIp = "";
        commonInfo.fp2p = -1;
        commonInfo.speed = 0;
        hitMode = 0;
    }

    /**
     * Start of the connect stage that reportConnect closes.
     */
    private void onConnectStart(ReportEvent event) {
        connectInfo.stime = event.time;
    }

    /**
     * Fills timelineNodes from the format list of a PluginEvent. A null list adds nothing, a
     * non-numeric format becomes 0, formats with a negative index are skipped, and an index seen
     * twice keeps the later node.
     */
    private void parseTimelineNodes(Context context, ReportEvent event) {
        Object object = event.objectArg;
        if (object instanceof PluginEvent) {
            ArrayList<FormatItem> formats = ((PluginEvent) object).formatList;
            if (formats == null) {
                return;
            }
            for (FormatItem item : formats) {
                TimelineNode node = new TimelineNode();
                node.format = FileUtils2.parseInt(item.format, 0);
                node.duration = item.duration;
                node.defnName = item.name;
                int index = item.index;
                if (index >= 0) {
                    timelineNodes.put(index, node);
                }
            }
        }
    }

    // 时间线状态：2 初始，3 加载中，4 加载完成，5 播放中
    private int markTimelinePlayStart(long time) {
        // Moves the last play-timeline node from loaded (4) to playing (5). Any other state, a
        // time earlier than the last recorded step, or a missing last node returns -1 and changes
        // nothing.
        if (timeline.nodes != null && timeline.state == 4) {
            if (time < timeline.lastTimestamp) {
                return -1;
            }
            TimelineNode node = timeline.nodes.get(timeline.nodes.size() - 1);
            if (node == null) {
                return -1;
            }
            timeline.state = 5;
            node.playStartTime = time;
            timeline.lastTimestamp = time;
            return 0;
        }
        return -1;
    }

    /**
     * Per-open reset run on message 4104. seq restarts at 0 and cdnId is set to -2 so
     * updateUrlIndex fills it again; device and version fields are kept for reuse.
     */
    private void resetAllState() {
        initialized = false;
        statHelper.reset();
        commonInfo.seq = 0;
        commonInfo.cdnId = -2;
        speedMode = 0;
        switchMode = 0;
        elapsedStart = 0L;
        bufferingStarted = false;
        resetPlayExitState();
        resetSwitchVideoState();
        resetSwitchCdnState();
        resetStallState();
        resetBufferSummary();
        resetVideoBuffer();
        resetFirstFrame();
        // resetTimeline also allocates timeline.nodes, which addTimelineNode needs; until the
        // first open it is null.
        resetTimeline();
        resetSessionState();
        resetInitState();
        resetLoadingState();
        resetSwitchAudioState();
        resetResolveInfo();
        resetStallSummary();
        resetEnterInfo();
        resetSessionFields();
        resetVideoInfo();
        resetPlayInfo();
        resetCommonInfo();
        resetCdnInfo();
        resetSeekState();
        resetPauseInfo();
        resetPrivateData();
        lastTime = 0L;
        timelineNodes.clear();
        resetVideoBase();
    }

    /**
     * Runs on the report thread. Message 4104 first resets the session and then reads the play
     * type from the PlayRequestInfo inside its ReportEvent.
     */
    private void handleReportMessage(Message message) {
        if (message.what == 4104) {
            resetAllState();
            TVKPlayerVideoInfo openVideoInfo =
                    ((PlayRequestInfo) ((ReportEvent) message.obj).objectArg).videoInfo;
            if (openVideoInfo != null) {
                playType = openVideoInfo.getPlayType();
            }
        }
        // 播放类型为 1 时不上报
        if (playType == 1) {
            // This check runs after the 4104 reset, so an open of type 1 skips its own handler and
            // every later message until the next open.
            return;
        }
        // Codes without a registered handler, including MSG_REPORT_CACHED after its one replay,
        // are ignored.
        EventHandler2 handler = messageHandlers.get(message.what);
        if (handler != null) {
            handler.handle(message);
        }
    }

    /**
     * Returns the play timeline to state 2 with an empty node map.
     */
    final void resetTimeline() {
        if (timeline.nodes != null) {
            timeline.nodes.clear();
            timeline.nodes = null;
        }

        timeline.state = 2;
        timeline.lastTimestamp = 0L;
        timeline.nodeCount = 0;
        timeline.nodes = new SparseArray<>();
    }

    /**
     * Opens the first-frame interval; reportFirstFrame needs firstFrameStarted.
     */
    private void onFirstFrameStart(long time) {
        firstFrameInfo.startTime = time;
        firstFrameStarted = true;
    }

    /**
     * Appends a node at key size(), so keys stay 0..n-1 and the last node is always at size()-1,
     * then sets state 3 whatever the previous state was. timeline.nodes must exist, so an open
     * must have run.
     */
    private void addTimelineNode(long time) {
        TimelineNode node = new TimelineNode();
        node.startTime = time;
        timeline.lastTimestamp = node.startTime;
        timeline.nodes.put(timeline.nodes.size(), node);
        timeline.state = 3;
    }

    /**
     * Sends step 32 for the first-frame time; without a prior onFirstFrameStart it only logs.
     */
    final void reportFirstFrame(Context context, ReportEvent event, String code, boolean toDisk) {
        if (!firstFrameStarted) {
            Logger2.error(TAG, "video first frame state err.");
            return;
        }
        firstFrameInfo.endTime = event.time;
        firstFrameInfo.code = code;
        if (!TextUtils.isEmpty(firstFrameInfo.code)) {
            firstFrameInfo.code = formatCode(firstFrameInfo.code);
        } else {
            firstFrameInfo.code = "0";
        }

        // Cleared even when caching, so a later call cannot report the same interval again; the
        // times are zeroed only after a live report.
        firstFrameStarted = false;

        JSONObject object = new JSONObject();
        try {
            object.put("stime", firstFrameInfo.startTime);
            object.put("etime", firstFrameInfo.endTime);
            object.put("code", TextUtils.isEmpty(firstFrameInfo.code) ? "0" : firstFrameInfo.code);
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }

        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 32);
        commitReport(fields, context, object, toDisk);
        if (!toDisk) {
            resetFirstFrame();
        }
    }

    /**
     * Step 33 closes a subtitle load. bufferDuration is end minus start, e.g. 1200 to 1850 gives
     * 650, and a TokenInfo argument's token replaces the passed code.
     */
    private void reportSubtitleLoad(ReportEvent event, String code) {
        if (!subtitleStarted) {
            Logger2.error(TAG, "loadSubtitleReport state err.");
            return;
        }
        subtitleInfo.etime = event.time;
        subtitleInfo.bufferDuration = subtitleInfo.etime - subtitleInfo.stime;

        Object object = event.objectArg;
        if (object != null && object instanceof TokenInfo) {
            subtitleInfo.code = ((TokenInfo) object).token;
        } else {
            subtitleInfo.code = code;
        }

        // urlIndex is always 1 in this report.
        subtitleInfo.urlIndex = 1;
        subtitleStarted = false;

        JSONObject data = new JSONObject();
        try {
            data.put("stime", subtitleInfo.stime);
            data.put("etime", subtitleInfo.etime);
            data.put("bufferduration", subtitleInfo.bufferDuration);
            data.put("url", subtitleInfo.url);
            data.put("", subtitleInfo.extra);
            data.put("urlindex", subtitleInfo.urlIndex);
            data.put("code", TextUtils.isEmpty(subtitleInfo.code) ? "0" : subtitleInfo.code);
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }

        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 33);
        commitReport(fields, context, data, false);
        resetLoadingState();
    }

    /**
     * Step 31 closes a CDN switch; without startCdnSwitch it sends nothing. A non-empty passed
     * code replaces any earlier one, and an unknown URL index sends -1 for both the CDN id and the
     * index.
     */
    final void reportCdnSwitch(Context context, ReportEvent event, String code, boolean toDisk) {
        if (!cdnStarted) {
            return;
        }
        cdnSwitchInfo.bufferDuration = 0;
        cdnSwitchInfo.etime = event.time;
        if (!TextUtils.isEmpty(code)) {
            cdnSwitchInfo.code = code;
        }
        if (!TextUtils.isEmpty(cdnSwitchInfo.code)) {
            cdnSwitchInfo.code = formatCode(cdnSwitchInfo.code);
        }

        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 31);
        if (urlIndex >= 0) {
            cdnSwitchInfo.cdnId = cdnId;
            cdnSwitchInfo.urlIndex = urlIndex;
        } else {
            cdnSwitchInfo.cdnId = -1;
            cdnSwitchInfo.urlIndex = -1;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("type", cdnSwitchInfo.type);
            object.put("stime", cdnSwitchInfo.stime);
            object.put("etime", cdnSwitchInfo.etime);
            object.put("bufferduration", cdnSwitchInfo.bufferDuration);
            object.put("url", TextUtils.isEmpty(currentUrl) ? "" : currentUrl);
            object.put("", cdnSwitchInfo.cdnId);
            object.put("urlindex", cdnSwitchInfo.urlIndex);
            object.put("code", TextUtils.isEmpty(cdnSwitchInfo.code) ? "0" : cdnSwitchInfo.code);
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        commitReport(fields, context, object, toDisk);
        if (!toDisk) {
            resetSwitchCdnState();
        }
    }

    /**
     * Closes the open buffering into bufferInfo.items. It acts only while a list exists and a
     * buffering is open, so a second call, or a call with no start, does nothing.
     */
    private void onBufferingEnd(ReportEvent event, String code) {
        bufferingStarted = false;
        if (bufferInfo.items != null && !bufferInfo.idle) {
            if (!TextUtils.isEmpty(code)) {
                code = formatCode(code);
            }
            bufferInfo.idle = true;
            // The load end may already have been computed by updateBufferLoadEnd; otherwise it is
            // computed now.
            if (bufferInfo.bufferEndTime == 0L) {
                updateBufferLoadEnd(event);
            }
            // count keeps rising past 20 and is sent as tcount, while only the first 20 get an
            // item; 25 bufferings give tcount 25 and 20 items. Past the limit, the position and
            // load times are still cleared.
            ++bufferInfo.count;
            // 最多记录 20 条
            if (bufferInfo.count > 20) {
                bufferInfo.startTime = 0L;
                bufferInfo.positionSec = 0L;
                bufferInfo.bufferStartTime = 0L;
                bufferInfo.bufferEndTime = 0L;
                return;
            }
            BufferItem item = new BufferItem();
            item.format = playInfo.definition;
            item.code = TextUtils.isEmpty(code) ? "0" : code;
            item.playStartTime = bufferInfo.positionSec;
            item.playEndTime = bufferInfo.durationSec;
            item.loadStartTime = bufferInfo.bufferStartTime;
            item.loadEndTime = bufferInfo.bufferEndTime;
            // Without a load start, the item's load end is sent as 0.
            if (bufferInfo.bufferStartTime == 0L) {
                item.loadEndTime = 0L;
            }
            bufferInfo.items.put(bufferInfo.items.size(), item);
            bufferInfo.startTime = 0L;
            bufferInfo.positionSec = 0L;
            bufferInfo.bufferStartTime = 0L;
            bufferInfo.bufferEndTime = 0L;
        }
    }

    /**
     * Step 46 closes an audio-track switch; without onAudioTrack it only logs.
     */
    private void reportSwitchAudio(ReportEvent event, String code) {
        if (!audioSwitchStarted) {
            Logger2.error(TAG, "switchAudioReport state err.");
            return;
        }

        audioInfo.petime = event.lastTime;
        audioInfo.letime = event.time;
        audioInfo.code = code;
        // multiTrack is 1 only when the code is empty and the format is not 1.
        if (audioInfo.format != 1 && TextUtils.isEmpty(audioInfo.code)) {
            playInfo.multiTrack = 1;
        } else {
            playInfo.multiTrack = 0;
        }
        if (!TextUtils.isEmpty(audioInfo.code)) {
            // A non-empty code gets the 50200 prefix, e.g. "1234" becomes "50200.1234".
            audioInfo.code = String.valueOf(50200) + "." + audioInfo.code;
        }
        // For format 1, an unset audio URL takes the current video URL, and the URL index is the
        // video's.
        if (TextUtils.isEmpty(audioInfo.url) && audioInfo.format == 1) {
            audioInfo.url = TextUtils.isEmpty(currentUrl) ? "" : currentUrl;
        }
        if (audioInfo.format == 1) {
            audioInfo.urlIndex = urlIndex;
        } else {
            audioInfo.urlIndex = 0;
        }
        // The CDN id is the tracked one only when the URL index is known; otherwise it is 0.
        if (urlIndex >= 0) {
            audioInfo.cdnId = cdnId;
        } else {
            audioInfo.cdnId = 0;
        }
        audioSwitchStarted = false;

        JSONObject object = new JSONObject();
        try {
            object.put("auto", audioInfo.auto);
            object.put("format", audioInfo.format);
            object.put("pstime", audioInfo.pstime);
            object.put("petime", audioInfo.petime);
            object.put("lstime", audioInfo.lstime);
            object.put("letime", audioInfo.letime);
            object.put("url", audioInfo.url);
            object.put("", audioInfo.cdnId);
            object.put("urlindex", audioInfo.urlIndex);
            object.put("code", TextUtils.isEmpty(audioInfo.code) ? "0" : audioInfo.code);
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        Logger2.info(TAG, "switchAudioReport, resultJson:" + object.toString());

        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 46);
        commitReport(fields, context, object, false);
        resetSwitchAudioState();
    }

    /**
     * Step 15 closes the connect stage begun by onConnectStart. event.objectArg must be a
     * NetVideoState or null, and its extra text becomes the code.
     */
    private void reportConnect(Context context, ReportEvent event) {
        NetVideoState response = (NetVideoState) event.objectArg;
        if (response != null) {
            connectInfo.code = response.extra;
        }
        if (!TextUtils.isEmpty(connectInfo.code)) {
            connectInfo.code = formatCode(connectInfo.code);
        }
        connectInfo.etime = event.time;

        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 15);
        JSONObject object = new JSONObject();
        try {
            object.put("stime", connectInfo.stime);
            object.put("etime", connectInfo.etime);
            object.put("", TextUtils.isEmpty(connectInfo.extra) ? "" : connectInfo.extra);
            object.put("code", TextUtils.isEmpty(connectInfo.code) ? "0" : connectInfo.code);
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        commitReport(fields, context, object, false);
        resetInitState();
    }

    /**
     * Any speed that differs from 1.0 by more than the tolerance marks later stalls with scene 2;
     * 1.5 sets it and 1.00005 does not. Only resetAllState sets it back.
     */
    private void onPlaySpeedChanged(float speed) {
        if (Math.abs(speed - 1.0F) > epsilon) {
            speedMode = 2;
        }
    }

    /**
     * An empty key is ignored, and a removal failure is logged.
     */
    private void removeCachedReport(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            diskCache.remove(key);
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
    }

    /**
     * Replays reports cached by earlier sessions. Each stored entry is a list of Properties whose
     * data, and the private data of exit reports, were kept as JSON strings; they are parsed back
     * into objects before sending under cmd.
     */
    private void reportCachedEvents(Context context, String cmd) {
        ArrayList list;
        try {
            // A read failure or an empty cache sends nothing.
            list = (ArrayList) diskCache.read();
        } catch (Exception e) {
            Logger2.printException(TAG, e);
            return;
        }
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ArrayList events = (ArrayList) list.get(i);
            if (events != null) {
                for (int j = 0; j < events.size(); j++) {
                    Properties properties = (Properties) events.get(j);
                    if (properties != null) {
                        try {
                            String data = (String) properties.remove("data");
                            properties.put("data", new JSONObject(data));
                            String extra = (String) properties.remove("");
                            if (!TextUtils.isEmpty(extra)) {
                                properties.put("", new JSONObject(extra));
                            }
                        } catch (JSONException e) {
                            Logger2.printException(TAG, e);
                            continue;
                        }
                        sendReport(context, cmd, new TVKProperties(properties));
                    }
                }
            }
        }
    }

    /**
     * Step 50, the last of the finish reports. reason is 2 for a cached report and 1 for a live
     * one, and the code comes from a PluginEventMessage argument.
     */
    private void reportPlayExit(Context context, ReportEvent event, boolean toDisk) {
        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 50);
        if (toDisk) {
            playExitInfo.reason = 2;
        } else {
            playExitInfo.reason = 1;
        }
        Object object = event.objectArg;
        PluginEventMessage errorInfo = null;
        if (object != null && object instanceof PluginEventMessage) {
            errorInfo = (PluginEventMessage) object;
            playExitInfo.code = errorInfo.message;
            if (!TextUtils.isEmpty(playExitInfo.code)) {
                playExitInfo.code = formatCode(playExitInfo.code);
            }
        }

        JSONObject data = new JSONObject();
        try {
            data.put("reason", playExitInfo.reason);
            data.put("etime", System.currentTimeMillis());
            // playDuration is kept in milliseconds and sent in seconds, e.g. 30000 becomes "30.0".
            data.put("playduration", String.valueOf(playExitInfo.playDuration / 1000.0F));
            data.put("code", TextUtils.isEmpty(playExitInfo.code) ? "0" : playExitInfo.code);
            data.put("videojump", String.valueOf(playExitInfo.videoJump));
            data.put("audiojump", String.valueOf(playExitInfo.audioJump));
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        // The private data goes in as a string when cached, matching what reportCachedEvents
        // parses back, and as a JSONObject when sent now.
        if (toDisk) {
            fields.put("", buildPrivateData().toString());
        } else {
            fields.put("", buildPrivateData());
        }
        commitReport(fields, context, data, toDisk);
        statHelper.setVideoJumpCount(playExitInfo.videoJump);
        statHelper.setAudioJumpCount(playExitInfo.audioJump);
        // Only the part before the first '.' goes to the statistics, e.g. "1101.53" gives "1101".
        if (errorInfo != null && !TextUtils.isEmpty(errorInfo.message)) {
            String mainCode = errorInfo.message;
            int indexOf = mainCode.indexOf(".");
            if (indexOf >= 0) {
                mainCode = mainCode.substring(0, indexOf);
            }
            if (!TextUtils.isEmpty(mainCode)) {
                statHelper.setErrorInfo(mainCode, "");
            } else {
                Logger2.error(TAG, "log report error code:" + errorInfo.message + "is invalid");
            }
        }
        statHelper.setGuid(TVKCommParams.getStaGuid());
        if (!toDisk) {
            resetPlayExitState();
        }
    }

    /**
     * Step 40 with the buffer list built by onBufferingEnd; with no finished buffering it sends
     * nothing. tcount counts bufferings, tbcount only those long enough to pass
     * updateBufferLoadEnd, and tbduration sums their lengths in ms.
     */
    final void reportBufferSummary(Context context, ReportEvent event, boolean toDisk) {
        if (bufferInfo.count != 0 && bufferInfo.items != null) {
            TVKProperties fields = new TVKProperties();
            fillCommonFields(fields, 40);
            JSONObject data = new JSONObject();
            try {
                data.put("tcount", String.valueOf(bufferInfo.count));
                data.put("tbcount", String.valueOf(bufferInfo.bufferCount));
                data.put("tbduration", String.valueOf(bufferInfo.bufferDuration));
                JSONArray items = new JSONArray();
                for (int i = 0; i < bufferInfo.items.size(); i++) {
                    JSONObject itemObject = new JSONObject();
                    BufferItem item = bufferInfo.items.get(i);
                    if (item != null) {
                        itemObject.put("format", item.format);
                        itemObject.put("pstime", item.playStartTime);
                        itemObject.put("petime", item.playEndTime);
                        itemObject.put("lstime", item.loadStartTime);
                        itemObject.put("letime", item.loadEndTime);
                        itemObject.put("code", TextUtils.isEmpty(item.code) ? "0" : item.code);
                        items.put(itemObject);
                    }
                }
                data.put("val", items);
            } catch (Exception e) {
                Logger2.printException(TAG, e);
            }
            commitReport(fields, context, data, toDisk);
            statHelper.setSecondBufferCount(bufferInfo.bufferCount);
            if (!toDisk) {
                resetBufferSummary();
            }
        }
    }

    /**
     * Step 30 for the initial video load begun by onVideoBufferStart; without that start nothing
     * is sent.
     */
    final void reportVideoBuffer(Context context, ReportEvent event, String code, boolean toDisk) {
        if (!bufferStarted) {
            return;
        }
        // The buffer duration field is always 800 in this report.
        videoBufferInfo.bufferDuration = 800;
        videoBufferInfo.etime = event.time;
        videoBufferInfo.code = code;
        if (!TextUtils.isEmpty(videoBufferInfo.code)) {
            videoBufferInfo.code = formatCode(videoBufferInfo.code);
        }
        // A known URL index sends its own CDN id; otherwise the index is 0 and the first URL's CDN
        // id is used when a URL list exists.
        if (urlIndex >= 0) {
            videoBufferInfo.urlIndex = urlIndex;
            commonInfo.cdnId = cdnId;
        } else {
            videoBufferInfo.urlIndex = 0;
            if (videoInfo != null && videoInfo.getUrlList() != null) {
                commonInfo.cdnId = videoInfo.getUrlList().get(0).getCdnId();
            }
        }

        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 30);
        JSONObject object = new JSONObject();
        try {
            object.put("stime", videoBufferInfo.stime);
            object.put("etime", videoBufferInfo.etime);
            object.put("bufferduration", videoBufferInfo.bufferDuration);
            object.put("url", TextUtils.isEmpty(currentUrl) ? "" : currentUrl);
            object.put("urlindex", videoBufferInfo.urlIndex);
            object.put("", commonInfo.cdnId);
            // 逐个写入已尝试地址的 cdn id
            if (videoBufferInfo.urlIndex >= 0) {
                if (videoInfo != null) {
                    // Writes one entry per URL from 0 through urlIndex, e.g. index 2 writes the
                    // CDN ids of entries 0, 1 and 2.
                    for (int i = 0; i <= videoBufferInfo.urlIndex; i++) {
                        object.put("" + String.valueOf(i),
                                videoInfo.getUrlList().get(i).getCdnId());
                    }
                }
            } else {
                object.put("" + String.valueOf(0), -1);
            }
            object.put("code", TextUtils.isEmpty(videoBufferInfo.code) ? "0" : videoBufferInfo.code);
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        commitReport(fields, context, object, toDisk);
        // The statistics receive end minus start as the loading time.
        statHelper.setLoadingTime(videoBufferInfo.etime - videoBufferInfo.stime);
        if (!toDisk) {
            resetVideoBuffer();
        }
    }

    /**
     * Emits all end-of-play reports in a fixed order with the same event and code, either live or
     * into pendingEvents. Each report checks its own start flag, so stages that never started send
     * nothing.
     */
    private void reportPlayFinish(ReportEvent event, boolean toDisk) {
        Object object = event.objectArg;
        String code;
        if (object != null && object instanceof PluginEventMessage) {
            code = ((PluginEventMessage) object).message;
        } else {
            code = null;
        }
        long time = event.time;
        reportTimeline(context, event, code, toDisk);
        if (!toDisk) {
            // The play timeline is cleared right after a live timeline report; when caching it is
            // kept for a later live finish.
            resetTimeline();
        }
        reportVideoBuffer(context, event, code, toDisk);
        reportFirstFrame(context, event, code, toDisk);
        PLAYER_STATUS status = playerStatus;
        // A subtitle load pending for at least 3000 ms once past preparation is closed with the
        // cancel code; one started at 10000 and finishing at 13500 is reported.
        if (status != PLAYER_STATUS.PREPARING && status != PLAYER_STATUS.PREPARED && subtitleStarted
                && time - subtitleInfo.stime >= 3000L) {
            Logger2.info(TAG, "playVideoFinish , cancel load subtitle and report");
            reportSubtitleLoad(event, buildCancelCode());
        }
        // Closing the open buffering and stall first puts them into the summaries sent next.
        onBufferingEnd(event, code);
        reportBufferSummary(context, event, toDisk);
        onStallEnd(time, code);
        reportStallSummary(context, event, toDisk);
        reportCdnSwitch(context, event, code, toDisk);
        reportSwitchVideo(context, event, code, toDisk);
        reportPlayExit(context, event, toDisk);
    }

    /**
     * Step 45 closes a definition switch begun by startSwitchVideo. pstime and petime are sent in
     * seconds, and the stall times captured during the switch go out as lstime and letime.
     */
    final void reportSwitchVideo(Context context, ReportEvent event, String code, boolean toDisk) {
        if (!switchStarted) {
            return;
        }

        switchInfo.peTime = event.lastTime;
        switchInfo.code = code;
        if (!TextUtils.isEmpty(switchInfo.code)) {
            switchInfo.code = formatCode(switchInfo.code);
        }

        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 45);
        switchInfo.format = playInfo.definition;
        if (urlIndex >= 0) {
            switchInfo.cdnId = cdnId;
            switchInfo.urlIndex = urlIndex;
        } else {
            switchInfo.cdnId = -1;
            switchInfo.urlIndex = -1;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("reason", switchInfo.reason);
            object.put("auto", switchInfo.auto);
            object.put("format", switchInfo.format);
            object.put("pstime", switchInfo.pstime / 1000L);
            object.put("petime", switchInfo.peTime / 1000L);
            object.put("lstime", switchInfo.stallStart);
            object.put("letime", switchInfo.stallEnd);
            object.put("url", TextUtils.isEmpty(currentUrl) ? "" : currentUrl);
            object.put("", switchInfo.cdnId);
            object.put("urlindex", switchInfo.urlIndex);
            object.put("code", TextUtils.isEmpty(switchInfo.code) ? "0" : switchInfo.code);
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }

        commitReport(fields, context, object, toDisk);
        if (!toDisk) {
            resetSwitchVideoState();
        }
    }

    private void resetResolveInfo() {
        resolveInfo.stime = 0L;
        resolveInfo.etime = 0L;
        resolveInfo.extra = "";
        resolveInfo.code = "";
    }

    /**
     * Computes when the current buffering's load ended and whether it counts. No start gives end
     * 0; a start after the event, or a length under report_second_buffer_min_interval_ms, gives a
     * zero-length load that is not counted; a longer one adds to bufferCount and bufferDuration.
     * With a 1000 ms minimum, a load from 5000 to 5600 is dropped and one from 5000 to 7000 adds
     * 2000.
     */
    private void updateBufferLoadEnd(ReportEvent event) {
        if (bufferInfo.bufferStartTime == 0L) {
            bufferInfo.bufferEndTime = 0L;
            return;
        }
        long startTime = bufferInfo.bufferStartTime;
        long time = event.time;
        if (startTime > time) {
            bufferInfo.bufferEndTime = bufferInfo.bufferStartTime;
            return;
        }
        if (time - bufferInfo.bufferStartTime
                < TVKMediaPlayerConfig.PlayerConfig.report_second_buffer_min_interval_ms.getValue().intValue()) {
            Logger2.info(TAG, "return ,coz buffer time: " + (event.time - bufferInfo.bufferStartTime) + " less than "
                    + String.valueOf(TVKMediaPlayerConfig.PlayerConfig.report_second_buffer_min_interval_ms.getValue()));
            bufferInfo.bufferEndTime = bufferInfo.bufferStartTime;
            return;
        }
        bufferInfo.bufferEndTime = event.time;
        bufferInfo.bufferCount++;
        bufferInfo.bufferDuration = bufferInfo.bufferDuration + (event.time - bufferInfo.bufferStartTime);
    }

    /**
     * Mobile classes 4, 3 and 2 pass through; otherwise network type 1 gives 1, type 5 gives 10
     * and any other type gives 0.
     */
    private int getNetworkType(Context context) {
        int mobileType = CpuUtils.getMobileNetworkClass(context);
        int netType = CpuUtils.getNetworkType(context);
        int network = 1;
        if (4 == mobileType) {
            network = 4;
        } else if (3 == mobileType) {
            network = 3;
        } else if (2 == mobileType) {
            network = 2;
        } else if (netType != 1) {
            network = netType == 5 ? 10 : 0;
        }
        return network;
    }

    /**
     * Posts to the report thread; it is silent after release and needs start() first.
     */
    public void sendMessage(int what, Object obj) {
        if (isReleased) {
            return;
        }
        reportHandler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * Adds the fields shared by every report. seq is post-incremented, so the reports of one
     * session are numbered 0, 1, 2 and so on from the last reset. network is read from the system
     * at report time, while the rest comes from the session state.
     */
    private void fillCommonFields(TVKProperties properties, int step) {
        properties.put("seq", commonInfo.seq++);
        properties.put("step", step);
        properties.put("loginid", commonInfo.loginId);
        properties.put("loginex", commonInfo.loginEx);
        properties.put("logintype", commonInfo.loginType);
        properties.put("guid", commonInfo.guid);
        properties.put("", commonInfo.extraF);
        properties.put("", commonInfo.proxyIp);
        properties.put("", commonInfo.cdnIp);
        properties.put("longitude", String.valueOf(commonInfo.longitude));
        properties.put("latitude", String.valueOf(commonInfo.latitude));
        properties.put("vip", commonInfo.vip);
        properties.put("downloadkit", commonInfo.downloadKit);
        properties.put("online", commonInfo.online);
        properties.put("", commonInfo.fp2p);
        properties.put("freetype", commonInfo.freeType);
        properties.put("sstrength", commonInfo.signalStrength);
        properties.put("network", getNetworkType(context));
        properties.put("speed", commonInfo.speed);
        properties.put("device", commonInfo.device);
        properties.put("resolution", commonInfo.resolution);
        properties.put("osver", commonInfo.osVersion);
        properties.put("testid", commonInfo.testId);
        properties.put("", commonInfo.downloadProxyVersion);
        properties.put("appver", commonInfo.appVersion);
        properties.put("playerver", commonInfo.playerVersion);
        properties.put("playertype", commonInfo.playerType);
        properties.put("confid", commonInfo.confId);
        properties.put("cdnid", commonInfo.cdnId);
        properties.put("proto", commonInfo.proto);
        properties.put("protover", commonInfo.protoVersion);
        properties.put("bizid", commonInfo.bizId);
        properties.put("", commonInfo.videoLevel);
        properties.put("flowid", playInfo.flowId);
        properties.put("platform", AppBaseInfo.getPlatform());
        properties.put("dltype", playInfo.downloadType);
        properties.put("", playInfo.vid);
        properties.put("", playInfo.definition);
        properties.put("rate", playInfo.bitrate);
        properties.put("clip", playInfo.clipCount);
        properties.put("status", playInfo.status);
        properties.put("type", playInfo.videoType);
        properties.put("duration", String.valueOf(playInfo.duration));
        properties.put("effecttype", String.valueOf(playInfo.effectType));
        properties.put("multitrack", playInfo.multiTrack);
        properties.put("", videoBase.cid);
        properties.put("subtitles", videoBase.subtitles);
        properties.put("selsubtitles", videoBase.selSubtitles);
    }

    /**
     * Opens a buffering. The elapsed-time stamp is refreshed on every call, but position, duration
     * and start time are taken only when no buffering is open. event.objectArg must then be a
     * ProgressSnapshot, whose millisecond values are stored in seconds, e.g. 61500 becomes 61.
     */
    final void onBufferingStart(ReportEvent event) {
        bufferingStarted = true;
        elapsedStart = SystemClock.elapsedRealtime();
        if (!bufferInfo.idle) {
            return;
        }
        bufferInfo.positionSec = ((ProgressSnapshot) event.objectArg).positionMs / 1000L;
        bufferInfo.durationSec = ((ProgressSnapshot) event.objectArg).durationMs / 1000L;
        bufferInfo.startTime = event.time;
        bufferInfo.idle = false;
        // The list and its counters are created lazily, so they start at 0 after each reset.
        if (bufferInfo.items == null) {
            bufferInfo.items = new SparseArray<>();
            bufferInfo.count = 0;
            bufferInfo.bufferCount = 0;
            bufferInfo.bufferDuration = 0L;
        }
        bufferInfo.startTime = event.time;
        int count = bufferInfo.count;
    }

    /**
     * Maps the unicomtype value: 0 and 3 give 10, 1 gives 11, 2 gives 12, and anything else,
     * including a non-numeric value parsed as -1, gives 0.
     */
    private int getUnicomType(String unicomType) {
        int type = FileUtils2.parseInt(unicomType, -1);
        if (type != 0) {
            if (type == 1) {
                return 11;
            }
            if (type == 2) {
                return 12;
            }
            if (type != 3) {
                return 0;
            }
        }
        return 10;
    }

    /**
     * Hands the report to StatsReporter and then logs it; exceptions from either step are logged
     * and not passed to the caller.
     */
    private void sendReport(Context context, String cmd, TVKProperties properties) {
        try {
            StatsReporter.trackEvent(context, cmd, properties.getProperties());
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        try {
            Logger2.info(TAG, "Cmd:" + cmd + ", Msg Content =>" + properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // toDisk 为 true 时只缓存，稍后写入磁盘；否则立即上报
    private void commitReport(TVKProperties properties, Context context, JSONObject object, boolean toDisk) {
        if (toDisk) {
            // Stored as a string, the form that reportCachedEvents parses back after a restart.
            properties.put("data", object.toString());
            if (pendingEvents == null) {
                pendingEvents = new ArrayList<>();
            }
            // Without a flow id the report is dropped instead of buffered.
            if (!TextUtils.isEmpty(playInfo.flowId)) {
                pendingEvents.add(properties.getProperties());
                Logger2.info(TAG, "Write Disk Event Msg ==> (" + properties.toString() + ")");
            }
        } else {
            properties.put("data", object);
            // Live reports always go out under the quality command with this.context, whatever
            // context is passed in.
            sendReport(this.context, "boss_cmd_player_quality_feitian", properties);
        }
    }

    /**
     * Handles the open request in order: device and version info, then user and video info, then
     * the flow id and the detail-page entry.
     */
    private void updateOpenInfo(PlayRequestInfo openInfo) {
        fillDeviceInfo();
        fillNetworkInfo();
        updateUserInfo(openInfo.userInfo);
        updateVideoInfo(openInfo.videoInfo);
        playInfo.flowId = openInfo.token;
        // A positive start position marks later stalls with switchMode 1.
        if (openInfo.startPosition > 0L) {
            switchMode = 1;
        }
        // An open without video info has no entry time (updateVideoInfo then leaves the field as it was).
        String enterTime = openInfo.videoInfo == null ? "" : playerVideoInfo.getConfigMapValue("enter_detail_page_timestamp", "");
        // Only a positive parsed timestamp sends the entry report.
        if (!TextUtils.isEmpty(enterTime) && FileUtils2.parseLong(enterTime, 0L) > 0L) {
            reportEnterDetailPage(context, FileUtils2.parseLong(enterTime, 0L));
        }
    }

    /**
     * Step 0 records the detail-page entry time with code "0".
     */
    private void reportEnterDetailPage(Context context, long time) {
        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 0);
        JSONObject object = new JSONObject();
        try {
            object.put("stime", time);
            object.put("code", "0");
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        commitReport(fields, context, object, false);
        resetEnterInfo();
    }

    /**
     * Step 10 closes the resolve stage. The argument must be a PluginEvent; its detail and code go
     * into the report, and its format list fills timelineNodes before the report is built.
     */
    private void reportResolve(Context context, ReportEvent event) {
        resolveInfo.extra = ((PluginEvent) event.objectArg).detail;
        resolveInfo.code = ((PluginEvent) event.objectArg).code;
        resolveInfo.etime = event.time;
        parseTimelineNodes(context, event);

        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 10);
        JSONObject object = new JSONObject();
        try {
            object.put("stime", resolveInfo.stime);
            object.put("etime", resolveInfo.etime);
            object.put("", TextUtils.isEmpty(resolveInfo.extra) ? "" : resolveInfo.extra);
            object.put("code", TextUtils.isEmpty(resolveInfo.code) ? "0" : resolveInfo.code);
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        commitReport(fields, context, object, false);
        resetResolveInfo();
    }

    /**
     * Step 20 sends the detail-page stage with the current wall-clock time as its end.
     */
    private void reportDetailPage(Context context) {
        TVKProperties fields = new TVKProperties();
        fillCommonFields(fields, 20);
        JSONObject object = new JSONObject();
        try {
            object.put("stime", detailPageInfo.stime);
            object.put("etime", System.currentTimeMillis());
            object.put("", TextUtils.isEmpty(detailPageInfo.extra) ? "" : detailPageInfo.extra);
            object.put("code", TextUtils.isEmpty(detailPageInfo.code) ? "0" : detailPageInfo.code);
        } catch (Exception e) {
            Logger2.printException(TAG, e);
        }
        commitReport(fields, context, object, false);
        resetSessionState();
    }

    /**
     * Moves the last play-timeline node from loading (3) to loaded (4) and records the load end;
     * any other state or an earlier time returns -1.
     */
    private int markTimelineLoadEnd(long time) {
        if (timeline.nodes != null && timeline.state == 3) {
            if (time < timeline.lastTimestamp) {
                return -1;
            }
            TimelineNode node = timeline.nodes.get(timeline.nodes.size() - 1);
            if (node == null) {
                return -1;
            }
            node.loadEndTime = time;
            timeline.lastTimestamp = time;
            timeline.state = 4;
            return 0;
        }
        return -1;
    }

    /**
     * Step 25, sent only when the play timeline has started (state not 2) and at least one
     * definition was parsed. The last play-timeline node is closed with the event time, played
     * position and code, then each definition node is written with its format and duration.
     * Returns 0 when sent and -1 otherwise.
     */
    private int reportTimeline(Context context, ReportEvent event, String code, boolean toDisk) {
        if (timeline.nodes != null && timeline.state != 2) {
            if (timelineNodes.size() <= 0) {
                return -1;
            }
            float playDuration = 0.0F;
            Object arg = event.objectArg;
            String nodeCode;
            // The played position comes from a ProgressWrapper's snapshot or from a
            // ProgressSnapshot, whose error code also replaces the passed code; other arguments
            // give a position of 0.
            if (arg instanceof ProgressWrapper) {
                ProgressSnapshot snapshot = ((ProgressWrapper) arg).snapshot;
                if (snapshot != null) {
                    playDuration = snapshot.positionMs;
                }
                nodeCode = code;
            } else if (!(arg instanceof PluginEventMessage)) {
                if (arg instanceof ProgressSnapshot) {
                    ProgressSnapshot snapshot = (ProgressSnapshot) arg;
                    playDuration = snapshot.positionMs;
                    nodeCode = snapshot.errorCode;
                } else {
                    nodeCode = code;
                }
            } else {
                nodeCode = code;
            }
            if (!TextUtils.isEmpty(nodeCode)) {
                nodeCode = formatCode(nodeCode);
            }
            long time = event.time;
            if (time < timeline.lastTimestamp) {
                return -1;
            }
            TimelineNode lastNode = timeline.nodes.get(timeline.nodes.size() - 1);
            if (lastNode == null) {
                return -1;
            }
            lastNode.playEndTime = time;
            lastNode.code = nodeCode;
            lastNode.playDuration = playDuration;

            TVKProperties fields = new TVKProperties();
            fillCommonFields(fields, 25);
            JSONObject object = new JSONObject();
            try {
                JSONArray items = new JSONArray();
                for (int i = 0; i < timelineNodes.size(); i++) {
                    JSONObject item = new JSONObject();
                    TimelineNode node = timelineNodes.get(i);
                    if (node != null) {
                        item.put("", node.defnName);
                        item.put("format", node.format);
                        item.put("duration", node.duration);
                        String itemCode = "0";
                        // 第一个节点使用当前播放时间线的数据
                        if (i == 0) {
                            item.put("stime", lastNode.startTime);
                            item.put("letime", lastNode.loadEndTime);
                            item.put("pstime", lastNode.playStartTime);
                            item.put("petime", lastNode.playEndTime);
                            item.put("playduration", lastNode.playDuration);
                            if (!TextUtils.isEmpty(lastNode.code)) {
                                itemCode = lastNode.code;
                            }
                            item.put("code", itemCode);
                        } else {
                            item.put("stime", node.startTime);
                            item.put("letime", node.loadEndTime);
                            item.put("pstime", node.playStartTime);
                            item.put("petime", node.playEndTime);
                            item.put("playduration", node.playDuration);
                            if (!TextUtils.isEmpty(node.code)) {
                                itemCode = node.code;
                            }
                            item.put("code", itemCode);
                        }
                        items.put(item);
                    }
                }
                object.put("val", items);
            } catch (Exception e) {
                Logger2.printException(TAG, e);
            }
            commitReport(fields, context, object, toDisk);
            return 0;
        }
        return -1;
    }

    /**
     * Opens a stall for the stall summary; returns 0 when the stall is opened and -1 when it is
     * ignored.
     */
    private int onStallStart(ReportEvent event) {
        if (event == null) {
            return -1;
        }
        long position = event.lastTime;
        long durationMs = (long) playInfo.duration * 1000L;
        long remaining = durationMs - position;
        // 临近片尾的卡顿不上报
        if (TVKMediaPlayerConfig.PlayerConfig.buffer_report_compact_enable.getValue().booleanValue()
                && commonInfo.playerType == 0
                && durationMs > 0L && position > 0L && remaining >= 0L
                && remaining <= TVKMediaPlayerConfig.PlayerConfig.no_buffering_interval_to_end.getValue().intValue()) {
            // A 600 s video at position 598500 ms has 1500 ms left, so with the compact flag on,
            // playerType 0 and a configured interval of at least 1500, the stall is ignored.
            return -1;
        }
        // A stall that is already open is not restarted.
        if (stallInfo.stalling) {
            return -1;
        }
        stallInfo.stalling = true;
        if (stallInfo.items == null) {
            stallInfo.items = new SparseArray<>();
            stallInfo.count = 0;
            stallInfo.totalDuration = 0L;
        }
        // During a definition switch, the stall start is also kept for the switch report.
        if (switchStarted) {
            switchInfo.stallStart = event.time;
        }
        stallInfo.stallStart = event.time;
        // count holds finished stalls; from 20 on, the stall is still tracked but gets no item.
        if (stallInfo.count >= 20) {
            return 0;
        }
        StallItem item = new StallItem();
        item.stime = event.time;
        item.scene = speedMode;
        item.levent = switchMode;
        item.reason = hitMode;
        item.ptime = position / 1000L;
        stallInfo.items.put(stallInfo.items.size(), item);
        return 0;
    }

    /**
     * Closes the open stall. stalling is cleared before the checks, so a stall ended too early, or
     * with a time before its start, is dropped entirely, with no count and no duration.
     */
    private void onStallEnd(long time, String code) {
        if (stallInfo.items != null && stallInfo.stalling) {
            stallInfo.stalling = false;
            if (!TextUtils.isEmpty(code)) {
                code = formatCode(code);
            }
            if (time < stallInfo.stallStart) {
                return;
            }
            // Below the configured minimum, for example 300 ms against a 1000 ms limit, the stall
            // is not counted.
            if (time - stallInfo.stallStart
                    < TVKMediaPlayerConfig.PlayerConfig.report_second_buffer_min_interval_ms.getValue().intValue()) {
                Logger2.info(TAG, "return ,coz buffer time: " + (time - stallInfo.stallStart) + " less than "
                        + String.valueOf(TVKMediaPlayerConfig.PlayerConfig.report_second_buffer_min_interval_ms.getValue()));
                return;
            }
            // The last item belongs to this stall unless the cap stopped onStallStart from adding
            // one; then count passes 20 and the return below leaves the older item untouched.
            StallItem item = stallInfo.items.get(stallInfo.items.size() - 1);
            if (item == null) {
                return;
            }
            // The total duration and the switch end time include stalls past the cap, but item
            // details and statistics do not.
            stallInfo.totalDuration = stallInfo.totalDuration + (time - stallInfo.stallStart);
            stallInfo.stalling = false;
            if (switchStarted) {
                switchInfo.stallEnd = time;
            }
            ++stallInfo.count;
            if (stallInfo.count > 20) {
                return;
            }
            item.etime = time;
            item.format = playInfo.definition;
            item.url = switchInfo.url;
            item.code = TextUtils.isEmpty(code) ? "0" : code;
            statHelper.addBufferDuration(time - stallInfo.stallStart);
        }
    }

    /**
     * Step 35 with the stall list; nothing is sent before a stall has been counted. An item's url
     * is sent only with a non-empty code.
     */
    private void reportStallSummary(Context context, ReportEvent event, boolean toDisk) {
        if (stallInfo.count != 0 && stallInfo.items != null) {
            TVKProperties fields = new TVKProperties();
            fillCommonFields(fields, 35);
            JSONObject data = new JSONObject();
            try {
                data.put("tcount", String.valueOf(stallInfo.count));
                data.put("tduration", String.valueOf(stallInfo.totalDuration));
                JSONArray items = new JSONArray();
                for (int i = 0; i < stallInfo.items.size(); i++) {
                    JSONObject itemObject = new JSONObject();
                    StallItem item = stallInfo.items.get(i);
                    if (item != null) {
                        itemObject.put("reason", item.reason);
                        itemObject.put("format", item.format);
                        itemObject.put("ptime", item.ptime);
                        itemObject.put("stime", item.stime);
                        itemObject.put("etime", item.etime);
                        itemObject.put("scene", item.scene);
                        itemObject.put("levent", item.levent);
                        boolean empty = TextUtils.isEmpty(item.code);
                        String url = "";
                        if (empty) {
                            itemObject.put("url", "");
                            itemObject.put("code", "0");
                        } else {
                            if (!TextUtils.isEmpty(item.url)) {
                                url = item.url;
                            }
                            itemObject.put("url", url);
                            itemObject.put("code", item.code);
                        }
                        items.put(itemObject);
                    }
                }
                data.put("val", items);
            } catch (Exception e) {
                Logger2.printException(TAG, e);
            }
            // The count goes to the statistics even when caching.
            statHelper.setBlockCount(stallInfo.count);
            commitReport(fields, context, data, toDisk);
            if (!toDisk) {
                resetStallState();
            }
        }
    }

    /**
     * Copies stream details from a TVKVideoInfo response and restarts URL tracking at the play URL
     * and first CDN id with urlChanged cleared. Other response types change nothing, and any
     * exception is logged along with the response.
     */
    private void onVideoInfoResponse(NetVideoState response) {
        try {
            if (response.netVideoInfo instanceof TVKVideoInfo) {
                videoInfo = (TVKVideoInfo) response.netVideoInfo;
                TVKVideoInfo info = (TVKVideoInfo) response.netVideoInfo;
                playInfo.status = info.getSt();
                playInfo.videoType = info.getType();
                playInfo.duration = info.getDuration();
                playInfo.clipCount = info.getSectionNum();
                playInfo.downloadType = info.getDownloadType();
                commonInfo.testId = info.getTestId();
                commonInfo.fp2p = info.getFp2p() > 0 ? 1 : 0;
                if (!TextUtils.isEmpty(info.getVid())) {
                    playInfo.vid = info.getVid();
                }
                // effectType is 4 for a particular current definition with HDR10 enhancement 1 and
                // a codec other than 3, 1 for other HDR streams and 0 otherwise.
                if (info.getCurDefinition() != null && info.getCurDefinition().getDefn().equals("")
                        && info.getCurDefinition().getVideoCodec() != 3
                        && info.getCurDefinition().getHdr10EnHance() == 1) {
                    playInfo.effectType = 4;
                } else if (VideoFormatUtils.isHdr(info)) {
                    playInfo.effectType = 1;
                } else {
                    playInfo.effectType = 0;
                }
                // Definition and bitrate keep any positive value already set.
                if (playInfo.definition <= 0 && info.getCurDefinition() != null) {
                    playInfo.definition = info.getCurDefinition().getDefnId();
                }
                if (playInfo.bitrate <= 0) {
                    playInfo.bitrate = FileUtils2.parseInt(info.getBitrate(), 0);
                }
                currentUrl = info.getPlayUrl();
                cdnId = info.getFirstCdnId();
                urlIndex = 0;
                urlChanged = false;
                statHelper.setTestId(info.getTestId());
                if (info.getCurDefinition() != null) {
                    statHelper.setDefinitionId(info.getCurDefinition().getDefnId());
                }
                statHelper.setCodecType(info.isHevc() ? 2 : 1);
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "getvinfo response ==> (" + response + ")");
            Logger2.printException(TAG, e);
        }
    }

    /**
     * QQ logins report type 1 with the open id. WX gives 3 and OTHERS gives 0, both with the
     * vuserid value found in the login cookie. Other login types leave the fields as they were.
     */
    private void fillLoginInfo(TVKUserInfo userInfo) {
        if (TVKUserInfo.LoginType.LOGIN_QQ == userInfo.getLoginType()) {
            commonInfo.loginType = 1;
            commonInfo.loginId = userInfo.getOpenId();
            commonInfo.loginEx = "";
        } else if (TVKUserInfo.LoginType.LOGIN_WX == userInfo.getLoginType()
                || TVKUserInfo.LoginType.OTHERS == userInfo.getLoginType()) {
            commonInfo.loginType = TVKUserInfo.LoginType.OTHERS == userInfo.getLoginType() ? 0 : 3;
            String loginCookie = userInfo.getLoginCookie();
            String vuserId = null;
            if (loginCookie != null) {
                try {
                    // The cookie is split on ';' and then '='. The key must equal vuserid apart
                    // from letter case, and the last match wins, e.g. "a=1;vuserid=42" gives "42".
                    String[] items = loginCookie.split(";");
                    for (int i = 0; i < items.length; i++) {
                        String[] pair = items[i].split("=");
                        if (pair.length >= 2 && pair[0].equalsIgnoreCase("vuserid")) {
                            vuserId = pair[1];
                        }
                    }
                } catch (Exception e) {
                    Logger2.printException(TAG, e);
                }
            }
            commonInfo.loginId = TextUtils.isEmpty(vuserId) ? "" : vuserId;
            commonInfo.loginEx = "";
        }
    }

    /**
     * Any positive value reports 1; zero or less reports 0.
     */
    private void updateDownloadKit(int value) {
        commonInfo.downloadKit = value > 0 ? 1 : 0;
    }

    /**
     * Handler on the report thread: it runs the cached-report replay and the quit acknowledgement,
     * and dispatches every other message as a step.
     */
    private class ReportHandler2 extends Handler {
        private boolean cacheReportPending = true;

        ReportHandler2(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // The replay runs at most once per handler; a later MSG_REPORT_CACHED falls through to
            // handleReportMessage and finds no handler.
            if (message.what == MSG_REPORT_CACHED && cacheReportPending) {
                reportCachedEvents(context, "boss_cmd_player_quality_feitian");
                cacheReportPending = false;
                return;
            }
            if (message.what == MSG_QUIT) {
                // notify comes before quitAck is set, yet the waiter still sees true, because it
                // cannot resume until this block releases lock.
                synchronized (lock) {
                    lock.notify();
                    quitAck = true;
                    return;
                }
            }
            handleReportMessage(message);
        }
    }

    /**
     * Audio-track switch record filled by onAudioTrack and reportSwitchAudio; petime is taken from
     * the event's lastTime and letime from its wall-clock time.
     */
    static class AudioInfo {
        int auto = 0;
        private int format = 0;
        long pstime = 0L;
        private long petime = 0L;
        long lstime = 0L;
        private long letime = 0L;
        private String url = "";
        private int cdnId = 0;
        private int urlIndex = 0;
        private String code = "";

        private AudioInfo() {
        }
    }

    /**
     * Subtitle load record; extra is set to 0 on each start.
     */
    private static class SubtitleInfo {
        private int extra;
        private long stime = 0L;
        private long etime = 0L;
        private long bufferDuration = 0L;
        private String url = "";
        private int urlIndex = 0;
        private String code = "";
    }

    static class ReportExtraInfo {
        private TVKProperties reportInfoProperties;
        String decodeMode = "";
        private int fastOpen = 0;

        private ReportExtraInfo() {
        }
    }

    private static class SeekInfo {
        private int reason;
        private long ptime;
        private long opTime;
    }

    private static class PauseInfo {
        private int reason;
        private long ptime;
        private long opTime;
    }

    static class PlayExitInfo {
        private int reason;
        private long startTime;
        private float playDuration;
        private String code;
        int videoJump;
        int audioJump;

        private PlayExitInfo() {
        }
    }

    private static class SwitchInfo {
        private int reason;
        private int auto;
        private int format;
        private long pstime;
        private long peTime;
        private long stallStart;
        private long stallEnd;
        private int cdnId;
        private int urlIndex;
        private String code;
        private String url = "";
    }

    /**
     * count counts finished bufferings, bufferCount only those that pass the minimum length, and
     * bufferDuration their total in ms; idle is true while no buffering is open.
     */
    private static class BufferInfo {
        private int count;
        private int bufferCount;
        private long bufferDuration;
        private SparseArray<BufferItem> items;
        private long startTime;
        private long positionSec;
        private long durationSec;
        private long bufferStartTime;
        private long bufferEndTime;
        private boolean idle = true;
    }

    private static class BufferItem {
        private int format;
        private String code;
        private long playStartTime = 0L;
        private long playEndTime = 0L;
        private long loadStartTime = 0L;
        private long loadEndTime = 0L;
    }

    /**
     * count counts finished stalls above the minimum length and may exceed the 20 stored items;
     * stalling marks an open stall that began at stallStart.
     */
    static class StallInfo {
        private int count;
        private long totalDuration;
        private SparseArray<StallItem> items;
        boolean stalling;
        private long stallStart;

        private StallInfo() {
        }
    }

    private static class StallItem {
        private int scene;
        private int levent;
        private int reason;
        private int format;
        private long ptime;
        private long stime;
        private long etime;
        private String code;
        private String url = "";
    }

    /**
     * CDN-switch record; bufferDuration is always sent as 0.
     */
    private static class CdnSwitchInfo {
        private int type;
        private long stime;
        private long etime;
        private int bufferDuration;
        private int cdnId;
        private int urlIndex;
        private String code;
        private String extra = "";
    }

    private static class FirstFrameInfo {
        private long startTime;
        private long endTime;
        private String code = "";
    }

    private static class VideoBufferInfo {
        private long stime;
        private long etime;
        private int bufferDuration;
        private int flag;
        private int urlIndex;
        private String code;
        private String extra = "";
    }

    /**
     * Play timeline of the current playback. state moves 2, 3, 4, 5 through addTimelineNode,
     * markTimelineLoadEnd and markTimelinePlayStart, and lastTimestamp rejects steps that go back
     * in time.
     */
    private static class PlayTimeline {
        private long lastTimestamp;
        private int nodeCount;
        private int state;
        private SparseArray<TimelineNode> nodes;
    }

    /**
     * Used both for play-timeline steps and for the parsed definitions in timelineNodes; the
     * definitions set only format, duration and defnName.
     */
    private static class TimelineNode {
        private int format;
        private long startTime;
        private long loadEndTime;
        private long playStartTime;
        private long playEndTime;
        private float playDuration;
        private float duration;
        private String code;
        private String defnName = "";
    }

    static class DetailPageInfo {
        long stime;
        private long etime;
        private String code;
        private String extra = "";

        private DetailPageInfo() {
        }
    }

    private static class ConnectInfo {
        private long stime;
        private long etime;
        private String code;
        private String extra = "";
    }

    static class ResolveInfo2 {
        long stime;
        private long etime;
        private String code;
        private String extra = "";

        private ResolveInfo2() {
        }
    }

    static class StreamInfo2 {
        long stime;
        private long etime;
        private String code;

        private StreamInfo2() {
        }
    }

    private static class EnterInfo {
        private long timestamp;
        private String code;
    }

    private static class VideoBaseInfo {
        private String pid = "";
        private String lid = "";
        private String albumId = "";
        private String columnId = "";
        private String cid = "";
        private int offline = 0;
        private int subtitles = 0;
        private int selSubtitles = 0;
    }

    /**
     * definition and bitrate stay at 0 until onVideoInfoResponse, or another writer, sets a
     * positive value.
     */
    static class PlayInfo {
        private int downloadType;
        private int definition;
        private int bitrate;
        private int clipCount;
        private int status;
        private int videoType;
        private float duration;
        private int effectType;
        String flowId = "";
        private String vid = "";
        private int multiTrack = 0;

        private PlayInfo() {
        }
    }

    static class ReportCommonInfo {
        private int loginType;
        private float longitude;
        private float latitude;
        private int vip;
        private int online;
        private int freeType;
        private int signalStrength;
        private int speed;
        private int testId;
        private int confId;
        int seq = 0;
        private String loginId = "";
        private String loginEx = "";
        private String guid = "";
        private String extraF = "";
        private String proxyIp = "";
        private String cdnIp = "";
        private int downloadKit = -1;
        private int fp2p = -1;
        private String device = "";
        private String resolution = "";
        private String osVersion = "";
        private String downloadProxyVersion = "";
        private String appVersion = "";
        private String playerVersion = "";
        private int playerType = -1;
        private int cdnId = -1;
        String proto = "";
        String protoVersion = "";
        private int bizId = 0;
        private int videoLevel = 0;

        private ReportCommonInfo() {
        }
    }

    /**
     * One posted event: time is the wall-clock arrival time and lastTime the last value recorded
     * by updatePlayDuration; the meaning of the other arguments depends on the step.
     */
    static class ReportEvent {
        long lastTime;
        long time;
        int intArg1;
        int intArg2;
        String stringArg;
        Object objectArg;

        private ReportEvent() {
        }
    }

    /**
     * Only PREPARING and PREPARED are tested here, in reportPlayFinish.
     */
    enum PLAYER_STATUS {
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSE,
        BUFFERING,
        STOP
    }

    /**
     * Implemented by the step handlers registered in registerHandlers; handle runs on the report
     * thread with the posted Message.
     */
    interface EventHandler2 {
        void handle(Message message);
    }
}
