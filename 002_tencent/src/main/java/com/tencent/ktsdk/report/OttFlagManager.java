/*
 * Fetches an integer flag and an expiry in seconds from a backend over HTTP, then passes them to
 * StatReportUtils and OttFlagReporter. requestOttFlag builds the URL on the caller's thread and
 * queues at most one task at a time on the shared common executor, guarded by syncing. The task
 * tries up to three times. parseResult writes ottFlag and expireSeconds, and the task reads them
 * afterwards. On failure the last held flag is reported with a 600-second expiry.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.HttpUtils2;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import org.json.JSONObject;

/**
 * ott标志管理类
 */
public class OttFlagManager {
    /**
     * True from when a request task is queued until it ends. requestOttFlag starts no new task while it is set.
     */
    private volatile boolean syncing = false;
    /**
     * Starts at 1 and is replaced only by a positive parsed flag, so a failed request reports 1 or
     * the last successful value.
     */
    private int ottFlag = 1;
    /**
     * parseResult keeps this within 600..86400 seconds or resets it to 7200.
     */
    private int expireSeconds = 7200;
    private static volatile OttFlagManager instance = null;

    private OttFlagManager() {
    }

    /**
     * Double-checked locking: the volatile field makes sure no thread sees a half-built instance,
     * and the lock keeps two threads from both creating one.
     */
    public static OttFlagManager getInstance() {
        if (instance == null) {
            synchronized (OttFlagManager.class) {
                if (instance == null) {
                    instance = new OttFlagManager();
                }
            }
        }
        return instance;
    }

    /**
     * 向后台请求ott标志
     */
    public void requestOttFlag() {
        // The URL is built before the syncing check, so it is built even when the call ends up
        // queuing nothing.
        String url = buildOttFlagUrl(UniSDKShell.getContext());
        boolean start;
        // Test and set happen together under the lock, so two callers cannot both see false and
        // queue two tasks.
        synchronized (this) {
            start = !syncing;
            syncing = true;
        }
        if (start) {
            ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    int httpRetry = 0;
                    // 最多请求3次
                    while (!result) {
                        // Counts attempts 1, 2 and 3. After a third failed parse httpRetry is 3
                        // and the loop breaks.
                        httpRetry++;
                        String resultStr = HttpUtils2.httpGet(url, null);
                        result = parseResult(resultStr);
                        // The 200 ms sleep follows every attempt, including a successful one. An
                        // interrupt is only logged and the loop goes on.
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            CommonLog.error("OttFlagMng", "InterruptedException: " + e.toString());
                        }
                        if (result || httpRetry >= 3) {
                            break;
                        }
                    }
                    if (result) {
                        // Updates the static copy that StatReportUtils.getOttFlag returns.
                        StatReportUtils.setOttFlag(ottFlag);
                        if (OttFlagReporter.getInstance() != null) {
                            OttFlagReporter.getInstance().reportOttFlag(ottFlag, expireSeconds);
                        }
                    } else {
                        // 请求失败时按600秒过期上报
                        if (OttFlagReporter.getInstance() != null) {
                            OttFlagReporter.getInstance().reportOttFlag(ottFlag, 600);
                        }
                    }
                    // Cleared only after reporting, so requests made while the task runs start
                    // nothing new.
                    syncing = false;
                }
            });
        }
    }

    private static String buildOttFlagUrl(Context context) {
        String qua = CommonSdkData.getPluginQua(context);
        // 登陆信息
        VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getPrimaryAccountInfo();
        String openids = accountInfo.open_id;
        String openkey = accountInfo.access_token;
        // TextUtils.isEmpty is true for null as well, so a missing id or token goes into the URL
        // as an empty value and not as the text "null".
        if (TextUtils.isEmpty(openids)) {
            openids = "";
        }
        if (TextUtils.isEmpty(openkey)) {
            openkey = "";
        }
        StringBuilder url = new StringBuilder(ApiUrls.getOttFlagUrl());
        String guid = GuidManager.getInstance().getGuid();
        url.append("guid=").append(guid);
        url.append("&Q-UA=").append(qua);
        url.append("&openid=").append(openids);
        url.append("&accesstoken=").append(openkey);
        url.append("&reqcmd=").append(2);
        CommonLog.debug("OttFlagMng", "### get_ott_flag makeUrl, guid: " + guid + ", Q-UA: " + qua);
        return url.toString();
    }

    /**
     * Expects {"result":{"ret":0},"data":{"ott_flag":N,"expire":S}}. A missing result, ret or
     * data, or a null or malformed string, throws and is caught, returning false. optInt gives 0
     * for a missing flag, which also fails. Example: ott_flag 2 with expire 300 stores 2 and 7200.
     * Expire 3600 is kept. Expire 86401 becomes 7200.
     */
    private boolean parseResult(String result) {
        try {
            CommonLog.debug("OttFlagMng", "parseResult: " + result);
            JSONObject reader = new JSONObject(result);
            JSONObject resultObj = reader.getJSONObject("result");
            int ret = resultObj.getInt("ret");
            if (ret == 0) {
                JSONObject dataObj = reader.getJSONObject("data");
                int tmpOttFlag = dataObj.optInt("ott_flag");
                int expire = dataObj.optInt("expire");
                CommonLog.debug("OttFlagMng", "parse ott_flag: " + tmpOttFlag + ", expire: " + expire);
                if (tmpOttFlag > 0) {
                    ottFlag = tmpOttFlag;
                    if (expire >= 600 && expire <= 24 * 3600) {
                        expireSeconds = expire;
                    } else {
                        expireSeconds = 7200;
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            CommonLog.debug("OttFlagMng", "Exception: " + e.getMessage());
        }
        return false;
    }
}
