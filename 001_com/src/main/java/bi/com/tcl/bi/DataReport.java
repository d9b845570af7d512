/*
 * Collects key-value events from the host app and delivers them off the caller's thread, either by
 * starting an external reporting service with an explicit Intent or through a lazily built
 * NetWorkManager. Public report calls check the gdprOpen flag, clone the map and post a Runnable
 * to one shared work Handler, so events and init run one at a time in posting order.
 * DataReportBuilder writes static settings that init() reads once, so setContext and the builder
 * setters must come before init(). When a control callback is set, init also fetches control
 * parameters from a content provider, keeps only the version configs whose ranges contain the
 * host's version code, and reloads them on a permission-guarded broadcast.
 */
package bi.com.tcl.bi;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import bi.com.tcl.bi.interfaces.IProjectControlCallBack;
import bi.com.tcl.bi.net.NetWorkManager;

import com.google.gson.Gson;
import com.ralsadex.bi.plugin.bean.ControlBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户数据上报的入口类
 */

public class DataReport {
    //bi最小版本的ut错误
    public static final int BI_MIN_ERROR_VERSION = 30000;
    /**
     * 默认的上报模式
     */
    public static final int REGULAR_MODEL = 0;
    /**
     * 国内上报模式 已废弃
     */
    @Deprecated
    public static final int CN_MODEL = 0;
    /**
     * 海外上报模式 已废弃
     */
    @Deprecated
    public static final int OVERSEA_MODEL = 1;
    /**
     * debug上报模式 正式发布时禁用此模式
     */
    public static final int DEBUG_MODEL = 1;
    //intent中存储用户上报数据的JsonString的key
    private static final String EXTRA_KEY = "reportData";

    private static final String PAGE_KEY = "page_key";

    //控制参数改变的action
    private static final String ACTION_CONTROL_INFO_UPDATE = "com.ralsadex.bi.action.controlInfo.update";

    //响应控制参数改变的权限
    private static final String PERMISSION_CONTROL_INFO_UPDATE = "com.ralsadex.bi.permission.access";

    /**
     * Set only through setControlCallBack, which ignores null. While it is null, init registers no
     * receiver and does not load control info, and loadControlInfo delivers nothing.
     */
    private static IProjectControlCallBack mCallBack;

    private static final Uri URI_CONTROL_AUTHORIS = Uri
            .parse("content://com.ralsadex.bi.param");

    private static final String CONTROL_FILE_PATH = "/data/fota/";

    /**
     * Filled by initSDKVersion during init on the work thread, so it stays null until then or when
     * the manifest metadata cannot be read.
     */
    private static String mSdkVersionName;

    public static String getSdkVersionName() {
        return mSdkVersionName;
    }

    /**
     * 加载控制参数，并只保留与当前版本号匹配的版本配置
     */
    public static void loadControlInfo() {
        try {
            Bundle bundle = null;
            // acquireUnstableContentProviderClient exists only from API 17, so older devices never
            // query and fall through to a null update.
            if (Build.VERSION.SDK_INT >= 17) {
                // If no provider answers this URI, the client is null and the call below throws.
                // The catch below turns that into a null update.
                ContentProviderClient client = mContext.getContentResolver()
                        .acquireUnstableContentProviderClient(
                                URI_CONTROL_AUTHORIS);
                try {
                    // The returned Bundle must carry the JSON under "control_info" for the parsing
                    // below.
                    bundle = client.call("@controlInfo", BIOptions.project_id, null);
                } finally {
                    if (client != null) {
                        client.release();
                    }
                }
            }
            if (bundle != null) {
                String controlInfo = bundle.getString("control_info");
                Gson gson = new Gson();
                // Gson returns null for a null string, which skips the block. Malformed JSON
                // throws, and the outer catch turns that into a null update.
                ControlBean bean =
                        gson.fromJson(controlInfo, ControlBean.class);
                if (bean != null && bean.getData() != null && mCallBack != null) {
                    // Filtering happens only for a positive version code; with 0 or less the
                    // parsed data reaches the callback unfiltered.
                    int curVersionCode = mCallBack.getVersionCode();
                    ControlBean.DataBean dataInfo = bean.getData();
                    if (curVersionCode > 0) {
                        List<ControlBean.DataBean.ProjectConfsBean> projectConfs = dataInfo
                                .getProjectConfs();
                        if (projectConfs != null && projectConfs.size() > 0) {
                            // Only the first project configuration is filtered; any further
                            // entries are passed on as received.
                            ControlBean.DataBean.ProjectConfsBean projectBean = projectConfs
                                    .get(0);
                            List<ControlBean.DataBean.ProjectConfsBean.VerConfigsBean> verConfigs = projectBean
                                    .getVerConfigs();
                            if (verConfigs != null && verConfigs.size() > 0) {
                                // Collects the configs that match the current version. It then
                                // replaces the bean's own list, so the callback may receive an
                                // empty list when nothing matches.
                                List<ControlBean.DataBean.ProjectConfsBean.VerConfigsBean> tempList = new ArrayList<>();
                                for (ControlBean.DataBean.ProjectConfsBean.VerConfigsBean verConfigBean : verConfigs) {
                                    List<ControlBean.DataBean.ProjectConfsBean.VerConfigsBean.RangesBean> ranges = verConfigBean
                                            .getRanges();
                                    // A config with null or empty ranges can never match, so it is
                                    // dropped.
                                    if (ranges != null && ranges.size() > 0) {
                                        boolean isTargetVerCode = false;
                                        for (ControlBean.DataBean.ProjectConfsBean.VerConfigsBean.RangesBean rangeBean : ranges) {
                                            String min = rangeBean.getMin();
                                            String max = rangeBean.getMax();
                                            try {
                                                // Bounds are inclusive: with min "100" and max
                                                // "200", version codes 100, 150 and 200 match and
                                                // 201 does not. A blank bound skips that range, and
                                                // a non-numeric bound throws, is logged, and the
                                                // next range is tried.
                                                if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
                                                    if (Integer.parseInt(min) <= curVersionCode && curVersionCode <= Integer.parseInt(max)) {
                                                        isTargetVerCode = true;
                                                        break;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                BILog.e("parse RangesBean version is error");
                                            }
                                        }
                                        if (isTargetVerCode) {
                                            tempList.add(verConfigBean);
                                        }
                                    }
                                }
                                projectBean.setVerConfigs(tempList);
                            }
                        }
                    }
                    // Runs on the caller's thread: the work thread during init, or the receiver's
                    // thread when a broadcast triggers a reload.
                    mCallBack.onControlInfoUpdate(dataInfo);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any failure or skipped step above, so the callback receives null. The return
        // after a successful delivery keeps the callback from being invoked twice.
        if (mCallBack != null) {
            mCallBack.onControlInfoUpdate(null);
        }
    }

    /**
     * Built on first use by initNetwork. Used when the external service is not installed, and
     * always by the custReport overload that takes a callback.
     */
    private static NetWorkManager mNetWorkManager;
    public static Context mContext;

    /**
     * Builds the manager once. It reads mBaseDataInfo, reportMode and executorService only at that
     * moment, so changing them later does not alter the URL or the pool. Every caller runs inside
     * a Runnable on the work Handler. The GetBaseDataInfo instance is not kept; only its
     * constructor's effect on networkDataInfo is used.
     */
    private static void initNetwork() {
        if (mNetWorkManager == null) {
            NetworkDataInfo networkDataInfo = new NetworkDataInfo(mBaseDataInfo);
            new GetBaseDataInfo(networkDataInfo, mContext);
            String urlPath = Utils.getReportUrl(networkDataInfo.getDeviceType(), reportMode);
            mNetWorkManager = new NetWorkManager(mContext, networkDataInfo.getFormatMessage(), urlPath, executorService);
        }
    }

    /**
     * SDK上报使用的线程池
     */
    private static ExecutorService executorService;
    /**
     * 内部工作线程
     */
    private static Handler workHandler;

    /**
     * 初始化内部工作线程
     */
    private static void initWorkHandler() {
        HandlerThread handlerThread = new HandlerThread("BI_SDK_workThread");
        // The thread must be started before getLooper, which returns null for a thread that has
        // not started. The thread is never quit.
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Lazily creates the default thread unless setWorkHandlerThread already installed a Handler.
     * Because every report and init Runnable is posted here, reports posted after init() run after
     * it.
     */
    private static Handler getWorkThreadHandler() {
        if (workHandler == null) {
            initWorkHandler();
        }
        return workHandler;
    }

    /**
     * Set at the end of init's Runnable. It keeps a second init() from repeating login, heartbeat
     * and receiver registration.
     */
    private static boolean isInitCompletly;

    public static boolean isIsInitCompletly() {
        return isInitCompletly;
    }

    /**
     * 初始化用户数据上报的全局唯一实例工具类
     *
     * @param context 必须为全局的context
     * @return 用户数据上报的全局唯一实例工具类
     */
    public static DataReportBuilder setContext(Context context) {
        // Every later call uses this context. If init's Runnable finds it null, it does nothing
        // and leaves isInitCompletly false, so init() can be called again.
        mContext = context;
        if (dataReportBuilder == null) {
            dataReportBuilder = new DataReportBuilder();
        }
        return dataReportBuilder;
    }

    private static DataReportBuilder dataReportBuilder;

    /**
     * All API members are static, so no instance is ever needed.
     */
    private DataReport() {
        BILog.i("init DataReport");
    }

    /**
     * 用户自定义数据及状态回调接口函数
     *
     * @param callBack 数据回调函数
     * @param map      用户自定义数据，key-value类型
     *                 注：ut类型数据不能通过此方法上报，请使用
     *                 {@link #reportRightNow(HashMap) reportRightNow()} 或
     *                 {@link #custReport(HashMap) custReport()}
     */
    public static void custReport(final HashMap<String, String> map,
                                  final ReportCallBack callBack) {
        // gdprOpen is read on the caller's thread before posting. Until init's Runnable has set it
        // from the device setting, it keeps its default of true.
        if (!gdprOpen) {
            return;
        }
        if (map == null) {
            BILog.e("custReport callBack map is null");
            return;
        }
        // A shallow copy taken on the caller's thread, so changes the caller makes to map after
        // this call do not reach the queued work.
        final HashMap<String, String> mapCopy = (HashMap<String, String>) map.clone();

        Handler handler = getWorkThreadHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                BILog.i("custReport callBack " + map.get("type"));
                // This overload refuses ut-type events whether or not the service is installed. It
                // always sends through the network manager so that the callback can be answered.
                if (!Utils.checkIfUTType(mapCopy)) {
                    Utils.removeIllegalKeyObject(mapCopy);
                    initNetwork();
                    mNetWorkManager.sendMsgWithCallBack(Utils.hashMapToJsonObject(mapCopy), callBack);
                    Utils.shopToInstallBIOneDayOnce(mContext);
                } else {
                    BILog.e("ut type can not be report with callBack");
                }
            }
        });
    }

    /**
     * 用户自定数据上报接口函数
     *
     * @param map 用户自定义的数据，key-value类型
     *            注：BI未安装或BI版本低于{@link #BI_MIN_ERROR_VERSION}时不能传预定义事件ut
     */
    public static void custReport(final HashMap<String, String> map) {
        if (!gdprOpen) {
            return;
        }
        if (map == null) {
            BILog.e("custReport map is null");
            return;
        }
        final HashMap<String, String> mapCopy = (HashMap<String, String>) map.clone();

        Handler handler = getWorkThreadHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                BILog.i("custReport " + map.get("type") + " " + isInstallBI);
                // ut-type events need the service installed and BIVersion at least 30000; at 29999
                // the event is logged and dropped. BIVersion is public and is not assigned in this
                // class, so at its default of 0 every ut event is dropped here.
                if (Utils.checkIfUTType(mapCopy)
                        && (!isInstallBI || BIVersion < BI_MIN_ERROR_VERSION)) {
                    BILog.e("ut type can not be report and BI is not installed or BI version < "
                            + BI_MIN_ERROR_VERSION);
                } else {
                    Utils.removeIllegalKeyObject(mapCopy);
                    // isInstallBI is only detected during init, so events processed earlier take
                    // the network path.
                    if (isInstallBI) {
                        sendMessageToService(mapCopy);
                    } else {
                        initNetwork();
                        mNetWorkManager.addToQueue(Utils.hashMapToJsonObject(mapCopy));
                        Utils.shopToInstallBIOneDayOnce(mContext);
                    }
                }
            }
        });

    }

    /**
     * 特定用户错误上报接口函数
     *
     * @param errorType 错误类型
     * @param errorMap  错误数据，key-value类型
     */
    @Deprecated
    public static void custErrorReport(final String errorType,
                                       final HashMap<String, String> errorMap) {

        // errorMap is not null-checked here; a null result from formatErrorTypeMessage skips the
        // event. The comparison is strict, so BIVersion 30000 still takes the network path.
        if (!gdprOpen) {
            return;
        }
        Handler handler = getWorkThreadHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                BILog.i("report custErrorReport");
                HashMap<String, String> hashMap = Utils
                        .formatErrorTypeMessage(errorType, errorMap);
                if (hashMap != null) {
                    if (isInstallBI && BIVersion > BI_MIN_ERROR_VERSION) {
                        sendMessageToService(hashMap);
                    } else {
                        initNetwork();
                        mNetWorkManager.sendErrorMsg(Utils.hashMapToJson(hashMap));
                        Utils.shopToInstallBIOneDayOnce(mContext);
                    }
                }
            }
        });

    }

    public static boolean ifLoginOnOtherProcess = false;

    public static int BIVersion = 0;

    /**
     * Same checks as custReport(HashMap); the only difference is that the network path uses
     * addToQueueRightNow.
     */
    public static void reportRightNow(final HashMap<String, String> map) {
        if (!gdprOpen) {
            return;
        }
        if (map == null) {
            BILog.e("reportRightNow map is null");
            return;
        }
        final HashMap<String, String> mapCopy = (HashMap<String, String>) map.clone();

        Handler handler = getWorkThreadHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                BILog.i("reportRightNow " + map.get("type"));
                if (Utils.checkIfUTType(mapCopy)
                        && (!isInstallBI || BIVersion < BI_MIN_ERROR_VERSION)) {
                    BILog.e("ut type can not be report right and BI is not installed or BI version < "
                            + BI_MIN_ERROR_VERSION);
                } else {
                    Utils.removeIllegalKeyObject(mapCopy);
                    if (isInstallBI) {
                        sendMessageToService(mapCopy);
                    } else {
                        initNetwork();
                        mNetWorkManager.addToQueueRightNow(Utils.hashMapToJsonObject(mapCopy));
                        Utils.shopToInstallBIOneDayOnce(mContext);
                    }
                }
            }
        });

    }

    /**
     * Read once, when initNetwork first builds the report URL.
     */
    public static int reportMode = REGULAR_MODEL;

    /**
     * The event is delivered only when the service is installed; otherwise, after the checks,
     * nothing is sent. baseDataInfo is kept by reference until the Runnable runs.
     */
    public static void custReportByCustValue(final HashMap<String, String> map, final BaseDataInfo baseDataInfo) {
        if (!gdprOpen) {
            return;
        }
        if (map == null) {
            BILog.e("custReportByCustValue map is null");
            return;
        }

        final HashMap<String, String> mapCopy = (HashMap<String, String>) map.clone();

        Handler handler = getWorkThreadHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                BILog.i("custReportByCustValue " + map.get("type"));
                if (Utils.checkIfUTType(mapCopy)
                        && (!isInstallBI || BIVersion < BI_MIN_ERROR_VERSION)) {
                    BILog.e("ut type can not be report and BI is not installed or BI version < "
                            + BI_MIN_ERROR_VERSION);
                } else {
                    Utils.removeIllegalKeyObject(mapCopy);
                    if (isInstallBI) {
                        sendMsgToServiceWithBaseDataInfo(mapCopy, baseDataInfo);
                    }
                }
            }
        });


    }

    /**
     * With a null custom info it falls back to the global mBaseDataInfo. Otherwise both objects go
     * through Utils.exchangeValueSet before the payload fields are read from the custom one.
     */
    private static void sendMsgToServiceWithBaseDataInfo(HashMap<String, String> map, BaseDataInfo customizeBaseDataInfo) {
        if (map != null) {
            try {
                if (customizeBaseDataInfo != null) {
                    Utils.exchangeValueSet(customizeBaseDataInfo, mBaseDataInfo);
                } else {
                    customizeBaseDataInfo = mBaseDataInfo;
                }
                HashMap<String, String> tempMap = (HashMap<String, String>) map.clone();
                Set<String> keySet = tempMap.keySet();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", customizeBaseDataInfo.getUserId());
                jsonObject.put("projectId", customizeBaseDataInfo.getProjectId());
                jsonObject.put("channel", customizeBaseDataInfo.getChannel());
                jsonObject.put("packageNm",
                        customizeBaseDataInfo.getAppPackage());
                jsonObject.put("appNm", customizeBaseDataInfo.getAppName());
                jsonObject.put("appVersionName",
                        customizeBaseDataInfo.getAppVersionName());
                jsonObject.put("appVersionCode",
                        customizeBaseDataInfo.getAppVersionCode());
                jsonObject.put("type", tempMap.get("type"));
                JSONArray extraMessage = new JSONArray();
                for (String key : keySet) {
                    // "type" is promoted to a top-level field, and empty or null keys are dropped.
                    // For example, {"type":"click","page":"home"} yields type "click" and
                    // extra_map [{"key":"page","value":"home"}].
                    if (TextUtils.isEmpty(key) || key.equals("type")) {
                        continue;
                    }
                    JSONObject ext = new JSONObject();
                    ext.put("key", key);
                    ext.put("value", tempMap.get(key));
                    extraMessage.put(ext);
                }
                jsonObject.put("extra_map", extraMessage);
                reportDataToBi(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mapToJson returns null when building fails, and then nothing is sent.
     */
    private static void sendMessageToService(HashMap<String, String> map) {
        if (map != null) {
            try {
                JSONObject jsonObject = mapToJson(map);
                if (jsonObject != null) {
                    reportDataToBi(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the same payload shape as sendMsgToServiceWithBaseDataInfo, but from the global
     * mBaseDataInfo. Android's JSONObject.put removes the key for a null value, so a missing
     * userId leaves "userId" out of the payload.
     */
    private static JSONObject mapToJson(HashMap<String, String> map) {
        if (map != null) {
            Set<String> keySet = map.keySet();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", mBaseDataInfo.getUserId());
                jsonObject.put("projectId", mBaseDataInfo.getProjectId());
                jsonObject.put("channel", mBaseDataInfo.getChannel());
                jsonObject.put("packageNm", mBaseDataInfo.getAppPackage());
                jsonObject.put("appNm", mBaseDataInfo.getAppName());
                jsonObject.put("appVersionName", mBaseDataInfo.getAppVersionName());
                jsonObject.put("appVersionCode", mBaseDataInfo.getAppVersionCode());
                // A map without "type" gets no top-level "type" key, for the same reason.
                jsonObject.put("type", map.get("type"));
                JSONArray extraMessage = new JSONArray();
                for (String key : keySet) {
                    if (TextUtils.isEmpty(key) || key.equals("type")) {
                        continue;
                    }
                    JSONObject ext = new JSONObject();
                    ext.put("key", key);
                    ext.put("value", map.get(key));
                    extraMessage.put(ext);
                }
                jsonObject.put("extra_map", extraMessage);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static void reportDataToBi(final JSONObject jsonObject) {

        sendDataFromIntentBIService(jsonObject);
    }

    private static void sendDataFromIntentBIService(JSONObject jsonObject) {
        try {
            Intent intent = new Intent();
            // The whole payload travels as one string extra under EXTRA_KEY, and the target is
            // fixed by an explicit component.
            intent.putExtra(EXTRA_KEY, jsonObject.toString());
            intent.setComponent(new ComponentName("com.ralsadex.bi",
                    "com.ralsadex.bi.service.BiReportService"));
            // Failures such as a refused service start are caught and printed, and the event is
            // not retried or queued for the network path.
            mContext.startService(intent);
            BILog.i("sendDataFromIntentBIService ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its setters write static fields of DataReport and return the shared builder. Most take
     * effect only when set before init() or before the first network send.
     */
    public static class DataReportBuilder {
        public void init() {
            getWorkThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Init captures customizeBaseDataInfo and mCallBack here, and later changes to
                    // them are not read again.
                    if (mContext != null && !isInitCompletly) {
                        initSDKVersion(mContext);
                        // Only a GDPR value of exactly 1 enables reporting; any other value turns
                        // every later report call into a no-op.
                        gdprOpen = DeviceUtils.getGDPR(mContext) == 1;
                        mBaseDataInfo.init(mContext, customizeBaseDataInfo);
                        // Checked once per process, so installing the service later is not
                        // noticed.
                        isInstallBI = Utils.isInstallBIApk(mContext);

                        SDKReport.cusLogin(1);
                        SDKReport.startHeartBeat(mContext);

                        // Setting the callback after init registers no receiver.
                        if (mCallBack != null) {
                            registControlInfoReceiver();
                            loadControlInfo();
                        }
                        isInitCompletly = true;
                    }
                }
            });
        }

        /**
         * Reads the metadata as a string first and falls back to a float. A manifest value of 1.5
         * is stored as a float, so getString yields null and the fallback gives "1.5". A missing
         * key gives getFloat's default, "0.0". A null metaData makes both reads throw, which is
         * logged, and the name stays null.
         */
        private void initSDKVersion(Context context) {
            ApplicationInfo app = null;
            try {
                app = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (Exception e) {
                BILog.e("initSDKVersion getApplication is error : " + e.getMessage());
            }
            if (app == null) {
                return;
            }
            try {
                mSdkVersionName = app.metaData.getString("BI-SDK-VersionName");
            } catch (Exception e) {
                BILog.e("initSDKVersion getString is error : " + e.getMessage());
            }
            try {
                if (TextUtils.isEmpty(mSdkVersionName)) {
                    mSdkVersionName = String.valueOf((app.metaData.getFloat("BI-SDK-VersionName")));
                }
            } catch (Exception e) {
                BILog.e("initSDKVersion getFloat is error : " + e.getMessage());
            }

        }

        private void registControlInfoReceiver() {
            ControlInfoReceiver controlInfoReceiver = new ControlInfoReceiver();
            //广播注册
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_CONTROL_INFO_UPDATE);
            // Only senders holding PERMISSION_CONTROL_INFO_UPDATE reach the receiver. With a null
            // scheduler, onReceive runs on the main thread. The receiver is never unregistered.
            mContext.registerReceiver(controlInfoReceiver, intentFilter, PERMISSION_CONTROL_INFO_UPDATE, null);
        }

        /**
         * @param useNetty 此功能已屏蔽
         */
        @Deprecated
        public DataReportBuilder setUseNetty(boolean useNetty) {
            return getDataReportBuilder();
        }

        /**
         * 设置上报模式
         *
         * @param debugModel 上报的模式 {@link #REGULAR_MODEL} 或 {@link #DEBUG_MODEL} debug模式只用于开发者，面向用户时一定要设置为默认的普通模式
         */
        public DataReportBuilder setDebugMode(int debugModel) {
            // Any other value falls back to REGULAR_MODEL, so 2 becomes 0. The deprecated CN_MODEL
            // and OVERSEA_MODEL share the values 0 and 1, so passing them selects regular and
            // debug mode.
            if (debugModel == DEBUG_MODEL || debugModel == REGULAR_MODEL) {
                reportMode = debugModel;
            } else {
                reportMode = REGULAR_MODEL;
            }
            return getDataReportBuilder();
        }

        /**
         * @param overSeaMode 0或者1 已经被废弃
         */
        @Deprecated
        public DataReportBuilder setOverSeaMode(int overSeaMode) {
            return getDataReportBuilder();
        }

        /**
         * Returns the shared static builder, which need not be this instance.
         */
        public DataReportBuilder getDataReportBuilder() {
            if (dataReportBuilder == null) {
                dataReportBuilder = new DataReportBuilder();
            }
            return dataReportBuilder;
        }

        public DataReportBuilder setIfLoginOnOtherProcess(boolean ifLogin) {
            ifLoginOnOtherProcess = ifLogin;
            return getDataReportBuilder();
        }

        public DataReportBuilder setWorkHandlerThread(HandlerThread handlerThread) {
            // getLooper returns null for a thread that has not started, so the thread is started
            // first. Runnables already posted to the previous Handler still run on its thread.
            if (handlerThread.getLooper() == null) {
                handlerThread.start();
            }
            workHandler = new Handler(handlerThread.getLooper());
            return getDataReportBuilder();
        }

        public DataReportBuilder setSDKReportThreadPool(ExecutorService executorService) {
            // Only used if set before initNetwork first builds the manager; otherwise it is
            // ignored.
            DataReport.executorService = executorService;
            return getDataReportBuilder();
        }

        /**
         * Passed to mBaseDataInfo.init during init and not read again afterwards.
         */
        public DataReportBuilder setCustomizeBaseDataInfo(BaseDataInfo customizeBaseDataInfo) {
            DataReport.customizeBaseDataInfo = customizeBaseDataInfo;
            return getDataReportBuilder();
        }

        public DataReportBuilder setControlCallBack(IProjectControlCallBack callBack) {
            // A null argument keeps any callback set earlier.
            if (callBack != null) {
                mCallBack = callBack;
            }
            return getDataReportBuilder();
        }
    }

    private static BaseDataInfo customizeBaseDataInfo;
    private static BaseDataInfo mBaseDataInfo = new BaseDataInfo();
    /**
     * Decides between the service path and the network path; it stays false until init has run.
     */
    private static boolean isInstallBI = false;

    private static boolean gdprOpen = true;

    private static class ControlInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads control info on this receiver's thread, including the provider call and the
            // callback.
            if (ACTION_CONTROL_INFO_UPDATE.equals(action)) {
                DataReport.loadControlInfo();
            }
        }

    }
}
