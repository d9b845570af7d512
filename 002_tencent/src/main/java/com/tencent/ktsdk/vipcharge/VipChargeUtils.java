/*
 * Reads payment-related URL paths from the JSON string stored under the vip_pay_config key,
 * falling back to fixed default paths, and runs three HTTP GET queries on the shared common
 * executor: account VIP info, the need_bids id array for a cid, and voucher info. Each query first
 * checks its listener, then the primary account where needed, then connectivity, all on the
 * calling thread, and reports those failures at once through the listener with a numeric code. The
 * request itself runs later on a pool thread, so results and later failures arrive off the
 * caller's thread. The URL getters re-parse the config on every call and keep no state.
 */
package com.tencent.ktsdk.vipcharge;

import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CookieBuilder;
import com.tencent.ktsdk.common.common.NetworkUtils2;
import com.tencent.ktsdk.common.common.HttpUtils2;
import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.config.ConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipChargeUtils {
    private static final String TAG = "VipChargeUtils";

    /**
     * 购买VIP时请求的地址，默认值
     */
    public static String getChargeUrl() {
        // Stays null unless the config holds a vip_pay_url key; a malformed config is only logged,
        // so the missing and malformed cases both end at the default path below.
        String chargeUrl = null;
        String vipPayConfig = ConfigUtils.getString("vip_pay_config", "");
        if (!TextUtils.isEmpty(vipPayConfig)) {
            try {
                JSONObject vipPayConfigObj = new JSONObject(vipPayConfig);
                if (vipPayConfigObj.has("vip_pay_url")) {
                    chargeUrl = vipPayConfigObj.getString("vip_pay_url");
                }
            } catch (JSONException e) {
                CommonLog.error(TAG, "JSONException:" + e.getMessage());
            }
        }
        CommonLog.info(TAG, "### get chargeUrl: " + chargeUrl);
        // An empty value counts as absent, so a config of {"vip_pay_url":""} still yields the
        // default path.
        if (TextUtils.isEmpty(chargeUrl)) {
            chargeUrl = "/i-tvbin/pay/tpl?proj=pay_v2&page=pay";
        }
        CommonLog.info(TAG, "### get chargeUrl return:" + chargeUrl);
        return chargeUrl;
    }

    /**
     * 登陆地址，默认值
     */
    public static String getLoginUrl() {
        // Same lookup as getChargeUrl but for login_url: null on a missing key or bad JSON, then
        // replaced by the default path below.
        String loginUrl = null;
        String vipPayConfig = ConfigUtils.getString("vip_pay_config", "");
        if (!TextUtils.isEmpty(vipPayConfig)) {
            try {
                JSONObject vipPayConfigObj = new JSONObject(vipPayConfig);
                if (vipPayConfigObj.has("login_url")) {
                    loginUrl = vipPayConfigObj.getString("login_url");
                }
            } catch (JSONException e) {
                CommonLog.error(TAG, "JSONException:" + e.getMessage());
            }
        }
        CommonLog.info(TAG, "### get loginUrl: " + loginUrl);
        if (TextUtils.isEmpty(loginUrl)) {
            loginUrl = "/i-tvbin/pay/tpl?proj=pay&page=tvlogin";
        }
        CommonLog.info(TAG, "### get loginUrl return:" + loginUrl);
        return loginUrl;
    }

    public static String getPayProxyPath() {
        String proxyPath = "";
        String vipPayConfig = ConfigUtils.getString("vip_pay_config", "");
        if (!TextUtils.isEmpty(vipPayConfig)) {
            try {
                JSONObject vipPayConfigObj = new JSONObject(vipPayConfig);
                // optString returns an empty string for a missing key, and that empty value then
                // falls through to the default path, which ends in '?' so parameters can be
                // appended directly.
                proxyPath = vipPayConfigObj.optString("pay_proxy_path");
            } catch (JSONException e) {
                CommonLog.error(TAG, "getPayProxyPath error, err msg= " + e.toString());
            }
        }
        if (TextUtils.isEmpty(proxyPath)) {
            proxyPath = "/ktweb/pay/proxy/proxy_tvpay?";
        }
        CommonLog.info(TAG, "### get getPayProxyPath return:" + proxyPath);
        return proxyPath;
    }

    /**
     * 查询vip信息
     * @param lsn      查询结果回调
     */
    static void getVipChargeInfo(final VipChargeInterface.OnGetInfoListener lsn) {
        // Without a listener there is nowhere to report, so the call is dropped after logging.
        if (lsn == null) {
            CommonLog.error(TAG, "### getVipChargeInfo lsn null.");
            return;
        }

        // The account is read before the task is queued, so the request uses the login type, open
        // id and token as they were at call time; an account without kt_login is rejected with
        // code 125 before any network work.
        final VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getPrimaryAccountInfo();
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.kt_login)) {
            lsn.onGetInfoErr(125);
            return;
        }
        if (!NetworkUtils2.isNetworkConnected()) {
            lsn.onGetInfoErr(124);
            return;
        }

        // Everything from here runs on a pool thread, so onGetInfoRsp is called off the caller's
        // thread.
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    // The query string is appended straight after getVipInfoUrl(), so that URL
                    // must already end in a separator such as '?'; values other than Q-UA are
                    // appended as they are, with no encoding step here.
                    StringBuilder sb = new StringBuilder(ApiUrls.getVipInfoUrl());

                    sb.append("format=json&tv_cgi_ver=2.0&auto_id=1012&version=10006&platform=10");
                    sb.append("&Q-UA=").append(CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));
                    sb.append("&guid=").append(CommonShellAPI.getGuid());

                    // A login type of wx, in any case, sends the init config's WeChat app id, or
                    // the stored wxappid value when that id is empty; every other login type sends
                    // the QQ app id.
                    if ("wx".equalsIgnoreCase(accountInfo.kt_login)) {
                        String wxAppId = !TextUtils.isEmpty(UniSDKShell.getInitConfig().getWxAppId()) ?
                                UniSDKShell.getInitConfig().getWxAppId()
                                : CommonShellAPI.getStringForKey(
                                "wxappid", UniSDKShell.getInitConfig().getWxAppId());
                        sb.append("&appid=").append(wxAppId);
                    } else {
                        sb.append("&appid=").append(UniSDKShell.getInitConfig().getQQAppId());
                    }
                    sb.append("&openid=").append(accountInfo.open_id);
                    sb.append("&accesstoken=").append(accountInfo.access_token);
                    // 日志中不输出accesstoken
                    int tokenStart = sb.lastIndexOf("&accesstoken=");
                    CommonLog.info(TAG, "### getVipChargeInfo :" + sb.substring(0, tokenStart) + "&accesstoken=***");

                    String cookie = CookieBuilder.buildCookie();
                    CommonLog.info(TAG, "### getVipChargeInfo cookie: ***");
                    // The body is passed to the listener unparsed, including whatever httpGet
                    // returns when the request fails, so parsing and error handling fall to the
                    // listener.
                    String content = HttpUtils2.httpGet(sb.toString(), cookie);
                    CommonLog.info(TAG, "### getVipChargeInfo content: " + content);
                    lsn.onGetInfoRsp(content);
                }
            }
        );
    }

    /**
     * 根据cid查询need_bids信息
     * @param cid  根据cid查询
     * @param lsn  查询结果回调
     */
    static void getOttIdByCid(final String cid, final VipChargeInterface.OnVideoOttIdListener lsn) {
        if (lsn == null) {
            CommonLog.error(TAG, "### getOttIdByCid lsn null.");
            return;
        }
        // Connectivity is checked before queuing, so code 124 is delivered synchronously on the
        // caller's thread.
        if (!NetworkUtils2.isNetworkConnected()) {
            if (lsn != null) {
                lsn.onVideoOttIdGetFail(124);
            }
            CommonLog.info(TAG, "getOttIdByCid fail: network error");
            return;
        }
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    StringBuilder sb = new StringBuilder(ApiUrls.getCidBidsUrl());

                    // cid is concatenated as given and no cookie is sent for this request, unlike
                    // the other two queries.
                    sb.append("source=" + UniSDKShell.getPt());
                    sb.append("&vendor_platform=" + CommonShellAPI.getPlatformId());
                    sb.append("&cid=" + cid);
                    CommonLog.debug(TAG, "### getOttIdByCid :" + sb.toString());

                    String content = HttpUtils2.httpGet(sb.toString(), null);
                    try {
                        CommonLog.info(TAG, "parseOttVideoInfo: " + content);
                        JSONObject jsonObject = new JSONObject(content);
                        // Only ret == 0 reads need_bids; e.g. {"ret":0,"need_bids":[1,2]} delivers
                        // ids {1, 2}, and any other ret is reported as 123.
                        if (jsonObject.getInt("ret") == 0) {
                            JSONArray array = jsonObject.getJSONArray("need_bids");
                            int len = array.length();
                            int[] ids = new int[len];
                            for (int i = 0; i < len; i++) {
                                // The cast expects each element to have been parsed as an Integer;
                                // a string element or a number too large for an int throws
                                // ClassCastException, caught below and reported as 126.
                                ids[i] = (Integer) array.get(i);
                            }
                            lsn.onVideoOttIdGetSuccess(ids);
                        } else {
                            CommonLog.info(TAG, "parseHBOVideoInfo url fail");
                            lsn.onVideoOttIdGetFail(123);
                        }
                    } catch (JSONException e) {
                        CommonLog.error(TAG, "JSONException: " + e.getMessage());
                        lsn.onVideoOttIdGetFail(127);
                    } catch (Exception e) {
                        CommonLog.error(TAG, "Exception: " + e.getMessage());
                        lsn.onVideoOttIdGetFail(126);
                    }
                }
            }
        );
    }

    /**
     * Queries voucher data at the caller's baseUrl, paging by the offset entry of extraParamsMap;
     * no other map entry is read. Early failures use codes 301 and 302 rather than the 125 and 124
     * of getVipChargeInfo.
     */
    static void queryVoucherInfo(final Map<String, String> extraParamsMap,
                                 final VipChargeInterface.OnGetInfoListener lsn,
                                 final String baseUrl) {
        if (lsn == null) {
            CommonLog.error(TAG, "### queryVoucherInfo lsn null.");
            return;
        }

        final VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getPrimaryAccountInfo();
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.kt_login)) {
            lsn.onGetInfoErr(301);
            return;
        }
        if (!NetworkUtils2.isNetworkConnected()) {
            lsn.onGetInfoErr(302);
            return;
        }
        // offset defaults to "0" when the map is null or holds no non-empty offset; e.g.
        // {offset=20} sends offset=20. The final copy lets the Runnable capture it.
        String offSet = "0";
        if (extraParamsMap != null && !TextUtils.isEmpty(extraParamsMap.get("offset"))) {
            offSet = extraParamsMap.get("offset");
        }
        final String offset = offSet;
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(
            new Runnable() {
                @Override
                public void run() {
                    // baseUrl is used as given, so it must end in '?' or '&' for Q-UA to form a
                    // separate parameter.
                    StringBuilder sb = new StringBuilder(baseUrl);

                    sb.append("Q-UA=").append(CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));
                    sb.append("&guid=").append(CommonShellAPI.getGuid());
                    sb.append("&offset=").append(offset);
                    sb.append("&format=json");
                    CommonLog.info(TAG, "### getQueryInfo url :" + sb.toString());

                    String cookie = CookieBuilder.buildCookie();
                    CommonLog.info(TAG, "### getQueryInfo cookie: ***");
                    String content = HttpUtils2.httpGet(sb.toString(), cookie);
                    CommonLog.info(TAG, "### getQueryInfo content: " + content);
                    lsn.onGetInfoRsp(content);
                }
            }
        );
    }
}
