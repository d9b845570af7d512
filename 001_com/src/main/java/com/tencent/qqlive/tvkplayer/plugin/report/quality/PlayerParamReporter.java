/*
 * Gathers per-play player parameters and step timings and sends them as one stats event. A player
 * event enters onEvent, which looks up the EventCallback2 registered for its type. A positive code
 * it returns is posted, with the event data, to a handler thread taken lazily from a shared pool,
 * where ReportHandler2 passes the message to the MessageCallback registered for that code.
 * fillBaseInfo snapshots device, network and sequence data into a ReportParams, reportParams turns
 * that snapshot and the measurement fields into properties for StatsReporter, and resetState
 * clears them for the next play. After release, enqueueReport drops every event.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.capability.PlayerCapability;
import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventId;
import com.tencent.qqlive.tvkplayer.plugin.boss.upload.StatsReporter;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.AppBaseInfo;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.FileUtils2;
import com.tencent.qqlive.tvkplayer.tools.utils.HandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.thumbplayer.api.TPPlayerMgr;
import com.tencent.thumbplayer.api.capability.TPCapability;

import java.util.HashMap;
import java.util.Map;

public class PlayerParamReporter implements ITVKPluginBase, QualityReportListener {
    /**
     * Static, so one monitor is shared by all instances; it serializes registerEventCallbacks
     * across them even though each instance fills its own map.
     */
    private static final Object LOCK = new Object();
    /**
     * Held by each instance and filled once. Keys are player event types; each callback turns a
     * type into a message code.
     */
    private Map<Integer, EventCallback2> eventCallbacks = new HashMap();
    String sysRea;
    String tag;
    String extraInfo;
    private Context context;
    private ReportParams baseInfo;
    private boolean released;
    /**
     * Player parameters from here on use -1 for unset and are sent under their own keys by
     * reportParams, e.g. playerType as playertype and vencType as venctype.
     */
    int playerType;
    int vencType;
    private int audioNoSync;
    private int videoNoSync;
    int decodeRetryCount;
    int decMode;
    int subDecMode;
    int renderMode;
    /**
     * Sent under skipframe as 1 when true and 0 when false.
     */
    private boolean skipFrame;
    private String definition;
    /**
     * reportParams sends nothing while this is empty, so a play with no flow id produces no
     * report.
     */
    String flowId;
    int logoType;
    /**
     * fillBaseInfo copies this into the snapshot, but reportParams first overwrites it with 1 or 0
     * from the HDR capability check and sends this field, not the snapshot copy.
     */
    private int downloadKit;
    int playType;
    String vid;
    int playerTypeCode;
    /**
     * lastTimeMs, loadTimeMs and totalMs start at -1 in the constructor, while the per-step
     * durations from vinfoResponseMs on start at 0.
     */
    long lastTimeMs;
    long loadTimeMs;
    long totalMs;
    long noHevcRea;
    /**
     * Each duration is sent under its own key, e.g. vinfoResponseMs as getvinforesms and
     * firstPicMs as starttofirstpic.
     */
    long vinfoResponseMs;
    private long firstPicMs;
    long openUrlToPremsMs;
    long readHeadMs;
    long vinfoToPlayerMs;
    long createPlayerMs;
    long adCgiMs;
    long prepareToStartMs;
    int adErrCode;
    int adPlayErr;
    boolean isPlayAd;
    /**
     * Keyed by message code and filled once in the constructor; read only on the report thread by
     * ReportHandler2.
     */
    private Map<Integer, MessageCallback> messageCallbacks;
    /**
     * Null until the first enqueueReport and again after release; read and written only under this
     * instance's monitor.
     */
    private HandlerThread reportThread;
    private ReportHandler2 reportHandler;
    boolean invalidFlag;
    /**
     * Next sequence number; fillBaseInfo hands out the current value and then increments it, so
     * the first snapshot after construction or resetState gets 0.
     */
    private int seq;
    /**
     * Counts fillBaseInfo calls since the last reset and is sent as step.
     */
    private int step;
    boolean auxFlag;
    /** The play request's cookie, and the clocks (System.nanoTime) of the play and of its current step. */
    String cookie = "";
    long startTimeNs;
    long stepStartNs;
    /** Set when a definition switch restarts the play: the next flush sends nothing. */
    boolean restarted;
    int eventCount;

    /**
     * Snapshot that fillBaseInfo fills before each report; most ints default to -1 and strings to
     * empty until it runs.
     */
    private static class ReportParams {
        private int seq;
        private String guid;
        private String uip;
        private int downloadKit;
        private int freeType;
        private int network;
        private String device;
        private String resolution;
        private String osVersion;
        private String appVer;
        private String pluginVersion;
        private int playType;
        private int platform;
        private String vid;
        /**
         * The config id parsed with 0 as fallback; reportParams sends it as confid.
         */
        private int reserved;
        private int type;

        private ReportParams() {
            this.seq = 0;
            this.guid = "";
            this.uip = "";
            this.downloadKit = -1;
            this.freeType = -1;
            this.network = -1;
            this.device = "";
            this.resolution = "";
            this.osVersion = "";
            this.appVer = "";
            this.pluginVersion = "";
            this.playType = -1;
            this.platform = 0;
            this.vid = "";
            this.type = 0;
        }
    }

    /**
     * Maps a player event to a message code; only a code above 0 is queued, so returning 0 or less
     * drops the event.
     */
    interface EventCallback2 {
        int handleEvent(int type, int extra1, int extra2, String msg, Object data);
    }

    /**
     * Runs on the report thread for the message code it is registered under.
     */
    interface MessageCallback {
        void onMessage(Message message);
    }

    /**
     * Sets every field to its unset value, then registers both callback maps; messageCallbacks
     * must be assigned before registerMessageCallbacks fills it.
     */
    public PlayerParamReporter(Context context) {
        this.vinfoResponseMs = 0;
        this.firstPicMs = 0;
        this.openUrlToPremsMs = 0;
        this.readHeadMs = 0;
        this.vinfoToPlayerMs = 0;
        this.createPlayerMs = 0;
        this.adCgiMs = 0;
        this.prepareToStartMs = 0;
        this.adErrCode = 0;
        this.adPlayErr = 0;
        this.isPlayAd = false;
        this.extraInfo = "";
        this.playerType = -1;
        this.sysRea = "";
        this.vencType = -1;
        this.audioNoSync = 0;
        this.videoNoSync = 0;
        this.decodeRetryCount = 0;
        this.decMode = -1;
        this.subDecMode = -1;
        this.renderMode = -1;
        this.flowId = "";
        this.logoType = -1;
        this.downloadKit = -1;
        this.playType = -1;
        this.vid = "";
        this.playerTypeCode = -1;
        this.lastTimeMs = -1;
        this.loadTimeMs = -1;
        this.totalMs = -1;
        this.noHevcRea = -1;
        this.invalidFlag = false;
        this.baseInfo = new ReportParams();
        this.released = false;
        this.messageCallbacks = new HashMap();
        this.seq = 0;
        this.step = 0;
        this.tag = "";
        this.auxFlag = false;
        this.skipFrame = false;
        this.definition = "";
        this.context = context;
        this.seq = 0;
        this.step = 0;
        registerMessageCallbacks();
        registerEventCallbacks();
    }

    /**
     * Runs on the caller's thread and only looks up and queues. Example: a Create_Done event maps
     * to Event4105Code, which returns 4105, so enqueueReport(4105, data) posts a message that
     * ReportHandler2 hands to PluginEventHandler. An unregistered type returns at once.
     */
    @Override
    public void onEvent(int type, int extra1, int extra2, String msg, Object data) {
        EventCallback2 callback = eventCallbacks.get(Integer.valueOf(type));
        if (callback == null) {
            return;
        }
        int code = callback.handleEvent(type, extra1, extra2, msg, data);
        if (code > 0) {
            enqueueReport(code, data);
        }
    }

    /**
     * Sets released under the same monitor as enqueueReport, so no message is posted once this
     * returns; the thread goes back to the pool with its handler, and since released is never
     * cleared the instance does not obtain a thread again.
     */
    public void release() {
        synchronized (this) {
            this.released = true;
            if (this.reportThread != null) {
                HandlerThreadPool.getInstance().recycle(this.reportThread, this.reportHandler);
                this.reportThread = null;
            }
        }
    }

    /**
     * Takes the report snapshot. Example: with seq 0 and step 0, baseInfo.seq becomes 0, seq
     * becomes 1 and step becomes 1.
     */
    final void fillBaseInfo() {
        int currentSeq = this.seq;
        this.seq = currentSeq + 1;
        this.baseInfo.seq = currentSeq;
        this.step++;
        this.baseInfo.guid = TVKCommParams.getStaGuid();
        this.baseInfo.uip = "";
        this.baseInfo.downloadKit = this.downloadKit;
        // No request map gives 0. A non-empty unicomtype wins over telcom and is parsed with -1 as
        // fallback; with no unicomtype, a non-empty telcom entry gives 20, and with neither the
        // previous freeType stays.
        if (TVKCommParams.mFreeNetFlowRequestMap != null) {
            String unicomType = TVKCommParams.mFreeNetFlowRequestMap.get("unicomtype");
            if (unicomType == null || TextUtils.isEmpty(unicomType)) {
                String telcomType = TVKCommParams.mFreeNetFlowRequestMap.get("telcom");
                if (telcomType != null && !TextUtils.isEmpty(telcomType)) {
                    this.baseInfo.freeType = 20;
                }
            } else {
                // unicom types 0..2 are reported as 10..12, anything else as 0
                this.baseInfo.freeType = FileUtils2.parseInt(unicomType, -1);
                switch (this.baseInfo.freeType) {
                    case 0:
                        this.baseInfo.freeType = 10;
                        break;
                    case 1:
                        this.baseInfo.freeType = 11;
                        break;
                    case 2:
                        this.baseInfo.freeType = 12;
                        break;
                    default:
                        this.baseInfo.freeType = 0;
                        break;
                }
            }
        } else {
            this.baseInfo.freeType = 0;
        }
        this.baseInfo.network = CpuUtils.getNetworkType(this.context);
        this.baseInfo.device = Build.MODEL;
        // Width first, e.g. width 1080 and height 1920 give 1080*1920.
        this.baseInfo.resolution = String.valueOf(CpuUtils.getScreenWidth(this.context)) + "*" + String.valueOf(CpuUtils.getScreenHeight(this.context));
        this.baseInfo.osVersion = Build.VERSION.RELEASE;
        this.baseInfo.appVer = CpuUtils.getAppVersion(this.context);
        this.baseInfo.pluginVersion = "V8.5.000.5900";
        this.baseInfo.playType = this.playType;
        this.baseInfo.reserved = FileUtils2.parseInt(TVKCommParams.getConfid(), 0);
        this.baseInfo.platform = FileUtils2.parseInt(AppBaseInfo.getPlatform(), 0);
        this.baseInfo.vid = this.vid;
        this.baseInfo.type = this.playerTypeCode;
    }

    /**
     * Message codes handled on the report thread; a code returned by an EventCallback2 with no
     * entry here is still queued but ignored by ReportHandler2.
     */
    private void registerMessageCallbacks() {
        this.messageCallbacks.put(4099, new OpenMediaHandler(this));
        this.messageCallbacks.put(4102, new TimingResetHandler(this));
        this.messageCallbacks.put(4104, new VideoInfoHandler(this));
        this.messageCallbacks.put(4105, new PluginEventHandler(this));
        this.messageCallbacks.put(4106, new ElapsedHandler(this));
        this.messageCallbacks.put(4107, new PlaybackStartHandler(this));
        this.messageCallbacks.put(4108, new NextStepElapsedHandler(this));
        this.messageCallbacks.put(4109, new PluginInfoHandler(this));
        this.messageCallbacks.put(4110, new DataUrlHandler(this));
        this.messageCallbacks.put(4111, new CounterHandler(this));
        this.messageCallbacks.put(4117, new FlushHandler(this));
        this.messageCallbacks.put(4118, new ReleaseHandler(this));
        this.messageCallbacks.put(4098, new ClearHandler(this));
    }

    /**
     * Clears the snapshot and the measurements for the next play, with seq and step back to 0. The
     * callback maps, the report thread and released are untouched, and decMode, subDecMode,
     * renderMode, logoType, playType, adPlayErr and decodeRetryCount keep their values.
     */
    final void resetState() {
        this.baseInfo.seq = 0;
        this.baseInfo.guid = "";
        this.baseInfo.uip = "";
        this.baseInfo.downloadKit = -1;
        this.baseInfo.freeType = -1;
        this.baseInfo.network = -1;
        this.baseInfo.device = "";
        this.baseInfo.resolution = "";
        this.baseInfo.osVersion = "";
        this.baseInfo.appVer = "";
        this.baseInfo.pluginVersion = "";
        this.baseInfo.playType = -1;
        this.baseInfo.reserved = -1;
        this.baseInfo.platform = 0;
        this.baseInfo.vid = "";
        this.baseInfo.type = -1;
        this.vinfoResponseMs = 0;
        this.firstPicMs = 0;
        this.openUrlToPremsMs = 0;
        this.readHeadMs = 0;
        this.vinfoToPlayerMs = 0;
        this.createPlayerMs = 0;
        this.adCgiMs = 0;
        this.prepareToStartMs = 0;
        this.isPlayAd = false;
        this.adErrCode = -1;
        this.extraInfo = "";
        this.playerType = -1;
        this.sysRea = "";
        this.vencType = -1;
        this.audioNoSync = -1;
        this.videoNoSync = -1;
        this.downloadKit = -1;
        this.playerType = -1;
        this.vid = "";
        this.playerTypeCode = -1;
        this.lastTimeMs = -1;
        this.loadTimeMs = -1;
        this.step = 0;
        this.seq = 0;
        this.totalMs = 0;
        this.flowId = "";
        this.tag = "";
        this.invalidFlag = false;
        this.noHevcRea = -1;
        this.skipFrame = false;
        this.definition = "";
    }

    /**
     * The isEmpty check makes a second call on the same instance a no-op. Sixteen event types are
     * mapped; the codes 4105 to 4110 they return match entries in messageCallbacks.
     */
    private void registerEventCallbacks() {
        // Each instance fills its own map, so every callback holds this instance as its reporter.
        synchronized (LOCK) {
            if (!eventCallbacks.isEmpty()) {
                return;
            }
            eventCallbacks.put(TVKEventId.PLAYER_State_Open_Media, new Code4099Handler(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_Prepare_Done, new Code4102Handler(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_Getvinfo_Response, new Code4104Handler(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_Create_Done, new Event4105Code(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_Start_Prepare, new Event4106Code(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_Switchdef_Start, new Event4107Code(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_Start_Play, new Event4108Code(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_AdCgi_Response, new Event4109Code(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_Adloading_Play_End, new Event4110Code(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_Skip_Many_Frames, new FixedCodeEventHandler(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_Set_Decode_Mode, new PlayerParamEventHandler(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_Set_Native_Decode_Mode, new SwitchModeCodeHandler(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_Adloading_Play_Start, new StopCodeHandler(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_Reset, new Code4117Handler(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_Player_Release, new Code4118Handler(this));
            eventCallbacks.put(TVKEventId.PLAYER_State_Stop, new Code4119Handler(this));
        }
    }

    /**
     * Obtains the pooled thread named TVK-PRSync on first use; if obtaining it throws, the error
     * is logged, this event is lost and the next call tries again. The whole method holds this
     * instance's monitor, so it cannot interleave with release.
     */
    public void enqueueReport(int what, Object obj) {
        synchronized (this) {
            if (this.released) {
                return;
            }
            if (this.reportThread == null) {
                try {
                    this.reportThread = HandlerThreadPool.getInstance().obtainHandlerThread("TVK-PRSync");
                    this.reportHandler = new ReportHandler2(this.reportThread.getLooper());
                } catch (Exception e) {
                    Logger2.error("TVKReport-playerParam[TVKPlayerParamReport.java]", e);
                    return;
                }
            }
            // Message.obtain reuses a pooled Message; what carries the code and obj the event data
            // for the callback.
            Message message = Message.obtain();
            message.what = what;
            message.obj = obj;
            this.reportHandler.sendMessage(message);
        }
    }

    /**
     * Reads baseInfo as fillBaseInfo last filled it, plus the measurement fields, and passes the
     * result to sendReport; an empty flowId sends nothing.
     */
    final void reportParams() {
        if (TextUtils.isEmpty(this.flowId)) {
            return;
        }
        TVKProperties properties = new TVKProperties();
        properties.put("vid", this.baseInfo.vid);
        properties.put("seq", this.baseInfo.seq);
        properties.put("guid", TVKCommParams.getStaGuid());
        // SUPPORTED_ABIS exists from API 21. Example: ABIs arm64-v8a and armeabi-v7a, CPU_ABI
        // arm64-v8a and an empty CPU_ABI2 give "arm64-v8a|armeabi-v7a|**arm64-v8a|"; older devices
        // get only the part from ** on.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                String[] supportedAbis = Build.SUPPORTED_ABIS;
                StringBuffer stringBuffer = new StringBuffer();
                for (String supportedAbi : supportedAbis) {
                    stringBuffer.append(supportedAbi);
                    stringBuffer.append("|");
                }
                stringBuffer.append("**");
                stringBuffer.append(Build.CPU_ABI);
                stringBuffer.append("|");
                stringBuffer.append(Build.CPU_ABI2);
                properties.put("playerver", stringBuffer.toString());
            } catch (Exception e) {
                Logger2.error("TVKReport-playerParam[TVKPlayerParamReport.java]", e);
            }
        } else {
            try {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("**");
                stringBuffer.append(Build.CPU_ABI);
                stringBuffer.append("|");
                stringBuffer.append(Build.CPU_ABI2);
                properties.put("playerver", stringBuffer.toString());
            } catch (Exception e) {
                Logger2.error("TVKReport-playerParam[TVKPlayerParamReport.java]", e);
            }
        }
        properties.put("uip", this.baseInfo.uip);
        try {
            // Overwrites downloadKit on every report; if the check throws, the earlier value is
            // sent.
            if (TPCapability.isHDRsupport(0, 0, 0)) {
                this.downloadKit = 1;
            } else {
                this.downloadKit = 0;
            }
        } catch (Exception e) {
            Logger2.error("TVKReport-playerParam[TVKPlayerParamReport.java]", e);
        }
        properties.put("downloadkit", this.downloadKit);
        properties.put("confid", this.baseInfo.reserved);
        properties.put("appver", this.baseInfo.appVer);
        properties.put("device", this.baseInfo.device);
        properties.put("freetype", this.baseInfo.freeType);
        properties.put("platform", this.baseInfo.platform);
        properties.put("playtype", this.baseInfo.playType);
        // Stays empty if the TPCore version lookup throws; this version, not
        // Build.VERSION.RELEASE, is what osver carries.
        String strVer = "";
        try {
            strVer = TPPlayerMgr.getLibVersion("TPCore");
        } catch (Exception e) {
            Logger2.error("TVKReport-playerParam[TVKPlayerParamReport.java]", e);
        }
        properties.put("osver", strVer);
        properties.put("resolution", this.baseInfo.resolution);
        properties.put("network", this.baseInfo.network);
        properties.put("type", this.baseInfo.type);
        properties.put("getvinforesms", this.vinfoResponseMs);
        properties.put("starttofirstpic", this.firstPicMs);
        properties.put("openurltoprems", this.openUrlToPremsMs);
        properties.put("readheadtms", this.readHeadMs);
        properties.put("vinfotoplayer", this.vinfoToPlayerMs);
        properties.put("createplayerms", this.createPlayerMs);
        properties.put("adcgims", this.adCgiMs);
        properties.put("preparetostart", this.prepareToStartMs);
        // isplayad and dobly are sent as the strings true or false, skipframe as 1 or 0.
        properties.put("isplayad", String.valueOf(this.isPlayAd));
        properties.put("aderrcode", this.adErrCode);
        properties.put("adplayerr", this.adPlayErr);
        properties.put("defn", this.definition);
        properties.put("softhevclv", PlayerCapability.getVideoLevel(101));
        properties.put("hwhevclv", PlayerCapability.getVideoLevel(102));
        properties.put("playertype", this.playerType);
        properties.put("sysrea", this.sysRea);
        properties.put("venctype", this.vencType);
        properties.put("audionosync", this.audioNoSync);
        properties.put("videonosync", this.videoNoSync);
        properties.put("skipframe", this.skipFrame ? 1 : 0);
        properties.put("decmode", this.decMode);
        properties.put("subdecmode", this.subDecMode);
        properties.put("decmoderea", -1);
        properties.put("rendermode", this.renderMode);
        properties.put("dobly", String.valueOf(TPCapability.isDDPlusSupported()));
        properties.put("logotype", this.logoType);
        properties.put("flowid", this.flowId);
        properties.put("step", this.step);
        properties.put("totle", this.totalMs);
        properties.put("nohevcrea", this.noHevcRea);
        sendReport(this.context, properties);
    }

    /**
     * Logs and returns when there is nothing to send; every exception inside is caught and logged,
     * so a failing upload never reaches the report thread's handler.
     */
    private void sendReport(Context context, TVKProperties params) {
        try {
            if (params == null || params.getProperties() == null) {
                Logger2.info("TVKReport-playerParam[TVKPlayerParamReport.java]", "TVKPlayerParamReport:report params is null");
                return;
            }
            StatsReporter.trackEvent(context, "boss_cmd_player_quality_feitian_player", params.getProperties());
            Logger2.info("TVKReport-playerParam[TVKPlayerParamReport.java]", "Cmd:boss_cmd_player_quality_feitian_player, Msg Content =>" + params.toString());
        } catch (Exception e) {
            Logger2.error("TVKReport-playerParam[TVKPlayerParamReport.java]", e);
        }
    }

    /**
     * Inner class so it can reach messageCallbacks; it runs on the report thread's looper and
     * ignores codes with no callback.
     */
    private class ReportHandler2 extends Handler {
        ReportHandler2(Looper looper) {
            super(looper);
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            MessageCallback callback = PlayerParamReporter.this.messageCallbacks.get(Integer.valueOf(msg.what));
            if (callback != null) {
                callback.onMessage(msg);
            }
        }
    }
}
