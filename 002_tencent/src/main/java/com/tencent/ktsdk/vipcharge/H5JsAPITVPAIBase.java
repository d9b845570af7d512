/*
 * Serves as the JavaScript bridge that an H5 page in a WebView calls into. Each String-returning
 * method logs its argument and answers with a string from H5Utils.buildJsApiReturn, always with
 * code 0 and a map of result fields. Most methods only acknowledge the call with an empty map. A
 * few fill the map from shared sources: login state from VipChargeInstance and AccountManager,
 * device and channel values from CommonShellAPI and UniSDKShell, and saved records from the
 * "h5_info_record" preferences. The Activity given to the constructor is the only instance state
 * and is used solely to finish the page. The class is abstract, so a subclass instance is what
 * gets attached.
 */
package com.tencent.ktsdk.vipcharge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.db.AccountDBHelper;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class H5JsAPITVPAIBase {

    /**
     * Tag passed with every log line written by this class.
     */
    private static final String TAG = "H5JsAPITVPAIBase";

    /**
     * Activity hosting the page. It is read only by closePage and closeActivity, which skip
     * finishing when it is null.
     */
    private Activity mActivity;

    /**
     * Stores the given Activity as is. A null is accepted and makes the two close methods do
     * nothing beyond returning success.
     */
    public H5JsAPITVPAIBase(Activity activity) {
        mActivity = activity;
    }

    /**
     * 打印日志
     */
    @JavascriptInterface
    public String log(String json) {
        // Reads "msg" from the JSON argument and writes it to the log only when it is non-empty. A
        // malformed argument or a missing "msg" makes JSONObject throw JSONException, which is
        // caught and printed, so the page still receives the same success reply.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                CommonLog.info(TAG, "" + msg);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The reply does not depend on whether the message was logged.
        String result = H5Utils.buildJsApiReturn(0, "log success"
                , new HashMap<String, Object>());
        return result;
    }

    /**
     * 获取用户登录信息
     */
    @JavascriptInterface
    public String getUserInfo(String json) {
        CommonLog.info(TAG, "jsapi getUserInfo json : " + json);

        // Three outcomes are possible. Logged in with base info gives nick, face, openid,
        // access_token and state 0. Not logged in gives msg and state 1. Logged in but with
        // getAccountBaseInfo returning null leaves the map empty, so the page sees no state field
        // at all.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        if (VipChargeInstance.isLoginExpired() == false) {
            VipChargeInterface.AccountBaseInfo accountBaseInfo = AccountManager.getInstance().getAccountBaseInfo();
            if (accountBaseInfo != null) {
                hashMap.put("nick", accountBaseInfo.nick);
                hashMap.put("face", accountBaseInfo.face);
                hashMap.put("openid", accountBaseInfo.openId);
                hashMap.put("access_token", accountBaseInfo.accessToken);
                hashMap.put("state", 0);
            }
        } else {
            hashMap.put("msg", "未登录");
            hashMap.put("state", 1);
        }

        // The outer code stays 0 in every case, so the page has to read the state field, not the
        // code, to learn whether a user is logged in.
        String result = H5Utils.buildJsApiReturn(0, "getUserInfo succcess", hashMap);
        return result;
    }

    /**
     * 获取qua信息
     */
    @JavascriptInterface
    public String getQUA(String json) {
        CommonLog.info(TAG, "jsapi getQUA json : " + json);

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("qua", CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));

        String result = H5Utils.buildJsApiReturn(0, "getQUA success", hashMap);
        return result;
    }

    /**
     * 获取AppInfo
     */
    @JavascriptInterface
    public String getAppInfo(String json) {
        CommonLog.info(TAG, "jsapi getAppInfo json : " + json);

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // appversion and macaddress are always sent as empty strings, though both keys are
        // present.
        hashMap.put("appversion", "");
        hashMap.put("macaddress", "");
        hashMap.put("channelid", UniSDKShell.getChannel());
        // androidid and guid are both filled from CommonShellAPI.getGuid(), so the page receives
        // the GUID under two names.
        hashMap.put("androidid", CommonShellAPI.getGuid());
        hashMap.put("guid", CommonShellAPI.getGuid());
        hashMap.put("qua", CommonShellAPI.getEncodeQua(UniSDKShell.getPr()));

        String result = H5Utils.buildJsApiReturn(0, "getAppInfo success", hashMap);
        return result;
    }

    @JavascriptInterface
    public String onlogin(String json) {
        // Acknowledgement only: the argument is logged and an empty success map is returned, with
        // no change to any account.
        CommonLog.info(TAG, "onlogin json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "onlogin success", new HashMap<String, Object>());
        return result;
    }

    /**
     * 获取webkeyFlag
     */
    @JavascriptInterface
    public String getWebkeyFlag(String json) {
        CommonLog.info(TAG, "jsapi getWebkeyFlag json : " + json);

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Starts at "0". Only a screen width of 17 or less replaces it with the stored
        // "webkeyFlag" value, with "2" passed as the fallback. For example, a screenWidth of 17
        // reads the stored flag, while 18 leaves "0".
        hashMap.put("mWebVerKey", "0");
        if(H5Utils.screenWidth<=17){
            hashMap.put("mWebVerKey", CommonShellAPI.getStringForKey("webkeyFlag", "2"));
        }

        String result = H5Utils.buildJsApiReturn(0, "getWebkeyFlag success", hashMap);
        return result;
    }

    @JavascriptInterface
    public String onPay(String json) {
        // No payment action is taken here; the reply only confirms receipt of the call.
        CommonLog.info(TAG, "onPay json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "onPay success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String tryPlay(String json) {
        CommonLog.info(TAG, "tryPlay json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "tryPlay success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String play(String json) {
        CommonLog.info(TAG, "play json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "play success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String startPlayer(String json) {
        CommonLog.info(TAG, "startPlayer json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "startPlayer success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String startDetail(String json) {
        CommonLog.info(TAG, "startDetail json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "startDetail success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String startBind(String json) {
        CommonLog.info(TAG, "startBind json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "startBind success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String h5PageReport(String json) {
        CommonLog.info(TAG, "h5PageReport json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "h5PageReport success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String startLiveDetail(String json) {
        CommonLog.info(TAG, "startLiveDetail json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "startLiveDetail success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String notifySyncFollowList(String json) {
        CommonLog.info(TAG, "notifySyncFollowList json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "notifySyncFollowList success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String startSportsMatchActivity(String json) {
        CommonLog.info(TAG, "startSportsMatchActivity json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "startSportsMatchActivity success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String writePayInfo(String json) {
        CommonLog.info(TAG, "writePayInfo json:" + json);

        // This method stores nothing from its argument, so the call leaves the records that
        // getInfo reads unchanged.
        String result = H5Utils.buildJsApiReturn(0, "writePayInfo success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String jumpAppPage(String json) {
        CommonLog.info(TAG, "jumpAppPage json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "jumpAppPage success", new HashMap<String, Object>());
        return result;

    }

    @JavascriptInterface
    public String startPay(String json) {
        CommonLog.info(TAG, "startPay json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "startPay success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String setInfo(String json) {
        CommonLog.info(TAG, "setInfo json:" + json);

        // setInfo does not write the "h5_info_record" preferences that getInfo reads; no method in
        // this class writes them.
        String result = H5Utils.buildJsApiReturn(0, "setInfo success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String open(String json) {
        CommonLog.info(TAG, "open json:" + json);
        String result = H5Utils.buildJsApiReturn(0, "open success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String getInfo(String json) {
        CommonLog.info(TAG, "getInfo json:" + json);

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Declared outside the try so the fallback reply can echo it. It stays null if the
        // argument fails to parse or lacks "key".
        String key = null;
        try {
            Context context = UniSDKShell.getContext();
            JSONObject jsonObject = new JSONObject(json);
            // getString throws when "key" is missing, which sends control to the catch and then to
            // the empty-value fallback.
            key = jsonObject.getString("key");

            // These three keys share one answer built from the primary account. Every other key is
            // looked up in saved preferences.
            if ("pay".equals(key) || "login".equals(key) || "AccountInfo".equals(key)) {

                VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getPrimaryAccountInfo();
                // With no primary account nothing is returned here, and execution falls through to
                // the empty-value reply.
                if (accountInfo != null) {
                    JSONObject accountjson = new JSONObject();
                    accountjson.put("open_id", accountInfo.open_id);
                    // String flags become booleans, here and for is_login and is_expired below.
                    // Only "1", in any letter case, gives true; null, empty or any other text
                    // gives false. For example, is_login "1" yields true and "0" yields false.
                    if (!TextUtils.isEmpty(accountInfo.nick_encode) && "1".equalsIgnoreCase(accountInfo.nick_encode)) {
                        accountjson.put("nick_encode", true);
                    } else {
                        accountjson.put("nick_encode", false);
                    }
                    accountjson.put("nick", accountInfo.nick);
                    accountjson.put("access_token", accountInfo.access_token);
                    accountjson.put("logo", accountInfo.logo);
                    accountjson.put("thd_account_name", accountInfo.thd_account_name);
                    accountjson.put("thd_account_id", accountInfo.thd_account_id);
                    accountjson.put("md5", accountInfo.md5);
                    accountjson.put("kt_login", accountInfo.kt_login);
                    accountjson.put("vuserid", accountInfo.vuserid);
                    accountjson.put("vusession", accountInfo.vusession);
                    accountjson.put("kt_userid", accountInfo.kt_userid);
                    accountjson.put("main_login", accountInfo.main_login);

                    if (!TextUtils.isEmpty(accountInfo.is_login) && "1".equalsIgnoreCase(accountInfo.is_login)) {
                        accountjson.put("is_login", true);
                    } else {
                        accountjson.put("is_login", false);
                    }

                    if (!TextUtils.isEmpty(accountInfo.is_expired) && "1".equalsIgnoreCase(accountInfo.is_expired)) {
                        accountjson.put("is_expired", true);
                    } else {
                        accountjson.put("is_expired", false);
                    }
                    hashMap.put("value", accountjson);
                    hashMap.put("key", key);

                    String result = H5Utils.buildJsApiReturn(0, "getInfo success", hashMap);
                    return result;
                }

            } else {
                // The record is looked up under the caller's key. A missing key skips straight to
                // the fallback, because getString would otherwise return the empty default, which
                // new JSONObject rejects.
                SharedPreferences sharedPreferences = context.getSharedPreferences("h5_info_record", Context.MODE_PRIVATE);
                if (sharedPreferences.contains(key)) {
                    String data = sharedPreferences.getString(key, "");
                    // The stored string must be a JSON object. Anything else throws JSONException,
                    // which is caught below, and the page gets an empty value instead.
                    JSONObject value = new JSONObject(data);
                    hashMap.put("value", value);
                    hashMap.put("key", key);

                    String result = H5Utils.buildJsApiReturn(0, "getInfo success", hashMap);
                    return result;
                }
            }
        } catch (Exception e) {
            // Any failure ends here and is logged, including a NullPointerException from a null
            // context in the preferences branch. The reply below still reports success.
            CommonLog.error(TAG, "### getInfo Exception:" + e.toString());

        }
        // Reached when parsing fails, the primary account is missing, the key is not saved, or an
        // exception occurred. The page still gets code 0 with an empty value object and the key,
        // which may be null.
        hashMap.put("key", key);
        hashMap.put("value", new JSONObject());

        String result = H5Utils.buildJsApiReturn(0, "getInfo success", hashMap);
        return result;
    }

    @JavascriptInterface
    public String getLastLoginInfo(String json) {
        CommonLog.info(TAG, "getLastLoginInfo : " + json);

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        try {
            // Reads the secondary account. If it is null, the first field access throws
            // NullPointerException, the catch logs it, and the page receives an empty map with the
            // usual success code.
            VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getSecondaryAccountInfo();
            hashMap.put("openid", accountInfo.open_id);
            hashMap.put("kt_nick_name", accountInfo.nick);
            hashMap.put("kt_login", accountInfo.kt_login);
            hashMap.put("vuserid", accountInfo.vuserid);
            hashMap.put("vusession", accountInfo.vusession);
            hashMap.put("access_token", accountInfo.access_token);
            hashMap.put("kt_userid", accountInfo.kt_userid);
            hashMap.put("main_login", accountInfo.main_login);
            // uin carries the same kt_userid value as the kt_userid field.
            hashMap.put("uin", accountInfo.kt_userid);

        } catch (Exception e) {
            CommonLog.error(TAG, "### getLastLoginInfo Exception:" + e.toString());
        }

        String result = H5Utils.buildJsApiReturn(0, "getLastLoginInfo succcess", hashMap);
        return result;
    }

    @JavascriptInterface
    public String uploadLog(String json) {
        CommonLog.info(TAG, "uploadLog json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "uploadLog success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String getDeviceInfo(String json) {
        CommonLog.info(TAG, "getDeviceInfo json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "getDeviceInfo success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String getTvskey(String json) {
        CommonLog.info(TAG, "getTvskey json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "getTvskey success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String logout(String json) {
        CommonLog.info(TAG, "logout json:" + json);
        // Removes the stored account through AccountDBHelper before replying. The reply is success
        // without any check on the outcome of the delete.
        AccountDBHelper.getInstance().deleteAccount();

        String result = H5Utils.buildJsApiReturn(0, "logout success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String getJsApiInfo(String json) {
        CommonLog.info(TAG, "getJsApiInfo json:" + json);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Returns the fixed version "1.0" whatever the argument holds.
        hashMap.put("version", "1.0");

        String result = H5Utils.buildJsApiReturn(0, "getJsApiInfo call", hashMap);
        return result;
    }

    @JavascriptInterface
    public String getIotBindList(String json) {
        CommonLog.info(TAG, "getIotBindList json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "getIotBindList success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String delAllIotBind(String json) {
        CommonLog.info(TAG, "delAllIotBind json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "delAllIotBind success", new HashMap<String, Object>());
        return result;
    }

    /**
     * webView页面加载失败回调接口
     *
     * @param finishUrl 页面url
     * @param errCode  错误码
     */
    @JavascriptInterface
    public void onPageLoadError(String finishUrl, int errCode) {
        // Void callbacks: nothing is returned to the page, and the values are only logged.
        CommonLog.info(TAG, "### onPageLoadError url:" + finishUrl);
        CommonLog.info(TAG, "### onPageLoadError errCode:" + errCode);
    }

    /**
     * webView页面加载成功回调接口
     *
     * @param finishUrl  页面url
     */
    @JavascriptInterface
    public void onPageLoadSuccess(String finishUrl, int initTime, int loadTime) {
        // Logs the URL and both timing values as received, with no conversion of units.
        CommonLog.info(TAG, "### onPageLoadSuccess url:" + finishUrl);
        CommonLog.info(TAG, "### onPageLoadSuccess initTime:" + initTime);
        CommonLog.info(TAG, "### onPageLoadSuccess loadTime:" + loadTime);
    }

    /**
     * webView页面加载详细回调接口
     *
     * @param finishUrl    页面url
     * @param errCode      错误码
     */
    @JavascriptInterface
    public void onPageLoadFinish(String finishUrl, int errCode, String msg, int state,
                                 long newurlTime, long startTime, long created, long readyStart,
                                 long startLoad, long finished) {

        // Of the many load-timing parameters, only the URL and the error code are written to the
        // log.
        CommonLog.info(TAG, "### onPageLoadFinish url:" + finishUrl);
        CommonLog.info(TAG, "### onPageLoadSuccess errCode:" + errCode);
    }

    /**
     * 显示弹窗接口
     */
    @JavascriptInterface
    public String showToast(String json) {
        CommonLog.info(TAG, "showToast json:" + json);

        // No toast is shown by this method; it only logs and confirms.
        String result = H5Utils.buildJsApiReturn(0, "showToast success", new HashMap<String, Object>());
        return result;
    }

    /**
     * 隐藏loading框
     */
    @JavascriptInterface
    public String hideLoading(String json) {
        CommonLog.info(TAG, "hideLoading json:" + json);

        // Does not touch any loading view; the reply only confirms the call.
        String result = H5Utils.buildJsApiReturn(0, "hideLoading success", new HashMap<String, Object>());
        return result;
    }

    /**
     * 显示loading框
     */
    @JavascriptInterface
    public String showLoading(String json) {
        CommonLog.info(TAG, "showLoading json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "showLoading success", new HashMap<String, Object>());
        return result;
    }

    /**
     * 关闭页面H5调用
     */
    @JavascriptInterface
    public String closePage(String json) {
        CommonLog.info(TAG, "closePage json:" + json);

        // finish() only asks the Activity to close, so the method goes on and still returns its
        // reply to the page. With no Activity the reply is the same.
        if(mActivity != null) {
            mActivity.finish();
        }
        String result = H5Utils.buildJsApiReturn(0, "closePage success", new HashMap<String, Object>());
        return result;
    }

    /**
     * 关闭当前activity页面
     */
    @JavascriptInterface
    public String closeActivity(String json) {
        CommonLog.info(TAG, "closeActivity json:" + json);

        // Same effect as closePage: both methods finish the held Activity when one is set.
        if(mActivity != null) {
            mActivity.finish();
        }
        String result = H5Utils.buildJsApiReturn(0, "closeActivity success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String startProjectionConnect(String json) {
        CommonLog.info(TAG, "startProjectionConnect json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "startProjectionConnect success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String screenCap(String json) {
        CommonLog.info(TAG, "screenCap json:" + json);

        String result = H5Utils.buildJsApiReturn(0, "screenCap success", new HashMap<String, Object>());
        return result;
    }

    @JavascriptInterface
    public String notify(String json) {
        CommonLog.info(TAG, "notify json:" + json);

        // Like the other acknowledgement methods, it returns code 0 with an empty map whatever the
        // argument contains.
        String result = H5Utils.buildJsApiReturn(0, "notify success", new HashMap<String, Object>());
        return result;
    }
}
