/*
 * Keeps the primary account's access token, vuserid and vusession current by calling the
 * auth-refresh endpoint on a Handler bound to the shared common handler thread.
 * startLoginTokenRefresh accepts only "qq" or "wx" logins, loads that type's period and retry
 * settings, then posts TokenRefreshRunnable. Each run calls refreshToken and reposts itself every
 * refreshPeriod minutes. refreshToken saves changed credentials on success and schedules limited
 * retries when no result code was read. On any other code it stops refreshing, deletes the stored
 * account and notifies observers.
 */
package com.tencent.ktsdk.vipcharge;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.db.AccountDBHelper;
import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CookieBuilder;
import com.tencent.ktsdk.common.common.HttpUtils2;
import com.tencent.ktsdk.common.config.ConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Description: 定时刷新登陆凭证
*/
public class LoginTokenRefresh {
    private static final String logTag = LoginTokenRefresh.class.getSimpleName();
    /**
     * Per-type defaults copied by loadRefreshConfig before config overrides: "qq" uses period
     * 1380, 1 retry, 2-minute interval; "wx" uses 100, 5 and 2.
     */
    private static int defaultRefreshPeriod = 1380; // 默认23H刷新一次, 单位：分钟
    private static int refreshPeriod; // 单位为分钟
    private static int defaultRetryNum = 1; // 默认重试1次
    private static int retryNum;
    private static int defaultRetryInterval = 2; // 默认重试间隔2分钟
    private static int retryInterval;
    private static int wxRefreshPeriod = 100; // 默认100分钟刷新一次
    private static int wxRetryNum = 5; // 默认重试5次
    private static int wxRetryInterval = 2;  // 默认重试间隔2分钟
    private static int initialDelay = 2000; // 刷新初始延时2秒
    /**
     * Set by isLoginTypeSupported and read by loadRefreshConfig, so that check must run first. The
     * letter case is kept as received.
     */
    private static String loginType = ""; // qq 或 wx

    private static Handler handler = null;
    private static boolean checking = false;
    private static Runnable refreshRunnable = null;
    /**
     * Failed attempts in the current period. It is reset at each scheduled run and compared
     * against retryNum.
     */
    private static int retryCount = 0;

    /**
    * 用默认延时时间启动定时刷新登陆凭证
    */
    public synchronized static void startLoginTokenRefreshDefault() {
        startLoginTokenRefresh(initialDelay);
    }

    /**
    * 启动定时刷新登陆凭证
    * @param delayMillis 启动时的延时时间
    */
    public synchronized static void startLoginTokenRefresh(long delayMillis) {
        if(!isLoginTypeSupported()) {
            return;
        }

        if (checking) {
            CommonLog.info(logTag, "### StartLoginTokenRefresh is checking return.");
            return;
        }

        if (handler == null) {
            handler = new Handler(ThreadPoolMng.getInstance().getCommonHandlerThread().getLooper());
        }

        if (refreshRunnable == null) {
            refreshRunnable = new TokenRefreshRunnable();
        }

        // Settings reload on every start, so config changes apply at the next stop and start, not
        // mid-cycle.
        loadRefreshConfig();

        handler.postDelayed(refreshRunnable, delayMillis);

        checking = true;
        CommonLog.info(logTag, "### StartLoginTokenRefresh");
    }

    /**
    * 停止定时刷新登陆凭证
    */
    public synchronized static void stopLoginTokenRefresh() {

        if (!checking) {
            CommonLog.info(logTag, "### StopLoginTokenRefresh is stop return.");
            return;
        }

        if (handler != null && refreshRunnable != null) {
            // Clears every pending post on this handler, covering the periodic runnable and any
            // retry posted by refreshToken. Each start after a stop makes a new Handler, so other
            // posts on the shared thread are untouched.
            handler.removeCallbacksAndMessages(null);
        }

        refreshRunnable = null;
        handler = null;
        checking = false;
        CommonLog.info(logTag, "### StopLoginTokenRefresh");
    }

    private static class TokenRefreshRunnable implements Runnable {

        @Override
        public void run() {
            // Each scheduled run gets a fresh retry budget. Retries call refreshToken directly, so
            // they neither reset the count nor repost the period.
            retryCount = 0;
            try {
                refreshToken();
            } catch (Exception e) {
                CommonLog.error(logTag, "TokenRefreshRunnable Exception:" + e.toString());
            }

            synchronized (LoginTokenRefresh.class) {
                // A refreshPeriod of 0 or less from config makes refreshing one-shot. The "wx"
                // default gives 100 * 60 * 1000 = 6,000,000 ms.
                if (handler != null && refreshRunnable == this && refreshPeriod > 0) {
                    handler.postDelayed(this, refreshPeriod * 60 * 1000);
                }
            }
        }
    }

    private static void refreshToken() {
        String url = buildRefreshUrl();
        CommonLog.info(logTag, "### refreshToken url: " + url);
        String cookie = CookieBuilder.buildCookie();
        CommonLog.info(logTag, "### refreshToken cookie empty: " + TextUtils.isEmpty(cookie));

        String ktLogin = AccountManager.getInstance().getPrimaryAccountInfo().kt_login;
        // Without kt_login nothing is requested, though the periodic run still reposts.
        if (TextUtils.isEmpty(ktLogin)) {
            CommonLog.info(logTag, "### refreshToken ktLogin Empty return.");
            return;
        }

        String rst = HttpUtils2.httpGet(url, cookie);
        CommonLog.info(logTag, "### refreshToken rst empty: " + TextUtils.isEmpty(rst));

        String newAccToken = "";
        String newVuid = "";
        String newVusession = "";
        // retCode stays -1 unless a "result" object is read, so a null, unparsable or
        // "result"-less response falls into the retry branch. A "result" lacking "ret" reads as 0
        // through optInt and counts as success.
        int retCode = -1;
        int code = 0;
        String msg = "";
        try {
            JSONObject object = new JSONObject(rst);

            if(object.has("result")) {
                JSONObject resultObject = object.getJSONObject("result");
                retCode = resultObject.optInt("ret");
                code = resultObject.optInt("code");
                msg = resultObject.optString("msg");
            }

            if(object.has("data")) {
                JSONObject dataObject = object.getJSONObject("data");
                newAccToken = dataObject.optString("access_token");
                newVuid = dataObject.optString("vuserid");
                newVusession = dataObject.optString("vusession");
            }

        } catch (JSONException e) {
            CommonLog.error(logTag, "### refreshToken JSONException: " + e.toString());
            newVusession = "";
        }

        // Checked after the request: a missing context skips both the update and the logout.
        if (UniSDKShell.getContext() == null) {
            CommonLog.error(logTag, "### refreshToken ctx == null return.");
            return;
        }

        if(retCode == 0) {
            // 更新
            VipChargeInterface.AccountInfo acc = AccountManager.getInstance().getPrimaryAccountInfo();

            // A field is replaced only when the response gave a non-empty value that differs from
            // the stored one. The account is saved once, only if something changed. A null account
            // changes nothing.
            boolean changed = false;
            if(!TextUtils.isEmpty(newAccToken) && acc != null) {
                if(!newAccToken.equals(acc.access_token)) {
                    CommonLog.info(logTag, "### refreshToken token refresh.");
                    changed = true;
                    acc.access_token = newAccToken;
                } else {
                    CommonLog.info(logTag, "### refreshToken token same.");
                }
            }

            if(!TextUtils.isEmpty(newVuid) && acc != null) {
                if(!newVuid.equals(acc.vuserid)) {
                    CommonLog.info(logTag, "### refreshToken vuid refresh.");
                    changed = true;
                    acc.vuserid = newVuid;
                } else {
                    CommonLog.info(logTag, "### refreshToken vuid same.");
                }
            }


            if(!TextUtils.isEmpty(newVusession) && acc != null) {
                if(!newVusession.equals(acc.vusession)) {
                    CommonLog.info(logTag, "### refreshToken vusession refresh.");
                    changed = true;
                    acc.vusession = newVusession;
                } else {
                    CommonLog.info(logTag, "### refreshToken vusession same.");
                }
            }

            if(changed) {
                AccountDBHelper.getInstance().saveAccountInfo(acc);
            }
        } else if(retCode == -1) { //parse err

            // A server ret of -1 is treated the same as a parse failure. Retries continue while
            // retryCount <= retryNum. With "wx" defaults, failures one to five each schedule a
            // retry two minutes later, and the sixth gives up until the next scheduled run.
            CommonLog.info(logTag, "### refreshToken network err mReTryNum:" + retryCount);

            retryCount++;

            if(retryCount <= retryNum) {
                // 重试刷新
                synchronized (LoginTokenRefresh.class) {
                    // Checking handler under the lock means no retry is queued after a stop. A
                    // retryInterval of 0 or less disables retries.
                    if(handler != null && retryInterval > 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshToken();
                            }
                        }, retryInterval * 60 * 1000);
                    }
                }
            }
        } else {
            // Any other ret means the login was rejected. Refreshing stops first so nothing is
            // rescheduled, then the account is deleted and observers get ON_LOGIN_INVALID with the
            // server's code and msg.
            stopLoginTokenRefresh();

            AccountDBHelper.getInstance().deleteAccount();

            onLoginInvalid(code, msg);
        }
    }

    /**
     * Q-UA, guid and licence follow the base auth-refresh URL with no leading separator of their
     * own.
     */
    private static String buildRefreshUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiUrls.getAuthRefreshUrl());
        builder.append("Q-UA=").append(CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));
        builder.append("&guid=").append(CommonShellAPI.getGuid());
        builder.append("&licence=").append(UniSDKShell.getLicense());
        return builder.toString();
    }


    private static boolean isLoginTypeSupported() {

        boolean supported = false;

        // Accepts "qq" or "wx" in any letter case and records it in loginType. An exception while
        // reading the account returns false.
        String ktLogin = "";
        try {
            ktLogin = AccountManager.getInstance().getPrimaryAccountInfo().kt_login;
        } catch (Exception e) {
            CommonLog.error(logTag, "get loginType Exception:" + e.toString());
            return supported;
        }

        if(ktLogin.equalsIgnoreCase("qq") || ktLogin.equalsIgnoreCase("wx")) {
            loginType = ktLogin;
            supported = true;
        } else {
            CommonLog.error(logTag, "get loginType err:" + ktLogin);
        }
        return supported;
    }

    private static void loadRefreshConfig() {

        if(loginType.equalsIgnoreCase("qq")) {
            refreshPeriod = defaultRefreshPeriod;
            retryNum = defaultRetryNum;
            retryInterval = defaultRetryInterval;
        } else if(loginType.equalsIgnoreCase("wx")) {
            refreshPeriod = wxRefreshPeriod;
            retryNum = wxRetryNum;
            retryInterval = wxRetryInterval;
        }


        // Keys prefixed with the login type override the defaults one by one: {"wx_refresh":60}
        // sets a 60-minute period and keeps 5 retries at 2 minutes. A non-integer value throws,
        // which keeps overrides read before it and skips the rest.
        String tokenRefreshCfg = ConfigUtils.getString("token_refresh_cfg", "");
        if (!TextUtils.isEmpty(tokenRefreshCfg)) {
            try {
                JSONObject jsonObj = new JSONObject(tokenRefreshCfg);

                if(loginType.equalsIgnoreCase("qq")) {

                    if(jsonObj.has("qq_refresh")) {
                        refreshPeriod = jsonObj.getInt("qq_refresh");
                    }

                    if(jsonObj.has("qq_retry_num")) {
                        retryNum = jsonObj.getInt("qq_retry_num");
                    }

                    if(jsonObj.has("qq_retry_interval")) {
                        retryInterval = jsonObj.getInt("qq_retry_interval");
                    }

                } else if(loginType.equalsIgnoreCase("wx")) {

                    if(jsonObj.has("wx_refresh")) {
                        refreshPeriod = jsonObj.getInt("wx_refresh");
                    }

                    if(jsonObj.has("wx_retry_num")) {
                        retryNum = jsonObj.getInt("wx_retry_num");
                    }

                    if(jsonObj.has("wx_retry_interval")) {
                        retryInterval = jsonObj.getInt("wx_retry_interval");
                    }
                }
            } catch (JSONException e) {
                CommonLog.error(logTag, "get tokenRefreshCfg err:" + e.toString());
            }
        }

        CommonLog.info(logTag, "### getTokenRefreshPeriod logType:" + loginType +
                ", refreshPeriod:" + refreshPeriod + ", retryNum:" + retryNum + ", retryInterval:" + retryInterval);
    }

    private static void onLoginInvalid(int code, String msg) {
        H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_LOGIN_INVALID, new Integer(code), msg, null);
    }

}
