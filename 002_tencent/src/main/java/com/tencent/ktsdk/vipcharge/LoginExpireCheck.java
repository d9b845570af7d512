/*
 * Periodically asks the login-state endpoint whether the primary account's login is still valid,
 * on a Handler bound to the shared common handler thread. startLoginExpireCheck consults a
 * per-login-type config flag, posts LoginCheckRunnable after the given delay, and reads the
 * period. Each run calls checkLoginExpire and reposts itself every checkPeriod minutes. On a
 * non-zero ret, the check either restarts LoginTokenRefresh and itself with refreshing off, or
 * stops, deletes the stored account and notifies observers. All scheduling state is static and
 * changed under the class lock.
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
import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.config.ConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Description: 定时检測登陆凭证是否过期
*/

public class LoginExpireCheck {
    private static final String logTag = LoginExpireCheck.class.getSimpleName();
    /**
     * Set on start and cleared on stop. LoginCheckRunnable tests it before reposting.
     */
    private static Handler handler = null;
    private static boolean checking = false;
    /**
     * Read under the class lock when rescheduling. The default 1440 gives 1440 * 60 * 1000 =
     * 86,400,000 ms, which fits in an int.
     */
    private static int checkPeriod = 0;// 单位为分钟
    private static int defaultPeriod = 1440; // 默认24H检测一次
    private static Runnable checkRunnable = null;
    /**
     * Copied from the start argument. When true, an expired result triggers a token refresh and
     * one more check instead of a logout.
     */
    private static boolean isExpireRefresh = false;

    /**
     * 启动登陆过期检測
     * @param delayMillis 启动时的延时时间
     * @param isExpireRefresh 过期时是否刷新登陆凭证
     */
    public synchronized static void startLoginExpireCheck(long delayMillis, boolean isExpireRefresh) {
        // "login_check_flag" maps login types to flags, so {"qq":0} with kt_login "qq" turns the
        // check off. Any error, such as bad JSON or unreadable account info, is logged and leaves
        // the check on.
        boolean need = true;
        try {
            String cfg = ConfigUtils.getString("login_check_flag", "");
            if (!TextUtils.isEmpty(cfg)) {
                String ktLogin = AccountManager.getInstance().getPrimaryAccountInfo().kt_login;
                CommonLog.info(logTag, "### StartLoginExpireCheck cfg:" + cfg);
                CommonLog.info(logTag, "### StartLoginExpireCheck ktLogin:" + ktLogin);
                JSONObject jsonObj = new JSONObject(cfg);
                if(jsonObj.has(ktLogin)) {
                    int flag = jsonObj.getInt(ktLogin);
                    if(flag == 0) {
                        need = false;
                    }
                }
            }
        } catch (Exception e) {
            CommonLog.error(logTag, "### StartLoginExpireCheck get cfg err:" + e.toString());
        }

        CommonLog.info(logTag, "### StartLoginExpireCheck cfg needchek:" + need + ", delayMillis:" + delayMillis);
        if (!need) {
            return;
        }

        // A start during an active cycle is ignored, including its delay and isExpireRefresh.
        // Callers wanting new settings stop first, as checkLoginExpire does.
        if (checking) {
            CommonLog.info(logTag, "### StartLoginExpireCheck is checking return.");
            return;
        }

        LoginExpireCheck.isExpireRefresh = isExpireRefresh;

        if (handler == null) {
            handler = new Handler(ThreadPoolMng.getInstance().getCommonHandlerThread().getLooper());
        }

        if (checkRunnable == null) {
            checkRunnable = new LoginCheckRunnable();
        }

        // The first run waits delayMillis. checkPeriod is set before this synchronized method
        // returns, so the runnable's repost, which takes the same lock, sees the new value.
        handler.postDelayed(checkRunnable, delayMillis);

        checkPeriod = MtaPreferences.getMtaInt(null, "", defaultPeriod);
        checking = true;
        CommonLog.info(logTag, "### StartLoginExpireCheck period:" + checkPeriod);
    }

    public synchronized static void stopLoginExpireCheck() {

        if (!checking) {
            CommonLog.info(logTag, "### StopLoginExpireCheck is stop return.");
            return;
        }

        if (handler != null && checkRunnable != null) {
            // Removes pending posts only. A run already in progress finishes, and its repost check
            // then finds handler null.
            handler.removeCallbacks(checkRunnable);
        }

        checkRunnable = null;
        handler = null;
        checking = false;
        CommonLog.info(logTag, "### StopLoginExpireCheck");
    }

    private static class LoginCheckRunnable implements Runnable {
        @Override
        public void run() {
            try {
                checkLoginExpire();
            } catch (Throwable e) {
                CommonLog.error(logTag, "### CheckRunnable exception:" + e.toString());
            }

            // Reschedules only while handler is non-null and this is the current runnable.
            // stopLoginExpireCheck nulls both, which is how a stop made inside checkLoginExpire ends the cycle.
            synchronized (LoginExpireCheck.class) {
                if (handler != null && checkRunnable == this) {
                    handler.postDelayed(this, checkPeriod * 60 * 1000);
                }
            }
        }
    }

    /**
     * Parameters follow the base login-state URL with no leading separator, so that URL's own
     * ending decides how the query starts.
     */
    private static String getCheckUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(ApiUrls.getLoginStateUrl());

        builder.append("format=json");
        builder.append("&guid=" + CommonShellAPI.getGuid());
        builder.append("&Q-UA=" + CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));

        return builder.toString();
    }

    private static void checkLoginExpire() {
        String url = getCheckUrl();
        CommonLog.info(logTag, "### checkLoginExpire url: " + url);

        String cookie = CookieBuilder.buildCookie();
        CommonLog.info(logTag, "### checkLoginExpire cookie empty: " + TextUtils.isEmpty(cookie));

        String ktLogin = AccountManager.getInstance().getPrimaryAccountInfo().kt_login;
        // Without kt_login no request is sent, but the cycle still reposts.
        if (TextUtils.isEmpty(ktLogin)) {
            CommonLog.info(logTag, "### checkLoginExpire ktLogin Empty return.");
            return;
        }

        String rst = HttpUtils2.httpGet(url, cookie);

        LoginCheckResult checkResult = new LoginCheckResult();
        boolean loginExpire = parseCheckResult(rst, checkResult);
        // With refreshing on, token refresh restarts, and this check restarts after 60 seconds
        // with refreshing off, so a second expired result takes the logout branch. This runs
        // inside the current run; start builds a new runnable, so the old one does not repost.
        if(loginExpire) {
            CommonLog.info(logTag, "### checkLoginExpire mIsExpireRefresh: " + isExpireRefresh);
            if(isExpireRefresh) {
                LoginTokenRefresh.stopLoginTokenRefresh();
                LoginTokenRefresh.startLoginTokenRefreshDefault();

                LoginExpireCheck.stopLoginExpireCheck();
                LoginExpireCheck.startLoginExpireCheck(60 * 1000, false); // 重启动登陆凭证过期检查定时器
            } else {
                // Stopping first means no further check is queued once the account is deleted.
                LoginExpireCheck.stopLoginExpireCheck();

                AccountDBHelper.getInstance().deleteAccount();

                onLoginInvalid(checkResult.code, checkResult.msg);
            }
        }
    }

    /**
     * True only when the response parses and result.ret is non-zero. An empty, unparsable or
     * "result"-less response counts as valid, so a failed request never logs out. If ret is
     * non-zero but code or msg is missing, it still returns true, and unread fields keep their
     * defaults (0 or null).
     */
    private static boolean parseCheckResult(String rst, LoginCheckResult loginCheckResult) {
        boolean loginExpire = false;
        try {

            CommonLog.info(logTag, "getCheckInfo: " + rst);

            JSONObject object = new JSONObject(rst);

            JSONObject resultObject = object.getJSONObject("result");
            int ret = resultObject.getInt("ret");
            if(ret != 0) {
                loginExpire = true;

                if(null != loginCheckResult) {
                    loginCheckResult.code = resultObject.getInt("code");
                    loginCheckResult.msg = resultObject.getString("msg");
                }
            }
        } catch (JSONException e) {
            CommonLog.info(logTag, "JSONException: " + e.getMessage());
        } catch (Exception e) {
            CommonLog.info(logTag, "Exception: " + e.getMessage());
        }
        return loginExpire;
    }

    private static void onLoginInvalid(int code, String msg) {
        // Boxes the code as the first argument and passes msg as the second, with no extra.
        H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_LOGIN_INVALID, new Integer(code), msg, null);
    }

    private static class LoginCheckResult {
        public int code;
        public String msg;
    }
}
