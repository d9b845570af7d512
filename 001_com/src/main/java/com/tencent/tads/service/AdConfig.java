/*
 * Holds the ad SDK's runtime configuration as a lazily created singleton backed by a private
 * SharedPreferences file. saveConfig flattens a server XML document into string entries in that
 * file, commits them, and then calls loadFromPrefs. loadFromPrefs parses each entry into a typed
 * field after a range check or a fallback, and the getters only return those cached fields. init
 * must run while AdCoreUtils.CONTEXT is set, and before any method that touches prefs, because it
 * opens the preferences and does the first load. Default endpoint URLs are built at class load
 * from an optional client domain, and refreshUrls can rebuild them and reset the instance URL
 * fields.
 */
package com.tencent.tads.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.tencent.adcore.service.AdCoreConfig;
import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.XmlUtils;
import com.tencent.tads.main.AppAdConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * 广告配置管理器
 */
public class AdConfig {
    private static final String LOG_TAG = "AdConfig";

    /**
     * Numeric fallbacks are kept as strings because every setting is stored as a string preference
     * and only parsed later, in loadFromPrefs, through the same isNumeric check as a stored value.
     */
    private static final String DEFAULT_MAGIC_NUM = "12345";
    private static final String DEFAULT_VIDEO_CACHE_EXPIRED_TIME = "21";
    private static final String DEFAULT_MAX_VIDEO_CACHE_COUNT = "30";
    /**
     * Fallback toast text, used by the field initializer and by loadFromPrefs when the server sent
     * no adToast node.
     */
    private static final String DEFAULT_AD_TOAST = "\u5e94\u7248\u6743\u65b9\u8981\u6c42\uff0cVIP\u4f1a\u5458\u65e0\u6cd5\u514d\u8be5\u7247\u5e7f\u544a";
    private static final boolean DEFAULT_ENABLED = true;
    /**
     * Fallback for trueViewSkipPos. loadFromPrefs turns it into a string with String.valueOf, so
     * it goes through the same numeric parse as a stored value.
     */
    private static final int DEFAULT_TRUE_VIEW_SKIP_POS = 5;

    /**
     * The single shared instance. It is created and initialised only inside the synchronized
     * getInstance.
     */
    private static AdConfig instance;

    /**
     * Name of the private preferences file opened in init. Every KEY_ constant below names one
     * entry in this file.
     */
    private static final String PREFS_NAME = "ads.service.AdConfiguration";

    /**
     * Stored as a long, unlike most entries. saveConfig writes it on each successful save, and
     * setVersion writes it when the version is -1.
     */
    private static final String KEY_UPDATE_TIME = "updateTime";

    /**
     * Holds a ';'-separated list of comma-separated feature rules, which parseFeatureList turns
     * into FeatureRule objects.
     */
    private static final String KEY_FEATURE_LIST = "featurelist";
    private static final String KEY_STRATEGY_RULES = "strategyRules";
    private static final String KEY_USE_DOWNLOADER_SDK = "usedownloaderSDK";
    private static final String KEY_MMA_CONFIG = "mmaconfig";
    private static final String KEY_MAGIC_NUM = "magicNum";
    private static final String KEY_TIMESTAMP = "timestamp";
    /**
     * Long entry rewritten by updateLastAdPlayTime on each call and read back into adPlayTime by
     * loadFromPrefs.
     */
    private static final String KEY_AD_PLAY_TIME = "adplayTime";
    private static final String KEY_LOOP_PRE_PLAY_TIME = "loopPrePlayTime";
    /**
     * Only the value 1 survives loading. Any other numeric value is stored in the field as 0.
     */
    private static final String KEY_PV_TYPE = "pv_type";

    private static final String KEY_IMPRESSION_COUNT = "impressionCount";

    //PV频率控制变量
    private static final String KEY_IMPRESSION_RATIO = "impressionRatio";
    private static final String KEY_IMPRESSION_UNIT = "impressionUnit";

    //广告免播间隔
    private static final String KEY_AD_FREE_INTERVAL = "adFreeInterval";

    private static final String KEY_VID_PLAY_INTERVAL = "vidPlayInterval";
    private static final String KEY_LIVE_VID_PLAY_INTERVAL = "liveVidPlayInterval";

    private static final String KEY_USE_LANDING_ACTIVITY = "useLandingActivity";
    private static final String KEY_AD = "ad";
    private static final String KEY_SPLASH = "splash";
    private static final String KEY_CLICK = "click";
    private static final String KEY_CACHE = "cache";
    private static final String KEY_SKIP = "skip";
    private static final String KEY_SKIP_AD_TEXT = "skipAdText";
    private static final String KEY_SHOWTIME = "showtime";
    private static final String KEY_REPORT = "report";
    private static final String KEY_FREQUENCY = "frequency";
    private static final String KEY_ENABLE_LVIEW_ADAPTOR = "enableLviewAdaptor";

    private static final String KEY_ADID = "adid";
    private static final String KEY_OID = "oid";
    private static final String KEY_MEDIA_HLS = "mediahls";
    private static final String KEY_LOG = "log";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_FREQ_URL = "freqUrl";
    private static final String KEY_EXCEPTION_URL = "exceptionurl";

    private static final String KEY_FEEDBACK = "feedback";
    private static final String KEY_UPDATE_URL = "updateurl";

    private static final String KEY_PATCH_REPORT_URL = "patchReportUrl";
    private static final String KEY_DYEING_URL = "dyeingUrl";
    private static final String KEY_LOG_UPLOAD_URL = "logUploadUrl";

    private static final String KEY_FULLSCREEN = "fullsreen";
    private static final String KEY_DURATION = "duration";

    private static final String KEY_SEC_CLICK = "secclick";

    private static final String KEY_TEST_USER = "testuser";

    private static final String KEY_EXPIRED_TIME = "expiredtime";
    private static final String KEY_VERSION = "version";
    /**
     * Serves both as the preference key under which setAppExtra persists its value and as the
     * fallback that getCookie returns when no cookie is stored.
     */
    private static final String KEY_BLANK = "";
    private static final String KEY_PER_TIMEOUT = "pertimeout";
    private static final String KEY_TOTAL_TIMEOUT = "totaltimeout";
    /**
     * Stored as a whole percentage. loadFromPrefs divides it by 100 to get volumeReduceRatio and
     * rejects results outside 0 to 1.
     */
    private static final String KEY_VOLUME_REDUCE_TO = "volumeReduceTo";
    private static final String KEY_TEMPLATE = "template";
    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_CLIENT_VER = "clientVer";
    private static final String KEY_ENCRYPT_VER = "encryptVer";
    private static final String KEY_USE_MMA = "usemma";
    private static final String KEY_VIP_CHECK = "vipCheck";
    private static final String KEY_HLS = "hls";
    private static final String KEY_ALL_NETWORK_AD = "allNetworkAd";
    private static final String KEY_SAFE_DELTA = "safedelta";
    private static final String KEY_FULLSCREEN_DELTA = "fullscreenDelta";

    private static final String KEY_ENABLE_VIDEO_CACHE = "enableVideoCache";
    private static final String KEY_VIDEO_CACHE_EXPIRED_TIME = "videoCacheExpiredTime";
    private static final String KEY_MAX_VIDEO_CACHE_COUNT = "maxVideoCacheCount";
    private static final String KEY_ENABLE_CELLULAR_OFFLINE = "enableCellularOffline";
    private static final String KEY_MONITORING_RANGE = "monitoringRange";

    private static final String KEY_EXPOSURE_URL = "exposureUrl";
    private static final String KEY_CLICK_URL = "clickUrl";
    private static final String KEY_MIND_URL = "mindUrl";
    private static final String KEY_LVIEW_URL = "lviewUrl";
    private static final String KEY_MONITOR_URL = "monitorUrl";
    private static final String KEY_USE_SPLASH_CPM = "useSplashCPM";
    private static final String KEY_SPLASH_AD_INTERVAL = "splashAdInterval";
    private static final String KEY_WWAN_REQUEST_TIMEOUT = "wwanRequestTimeout";
    private static final String KEY_CACHE_EXPIRED_TIME = "cacheExpiredTime";
    private static final String KEY_USE_VIDEO_VIEW = "useVideoView";

    private static final String KEY_SPLASH_DEVICE_LEVEL = "splashDeviceLevel";
    private static final String KEY_SPLASH_DEFN = "splashDefn";
    private static final String KEY_ENABLE_WHYME = "enableWhyme";
    private static final String KEY_ENABLE_LOOP_PRE = "enableLoopPre";
    private static final String KEY_ENABLE_LOOP = "enableLoop";
    private static final String KEY_ENABLE_STRATEGY = "enableStrategy";
    private static final String KEY_DEBUG_LEVEL = "debugLevel";
    private static final String KEY_ENABLE_CIRCULAR_TIMER = "enableCircularTimer";
    private static final String KEY_SHOW_PAUSE_TIP = "showPauseTip";
    private static final String KEY_IS_PU_CREDIBLE = "isPuCredible";
    /**
     * saveConfig writes the offline CPD strategy items here, joined with ';'.
     */
    private static final String KEY_OFFLINE_CPD_RULE = "offline_cpd_rule";

    private static final String KEY_AD_TOAST = "adToast";
    private static final String KEY_H5_RESOURCE = "h5_resource";
    private static final String KEY_AUTO_PLAY = "auto_play";
    private static final String KEY_SPLASH_WAIT = "splashWait";
    private static final String KEY_PREPARED_TIMEOUT = "preparedTimeout";
    private static final String KEY_CLICK_RETRY_INTERVAL = "clickRetryInterval";

    private static final String KEY_TRUE_VIEW_ALLOWED = "trueViewAllowed";
    private static final String KEY_TRUE_VIEW_SKIP_POS = "trueViewSkipPos";
    private static final String KEY_RICH_MEDIA_SUPPORT = "richMdeidSupport";

    private static final String KEY_ENABLE_WSJ = "enableWSJ";
    /**
     * Filled from /root/openAppBlackList, a node outside the controller node that most other
     * entries come from.
     */
    private static final String KEY_OPEN_APP_BLACKLIST = "openAppBlacklist";
    /**
     * Written with putInt instead of putString, so it must be read with getInt, as loadFromPrefs
     * does for this key and for the preload interval below.
     */
    private static final String KEY_OPEN_APP_DIALOG_SHOW_DAYS = "openAppDialogShowDays";

    private static final String KEY_VIDEO_AD_PRELOAD_INTERVAL = "videoAdPreloadInterval";
    private static final String KEY_ENABLE_VIP_COUNTDOWN = "enableVipCountdown";

    private static final String DEFAULT_IMPRESSION_COUNT = "10";

    //PV频率控制变量默认值
    private static final String DEFAULT_IMPRESSION_RATIO = "50";
    private static final String DEFAULT_IMPRESSION_UNIT = "100";

    //广告免播间隔
    private static final String DEFAULT_AD_FREE_INTERVAL = "600";

    /**
     * Defaults for the controller switches read in loadFromPrefs. click, cache and skip are turned
     * off only when the stored text equals DEFAULT_FALSE_VALUE exactly.
     */
    private static final String DEFAULT_CLICK = "true";
    private static final String DEFAULT_TRUE_VALUE_A = "true";
    private static final String DEFAULT_FALSE_VALUE = "false";
    private static final String DEFAULT_TRUE_VALUE_B = "true";
    private static final String DEFAULT_EMPTY_TEXT = "";
    private static final String DEFAULT_SHOW_TIME = "1";
    private static final String DEFAULT_REPORT = "100";
    private static final String DEFAULT_FREQUENCY = "0";

    private static final String DEFAULT_VALUE_600 = "600";
    /**
     * 默认值
     */
    private static final String DEFAULT_FALSE_VALUE_B = "false";
    private static final String DEFAULT_DURATION = "180";
    private static final String DEFAULT_FALSE_VALUE_C = "false";
    /**
     * Fallback when no expiredtime entry exists. The expiredTime field starts at 900 only until
     * loadFromPrefs first runs.
     */
    private static final String DEFAULT_EXPIRED_TIME = "7200";
    private static final String DEFAULT_EMPTY_TEXT_B = "";
    /**
     * Also the value perTimeout is reset to when the stored text cannot be parsed as a float.
     */
    private static final String DEFAULT_PER_TIMEOUT = "1.0";
    private static final String DEFAULT_TOTAL_TIMEOUT = "3";
    /**
     * Parsed into platform only when AdCoreUtils.isNumeric accepts the stored or default text.
     */
    private static final String DEFAULT_PLATFORM = "10303";
    private static final String DEFAULT_CLIENT_VER = "1.0";
    private static final String DEFAULT_ENCRYPT_VER = "1.0";

    /**
     * 默认值
     */
    private static final String DEFAULT_VALUE_600_B = "600";
    private static final String DEFAULT_VALUE_30 = "30";
    private static final String DEFAULT_VALUE_7 = "7";
    /**
     * Fallback dyeing and log-upload endpoints, used when saveConfig stored nothing for those
     * keys.
     */
    private static final String DEFAULT_DYEING_URL = "c.dp3.adservice.example/dye";
    private static final String DEFAULT_LOG_UPLOAD_URL = "c.dp3.adservice.example/logreport";
    /**
     * The domain parts are not final, so the static block and refreshUrls can replace them when
     * AdCoreSetting.CLIENT_DOMAIN is set.
     */
    private static String LIVE_DOMAIN = ".l.adservice.example";
    private static String VIDEO_DOMAIN = ".video.adservice.example";
    private static String TRACK_DOMAIN = "t.l.adservice.example";
    private static String DOMAIN_SUFFIX = ".adservice.example";
    private static boolean CUSTOM_DOMAIN_SET = false;
    /**
     * These bases are assigned here first and overwritten by the static block below when a client
     * domain is configured. Java runs static initializers in text order, so the block sees these
     * values.
     */
    private static String PING_BASE_URL = AdCoreConfig.PING_SCHEME + "://p.l.adservice.example";
    private static String CLICK_BASE_URL = AdCoreConfig.CLICK_SCHEME + "://c.l.adservice.example";
    private static String NEWS_BASE_URL = AdCoreConfig.NEWS_SCHEME + "://news.l.adservice.example";
    /**
     * These host names are final and are assigned exactly once, at the end of the static block,
     * from whichever domain parts are then in effect.
     */
    private static final String LIVE_MSG_HOST;
    private static final String LIVE_PLAY_HOST;
    private static final String DP3_HOST;
    private static final String VIDEO_VV_HOST;
    private static final String AID_HOST;
    static {
        // The client domain is normalised to start with a dot, and every domain part is then
        // rebuilt under '.play' or '.l'. Example: a domain 'abc' becomes '.abc', which gives
        // DOMAIN_SUFFIX '.play.abc', LIVE_DOMAIN '.l.abc', TRACK_DOMAIN 't-l.play.abc' and a
        // PING_BASE_URL whose host is 'p-l.play.abc'.
        String domain = AdCoreSetting.CLIENT_DOMAIN;
        if(!TextUtils.isEmpty(domain)){
            CUSTOM_DOMAIN_SET = true;
            if(!domain.startsWith(".")){
                domain = "." + domain;
            }
            DOMAIN_SUFFIX = ".play" + domain;
            LIVE_DOMAIN = ".l" + domain;
            VIDEO_DOMAIN = ".play" + domain;
            TRACK_DOMAIN = "t-l" + DOMAIN_SUFFIX;
            PING_BASE_URL = AdCoreConfig.PING_SCHEME + "://p-l" + DOMAIN_SUFFIX;
            CLICK_BASE_URL = AdCoreConfig.CLICK_SCHEME + "://c-l" + DOMAIN_SUFFIX;
            NEWS_BASE_URL = AdCoreConfig.NEWS_SCHEME + "://news-l" + DOMAIN_SUFFIX;
        }
        // 主机名依赖上面可能被替换的域名
        LIVE_MSG_HOST = "lives" + LIVE_DOMAIN;
        LIVE_PLAY_HOST = "livep" + LIVE_DOMAIN;
        // Continuing the 'abc' example, DP3_HOST becomes 'dp3.play.abc' and LIVE_PLAY_HOST
        // 'livep.l.abc'. Every config endpoint declared below then shares the dp3 host.
        DP3_HOST = "dp3" + DOMAIN_SUFFIX;
        VIDEO_VV_HOST = "vv" + VIDEO_DOMAIN;
        AID_HOST = "aid" + VIDEO_DOMAIN;
    }

    /**
     * These URL templates must come after the static block, because they read DP3_HOST and the
     * other hosts that the block assigns. They are not final, so refreshUrls can rebuild them.
     */
    private static String EXCEPTION_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/exception/";
    private static String QQVIDEO_CONFIG_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/video/?";
    private static String DYNAMIC_CONFIG_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/dynamic/?get_type=videosdk&platform=android";
    private static String CONFSTAT_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/confstat/?setconf=videosdk";
    private static String DYNAMIC_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/dynamic/?";
    private static String PATCH_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/patch/?";
    private static String MMA_CONFIG_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/dynamic/?get_type=videosdk&platform=android_static_mma";
    private static String TV_MMA_CONFIG_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/dynamic/?get_type=videosdk&platform=atv_static_mma";

    /**
     * Live endpoints are built from the live-play and live-message hosts. LIVE_FREQ_URL also
     * carries a fixed query parameter.
     */
    private static String LIVE_URL = AdCoreConfig.LIVE_PLAY_SCHEME + "://" + LIVE_PLAY_HOST;
    private static String LIVE_MSG_URL = AdCoreConfig.LIVE_MSG_SCHEME + "://" + LIVE_MSG_HOST + "/livemsg?";
    private static String LIVE_FREQ_URL = AdCoreConfig.LIVE_PLAY_SCHEME + "://" + LIVE_PLAY_HOST + "/livemsg?o=169";
    private static String DEFAULT_SECCLICK_URL = AdCoreConfig.TRACK_SCHEME + "://" + TRACK_DOMAIN + "/?t=s";

    private static String VMIND_URL = AdCoreConfig.VMIND_SCHEME + "://" + VIDEO_VV_HOST + "/getvmind?";
    private static String AID_URL = AdCoreConfig.AID_SCHEME + "://" + AID_HOST + "/fcgi-bin/aid?";
    /**
     * Public, and rebuilt by refreshUrls. It is the fallback for templateUrl both at construction
     * and in loadFromPrefs.
     */
    public static String IMAGE_BASE_URL = AdCoreConfig.IMAGE_SCHEME + "://b.adimages.example/";

    /**
     * Tracking endpoints derive from the base URLs above, so they use the client domain whenever
     * the static block replaced those bases.
     */
    private static String PING_URL = PING_BASE_URL + "/p?";
    private static String LCLICK_URL = CLICK_BASE_URL + "/lclick?busi=ping&";
    private static String MIND_URL = AdCoreConfig.TRACK_SCHEME + "://" + TRACK_DOMAIN + "/ping?t=s";
    private static String LVIEW_URL = NEWS_BASE_URL + "/app?";
    private static String MONITOR_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/news/?";

    /**
     * Creates the instance on the first call and runs init on it once. The method is synchronized,
     * so concurrent first calls cannot build two instances. If AdCoreUtils.CONTEXT was still null
     * at that moment, init returns before opening prefs and this method never calls it again, so
     * callers must call init themselves once a Context exists.
     */
    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
            instance.init();
        }
        return instance;
    }

    /**
     * Held only in memory through setExtraInfo and getExtraInfo; it is never written to
     * preferences.
     */
    private String extraInfo;
    private long updateTime;
    private long adPlayTime;
    private com.tencent.adcore.common.configservice.ConfigService configService;
    /**
     * The fields below hold built-in values that apply until loadFromPrefs runs. They also stay in
     * place whenever a stored value fails its check there.
     */
    private int pvType = 0;
    private int impressionCount = 10;
    private int impressionRatio = 50;
    private int impressionUnit = 100;
    //广告免播间隔值
    private int adFreeInterval = 600;

    private boolean adEnabled = true; // 总广告开关
    private boolean splashEnabled = true; // 开场白
    private boolean clickEnabled = true; // 点击开关
    private boolean cacheEnabled = false; // 暂停缓冲开关
    private boolean skipEnabled = true; // 跳过开关

    private boolean monitoringEnabled = true; // 广告监测

    private boolean cellularOfflineEnabled = true; // 3/4G网络离线缓存

    private int showTime = 1; // 开场广告广告展示时间
    private int reportRatio = 100; // 广告上报比例
    private int frequency = 0; // 广告请求频率
    private String skipAdText = ""; // 跳过文字

    /**
     * Endpoint fields start from the static URL templates when the object is built. loadFromPrefs
     * replaces them with stored server values, and refreshUrls resets them to the templates.
     */
    private String adId = AID_URL;
    private String oidUrl = LIVE_MSG_URL;
    private String mediaHlsUrl = VMIND_URL;
    private String logUrl = QQVIDEO_CONFIG_URL;
    private String configUrl = DYNAMIC_CONFIG_URL;
    private String exceptionUrl = EXCEPTION_URL;
    private String mmaConfigUrl = MMA_CONFIG_URL;
    private String freqUrl = LIVE_FREQ_URL;
    private String templateUrl = IMAGE_BASE_URL;
    private String adToast = DEFAULT_AD_TOAST;

    /**
     * loadFromPrefs replaces this with a fixed-size list from Arrays.asList, so nothing may add to
     * or remove from it.
     */
    private List<String> vipCheckList = new ArrayList<String>();
    private boolean useMma = true;

    private boolean useDownloaderSdk = false;

    private boolean allNetworkAd = false;

    private boolean videoCacheEnabled = true;
    private boolean whymeEnabled = false; // Whyme广告
    private boolean loopPreEnabled = false; // 预先循环播放
    private boolean loopEnabled = false; // 循环播放
    private boolean circularTimerEnabled = true; // 循环菊花
    private boolean pauseTipEnabled = true; // 挂起提示
    private boolean puCredible = true;
    private int videoCacheExpiredTime = 21;// 视频广告缓存天数
    private int maxVideoCacheCount = 30;// 最大视频广告缓存数目
    private int vidPlayInterval = 5 * 60;
    private int liveVidPlayInterval = 10 * 60;

    /**
     * Null until init finds a Context. saveConfig, getCookie, setCookie, setVersion and
     * setAppExtra use it without a null check, so they need init to have opened it first;
     * updateLastAdPlayTime is the only writer here that checks.
     */
    private SharedPreferences prefs;

    private String feedbackUrl = CONFSTAT_URL;
    private String updateUrl = DYNAMIC_URL;

    private String patchReportUrl = PATCH_URL;
    private String dyeingUrl = DEFAULT_DYEING_URL;
    private String logUploadUrl = DEFAULT_LOG_UPLOAD_URL;

    private boolean fullscreenEnabled = false;
    private int durationSeconds = 180;
    private String secClickUrl = DEFAULT_SECCLICK_URL;
    private boolean testUser = false;

    /**
     * Replaced by the expiredtime entry once loadFromPrefs runs; that entry falls back to 7200.
     */
    private int expiredTime = 900;
    private String version = "";
    private String appExtra = "";

    private float perTimeout = 1.0f;
    private int totalTimeout = 3;
    /**
     * A fraction from 0 to 1, derived from the stored volumeReduceTo percentage.
     */
    private float volumeReduceRatio = 0.7f;

    private int magicNum = 12345;
    private int platform = 10303;
    private String clientVer = "1.0";
    private String encryptVer = "1.0";

    private int splashWait = 1000;
    private int preparedTimeout = 10000;
    private int clickRetryInterval = 1000;
    private boolean useSplashCpm = true;

    private boolean useLandingActivity = true;

    private boolean useVideoView = true;

    private int splashAdInterval = 600;
    private int wwanRequestTimeout = 30;

    private int safeDelta = 400;
    private int fullscreenDelta = 1500;
    private int cacheExpiredTime = 7;

    private String splashDefn = "shd";
    private int splashDeviceLevel = 21;

    private String mindUrl = MIND_URL;
    private String clickUrl = LCLICK_URL;
    private String exposureUrl = PING_URL;
    private String lviewUrl = LVIEW_URL;
    private String monitorUrl = MONITOR_URL;

    private String strategyRules = "";
    /**
     * Keyed by rule name. parseFeatureList adds or replaces entries and never clears the map, so a
     * name dropped from a later list keeps its earlier rule.
     */
    private HashMap<String, FeatureRule> featureRules = new HashMap<String, FeatureRule>();

    private boolean autoPlay = true;

    /**
     * Held only in memory, like extraInfo.
     */
    private String sessionToken;
    private boolean trueViewAllowed = true;
    private int trueViewSkipPos = 5;
    /**
     * Evaluated when the object is built, so AppAdConfig.getInstance must work before the first
     * getInstance call here. loadFromPrefs uses the same AppAdConfig value as its fallback.
     */
    private boolean richMediaSupport = AppAdConfig.getInstance().isSupportRichMedia();

    private boolean wsjEnabled = true;
    private boolean vipCountdownEnabled = true;

    // 黑名单
    private String openAppBlacklist = "";
    private int openAppDialogShowDays = 7; // 调起弹框展示天数

    /**
     * Starts at 12, but loadFromPrefs replaces it with the stored value, or 24 when none is
     * stored.
     */
    private int videoAdPreloadInterval = 12; // 视频层广告预加载间隔

    // config初始化
    public void init() {
        // In test mode, logs the calling stack each time init runs.
        if(AdCoreLog.isTestMode()) {
            AdCoreLog.statckTrace(LOG_TAG);
        }
        // Without an application Context the preferences cannot be opened, so the method leaves
        // prefs null and can be called again later.
        Context context = AdCoreUtils.CONTEXT;
        if(context == null) {
            return;
        }
        AdCoreLog.d(LOG_TAG, "init adConfig2:" + AdCoreSetting.CLIENT_DOMAIN + ";" + LIVE_MSG_HOST);

        // The config service is fetched on every call, even after prefs already exists.
        configService = AdCoreConfig.getInstance().getConfigService();
        // The null check makes preference loading happen once. Later init calls do not reload
        // anything, so new values arrive only through saveConfig.
        if (this.prefs == null) {
            this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            loadFromPrefs();
        }
    }

    /**
     * Copies each known node of the server XML into one editor, then commits and reloads. The
     * three required nodes (config/expiredtime, controller/ad, server/config) make readXmlValue
     * throw when they are absent. The catch then logs and returns before commit, so a document
     * that fails anywhere changes neither the preferences nor the fields. Optional nodes that come
     * back null go to putString, which in SharedPreferences removes the key, so loadFromPrefs
     * falls back to its default for them.
     */
    public void saveConfig(Document xmldoc) {
        SharedPreferences.Editor editor = this.prefs.edit();
        try {
            /* config 节点 */
            editor.putString(KEY_EXPIRED_TIME, readXmlValue(xmldoc, "/root/config/expiredtime"));
            // The update URL is stored only when URLUtil.isValidUrl accepts it. Otherwise the
            // earlier stored value stays, unlike the other URLs here, which are overwritten or
            // removed as the document dictates.
            String updateUrl = readXmlValue(xmldoc, "/root/config/updateurl");
            if (URLUtil.isValidUrl(updateUrl)) {
                editor.putString(KEY_UPDATE_URL, updateUrl);
            }
            editor.putString(KEY_PATCH_REPORT_URL, readXmlValue(xmldoc, "/root/config/patchReportUrl"));
            editor.putString(KEY_DYEING_URL, readXmlValue(xmldoc, "/root/config/dyeingUrl"));
            editor.putString(KEY_LOG_UPLOAD_URL, readXmlValue(xmldoc, "/root/config/logUploadUrl"));
            editor.putString(KEY_FEEDBACK, readXmlValue(xmldoc, "/root/config/feedback"));
            editor.putString(KEY_MMA_CONFIG, readXmlValue(xmldoc, "/root/config/mmaconfig"));

            /* ckey */
            editor.putString(KEY_PLATFORM, readXmlValue(xmldoc, "/root/ckey/platform"));
            editor.putString(KEY_CLIENT_VER, readXmlValue(xmldoc, "/root/ckey/clientVer"));
            editor.putString(KEY_ENCRYPT_VER, readXmlValue(xmldoc, "/root/ckey/encryptVer"));
            editor.putString(KEY_MAGIC_NUM, readXmlValue(xmldoc, "/root/ckey/magicNum"));

            /* controller 节点 */
            editor.putString(KEY_IMPRESSION_COUNT, readXmlValue(xmldoc, "/root/controller/impressionCount"));
            editor.putString(KEY_PV_TYPE, readXmlValue(xmldoc, "/root/controller/pvType"));
            editor.putString(KEY_IMPRESSION_RATIO, readXmlValue(xmldoc, "/root/controller/impressionRatio"));
            editor.putString(KEY_IMPRESSION_UNIT, readXmlValue(xmldoc, "/root/controller/impressionUnit"));
            editor.putString(KEY_AD_FREE_INTERVAL, readXmlValue(xmldoc, "/root/controller/adFreeInterval"));
            editor.putString(KEY_AD, readXmlValue(xmldoc, "/root/controller/ad"));
            editor.putString(KEY_SPLASH, readXmlValue(xmldoc, "/root/controller/splash"));
            editor.putString(KEY_VID_PLAY_INTERVAL, readXmlValue(xmldoc, "/root/controller/vidPlayInterval"));
            editor.putString(KEY_LIVE_VID_PLAY_INTERVAL, readXmlValue(xmldoc, "/root/controller/liveVidPlayInterval"));

            editor.putString(KEY_USE_LANDING_ACTIVITY, readXmlValue(xmldoc, "/root/controller/useLandingActivity"));
            editor.putString(KEY_CLICK, readXmlValue(xmldoc, "/root/controller/click"));
            editor.putString(KEY_SKIP, readXmlValue(xmldoc, "/root/controller/skip"));
            editor.putString(KEY_SKIP_AD_TEXT, readXmlValue(xmldoc, "/root/controller/skipAdText"));
            editor.putString(KEY_CACHE, readXmlValue(xmldoc, "/root/controller/cache"));
            editor.putString(KEY_REPORT, readXmlValue(xmldoc, "/root/controller/report"));
            editor.putString(KEY_SHOWTIME, readXmlValue(xmldoc, "/root/controller/showtime"));
            editor.putString(KEY_FREQUENCY, readXmlValue(xmldoc, "/root/controller/frequency"));
            editor.putString(KEY_ENABLE_LVIEW_ADAPTOR, readXmlValue(xmldoc, "/root/controller/enableLviewAdaptor"));

            editor.putString(KEY_FULLSCREEN, readXmlValue(xmldoc, "/root/controller/fullsreen"));
            editor.putString(KEY_TEST_USER, readXmlValue(xmldoc, "/root/controller/testuser"));
            editor.putString(KEY_PER_TIMEOUT, readXmlValue(xmldoc, "/root/controller/pertimeout"));
            editor.putString(KEY_VOLUME_REDUCE_TO, readXmlValue(xmldoc, "/root/controller/volumeReduceTo"));
            editor.putString(KEY_TOTAL_TIMEOUT, readXmlValue(xmldoc, "/root/controller/totaltimeout"));
            editor.putString(KEY_DURATION, readXmlValue(xmldoc, "/root/controller/duration"));
            editor.putString(KEY_USE_MMA, readXmlValue(xmldoc, "/root/controller/usemma"));
            editor.putString(KEY_VIP_CHECK, readXmlValue(xmldoc, "/root/controller/vipCheck"));

            editor.putString(KEY_SAFE_DELTA, readXmlValue(xmldoc, "/root/controller/safedelta"));
            editor.putString(KEY_FULLSCREEN_DELTA, readXmlValue(xmldoc, "/root/controller/fullscreenDelta"));
            editor.putString(KEY_FEATURE_LIST, readXmlValue(xmldoc, "/root/controller/featurelist"));
            editor.putString(KEY_STRATEGY_RULES, readXmlValue(xmldoc, "/root/controller/strategyRules"));
            editor.putString(KEY_USE_DOWNLOADER_SDK, readXmlValue(xmldoc, "/root/controller/usedownloderSDK"));
            editor.putString(KEY_ALL_NETWORK_AD, readXmlValue(xmldoc, "/root/controller/allNetworkAd"));

            editor.putString(KEY_TIMESTAMP, readXmlValue(xmldoc, "/root/server/timestamp"));
            editor.putString(KEY_MEDIA_HLS, readXmlValue(xmldoc, "/root/server/mediahls"));
            editor.putString(KEY_ADID, readXmlValue(xmldoc, "/root/server/adid"));
            editor.putString(KEY_OID, readXmlValue(xmldoc, "/root/server/oid"));
            editor.putString(KEY_EXCEPTION_URL, readXmlValue(xmldoc, "/root/server/exceptionurl"));
            editor.putString(KEY_LOG, readXmlValue(xmldoc, "/root/server/log"));
            editor.putString(KEY_CONFIG, readXmlValue(xmldoc, "/root/server/config"));
            editor.putString(KEY_FREQ_URL, readXmlValue(xmldoc, "/root/server/frequency"));
            editor.putString(KEY_HLS, readXmlValue(xmldoc, "/root/server/hls"));
            editor.putString(KEY_SEC_CLICK, readXmlValue(xmldoc, "/root/server/secclick"));
            editor.putString(KEY_TEMPLATE, readXmlValue(xmldoc, "/root/server/template"));

            editor.putString(KEY_ENABLE_VIDEO_CACHE, readXmlValue(xmldoc, "/root/controller/enableVideoCache"));
            editor.putString(KEY_VIDEO_CACHE_EXPIRED_TIME, readXmlValue(xmldoc, "/root/controller/videoCacheExpiredTime"));

            editor.putString(KEY_MAX_VIDEO_CACHE_COUNT, readXmlValue(xmldoc, "/root/controller/maxVideoCacheCount"));
            editor.putString(KEY_ENABLE_CELLULAR_OFFLINE, readXmlValue(xmldoc, "/root/controller/enableCellularOffline"));
            // The update time is the device clock at save time. It is written in the same commit
            // as the settings, so it is recorded only for a save that completes.
            editor.putLong(KEY_UPDATE_TIME, System.currentTimeMillis());
            editor.putString(KEY_EXPOSURE_URL, readXmlValue(xmldoc, "/root/server/exposureUrl"));
            editor.putString(KEY_CLICK_URL, readXmlValue(xmldoc, "/root/server/clickUrl"));
            editor.putString(KEY_MIND_URL, readXmlValue(xmldoc, "/root/server/mindUrl"));
            editor.putString(KEY_LVIEW_URL, readXmlValue(xmldoc, "/root/server/lviewUrl"));
            editor.putString(KEY_MONITOR_URL, readXmlValue(xmldoc, "/root/server/monitorUrl"));
            editor.putString(KEY_SPLASH_AD_INTERVAL, readXmlValue(xmldoc, "/root/controller/splashAdInterval"));
            editor.putString(KEY_WWAN_REQUEST_TIMEOUT, readXmlValue(xmldoc, "/root/controller/wwanRequestTimeout"));
            editor.putString(KEY_CACHE_EXPIRED_TIME, readXmlValue(xmldoc, "/root/controller/cacheExpiredTime"));
            editor.putString(KEY_USE_VIDEO_VIEW, readXmlValue(xmldoc, "/root/controller/useVideoView"));
            // Several XML node names differ from the preference keys they are stored under:
            // deviceLevel goes to splashDeviceLevel, defn to splashDefn, and level to debugLevel.
            editor.putString(KEY_SPLASH_DEVICE_LEVEL, readXmlValue(xmldoc, "/root/controller/deviceLevel"));
            editor.putString(KEY_SPLASH_DEFN, readXmlValue(xmldoc, "/root/controller/defn"));

            editor.putString(KEY_ENABLE_WHYME, readXmlValue(xmldoc, "/root/controller/enableWhyme"));
            editor.putString(KEY_ENABLE_LOOP_PRE, readXmlValue(xmldoc, "/root/controller/enableLoopPre"));
            editor.putString(KEY_ENABLE_LOOP, readXmlValue(xmldoc, "/root/controller/enableLoop"));
            editor.putString(KEY_ENABLE_STRATEGY, readXmlValue(xmldoc, "/root/controller/enableStrategy"));
            editor.putString(KEY_DEBUG_LEVEL, readXmlValue(xmldoc, "/root/controller/level"));
            editor.putString(KEY_ENABLE_CIRCULAR_TIMER, readXmlValue(xmldoc, "/root/controller/enableCircularTimer"));
            editor.putString(KEY_SHOW_PAUSE_TIP, readXmlValue(xmldoc, "/root/controller/showPauseTip"));
            editor.putString(KEY_IS_PU_CREDIBLE, readXmlValue(xmldoc, "/root/controller/isPuCredible"));

            // adtoast
            editor.putString(KEY_AD_TOAST, readXmlValue(xmldoc, "/root/controller/adToast"));

            // resource
            editor.putString(KEY_H5_RESOURCE, readXmlValue(xmldoc, "/root/controller/h5_resource"));
            editor.putString(KEY_AUTO_PLAY, readXmlValue(xmldoc, "/root/controller/autoPlay"));
            editor.putString(KEY_SPLASH_WAIT, readXmlValue(xmldoc, "/root/controller/splashWait"));
            editor.putString(KEY_PREPARED_TIMEOUT, readXmlValue(xmldoc, "/root/controller/preparedTimeout"));
            editor.putString(KEY_CLICK_RETRY_INTERVAL, readXmlValue(xmldoc, "/root/controller/clickRetryInterval"));
            editor.putString(KEY_USE_SPLASH_CPM, readXmlValue(xmldoc, "/root/controller/useSplashCPM"));

            editor.putString(KEY_TRUE_VIEW_ALLOWED, readXmlValue(xmldoc, "/root/controller/trueViewAllowed"));
            editor.putString(KEY_TRUE_VIEW_SKIP_POS, readXmlValue(xmldoc, "/root/controller/trueViewSkipPos"));
            editor.putString(KEY_RICH_MEDIA_SUPPORT, readXmlValue(xmldoc, "/root/controller/richMdeidSupport"));

            editor.putString(KEY_ENABLE_WSJ, readXmlValue(xmldoc, "/root/controller/enableWSJ"));
            editor.putString(KEY_ENABLE_VIP_COUNTDOWN, readXmlValue(xmldoc, "/root/controller/enableVipCountdown"));
            editor.putString(KEY_OPEN_APP_BLACKLIST, readXmlValue(xmldoc, "/root/openAppBlackList"));
            // These two integers are parsed here rather than stored as text. A missing or
            // non-numeric node gives 7 days for the dialog and 24 for the preload interval.
            editor.putInt(KEY_OPEN_APP_DIALOG_SHOW_DAYS, readXmlInt(xmldoc, "/root/controller/openAppDialogShowDays", 7));
            editor.putInt(KEY_VIDEO_AD_PRELOAD_INTERVAL, readXmlInt(xmldoc, "/root/controller/videoAdPreloadInterval", 24));
            // Collects the text of every item under offlineCpdStrategy and joins the items with
            // ';'. Example: items 'a' and 'b' first build 'a;b;', and deleting the last character
            // leaves 'a;b'. An empty list stores an empty string.
            ArrayList<String> rulesList = XmlUtils.getNodeTextList((Node) xmldoc, "/root/controller/offlineCpdStrategy/item[*]");
            StringBuilder sb = new StringBuilder();
            if (!AdCoreUtils.isEmpty(rulesList)) {
                for (String rule : rulesList) {
                    sb.append(rule);
                    sb.append(";");
                }
                sb.deleteCharAt(sb.length() - 1);
            }
            editor.putString(KEY_OFFLINE_CPD_RULE, sb.toString());
        } catch (Exception ex) {
            AdCoreLog.d(LOG_TAG, "updateSharedPreferences throws Exception: " + ex.getMessage());
            return;
        }
        // commit returns once the values are written, so the loadFromPrefs call right after it
        // sees the new settings. Neither step runs when an exception aborted the save above.
        editor.commit();
        loadFromPrefs();
    }

    /**
     * Returns the node text from XmlUtils, which can be null. Only the three nodes that saveConfig
     * treats as required raise a NullPointerException when missing, and that exception aborts the
     * whole save.
     */
    private String readXmlValue(Document xmldoc, final String xpathExp) {
        String value = XmlUtils.getNodeText(xmldoc, xpathExp);
        if(("/root/config/expiredtime".equals(xpathExp) || "/root/controller/ad".equals(xpathExp) || "/root/server/config".equals(xpathExp)) && (value == null)) {
          throw new NullPointerException(xpathExp + " is null");
        }
        return value;
    }

    /**
     * Example: node text '15' gives 15, while missing or non-numeric text gives defaultValue.
     * Callers pass only optional paths, so the null check in readXmlValue does not fire here.
     */
    private int readXmlInt(Document xmldoc, final String xpathExp, int defaultValue) {
        String value = readXmlValue(xmldoc, xpathExp);
        if(AdCoreUtils.isNumeric(value)) {
          return Integer.parseInt(value);
        }
        return defaultValue;
    }

    /**
     * Rebuilds every typed field from the preferences. Most entries are read as strings and copied
     * into a field only after a check passes, such as isNumeric, a range test or an exact
     * 'true'/'false' match. A rejected value leaves the field as it was, either its initializer or
     * the value from an earlier load. Called from init and after each successful saveConfig.
     */
    private void loadFromPrefs() {
        // TV builds get their own fallbacks for the MMA config URL, the splash device level, the
        // splash CPM switch and the all-network flag. These apply only when the matching key is
        // absent.
        String defaultMmaconfig = MMA_CONFIG_URL;
        String defaultSplashDeviceLevel = "21";
        String defaultSplashUseCpm = "true";
        String defaultAllNetworkAd = "fasle";
        if (AdCoreSetting.getApp() == AdCoreSetting.APP.TV) {
            defaultMmaconfig = TV_MMA_CONFIG_URL;
            defaultSplashDeviceLevel = "11";
            defaultSplashUseCpm = "false";
            defaultAllNetworkAd = "true";
        }
        // Entries read with a null fallback are applied further down only when a stored value
        // exists and passes its check.
        String pvType = prefs.getString(KEY_PV_TYPE, null);
        final String impressionCount = prefs.getString(KEY_IMPRESSION_COUNT, DEFAULT_IMPRESSION_COUNT);
        final String impressionRatio = prefs.getString(KEY_IMPRESSION_RATIO, DEFAULT_IMPRESSION_RATIO);
        final String impressionUnit = prefs.getString(KEY_IMPRESSION_UNIT, DEFAULT_IMPRESSION_UNIT);
        final String adFreeInterval = prefs.getString(KEY_AD_FREE_INTERVAL, DEFAULT_AD_FREE_INTERVAL);
        // ad and splash have no fallback text, so an absent entry gives null and the
        // TextUtils.isEmpty checks below skip them.
        String ad = prefs.getString(KEY_AD, null);
        String splash = prefs.getString(KEY_SPLASH, null);
        String click = prefs.getString(KEY_CLICK, DEFAULT_CLICK);
        String cache = prefs.getString(KEY_CACHE, DEFAULT_TRUE_VALUE_A);
        final String skip = prefs.getString(KEY_SKIP, DEFAULT_TRUE_VALUE_A);
        String showTime = prefs.getString(KEY_SHOWTIME, DEFAULT_SHOW_TIME);
        String report = prefs.getString(KEY_REPORT, DEFAULT_REPORT);
        String frequency = prefs.getString(KEY_FREQUENCY, DEFAULT_FREQUENCY);
        String duration = prefs.getString(KEY_DURATION, null);
        String expiredTime = prefs.getString(KEY_EXPIRED_TIME, DEFAULT_EXPIRED_TIME);
        String totalTimeout = prefs.getString(KEY_TOTAL_TIMEOUT, DEFAULT_TOTAL_TIMEOUT);
        String perTimeout = prefs.getString(KEY_PER_TIMEOUT, DEFAULT_PER_TIMEOUT);
        String volumeReduceTo = prefs.getString(KEY_VOLUME_REDUCE_TO, null);
        String videoCacheExpiredTime = prefs.getString(KEY_VIDEO_CACHE_EXPIRED_TIME, DEFAULT_VIDEO_CACHE_EXPIRED_TIME);
        String maxVideoCacheCount = prefs.getString(KEY_MAX_VIDEO_CACHE_COUNT, DEFAULT_MAX_VIDEO_CACHE_COUNT);
        // The skip text is copied as stored. An absent entry gives the empty fallback.
        skipAdText = prefs.getString(KEY_SKIP_AD_TEXT, DEFAULT_EMPTY_TEXT);

        // Endpoint URLs are taken as stored, without validation, and fall back to the static
        // templates when absent.
        adId = prefs.getString(KEY_ADID, AID_URL);
        oidUrl = prefs.getString(KEY_OID, LIVE_MSG_URL);
        mediaHlsUrl = prefs.getString(KEY_MEDIA_HLS, VMIND_URL);
        logUrl = prefs.getString(KEY_LOG, QQVIDEO_CONFIG_URL);
        configUrl = prefs.getString(KEY_CONFIG, DYNAMIC_CONFIG_URL);
        freqUrl = prefs.getString(KEY_FREQ_URL, LIVE_FREQ_URL);

        // Uses the app-specific fallback chosen above, so TV and other builds differ when nothing
        // is stored.
        mmaConfigUrl = prefs.getString(KEY_MMA_CONFIG, defaultMmaconfig);
        exceptionUrl = prefs.getString(KEY_EXCEPTION_URL, EXCEPTION_URL);
        adToast = prefs.getString(KEY_AD_TOAST, DEFAULT_AD_TOAST);
        clientVer = prefs.getString(KEY_CLIENT_VER, DEFAULT_CLIENT_VER);
        encryptVer = prefs.getString(KEY_ENCRYPT_VER, DEFAULT_ENCRYPT_VER);

        String platformStr = prefs.getString(KEY_PLATFORM, DEFAULT_PLATFORM);
        String magicNumStr = prefs.getString(KEY_MAGIC_NUM, DEFAULT_MAGIC_NUM);

        // Longs are read directly. A value of 0 means no save or ad play has been recorded yet.
        this.updateTime = prefs.getLong(KEY_UPDATE_TIME, 0);
        this.adPlayTime = prefs.getLong(KEY_AD_PLAY_TIME, 0);

        // Each interval keeps its previous value (300 and 600 from the initializers) unless a
        // numeric value is stored.
        String vidPlayIntervalStr = prefs.getString(KEY_VID_PLAY_INTERVAL, null);
        if (AdCoreUtils.isNumeric(vidPlayIntervalStr)) {
            vidPlayInterval = Integer.parseInt(vidPlayIntervalStr);
        }
        String liveVidPlayIntervalStr = prefs.getString(KEY_LIVE_VID_PLAY_INTERVAL, null);
        if (AdCoreUtils.isNumeric(liveVidPlayIntervalStr)) {
            liveVidPlayInterval = Integer.parseInt(liveVidPlayIntervalStr);
        }

        // equalsIgnoreCase lets 'TRUE' count as on here. useDownloaderSdk and allNetworkAd below
        // use case-sensitive equals instead.
        useMma = "true".equalsIgnoreCase(prefs.getString(KEY_USE_MMA, "true"));
        // Example: the fallback splits into four names. isInVipCheck later matches only whole
        // names from this list.
        vipCheckList = Arrays.asList(prefs.getString(KEY_VIP_CHECK, "TL;TL_TK;TZC;TH").split(";"));
        // The fallback feature list differs for TV. Each ';' item becomes a FeatureRule; for
        // example, 'WI,true,10000,15000' gives enabled true, firstTimeout 10000 and secondTimeout
        // 15000.
        String featureList = prefs.getString(KEY_FEATURE_LIST, (AdCoreSetting.getApp() == AdCoreSetting.APP.TV ? "TZC,false,10000,0;TI,true,10000,15000;TJ,true,10000,90000;TM,true,10000,15000" : "WC,true,10000,0;WI,true,10000,15000;WBS,true,10000,15000"));
        parseFeatureList(featureList);
        strategyRules = prefs.getString(KEY_STRATEGY_RULES, "");
        useDownloaderSdk = "true".equals(prefs.getString(KEY_USE_DOWNLOADER_SDK, "false"));
        allNetworkAd = "true".equals(prefs.getString(KEY_ALL_NETWORK_AD, defaultAllNetworkAd));

        videoCacheEnabled = "true".equalsIgnoreCase(prefs.getString(KEY_ENABLE_VIDEO_CACHE, "true"));
        whymeEnabled = "true".equalsIgnoreCase(prefs.getString(KEY_ENABLE_WHYME, "false"));
        loopPreEnabled = "true".equalsIgnoreCase(prefs.getString(KEY_ENABLE_LOOP_PRE, "false"));
        loopEnabled = "true".equalsIgnoreCase(prefs.getString(KEY_ENABLE_LOOP, "false"));
        wsjEnabled = "true".equalsIgnoreCase(prefs.getString(KEY_ENABLE_WSJ, "true"));
        vipCountdownEnabled = "true".equalsIgnoreCase(prefs.getString(KEY_ENABLE_VIP_COUNTDOWN, "true"));
        openAppBlacklist = prefs.getString(KEY_OPEN_APP_BLACKLIST, "");
        // The two int entries are read with getInt to match the putInt in saveConfig.
        // SharedPreferences throws ClassCastException when an entry is read as a different type
        // from the one it was stored with.
        openAppDialogShowDays = prefs.getInt(KEY_OPEN_APP_DIALOG_SHOW_DAYS, 7);
        videoAdPreloadInterval = prefs.getInt(KEY_VIDEO_AD_PRELOAD_INTERVAL, 24);

        // The strategy switch is pushed to TadStoreManager and AdStrategyManager only when it
        // differs from TadStoreManager's current value, so repeated loads with the same value make
        // no calls.
        boolean isStrategyEnabled = "true".equalsIgnoreCase(prefs.getString(KEY_ENABLE_STRATEGY, "false"));
        if (isStrategyEnabled != TadStoreManager.getInstance().isStrategyEnabled()) {
            TadStoreManager.getInstance().setStrategyEnabled(isStrategyEnabled);
            AdStrategyManager.getInstance().setStrategyEnabled(isStrategyEnabled);
        }

        // The debug level is forwarded to TadStoreManager rather than kept in this class. A
        // non-numeric entry leaves the level there unchanged.
        String debugStr = prefs.getString(KEY_DEBUG_LEVEL, "0");
        if (AdCoreUtils.isNumeric(debugStr)) {
            TadStoreManager.getInstance().setDebugLevel(Integer.parseInt(debugStr));
        }

        // These locals shadow the fields of the same name, so the assignments need the explicit
        // this.
        String safeDelta = prefs.getString(KEY_SAFE_DELTA, "400");
        if (AdCoreUtils.isNumeric(safeDelta)) {
            this.safeDelta = Integer.parseInt(safeDelta);
        }

        String fullscreenDelta = prefs.getString(KEY_FULLSCREEN_DELTA, "1500");
        if (AdCoreUtils.isNumeric(fullscreenDelta)) {
            this.fullscreenDelta = Integer.parseInt(fullscreenDelta);
        }

        circularTimerEnabled = "true".equalsIgnoreCase(prefs.getString(KEY_ENABLE_CIRCULAR_TIMER, "true"));
        cellularOfflineEnabled = "true".equalsIgnoreCase(prefs.getString(KEY_ENABLE_CELLULAR_OFFLINE, "true"));

        pauseTipEnabled = "true".equalsIgnoreCase(prefs.getString(KEY_SHOW_PAUSE_TIP, "true"));

        puCredible = "true".equalsIgnoreCase(prefs.getString(KEY_IS_PU_CREDIBLE, "true"));

        // Resetting these switches to true before the checks below means a key removed by a later
        // save turns its switch back on instead of keeping an earlier false. splashEnabled is not
        // reset, so an empty splash entry keeps its current value.
        adEnabled = true;
        cacheEnabled = true;
        clickEnabled = true;
        skipEnabled = true;

        // Example: a stored '1' gives pvType 1, '2' or '0' gives 0, and a missing or non-numeric
        // entry keeps the current value.
        if (AdCoreUtils.isNumeric(pvType)) {
            int tempPvType = Integer.parseInt(pvType);
            if (tempPvType == 1) {
                this.pvType = tempPvType;
            } else {
                this.pvType = 0;
            }
        }

        //根据PV频率限制对默认值赋值
        try {
            // Each value is applied only within its range: impressionCount at least 0,
            // impressionRatio from 1 to 100, impressionUnit above 0. Example: a ratio of '0' or
            // '120' keeps the previous ratio, 50 by default. The surrounding catch stops at the
            // first parse failure, which leaves the later values in this block unchanged.
            if (AdCoreUtils.isNumeric(impressionCount)) {
                int tempLimit = Integer.parseInt(impressionCount);
                if (tempLimit >= 0) {
                    this.impressionCount = tempLimit;
                }
            }

            if (AdCoreUtils.isNumeric(impressionRatio)) {
                int tempRatio = Integer.parseInt(impressionRatio);
                if (tempRatio > 0 && tempRatio <= 100) {
                    this.impressionRatio = tempRatio;
                }
            }

            if (AdCoreUtils.isNumeric(impressionUnit)) {
                int tempUnit = Integer.parseInt(impressionUnit);
                if (tempUnit > 0) {
                    this.impressionUnit = tempUnit;
                }
            }
        } catch (Exception ex) {
            AdCoreLog.v(LOG_TAG, Log.getStackTraceString(ex));
        }

        // A parse failure here is swallowed and keeps the previous interval, 600 by default.
        if (AdCoreUtils.isNumeric(adFreeInterval)) {
            try {
                this.adFreeInterval = Integer.parseInt(adFreeInterval);
            } catch (Exception ex) {
                //do nothing
            }
        }

        // Any non-empty ad value other than exactly 'true' turns ads off; for example, 'TRUE' or
        // '1' gives false.
        if (!TextUtils.isEmpty(ad)) {
            adEnabled = DEFAULT_TRUE_VALUE_B.equals(ad);
        }
        if (!TextUtils.isEmpty(splash)) {
            splashEnabled = DEFAULT_TRUE_VALUE_B.equals(splash);
        }
        // click, cache and skip turn off only on the exact text 'false'. Any other value,
        // including 'FALSE', leaves them on because of the reset above.
        if (click.equals(DEFAULT_FALSE_VALUE)) {
            clickEnabled = false;
        }
        if (cache.equals(DEFAULT_FALSE_VALUE)) {
            cacheEnabled = false;
        }
        if (skip.equals(DEFAULT_FALSE_VALUE)) {
            skipEnabled = false;
        }
        // From here on the numeric fields have no range check, so any value that isNumeric accepts
        // is used as is, and duration uses its stored value only when one exists.
        if (AdCoreUtils.isNumeric(showTime)) {
            this.showTime = Integer.parseInt(showTime);
        }
        if (AdCoreUtils.isNumeric(report)) {
            this.reportRatio = Integer.parseInt(report);
        }
        if (AdCoreUtils.isNumeric(frequency)) {
            this.frequency = Integer.parseInt(frequency);
        }
        if (AdCoreUtils.isNumeric(duration)) {
            this.durationSeconds = Integer.parseInt(duration);
        }
        if (AdCoreUtils.isNumeric(expiredTime)) {
            this.expiredTime = Integer.parseInt(expiredTime);
        }
        if (AdCoreUtils.isNumeric(totalTimeout)) {
            this.totalTimeout = Integer.parseInt(totalTimeout);
        }

        if (AdCoreUtils.isNumeric(platformStr)) {
            this.platform = Integer.parseInt(platformStr);
        }

        if (AdCoreUtils.isNumeric(magicNumStr)) {
            this.magicNum = Integer.parseInt(magicNumStr);
        }

        if (AdCoreUtils.isNumeric(videoCacheExpiredTime)) {
            this.videoCacheExpiredTime = Integer.parseInt(videoCacheExpiredTime);
        }

        if (AdCoreUtils.isNumeric(maxVideoCacheCount)) {
            this.maxVideoCacheCount = Integer.parseInt(maxVideoCacheCount);
        }

        // perTimeout accepts decimals such as '1.5'. Text that Float.parseFloat rejects resets it
        // to 1.0.
        try {
            this.perTimeout = Float.parseFloat(perTimeout);
        } catch (NumberFormatException ex) {
            this.perTimeout = Float.parseFloat(DEFAULT_PER_TIMEOUT);
        }

        // Example: a stored '50' gives 0.5. A stored '150' gives 1.5 and '-10' gives -0.1; both
        // lie outside 0 to 1, so the ratio becomes 0.7. The 70 passed to AdCoreUtils.toInt is the
        // fallback percentage.
        int reduce = AdCoreUtils.toInt(volumeReduceTo, 70);

        volumeReduceRatio = reduce / 100f;
        if (volumeReduceRatio < 0 || volumeReduceRatio > 1) {
            volumeReduceRatio = 0.7f;
        }

        // Fullscreen is off only when the stored text is exactly 'false', which is also the
        // fallback when the key is absent. Any other stored text, such as '0', turns it on, and
        // testUser below follows the same rule.
        if (prefs.getString(KEY_FULLSCREEN, DEFAULT_FALSE_VALUE_B).equals(DEFAULT_FALSE_VALUE_C)) {
            fullscreenEnabled = false;
        } else {
            fullscreenEnabled = true;
        }

        if (prefs.getString(KEY_TEST_USER, DEFAULT_FALSE_VALUE_B).equals(DEFAULT_FALSE_VALUE_C)) {
            testUser = false;
        } else {
            testUser = true;
        }

        feedbackUrl = prefs.getString(KEY_FEEDBACK, CONFSTAT_URL);
        updateUrl = prefs.getString(KEY_UPDATE_URL, DYNAMIC_URL);
        patchReportUrl = prefs.getString(KEY_PATCH_REPORT_URL, PATCH_URL);
        useLandingActivity = "true".equalsIgnoreCase(prefs.getString(KEY_USE_LANDING_ACTIVITY, "true"));
        dyeingUrl = prefs.getString(KEY_DYEING_URL, DEFAULT_DYEING_URL);
        logUploadUrl = prefs.getString(KEY_LOG_UPLOAD_URL, DEFAULT_LOG_UPLOAD_URL);
        secClickUrl = prefs.getString(KEY_SEC_CLICK, DEFAULT_SECCLICK_URL);
        // saveConfig writes no version entry, so this value comes only from earlier setVersion
        // calls.
        version = prefs.getString(KEY_VERSION, DEFAULT_EMPTY_TEXT);

        templateUrl = prefs.getString(KEY_TEMPLATE, IMAGE_BASE_URL);

        // Boolean and int defaults are turned into strings, so stored and fallback values pass
        // through the same comparison and parse.
        String trueViewAllowedStr = prefs.getString(KEY_TRUE_VIEW_ALLOWED, String.valueOf(AdConfig.DEFAULT_ENABLED));
        String trueViewSkipPosStr = prefs.getString(KEY_TRUE_VIEW_SKIP_POS, String.valueOf(AdConfig.DEFAULT_TRUE_VIEW_SKIP_POS));
        trueViewAllowed = "true".equalsIgnoreCase(trueViewAllowedStr);
        if (AdCoreUtils.isNumeric(trueViewSkipPosStr)) {
            trueViewSkipPos = Integer.parseInt(trueViewSkipPosStr);
        }
        // Rich media and splash CPM are on unless the stored or fallback text is 'false' in any
        // letter case, so unexpected text such as 'no' counts as on.
        richMediaSupport = !"false".equalsIgnoreCase(prefs.getString(KEY_RICH_MEDIA_SUPPORT, String.valueOf(AppAdConfig.getInstance().isSupportRichMedia())));

        useSplashCpm = !"false".equalsIgnoreCase(prefs.getString(KEY_USE_SPLASH_CPM, defaultSplashUseCpm));

        // Tracking URLs are likewise the stored server values, or the static templates when
        // nothing is stored.
        exposureUrl = prefs.getString(KEY_EXPOSURE_URL, PING_URL);
        clickUrl = prefs.getString(KEY_CLICK_URL, LCLICK_URL);
        mindUrl = prefs.getString(KEY_MIND_URL, MIND_URL);
        lviewUrl = prefs.getString(KEY_LVIEW_URL, LVIEW_URL);
        monitorUrl = prefs.getString(KEY_MONITOR_URL, MONITOR_URL);

        this.splashDefn = this.prefs.getString(KEY_SPLASH_DEFN, "shd");

        // These settings are read first and parsed below. Each keeps its field value when the text
        // is not numeric.
        final String splashAdIntervalStr = this.prefs.getString(KEY_SPLASH_AD_INTERVAL, "600");
        final String wwanRequestTimeoutStr = this.prefs.getString(KEY_WWAN_REQUEST_TIMEOUT, "30");
        final String cacheExpiredTimeStr = this.prefs.getString(KEY_CACHE_EXPIRED_TIME, "7");
        this.useVideoView = "true".equalsIgnoreCase(this.prefs.getString(KEY_USE_VIDEO_VIEW, "true"));
        final String deviceLevelStr = this.prefs.getString(KEY_SPLASH_DEVICE_LEVEL, defaultSplashDeviceLevel);

        final String autoPlayStr = this.prefs.getString(KEY_AUTO_PLAY, null);
        final String splashWaitStr = this.prefs.getString(KEY_SPLASH_WAIT, null);
        final String preparedTimeoutStr = this.prefs.getString(KEY_PREPARED_TIMEOUT, null);
        final String clickRetryIntervalStr = this.prefs.getString(KEY_CLICK_RETRY_INTERVAL, null);

        if (AdCoreUtils.isNumeric(splashAdIntervalStr)) {
            this.splashAdInterval = Integer.parseInt(splashAdIntervalStr);
        }

        if (AdCoreUtils.isNumeric(splashWaitStr)) {
            this.splashWait = Integer.parseInt(splashWaitStr);
        }
        if (AdCoreUtils.isNumeric(preparedTimeoutStr)) {
            this.preparedTimeout = Integer.parseInt(preparedTimeoutStr);
        }
        if (AdCoreUtils.isNumeric(clickRetryIntervalStr)) {
            this.clickRetryInterval = Integer.parseInt(clickRetryIntervalStr);
        }

        if (AdCoreUtils.isNumeric(wwanRequestTimeoutStr)) {
            this.wwanRequestTimeout = Integer.parseInt(wwanRequestTimeoutStr);
        }

        if (AdCoreUtils.isNumeric(cacheExpiredTimeStr)) {
            this.cacheExpiredTime = Integer.parseInt(cacheExpiredTimeStr);
        }

        if (AdCoreUtils.isNumeric(deviceLevelStr)) {
            this.splashDeviceLevel = Integer.parseInt(deviceLevelStr);
        }

        // autoPlay is on when the entry is missing (null) or holds anything other than 'false'.
        this.autoPlay = !"false".equalsIgnoreCase(autoPlayStr);
    }

    public int getPvType() {
        return this.pvType;
    }

    /**
     * Never negative after loading, because loadFromPrefs rejects values below 0.
     */
    public int getImpressionCount() {
        return this.impressionCount;
    }

    /**
     * Between 1 and 100 after loading.
     */
    public int getImpressionRatio() {
        return this.impressionRatio;
    }

    /**
     * Always greater than 0, since both the initializer and loadFromPrefs reject 0 and negative
     * values.
     */
    public int getImpressionUnit() {
        return this.impressionUnit;
    }

    public int getAdFreeInterval() {
        return this.adFreeInterval;
    }

    /**
     * One entry of the feature list: a name, an enable flag and two timeouts. A part that is
     * missing from the item leaves its field at false or 0.
     */
    class FeatureRule {
        private String name;
        private boolean enabled = false;
        private int firstTimeout = 0;
        private int secondTimeout = 0;

        /**
         * Example: 'WC,true,10000,0' sets name WC, enabled true, firstTimeout 10000 and
         * secondTimeout 0. 'X,yes' sets only name X with enabled false, because enabled needs
         * exactly 'true'. A non-numeric timeout stays 0.
         */
        public void parse(String featureString) {
            String[] fields = featureString.split(",");
            if (fields.length > 0) {
                name = fields[0];
            }
            if (fields.length > 1) {
                enabled = "true".equals(fields[1]);
            }
            if (fields.length > 2) {
                if (AdCoreUtils.isNumeric(fields[2])) {
                    firstTimeout = Integer.parseInt(fields[2]);
                }
            }
            if (fields.length > 3) {
                if (AdCoreUtils.isNumeric(fields[3])) {
                    secondTimeout = Integer.parseInt(fields[3]);
                }
            }
        }
    }

    /**
     * Items are split on ';', and each rule is stored under its name, so a later item with the
     * same name replaces an earlier one.
     */
    private void parseFeatureList(String featureListString) {
        String features[] = featureListString.split(";");
        for (String f : features) {
            FeatureRule rule = new FeatureRule();
            rule.parse(f);
            featureRules.put(rule.name, rule);
        }
    }

    public String getStrategyRules() {
        return this.strategyRules;
    }

    /**
     * Returns the live-play host fixed during class loading. refreshUrls does not change this
     * final field.
     */
    public String getBlankHost() {
        return LIVE_PLAY_HOST;
    }

    public boolean isAdEnabled() {
        return this.adEnabled;
    }

    public boolean isSplashEnabled() {
        return this.splashEnabled;
    }

    public boolean isClickEnabled() {
        return this.clickEnabled;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public boolean isSkipEnabled() {
        return this.skipEnabled;
    }

    public String getSkipAdText() {
        return skipAdText;
    }

    public boolean isFullscreen() {
        return this.fullscreenEnabled;
    }

    public boolean isTestUser() {
        return this.testUser;
    }

    public int getShowTime() {
        return this.showTime;
    }

    public int getReportRatio() {
        return this.reportRatio;
    }

    public int getFrequency() {
        return this.frequency;
    }

    public String getAdId() {
        return this.adId;
    }

    public String getMediaHlsUrl() {
        return this.mediaHlsUrl;
    }

    public String getLogUrl() {
        return this.logUrl;
    }

    public String getConfigUrl() {
        return this.configUrl;
    }

    public String getFreqUrl() {
        return this.freqUrl;
    }

    /**
     * 0 until a completed save, or a setVersion call with '-1' followed by a reload, has recorded
     * a time.
     */
    public long getUpdateTime() {
        return this.updateTime;
    }

    /**
     * 0 until updateLastAdPlayTime has run at least once on this device.
     */
    public long getAdPlayTime() {
        return this.adPlayTime;
    }

    public String getFeedbackUrl() {
        return this.feedbackUrl;
    }

    /**
     * 获取独立更新地址
     * @return updateUrl
     */
    public String getUpdateUrl() {
        return this.updateUrl;
    }

    public String getPatchReportUrl() {
        return patchReportUrl;
    }

    public String getDyeingUrl() {
        return dyeingUrl;
    }

    public String getLogUploadUrl() {
        return logUploadUrl;
    }

    public int getSafeDelta() {
        return safeDelta;
    }

    public int getFullscreenDelta() {
        return fullscreenDelta;
    }

    public int getDuration() {
        return this.durationSeconds;
    }

    public int getExpiredTime() {
        return this.expiredTime;
    }

    public String getVersion() {
        return this.version;
    }

    public String getSecClickUrl() {
        return secClickUrl;
    }

    public float getPerTimeout() {
        return perTimeout;
    }

    public int getTotalTimeout() {
        return totalTimeout;
    }

    /**
     * Always within 0 to 1 after loading.
     */
    public float getVolumeReduceRatio() {
        return volumeReduceRatio;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    /**
     * Does nothing before init has opened prefs. Otherwise it stamps the current time in memory
     * and commits it, so the value survives restarts.
     */
    public void updateLastAdPlayTime() {
        if (prefs == null) {
            return;
        }
        adPlayTime = System.currentTimeMillis();
        AdCoreLog.d("updateLastAdPlayTime: " + adPlayTime);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_AD_PLAY_TIME, adPlayTime);
        editor.commit();
    }

    /**
     * Read straight from preferences on every call, not cached, so it needs init to have opened
     * prefs.
     */
    public String getCookie() {
        return this.prefs.getString(KEY_COOKIE, KEY_BLANK);
    }

    /**
     * Commits on the calling thread; the next getCookie call returns the new value.
     */
    public void setCookie(String cookie) {
        final SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(KEY_COOKIE, cookie);
        editor.commit();
    }

    public int getMagicNum() {
        return this.magicNum;
    }

    public int getPlatform() {
        return this.platform;
    }

    public String getClientVer() {
        return this.clientVer;
    }

    public String getEncryptVer() {
        return encryptVer;
    }

    public String getMmaConfigUrl() {
        return mmaConfigUrl;
    }

    // 服务器配置下发，白名单列表
    public boolean isInVipCheck(String app) {
        // Exact, case-sensitive match against the ';'-split list. For example, with the fallback
        // list 'TZC' matches but 'tzc' does not.
        return (vipCheckList != null && vipCheckList.size() > 0 && vipCheckList.indexOf(app) > -1);
    }

    public boolean isUseMma() {
        return useMma;
    }

    public boolean isMonitoringEnabled() {
        return monitoringEnabled;
    }

    public boolean isUseLandingActivity() {
        return useLandingActivity;
    }

    /**
     * Unknown feature names give false here, and the two timeout getters below give 0 for them.
     */
    public boolean isFeatureEnabled(String feature) {
        return (featureRules.get(feature) != null) ? featureRules.get(feature).enabled : false;
    }

    public int getFeatureFirstTimeout(String feature) {
        return (featureRules.get(feature) != null) ? featureRules.get(feature).firstTimeout : 0;
    }

    public int getFeatureSecondTimeout(String feature) {
        return (featureRules.get(feature) != null) ? featureRules.get(feature).secondTimeout : 0;
    }

    public boolean isUseDownloaderSdk() {
        return useDownloaderSdk;
    }

    public boolean isAllNetworkAd() {
        return allNetworkAd;
    }

    /**
     * The version is updated in memory and committed. A version of '-1' also stamps the update
     * time, but only in preferences; the updateTime field changes at the next loadFromPrefs.
     */
    public void setVersion(String version) {
        this.version = version;
        saveString(KEY_VERSION, version);

        // 版本为-1时记录更新时间
        if ("-1".equals(version)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(KEY_UPDATE_TIME, System.currentTimeMillis());
            editor.commit();
        }
    }

    public String getAppExtra() {
        return this.appExtra;
    }

    /**
     * Kept in memory and also persisted through saveString.
     */
    public void setAppExtra(String appExtra) {
        this.appExtra = appExtra;
        saveString(KEY_BLANK, appExtra);
    }

    /**
     * Each call uses and commits its own editor, so every value is written separately.
     */
    private void saveString(String key, String value) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public int getCacheExpiredTime() {
        return cacheExpiredTime;
    }

    public int getSplashAdInterval() {
        return this.splashAdInterval;
    }

    public int getWwanRequestTimeout() {
        return this.wwanRequestTimeout;
    }

    public String getExceptionUrl() {
        return exceptionUrl;
    }

    public String getMindUrl() {
        return mindUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public boolean isCellularOfflineEnabled() {
        return cellularOfflineEnabled;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public String getLviewUrl() {
        return this.lviewUrl;
    }

    public String getMonitorUrl() {
        return this.monitorUrl;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isTrueViewAllowed() {
        return trueViewAllowed;
    }

    public boolean isRichMediaSupport() {
        return richMediaSupport;
    }

    public int getTrueViewSkipPos() {
        return trueViewSkipPos;
    }

    public boolean isVideoCacheEnabled() {
        return videoCacheEnabled;
    }

    public boolean isWhymeEnabled() {
        return whymeEnabled;
    }

    public boolean isLoopPreEnabled() {
        return loopPreEnabled;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public boolean isCircularTimerEnabled() {
        return circularTimerEnabled;
    }

    public boolean isPauseTipEnabled() {
        return pauseTipEnabled;
    }

    public boolean isPuCredible() {
        return puCredible;
    }

    public int getVidPlayInterval() {
        return vidPlayInterval;
    }

    public int getLiveVidPlayInterval() {
        return liveVidPlayInterval;
    }

    public int getVideoCacheExpiredTime() {
        return videoCacheExpiredTime;
    }

    public int getMaxVideoCacheCount() {
        return maxVideoCacheCount;
    }

    public String getSplashDefn() {
        return this.splashDefn;
    }

    public int getSplashWait() {
        return splashWait;
    }

    public int getPreparedTimeout() {
        return preparedTimeout;
    }

    public int getClickRetryInterval() {
        return clickRetryInterval;
    }

    public boolean isUseSplashCpm() {
        return useSplashCpm;
    }

    public int getSplashDeviceLevel() {
        return splashDeviceLevel;
    }

    public boolean isUseVideoView() {
        return useVideoView;
    }

    public boolean isWsjEnabled() {
        return wsjEnabled;
    }

    public boolean isVipCountdownEnabled() {
        return vipCountdownEnabled;
    }

    public String getOpenAppBlacklist() {
        return openAppBlacklist;
    }

    public int getOpenAppDialogShowDays() {
        return openAppDialogShowDays;
    }

    public int getVideoAdPreloadInterval() {
        return videoAdPreloadInterval;
    }

    public String getAdToast() {
        return adToast;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extra) {
        this.extraInfo = extra;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String token) {
        this.sessionToken = token;
    }

    /**
     * Delegates through refreshConfigWithFlag to AdCoreConfig with both flags false.
     */
    public void refreshConfig(){
        refreshConfigWithFlag(false);
    }
    public void refreshConfigWithFlag(boolean notifyConfig){
        refreshConfigWithFlags(false, false);
    }

    /**
     * Passes both flags straight to AdCoreConfig.refreshConfig, which carries out the refresh.
     */
    public void refreshConfigWithFlags(boolean updateAll, boolean forceOnline){
        AdCoreConfig.getInstance().refreshConfig(updateAll, forceOnline);
    }

    /**
     * Rebuilds the static base and endpoint URLs from the current scheme constants and client
     * domain. It then resets every instance URL field to those templates, which discards URLs
     * loaded from preferences until the next loadFromPrefs. Without a client domain the bases
     * become 'p', 'c' and 'news' followed by LIVE_DOMAIN.
     */
    public void refreshUrls(){
        PING_BASE_URL = AdCoreConfig.PING_SCHEME + "://p" + LIVE_DOMAIN;
        CLICK_BASE_URL = AdCoreConfig.CLICK_SCHEME + "://c" + LIVE_DOMAIN;
        NEWS_BASE_URL = AdCoreConfig.NEWS_SCHEME + "://news" + LIVE_DOMAIN;
        // Same normalisation as the static block. With 'abc', the bases get the hosts
        // 'p-l.play.abc', 'c-l.play.abc' and 'news-l.play.abc'.
        String domain = AdCoreSetting.CLIENT_DOMAIN;
        if(!TextUtils.isEmpty(domain)) {
            CUSTOM_DOMAIN_SET = true;
            if (!domain.startsWith(".")) {
                domain = "." + domain;
            }
            DOMAIN_SUFFIX = ".play" + domain;
            LIVE_DOMAIN = ".l" + domain;
            VIDEO_DOMAIN = ".play" + domain;
            TRACK_DOMAIN = "t-l" + DOMAIN_SUFFIX;
            PING_BASE_URL = AdCoreConfig.PING_SCHEME + "://p-l" + DOMAIN_SUFFIX;
            CLICK_BASE_URL = AdCoreConfig.CLICK_SCHEME + "://c-l" + DOMAIN_SUFFIX;
            NEWS_BASE_URL = AdCoreConfig.NEWS_SCHEME + "://news-l" + DOMAIN_SUFFIX;
        }
        // These endpoint templates use the final host fields assigned during class loading.
        EXCEPTION_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/exception/";
        QQVIDEO_CONFIG_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/video/?";
        DYNAMIC_CONFIG_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/dynamic/?get_type=videosdk&platform=android";
        CONFSTAT_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/confstat/?setconf=videosdk";
        DYNAMIC_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/dynamic/?";
        PATCH_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/patch/?";
        MMA_CONFIG_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/dynamic/?get_type=videosdk&platform=android_static_mma";
        TV_MMA_CONFIG_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/dynamic/?get_type=videosdk&platform=atv_static_mma";

        LIVE_URL = AdCoreConfig.LIVE_PLAY_SCHEME + "://" + LIVE_PLAY_HOST;
        LIVE_MSG_URL = AdCoreConfig.LIVE_MSG_SCHEME + "://" + LIVE_MSG_HOST + "/livemsg?";
        LIVE_FREQ_URL = AdCoreConfig.LIVE_PLAY_SCHEME + "://" + LIVE_PLAY_HOST + "/livemsg?o=169";
        DEFAULT_SECCLICK_URL = AdCoreConfig.TRACK_SCHEME + "://" + TRACK_DOMAIN + "/?t=s";

        VMIND_URL = AdCoreConfig.VMIND_SCHEME + "://" + VIDEO_VV_HOST + "/getvmind?";
        AID_URL = AdCoreConfig.AID_SCHEME + "://" + AID_HOST + "/fcgi-bin/aid?";
        IMAGE_BASE_URL = AdCoreConfig.IMAGE_SCHEME + "://b.adimages.example/";

        PING_URL = PING_BASE_URL + "/p?";
        LCLICK_URL = CLICK_BASE_URL + "/lclick?busi=ping&";
        MIND_URL = AdCoreConfig.TRACK_SCHEME + "://" + TRACK_DOMAIN + "/ping?t=s";
        LVIEW_URL = NEWS_BASE_URL + "/app?";
        MONITOR_URL = AdCoreConfig.CONFIG_SCHEME + "://" + DP3_HOST + "/news/?";

        // The instance URL fields now point at the rebuilt templates. Server values remain stored
        // in preferences and come back on the next load.
        adId = AID_URL;
        oidUrl = LIVE_MSG_URL;
        mediaHlsUrl = VMIND_URL;
        logUrl = QQVIDEO_CONFIG_URL;
        configUrl = DYNAMIC_CONFIG_URL;
        exceptionUrl = EXCEPTION_URL;
        freqUrl = LIVE_FREQ_URL;
        templateUrl = IMAGE_BASE_URL;
        mmaConfigUrl = MMA_CONFIG_URL;
        feedbackUrl = CONFSTAT_URL;
        updateUrl = DYNAMIC_URL;
        patchReportUrl = PATCH_URL;

        mindUrl = MIND_URL;
        clickUrl = LCLICK_URL;
        exposureUrl = PING_URL;
        lviewUrl = LVIEW_URL;
        monitorUrl = MONITOR_URL;
    }
}
