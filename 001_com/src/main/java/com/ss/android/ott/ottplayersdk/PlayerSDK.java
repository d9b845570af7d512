/*
 * Runs the player SDK's start-up and supplies the app identity that the logging library reads
 * through AppContext. init starts a dedicated HandlerThread whose handler polls for a server
 * device id every 200 ms. Once the id exists, handleMsg builds the common request parameters,
 * stores them Base64-encoded in xsjParams and in SharedPreferences, asks SettingsService for
 * settings, calls InitService.initTTVideoEngine and notifies listeners that have not yet been
 * answered. A parameter string cached by an earlier run lets listeners succeed before the id
 * arrives. Each listener is notified once and then dropped; commonParamMap and xsjParams are
 * static and read by other classes.
 */
package com.ss.android.ott.ottplayersdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ixigua.utility.JsonUtil;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.NetUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.ott.ottplayersdk.settings.SettingsService;
import com.ss.android.videoshop.api.VideoShop;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayerSDK implements WeakHandler.IHandler, AppContext{
    public static final String TAG = "PlayerSDK";

    private static PlayerSDK sInstance;
    private WeakHandler mHandler;
    private Context mContext;
    private Application mApplication;
    private volatile InitService mInitService;
    private String mFeedBackAppKey = "xianshiguang-sdk";
    private int mManifestVersionCode = 1;
    private String mAppName = "xianshiguang-sdk";
    public static boolean isTestMode = false;

    private static int MSG_GET_DID = 100;
    /**
     * Each poll without a device id raises mRetryCount and reposts after 200 ms; failure fires
     * only once the count exceeds 30, which is on the 32nd poll after 31 waits, about 6.2 s.
     */
    private static int MAX_RETRY_COUNT = 30;//200ms 一次；
    private int mRetryCount;
    /**
     * Holds the listeners waiting for the next result; init adds to it on the caller's thread
     * while the callbacks iterate and clear it on the init thread, so every access locks the set.
     */
    private Set<OnInitListener> mOnInitListenerSet;
    /**
     * Set by the first success, cached or fresh; after that init answers at once, and later
     * successes or failures no longer notify anyone.
     */
    private static volatile boolean sHasInitFinish;
    /**
     * Null until a device id is found; Utils.addCommonParam copies these entries into request
     * URLs.
     */
    public static Map<String, String> commonParamMap = null;
    public static String xsjParams =  null;

    protected static String mIMEIId = null;

    private HandlerThread initThread;

    public static final String XSG_SP_NAME = "xsg_sdk";
    public static final String SP_PARAMS = "xsj_params";

    /**
     * appId is sent as aid in the common parameters, while getAid reports hostAppId.
     */
    public static int appId = 4258;
    public static int hostAppId = 1840;

    public interface OnInitListener {
        void onInitFinish(String xsjParams);
        void onInitFailed();
    }

    private PlayerSDK() {
        mOnInitListenerSet = new HashSet<>();
    }

    /**
     * Runs on the init HandlerThread, so listener callbacks made here arrive on that thread, not
     * on the caller's.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_GET_DID) {
                // Drops any queued duplicate poll so only one retry chain runs on this handler.
                mHandler.removeMessages(MSG_GET_DID);
            //没有did时延迟执行
            String did = TeaAgent.getServerDeviceId();
            if (mRetryCount > MAX_RETRY_COUNT && TextUtils.isEmpty(did)) {
                Logger.d(TAG, "handleMsg mRetryCount > MAX_RETRY_COUNT");
                // Quitting the looper ends polling; no later message runs on this handler.
                initThread.quit();
                // If cached parameters already reported success, running out of retries stays
                // silent.
                if (!sHasInitFinish) {
                    if (mOnInitListenerSet != null && !mOnInitListenerSet.isEmpty()) {
                        callbackInitListenerFail();
                    }
                }
            } else if (!TextUtils.isEmpty(did)) {
                Logger.d(TAG, "handleMsg init did success");
                // NetUtil appends its common query to the dummy URL "temp", and the map is parsed
                // back out of that query.
                commonParamMap = buildCommonParamMap(NetUtil.addCommonParams("temp", false));
                String common = getCommonParams(commonParamMap);
                // NO_WRAP keeps the Base64 text on one line; the bytes use the platform default
                // charset.
                xsjParams = Base64.encodeToString(common.getBytes(), Base64.NO_WRAP);
                // The value is persisted so the next init can report success from the cache before
                // a device id is available.
                updateXSGParam();
                SettingsService.getInstance().tryGetSettings();
                //需要初始化player的必要参数
                mInitService.initTTVideoEngine();
                if (!sHasInitFinish) {
                    if (mOnInitListenerSet != null && !mOnInitListenerSet.isEmpty()) {
                        callbackInitListenerFinish();
                    }
                }

                JSONObject jsonObject = JsonUtil.buildJsonObject("enter_from", "default", "launch_type",
                        "sdk");
                AppLogCompat.onEventV3("app_start", jsonObject);

                initThread.quit();
            } else {
                mRetryCount++;
                mHandler.sendEmptyMessageDelayed(MSG_GET_DID, 200);
            }
        }
    }

    public static PlayerSDK getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerSDK();
        }
        return sInstance;
    }
    public void init(Context context, Application application, OnInitListener listener) {
        mRetryCount = 0;
        // A listener passed while a success is already known is called at once on the caller's
        // thread and is never stored.
        if (sHasInitFinish && xsjParams != null) {
           listener.onInitFinish(xsjParams);
           return;
        }
        SharedPreferences preferences;
        // Only the first call creates the thread, keeps the context and application, and builds
        // InitService; later calls keep these.
        if(null == mInitService){
            initThread = new HandlerThread("playersdk-init");
            initThread.start();
            mHandler = new WeakHandler(initThread.getLooper(), this);
            mContext = context;
            mApplication = application;
            VideoShop.setAppContext(context);
            synchronized (mOnInitListenerSet) {
                mOnInitListenerSet.add(listener);
            }

            mInitService = new InitService(mContext, this, mApplication);
            Logger.d(TAG ,"init");
            preferences = getSp(XSG_SP_NAME);
            // Reads parameters saved by an earlier successful run; when none are stored the result
            // is an empty string.
            xsjParams = preferences.getString(SP_PARAMS, "");
            // A cached value counts as success right away, but polling still runs afterwards to
            // refresh it.
            if (!TextUtils.isEmpty(xsjParams) && !sHasInitFinish) {
                if (mOnInitListenerSet != null && !mOnInitListenerSet.isEmpty()) {
                    callbackInitListenerFinish();
                }
            }
        } else {
            synchronized (mOnInitListenerSet) {
                mOnInitListenerSet.add(listener);
            }
            // A repeat call replaces the init thread, so polling restarts from zero retries with a
            // fresh handler.
            initThread.quit();
            initThread = new HandlerThread("playersdk-init");
            initThread.start();
            mHandler = new WeakHandler(initThread.getLooper(), this);
        }
        mHandler.sendEmptyMessage(MSG_GET_DID);
    }

    private void callbackInitListenerFinish() {
        Logger.d(TAG , "onInitFinish + xsjParams=" + xsjParams);
        // Setting the flag before the callbacks means an init call made from inside a callback
        // takes the early-return path.
        sHasInitFinish = true;
        synchronized (mOnInitListenerSet) {
            for (OnInitListener initListener : mOnInitListenerSet) {
                initListener.onInitFinish(xsjParams);
            }
            // Clearing the set means each listener hears one result; a later init must register
            // again.
            mOnInitListenerSet.clear();
        }
    }

    private void callbackInitListenerFail() {
        Logger.d(TAG , "onInitFailed");
        synchronized (mOnInitListenerSet) {
            for (OnInitListener initListener : mOnInitListenerSet) {
                initListener.onInitFailed();
            }
            mOnInitListenerSet.clear();
        }
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public boolean isDebugMode(){
        return false;
    }

    @Override
    public String getStringAppName() {
        return mAppName;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    @Override
    public String getAbClient() {
        return null;
    }

    @Override
    public String getAbFeature() {
        return null;
    }

    @Override
    public String getAbVersion() {
        return null;
    }

    @Override
    public String getFeedbackAppKey() {
        return mFeedBackAppKey;
    }

    @Override
    public String getManifestVersion() {
        return null;
    }

    @Override
    public int getManifestVersionCode() {
        return 0;
    }

    @Override
    public int getUpdateVersionCode() {
        return SdkConfig.SDK_UPDATE_VERSION_CODE;
    }

    @Override
    public String getVersion() {
        return SdkConfig.SDK_VERSION_NAME;
    }

    @Override
    public int getVersionCode() {
        return SdkConfig.SDK_VERSION_CODE;
    }

    @Override
    public String getChannel() {
        return CommonConstants.getChannel();
    }

    @Override
    public String getTweakedChannel() {
        return CommonConstants.getChannel();
    }

    @Override
    public String getDeviceId() {
        // The value is cached after the first lookup; when no IMEI is available an empty string is
        // stored, so the lookup is not retried.
        if (mIMEIId == null) {
            initIMEI();
            if (mIMEIId == null) {
                mIMEIId = "";
            }
        }

        return mIMEIId;
    }

    public void initIMEI() {
        try {
            TelephonyManager telephonyManager =
                    (TelephonyManager) mContext
                            .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                mIMEIId = telephonyManager.getDeviceId();
            }
        } catch (Throwable _ex) {

        }
    }

    @Override
    public String getAbGroup() {
        return null;
    }

    @Override
    public long getAbFlag() {
        return 0;
    }

    @Override
    public int getAid() {
        return hostAppId;
    }

    /**
     * When http.agent is empty it is returned unchanged. Otherwise " XSG/<version>" is appended,
     * using the logging library's custom version or else SDK_VERSION_NAME, so "<agent>" becomes
     * "<agent> XSG/2.7.0" when no custom version is set.
     */
    public String getApiUserAgent() {
        String apiUserAgent = System.getProperty("http.agent");
        if (StringUtils.isEmpty(apiUserAgent)) {
            return apiUserAgent;
        } else {
            String version = AppLog.getCustomVersion();
            if (StringUtils.isEmpty(version)) {
                version = getVersion();
            }
            return !StringUtils.isEmpty(version) ? apiUserAgent + " " + "XSG" + "/" + version : apiUserAgent;
        }
    }

    /**
     * Expects a URL with a query after "?" whose pairs all contain "="; "temp?a=1&b=2" yields
     * {a=1, b=2}, and then five SDK fields overwrite any keys with the same names.
     */
    private Map<String, String> buildCommonParamMap(String url){
        String[] strings = url.split("\\?");
        strings = strings[1].split("&");

        Map<String, String> map = new HashMap<>();
        for (String key :strings){
            String[] split = key.split("=");
            map.put(split[0],split[1]);
        }
        map.put("channel",CommonConstants.getChannel());
        map.put("aid", String.valueOf(PlayerSDK.appId));
        map.put("app_name", this.getStringAppName());
        map.put("version_code", String.valueOf(this.getVersionCode()));
        map.put("update_version_code", String.valueOf(this.getUpdateVersionCode()));
        return map;
    }

    /**
     * Pair order follows HashMap iteration, so the order of parameters in the result is
     * unspecified.
     */
    private String getCommonParams(Map<String, String> paramsMap) {
        List<Pair<String, String>> paramList = new ArrayList<>();
        Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            paramList.add(new Pair(entry.getKey(), entry.getValue()));
        }

        return NetworkUtils.format(paramList, "UTF-8");
    }

    public InitService getService() {
        return mInitService;
    }

    private SharedPreferences getSp(String spName) {
        return getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    private void updateXSGParam() {
        SharedPreferences xsg = getSp(XSG_SP_NAME);
        SharedPreferences.Editor edit = xsg.edit();
        edit.putString(SP_PARAMS, xsjParams);
        // apply writes to disk asynchronously, but getString sees the new value at once.
        edit.apply();
        return;
    }
}
