/*
 * Fetches the device feature configuration from the server and passes it to a set of per-key
 * handlers. loadConfig runs the loader on a common executor, and later runs are posted to a shared
 * handler thread. Each run either waits for a network, requests the config, or schedules a retry.
 * With no network, the instance subscribes to NETWORK_CONNECTED through BroadcastMng and also
 * posts a one-hour fallback run; a connect event reposts the loader at once. On a successful
 * response the handlers are built, applied and discarded, queued runs are cancelled, the
 * subscription is dropped, and loaded stops further work.
 */
package com.tencent.ktsdk.common.devicecfg;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.broadcast.BroadcastListener;
import com.tencent.ktsdk.common.broadcast.BroadcastMng;
import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CookieBuilder;
import com.tencent.ktsdk.common.common.HttpUtils2;
import com.tencent.ktsdk.common.common.NetworkUtils2;
import com.tencent.ktsdk.common.device.DeviceHevcItem;
import com.tencent.ktsdk.common.device.DeviceHdcpItem;
import com.tencent.ktsdk.common.device.DeviceHevcLiveItem;
import com.tencent.ktsdk.common.device.DeviceP2pMemoryItem;
import com.tencent.ktsdk.common.device.DevicePlayControlItem;
import com.tencent.ktsdk.common.device.DevicePlayExtendItem;
import com.tencent.ktsdk.common.device.DevicePlaySpeedItem;
import com.tencent.ktsdk.common.device.DeviceShortVideoItem;
import com.tencent.ktsdk.common.device.DeviceUhdItem;
import com.tencent.ktsdk.common.device.DeviceWebKeyItem;
import com.tencent.ktsdk.common.device.H5LayerTypeCfg;
import com.tencent.ktsdk.common.device.HookSoPathCfg;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 设备功能配置项管理器。 <br/>
 * 在拉取设备功能配置信息失败时，会有重试机制。
 * <p>
 *     添加机型功能配置项的处理方法： <br/>
 *     1、在 {@link #initHandlers()} 方法添加新的配置处理项。 <br/>
 *     2、实现 {@link com.tencent.ktsdk.common.device.CfgHandler}，负责配置项逻辑。
 * </p>
 */
public class DeviceFunctionMng
        extends DeviceCfgBase
        implements BroadcastListener {
    /**
     * The same Runnable is used for every post, so removeCallbacks(loadTask) can cancel whatever
     * run is pending before a new one is queued.
     */
    private final ConfigLoader loadTask = new ConfigLoader();   // 拉取配置的任务。

    private final int REFRESH_INTERVAL_MS = 60 * 60 * 1000; // 网络不可用时的重新拉取延时时间。
    private final int RETRY_INTERVAL_MS = 60 * 1000;        // 配置拉取失败的重试延时时间。
    /**
     * Compared with retryCount after requestConfig has already counted the attempt. A failing
     * server therefore gets three requests per round: counts 1 and 2 schedule a retry, count 3
     * does not.
     */
    private final int MAX_RETRY = 3;                // 失败重试的次数上限。
    private int retryCount = 0;
    /**
     * Once true, later tryLoad runs return at once and connect events are ignored.
     */
    private boolean loaded = false;

    /**
     * 拉取设备功能配置。
     */
    public void loadConfig(){
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(loadTask);
    }

    /**
     * 添加更多处理项，负责处理其他配置信息。
     */
    @Override
    protected void initHandlers() {
        // Built only when the map is null. applyConfig clears it right after use, so the handlers
        // exist only while one config is being applied.
        if (this.handlers == null) {
            this.handlers = new HashMap<>();
            this.handlers.put("hook_all_sopath", new HookSoPathCfg());
            this.handlers.put("h5_layer_type", new H5LayerTypeCfg());
            this.handlers.put("is_support_hevc", new DeviceHevcItem());
            this.handlers.put("is_support_real_4k_corp", new DeviceUhdItem());
            this.handlers.put("is_support_hevc_live", new DeviceHevcLiveItem());
            this.handlers.put("webkeyFlag", new DeviceWebKeyItem());
            this.handlers.put("play_extend_param", new DevicePlayExtendItem());
            this.handlers.put("play_control_param", new DevicePlayControlItem());
            this.handlers.put("is_support_hdcp", new DeviceHdcpItem());
            this.handlers.put("is_support_play_speed", new DevicePlaySpeedItem());
            this.handlers.put("short_video_portrait_max_def", new DeviceShortVideoItem());
            this.handlers.put("p2p_sdk_memory", new DeviceP2pMemoryItem());
        }
    }


    private static class SingletonHolder2 {
        private static final DeviceFunctionMng instance = new DeviceFunctionMng();
    }

    public static DeviceFunctionMng getInstance() {
        return SingletonHolder2.instance;
    }

    private DeviceFunctionMng() {
    }

    /**
     * 拉取配置的runnable。
     */
    private class ConfigLoader implements Runnable {
        @Override
        public void run() {
            tryLoad();
        }
    }

    /**
     * 接收广播。 <br/>
     * 当网络信号可用时，重新拉取一次
     */
    @Override
    public void onEvent(String action, Object obj) {
        // Only a connect event counts, and only while no config is loaded. Any pending fallback or
        // retry run is replaced by an immediate one, and the retry count starts over.
        if ("NETWORK_CONNECTED".equalsIgnoreCase(action)
                && !loaded){
            // 重新拉取一次配置。
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(loadTask);
            ThreadPoolMng.getInstance().getCommThreadHandler().post(loadTask);
            retryCount = 0;
        }
    }

    /**
     * 到服务端拉取设备功能信息。
     */
    private void tryLoad() {
        if (loaded) {
            return;
        }

        // With no network no request is made and retryCount is left unchanged. The task then waits
        // for a connect event or the delayed run.
        if (!NetworkUtils2.isNetworkConnected()) {
            waitForNetwork();
            return;
        }

        // A null result covers both a nonzero ret from the server and any exception while
        // building, sending or parsing the request.
        JSONObject json = requestConfig();
        if (json != null) {
            onLoadSuccess(json);
        } else  {
            scheduleRetry();
        }
    }

    // 等待网络信号可用。
    private void waitForNetwork() {
        // Repeated waits add no duplicate, because the observable ignores a listener already
        // registered for the action. Subscribing also makes BroadcastMng register its system
        // receiver.
        BroadcastMng.getInstance().registerObserver("NETWORK_CONNECTED", this);

        // 最多1小时后重新拉取一次功能信息。
        CommonLog.warn("DeviceFunctionManager", "loadingDeviceCfg network not connect!!!");
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(loadTask);
        // REFRESH_INTERVAL_MS is 60*60*1000 = 3,600,000 ms, the fallback delay if no connect event
        // arrives.
        ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(loadTask, REFRESH_INTERVAL_MS);
    }

    // 预定下次任务。
    private void scheduleRetry() {
        CommonLog.warn("DeviceFunctionManager", "### loadingDeviceCfg response fail, checkNum:" + retryCount);
        // A retry is queued RETRY_INTERVAL_MS (60,000 ms) later. Once the limit is reached nothing
        // is queued. Only another loadConfig call, or a connect event received because
        // waitForNetwork subscribed earlier, starts loading again.
        if (retryCount < MAX_RETRY) {
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(loadTask);
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(loadTask, RETRY_INTERVAL_MS);
        }
    }

    // 请求成功后的操作。
    private void onLoadSuccess(@NonNull JSONObject data) {
        applyConfig(data);

        // The config is now in place, so any queued retry or fallback run is cancelled and network
        // events are no longer observed.
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(loadTask);
        BroadcastMng.getInstance().unregisterObserver("NETWORK_CONNECTED", this);

        loaded = true;
    }

    private JSONObject requestConfig(){
        JSONObject dataJson = null;
        // Counted before the request, so scheduleRetry sees the number of attempts already made,
        // including this one.
        retryCount ++;

        try {
            // The query carries the Q-UA, guid, licence, QQ app id, and the primary account's
            // openid and access token, with logintype fixed at 1.
            StringBuilder url = new StringBuilder(ApiUrls.getApkFunctionsUrl());
            url.append("Q-UA=").append(CommonShellAPI.getPluginUpgradeQua());
            url.append("&guid=").append(CommonShellAPI.getGuid());
            url.append("&licence=").append(UniSDKShell.getLicense());
            url.append("&logintype=1");
            url.append("&appid=").append(UniSDKShell.getInitConfig().getQQAppId());
            VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getPrimaryAccountInfo();
            url.append("&openid=").append(accountInfo.open_id);
            url.append("&access_token=").append(accountInfo.access_token);

            String requestUrl = url.toString();
            CommonLog.info("DeviceFunctionManager","### makeRequestUrl: "
                    + requestUrl.replace("&access_token=" + accountInfo.access_token, "&access_token=***"));
            String cookies = CookieBuilder.buildCookie();
            CommonLog.info("DeviceFunctionManager","### cookie: " + (TextUtils.isEmpty(cookies) ? cookies : "***"));

            String jsonResult = HttpUtils2.httpGet(requestUrl, cookies);
            CommonLog.info("DeviceFunctionManager","### jsonResult:" + jsonResult);
            // The response must hold a result object with an int ret; for example
            // {"result":{"ret":0},"data":{...}} returns the data object. A nonzero ret, a missing
            // field or an unparsable body yields null.
            JSONObject jsonObject = new JSONObject(jsonResult);
            JSONObject result = jsonObject.getJSONObject("result");
            int ret = result.getInt("ret");
            if(ret == 0) {
                dataJson = jsonObject.getJSONObject("data");
            } else {
                CommonLog.error("DeviceFunctionManager", "## loadingCommonCfg err ret:" + ret + " msg:" + result.getString("msg"));
            }
        } catch (Exception e) {
            CommonLog.error("DeviceFunctionManager", "## loadingCommonCfg err Exception:" + e.getMessage());
        }

        return dataJson;
    }

    private void applyConfig(JSONObject json) {
        if (json != null) {
            // The handlers are created, given the whole data object, then cleared, so they live
            // only for this one application.
            initHandlers();
            applyToHandlers(json);
            clear();
        }
    }
}
