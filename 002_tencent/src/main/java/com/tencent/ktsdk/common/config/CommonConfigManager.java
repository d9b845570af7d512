/*
 * Loads the SDK's common config from the config URL once, saves it to the "commoncfgmanager"
 * SharedPreferences file and serves lookups from an in-memory cache. refresh() runs loadConfig on
 * the common executor. loadConfig then either waits for the network, requests the named configs,
 * or falls back to stored values when a request fails. A successful response is saved, handed to
 * the registered ConfigItem handlers and marks the manager loaded, and after that loadConfig does
 * nothing. Retries are posted on the shared thread handler, and a NETWORK_CONNECTED broadcast
 * restarts loading while it has not yet succeeded.
 */
package com.tencent.ktsdk.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.ktsdk.common.broadcast.BroadcastListener;
import com.tencent.ktsdk.common.broadcast.BroadcastMng;
import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.HttpUtils2;
import com.tencent.ktsdk.common.common.NetworkUtils2;
import com.tencent.ktsdk.common.config.item.DevidAppStartCheckIntervalConfigItem;
import com.tencent.ktsdk.common.config.item.DevidCheckIntervalConfigItem;
import com.tencent.ktsdk.common.config.item.ForceRequestGuidConfigItem;
import com.tencent.ktsdk.common.config.item.GuidAppStartCheckIntervalConfigItem;
import com.tencent.ktsdk.common.config.item.GuidCheckIntervalConfigItem;
import com.tencent.ktsdk.common.config.item.HttpDnsSupportConfigItem;
import com.tencent.ktsdk.common.config.item.LoginCheckPeriodConfigItem;
import com.tencent.ktsdk.common.config.item.MediaPlayerConfigItem;
import com.tencent.ktsdk.common.config.item.P2PMaxMemoryConfigItem;
import com.tencent.ktsdk.common.config.item.PlayCommonConfigItem;
import com.tencent.ktsdk.common.config.item.ReportSpanTimeConfigItem;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.report.IrsDataReporter;
import com.tencent.ktsdk.report.ServerTimeHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CommonConfigManager extends AbstractConfigCache implements BroadcastListener {
    private final int refreshIntervalMs = 3600000;
    private final RefreshTask refreshTask = new RefreshTask();
    private final int retryIntervalMs = 60000;
    private final int maxRetryCount = 3;
    /**
     * Counts requests since the last NETWORK_CONNECTED event. requestConfigs increments it and
     * onRequestFailed compares it with 3 to stop retrying.
     */
    private int requestCount = 0;
    /**
     * Set only by applyResponse after a successful response; once true, loadConfig returns at once
     * and network events are ignored.
     */
    private boolean loaded = false;

    /**
     * One shared Runnable, so removeCallbacks can cancel a pending retry before a new one is
     * posted. Each posting path does this, which keeps at most one load scheduled on the handler.
     */
    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            CommonConfigManager.this.loadConfig();
        }
    }

    private static class Holder {
        private static final CommonConfigManager instance = new CommonConfigManager();
    }

    private CommonConfigManager() {
    }

    public static CommonConfigManager getInstance() {
        return Holder.instance;
    }

    @Override
    protected void initCfgNames() {
        // Builds the list only while it is null; resetCfgNames drops it after a successful load.
        // Response values and stored keys are looked up by exactly these names.
        if (this.cfgNames == null) {
            List<String> tempList = new ArrayList<>();
            tempList.add("");
            tempList.add("p2p_max_memory");
            tempList.add("msg_report_span_cfg");
            tempList.add("vip_pay_config");
            tempList.add("login_check_flag");
            tempList.add("token_refresh_cfg");
            tempList.add("extend_cookie");
            tempList.add("player_sdk_config");
            tempList.add("def_control_cfg");
            tempList.add("irs_report_cfg");
            tempList.add("force_request_guid");
            tempList.add("play_common_config");
            tempList.add("is_use_https");
            tempList.add("httpdns_support");
            tempList.add("devid_app_start_check_interval");
            tempList.add("devid_check_interval");
            tempList.add("guid_check_interval");
            tempList.add("guid_app_start_check_interval");
            tempList.add("is_open_playspeed");
            tempList.add("HTTPS_VERIFY_MODE");
            tempList.add("def_self_adaptive_cfg");
            tempList.add("is_show_fps_tab");
            this.cfgNames = new String[tempList.size()];
            tempList.toArray(this.cfgNames);
        }
    }

    @Override
    protected void initListeners() {
        // Created for each saveConfigs pass and discarded by clearListeners at its end. Keys must
        // match entries in cfgNames, because only those names are passed to notifyListener.
        if (this.listeners == null) {
            this.listeners = new HashMap();
            this.listeners.put("p2p_max_memory", new P2PMaxMemoryConfigItem());
            this.listeners.put("", new LoginCheckPeriodConfigItem());
            this.listeners.put("msg_report_span_cfg", new ReportSpanTimeConfigItem());
            this.listeners.put("force_request_guid", new ForceRequestGuidConfigItem());
            this.listeners.put("play_common_config", new PlayCommonConfigItem());
            this.listeners.put("devid_app_start_check_interval", new DevidAppStartCheckIntervalConfigItem());
            this.listeners.put("devid_check_interval", new DevidCheckIntervalConfigItem());
            this.listeners.put("guid_check_interval", new GuidCheckIntervalConfigItem());
            this.listeners.put("guid_app_start_check_interval", new GuidAppStartCheckIntervalConfigItem());
            this.listeners.put("httpdns_support", new HttpDnsSupportConfigItem());
            this.listeners.put("def_control_cfg", new MediaPlayerConfigItem());
        }
    }

    /**
     * Returns at once. The load runs on the common executor and, being synchronized, never
     * overlaps a retry posted on the handler.
     */
    public void refresh() {
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(this.refreshTask);
    }

    private synchronized void loadConfig() {
        if (!this.loaded) {
            Context context = UniSDKShell.getContext();
            // Without a context nothing is read, saved or scheduled, so loading resumes only when
            // loadConfig is invoked again.
            if (context == null) {
                CommonLog.error("AllLocalConfigMng", "context is null.");
                return;
            }
            initCfgNames();
            if (!NetworkUtils2.isNetworkConnected()) {
                waitForNetwork(context);
            } else {
                JSONObject data = requestConfigs(this.cfgNames, context);
                if (data != null) {
                    applyResponse(data, context);
                } else {
                    onRequestFailed(context);
                }
            }
            // True only after applyResponse; the offline and failure paths skip these follow-up
            // steps until a later load succeeds.
            if (this.loaded) {
                resetCfgNames();
                // Follow-up work that runs once per successful load: a report trigger, a server
                // time refresh, and two device queries whose return values are ignored here.
                IrsDataReporter.getInstance().triggerReport();
                ServerTimeHelper.refreshServerTime();
                CommonDeviceUtils.getTotalMemory();
                CommonDeviceUtils.getCpuCoreCount();
            }
        }
    }

    @Override
    public void onEvent(String key, Object data) {
        // Acts only while not loaded. Resetting the counter allows a fresh series of up to three
        // requests before failure retries stop.
        if ("NETWORK_CONNECTED".equalsIgnoreCase(key) && !this.loaded) {
            // Cancels any pending delayed retry, such as the one-hour wait, and runs the load on
            // the handler right away.
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(this.refreshTask);
            ThreadPoolMng.getInstance().getCommThreadHandler().post(this.refreshTask);
            this.requestCount = 0;
        }
    }

    private void waitForNetwork(@NonNull Context context) {
        // Registering lets onEvent restart the load as soon as connectivity returns; applyResponse
        // unregisters it.
        BroadcastMng.getInstance().registerObserver("NETWORK_CONNECTED", this);
        CommonLog.warn("AllLocalConfigMng", "loadingCommonCfg network not connect!!!");
        loadLocalConfig(context);
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(this.refreshTask);
        // Fallback retry after one hour (3600000 ms), in case no NETWORK_CONNECTED event arrives.
        ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(this.refreshTask, 3600000L);
    }

    private void onRequestFailed(@NonNull Context context) {
        CommonLog.warn("AllLocalConfigMng", "### loadingCommonCfg response fail, checkNum:" + this.requestCount);
        loadLocalConfig(context);
        // requestCount was already incremented for this attempt, so retries follow only requests 1
        // and 2. A third failure in a row schedules nothing more.
        if (this.requestCount < 3) {
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(this.refreshTask);
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(this.refreshTask, 60000L);
        }
    }

    private void applyResponse(@NonNull JSONObject data, @NonNull Context context) {
        // Values are stored and handed to handlers first; then pending retries and the network
        // observer are dropped, and only then is loaded set.
        saveConfigs(data, context);
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(this.refreshTask);
        BroadcastMng.getInstance().unregisterObserver("NETWORK_CONNECTED", this);
        this.loaded = true;
    }

    private JSONObject requestConfigs(String[] names, Context context) {
        String cfgNameStr;
        // Counted before sending, so requests that fail or throw also count toward the retry cap.
        this.requestCount++;
        String joinedNames = "";
        // config names are joined with '+'
        if (names != null && names.length > 0) {
            // Example: {"a","b","c"} becomes "a+b+c", with no separator after the last name.
            for (int i = 0; i < names.length; i++) {
                if (i == names.length - 1) {
                    cfgNameStr = joinedNames + names[i];
                } else {
                    cfgNameStr = joinedNames + names[i] + "+";
                }
                joinedNames = cfgNameStr;
            }
        }
        String qua = CommonSdkData.getPluginQua(context);
        String guid = GuidManager.getInstance().getGuid();
        try {
            // cfg_names and the literal {} user_info are URL-encoded, so each '+' separator is
            // sent as %2B; guid and Q-UA are appended unchanged.
            String requestUrl = ApiUrls.getCfgUrl() + "protocol_version=1&user_info=" + URLEncoder.encode("{}") + "&format=json&version=0&need_client_ip=1&need_server_time=1&cfg_names=" + URLEncoder.encode(joinedNames) + "&guid=" + guid + "&Q-UA=" + qua;
            CommonLog.info("AllLocalConfigMng", "### getCommonCfg requestUrl:" + requestUrl);
            String jsonResult = HttpUtils2.httpGet(requestUrl, null);
            CommonLog.info("AllLocalConfigMng", "### jsonResult:" + jsonResult);
            // Expected shape is {"result":{"ret":0,...},"data":{...}}. A non-zero ret logs msg and
            // returns null, and any network, parse or missing-field exception is caught and also
            // yields null.
            JSONObject jsonReturn = new JSONObject(jsonResult);
            JSONObject result = jsonReturn.getJSONObject("result");
            if (result.getInt("ret") == 0) {
                return jsonReturn.getJSONObject("data");
            }
            CommonLog.error("AllLocalConfigMng", "ret != 0," + joinedNames + " msg:" + result.getString("msg"));
        } catch (Exception e) {
            CommonLog.error("AllLocalConfigMng", "getCommonCfg " + joinedNames + " Exception:" + e.getMessage());
        }
        return null;
    }

    private void saveConfigs(JSONObject data, Context context) {
        // clear() on the editor means keys missing from this response are dropped from storage
        // when apply() commits the batch.
        SharedPreferences.Editor mEditor = context.getSharedPreferences("commoncfgmanager", Context.MODE_PRIVATE).edit();
        mEditor.clear();
        initListeners();
        this.cache.clear();
        for (String cfgName : this.cfgNames) {
            // optString yields an empty string for a missing key, so absent or empty values are
            // not stored, cached or passed to a handler.
            String cfgValue = data.optString(cfgName);
            if (!TextUtils.isEmpty(cfgValue)) {
                CommonLog.info("AllLocalConfigMng", "save " + cfgName + " = " + cfgValue);
                mEditor.putString(cfgName, cfgValue);
                this.cache.put(cfgName, cfgValue);
                notifyListener(cfgName, cfgValue);
            }
        }
        clearListeners();
        mEditor.apply();
    }

    private void loadLocalConfig(@NonNull Context context) {
        // Runs only when the cache is empty. Each name gets its stored value or an empty string,
        // which getConfig treats as a miss.
        if (this.cache.size() == 0) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("commoncfgmanager", Context.MODE_PRIVATE);
            this.cache.clear();
            for (String cfgName : this.cfgNames) {
                this.cache.put(cfgName, sharedPreferences.getString(cfgName, ""));
            }
            CommonLog.warn("AllLocalConfigMng", "### loadLocalConfig");
        }
    }

    /**
     * ConfigUtils.getString calls this. An empty cached value falls through to SharedPreferences
     * with defValue as the fallback, so a key absent from both returns defValue. An empty key, or
     * a null context on that path, returns "" instead.
     */
    String getConfig(String key, String defValue) {
        String value;
        if (TextUtils.isEmpty(key)) {
            CommonLog.info("AllLocalConfigMng", "### getCommonCfg key empty");
            return "";
        }
        String cachedValue = this.cache.get(key);
        if (TextUtils.isEmpty(cachedValue)) {
            CommonLog.info("AllLocalConfigMng", "### getCommonCfg from SharedPreferences");
            if (UniSDKShell.getContext() == null) {
                CommonLog.info("AllLocalConfigMng", "### getCommonCfg context null");
                return "";
            }
            SharedPreferences mReader = UniSDKShell.getContext().getSharedPreferences("commoncfgmanager", Context.MODE_PRIVATE);
            if (mReader == null) {
                value = cachedValue;
            } else {
                value = mReader.getString(key, defValue);
            }
        } else {
            value = cachedValue;
        }
        CommonLog.info("AllLocalConfigMng", "### getCommonCfg " + key + " = " + value);
        return value;
    }
}
