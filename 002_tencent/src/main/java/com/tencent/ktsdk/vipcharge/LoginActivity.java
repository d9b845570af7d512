/*
 * Hosts the web login page and turns its JavaScript callbacks into saved account records and
 * observer notifications. The intent extras set enterFrom and isNewLogin, which getBaseUrl uses to
 * pick and build the page address. The page calls back through the object from createJsBridge. Its
 * onlogin and setInfo handlers parse JSON, save the account through AccountDBHelper, and report
 * ON_LOGIN_SUCCESS or ON_LOGIN_FAIL through H5Utils.notifyVipChargeObserver. Leaving with the back
 * key also reports a login failure.
 */
package com.tencent.ktsdk.vipcharge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.ktsdk.common.account.AccountUtils;
import com.tencent.ktsdk.common.account.db.AccountDBHelper;
import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.log.upload.LogUploadManager;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends WebBaseActivity {
    /**
     * Set from the "isNew" extra and false by default. When no pay-proxy path exists, it picks the
     * fixed kukai-login template over the configured login URL.
     */
    private boolean isNewLogin;
    /**
     * Sent to the page as the from parameter. It stays 100 when the intent has no "from" extra.
     */
    private int enterFrom = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without an intent, both fields keep their declared defaults.
        if(getIntent() != null) {
            enterFrom = getIntent().getIntExtra("from", 100);
            isNewLogin = getIntent().getBooleanExtra("isNew", false);
        }

        CommonLog.info("LoginActivity", "### onCreate from:" + enterFrom + ", isNew:" + isNewLogin);
        // The extras are read before super.onCreate, so both fields already hold their values
        // during base-class setup.
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing here; all address building in this class is done in getBaseUrl.
     */
    @Override
    protected void prepareUrl() {
    }

    @Override
    protected String getBaseUrl() {
        // A non-empty pay-proxy path takes priority over both login pages. The parameters are
        // glued straight after the path, and the first one (Q-UA) gets no separator, so the path
        // must already end in one. For example, a path "/p?" gives protocol + domain +
        // "/p?Q-UA=...&tvid=...".
        String weburl = VipChargeUtils.getPayProxyPath();
        if (!TextUtils.isEmpty(weburl)) {
            weburl = ApiUrls.getProtocol() + CommonShellAPI.getLicenseDomain() + weburl;
            weburl += "Q-UA" + "=" + CommonShellAPI.getEncodeQua(UniSDKShell.getPr());
            weburl += "&tvid" + "=" + CommonShellAPI.getGuid();
            weburl += "&bid" + "=" + 31001;
            weburl += "&appid" + "=" + UniSDKShell.getInitConfig().getQQAppId();
            weburl += "&from" + "=" + enterFrom;
            // ftime is the current time in milliseconds, so each built address differs from the
            // previous one.
            weburl += "&ftime" + "=" + System.currentTimeMillis();
            weburl += "&appver" + "=" + CommonSdkData.getVersionName(UniSDKShell.getContext());
            CommonLog.info("LoginActivity", "### makeUrl: " + weburl);
        } else {
            // The fixed template already holds a query string, so every following parameter can
            // start with &. Only the configured-login branch adds from; the new-login page never
            // gets it.
            if (isNewLogin) {
                weburl = ApiUrls.getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/tpl?proj=kukai&page=kukai-login";
            } else {
                weburl = ApiUrls.getProtocol() + CommonShellAPI.getLicenseDomain() + VipChargeUtils.getLoginUrl();
                weburl += "&from" + "=" + enterFrom;
            }
            weburl += "&tvid" + "=" + CommonShellAPI.getGuid();
            weburl += "&not_tx_tv" + "=" + 1;
            // screenWidth and screenHeight are inherited from WebBaseActivity.
            weburl += "&width" + "=" + screenWidth;
            weburl += "&height" + "=" + screenHeight;
            weburl += "&appver" + "=" + CommonSdkData.getVersionName(UniSDKShell.getContext());
            weburl += "&bid" + "=" + 31001;
            weburl += "&appid" + "=" + UniSDKShell.getInitConfig().getQQAppId();
            CommonLog.info("LoginActivity", "### makeUrl: " + weburl);
        }

        return weburl;
    }

    @Override
    protected void onResume() {
        CommonLog.info("LoginActivity", "### onResume");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 登陆activity，直接返回则发送登陆失败的响应
     */
    @Override
    public void onBackPressed() {
        // If finish() has already been called, for example by onlogin with loginMode 0, the
        // failure is not reported again.
        if (!isFinishing()) {
            // Code 133 marks a back-key exit, apart from 131 and 132, which the bridge sends.
            H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_LOGIN_FAIL, new Integer(133), null, null);
        }
        super.onBackPressed();
    }

    @Override
    protected Object createJsBridge() {
        // The returned object is what the page's scripts call into. Each activity gets its own
        // instance, tied to that activity.
        return new H5JsAPITVAPILogin(this);
    }

    private class H5JsAPITVAPILogin extends H5JsAPITVPAIBase {

        private H5JsAPITVAPILogin(Activity activity) {
            super(activity);
        }

        @Override
        @JavascriptInterface
        public String onlogin(String loginInfo) {
            CommonLog.info("LoginActivity", "### onlogin json received");
            try {
                // All seven fields are read with getString or getInt. A missing key, or a value
                // that can't be read as that type, throws JSONException and lands in the code-132
                // path below.
                JSONObject jsonObject = new JSONObject(loginInfo);

                String face = jsonObject.getString("face");
                String nick = jsonObject.getString("nick");
                String openId = jsonObject.getString("openid");
                String token = jsonObject.getString("token");
                int loginMode = jsonObject.getInt("loginMode");
                String thirdAccountName = jsonObject.getString("thdAccountName");
                String thirdAccountId = jsonObject.getString("thdAccountId");

                CommonLog.info("LoginActivity", "jsapi onlogin." +
                        "face=" + face
                        + ", nick = " + nick
                        + ", openid = " + openId
                        + ", loginMode = " + loginMode
                        + ", thdAccountName = " + thirdAccountName
                        + ", thdAccountId = " + thirdAccountId
                );
                // An empty nick is rejected with code 131 before anything is saved.
                if (TextUtils.isEmpty(nick)) {
                    CommonLog.error("LoginActivity", "------------------onlogin, nick is EMPTY!!!");
                    H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_LOGIN_FAIL, new Integer(131), null, null);
                    return H5Utils.buildJsApiReturn(-1, "onlogin err, nick is empty", new HashMap<String, Object>());
                }
                VipChargeInterface.AccountBaseInfo accountInfo = new VipChargeInterface.AccountBaseInfo();
                // The record is always stored as not expired and stamped with the time of this
                // call.
                accountInfo.isExpired = "0";
                accountInfo.timestamp = System.currentTimeMillis();
                accountInfo.openId = openId;
                accountInfo.accessToken = token;
                accountInfo.nick = nick;
                accountInfo.face = face;
                accountInfo.thirdAccountId = thirdAccountId;
                accountInfo.thirdAccountName = thirdAccountName;
                // A failed save reports code 131, the same code as an empty nick.
                if (!AccountDBHelper.getInstance().saveAccountInfoV1(accountInfo)) {
                    H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_LOGIN_FAIL, new Integer(131), null, null);
                    return H5Utils.buildJsApiReturn(-1, "onlogin err", new HashMap<String, Object>());
                }
                // Observers get the account cloned from AccountUtils, not the local accountInfo
                // object.
                H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_LOGIN_SUCCESS, AccountUtils.cloneCurrentAccountInfo(), null, null);
                // Only loginMode 0 closes the activity; any other mode leaves the page open after
                // a successful login.
                if (loginMode == 0) {
                    LoginActivity.this.finish();
                }
            } catch (JSONException e) {
                CommonLog.error("LoginActivity", "### login err:" + e.toString());
                H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_LOGIN_FAIL, new Integer(132), null, null);
                return H5Utils.buildJsApiReturn(-1, "onlogin err", new HashMap<String, Object>());
            }

            return H5Utils.buildJsApiReturn(0, "onlogin success", new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String showLoading(final String showLoading) {
            CommonLog.info("LoginActivity", "showLoading json:" + showLoading);
            // The argument is only logged. Showing the loading state maps to the base activity's
            // refresh message.
            LoginActivity.this.sendRefreshMessage();
            return H5Utils.buildJsApiReturn(0, "showLoading success", new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String hideLoading(final String hideLoading) {
            CommonLog.info("LoginActivity", "showLoading json:" + hideLoading);
            // Hiding the loading state maps to the base activity's retry message.
            LoginActivity.this.sendRetryMessage();
            return H5Utils.buildJsApiReturn(0, "hideLoading success", new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String uploadLog(final String upLoadLog) {
            CommonLog.info("LoginActivity", "uploadLog json:" + upLoadLog);
            // The JSON argument is only logged and never parsed. The upload always uses these
            // fixed arguments.
            LogUploadManager.getInstance().uploadLog(UniSDKShell.getContext(), false, 103, 0x13, null, true);
            return H5Utils.buildJsApiReturn(0, "uploadLog success", new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String screenCap(final String screenCap) {
            CommonLog.info("LoginActivity", "screenCap json:" + screenCap);
            // Captures this activity's screen; the argument is only logged.
            ScreenCapUtils.captureScreen(LoginActivity.this);
            return H5Utils.buildJsApiReturn(0, "screenCap success", new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String setInfo(final String setInfo) {
            CommonLog.info("LoginActivity", "### setInfo json received");
            try {
                // value must be a JSON object: getJSONObject throws otherwise, and the catch below
                // returns -1.
                JSONObject jsonObject = new JSONObject(setInfo);
                String key = jsonObject.getString("key");
                JSONObject value = jsonObject.getJSONObject("value");
                String jsonValue = value.toString();
                // The keys "pay", "login" and "AccountInfo" (case-sensitive) are treated as
                // account data. Any other key is stored raw in shared preferences.
                if ("pay".equals(key) || "login".equals(key) || "AccountInfo".equals(key)) {
                    VipChargeInterface.AccountInfo accountInfo = new VipChargeInterface.AccountInfo();
                    String vipInfo = "";
                    // Each field is copied only when present, so absent ones keep their
                    // AccountInfo defaults. The payload's face goes to logo, and openid goes to
                    // open_id.
                    if (value.has("nick")) {
                        accountInfo.nick = value.optString("nick");
                    }
                    if (value.has("face")) {
                        accountInfo.logo = value.optString("face");
                    }
                    if (value.has("kt_login")) {
                        accountInfo.kt_login = value.optString("kt_login");
                    }
                    if (value.has("main_login")) {
                        accountInfo.main_login = value.optString("main_login");
                    }
                    if (value.has("vuserid")) {
                        accountInfo.vuserid = value.optString("vuserid");
                    }
                    if (value.has("vusession")) {
                        accountInfo.vusession = value.optString("vusession");
                    }
                    if (value.has("openid")) {
                        accountInfo.open_id = value.optString("openid");
                    }
                    if (value.has("access_token")) {
                        accountInfo.access_token = value.optString("access_token");
                    }
                    if (value.has("kt_userid")) {
                        accountInfo.kt_userid = value.optString("kt_userid");
                    }
                    if (value.has("vip_infos")) {
                        // vip_infos is kept as text and later passed to observers as the reserved
                        // argument.
                        vipInfo = value.optString("vip_infos");
                    }
                    // For a wx login (in any case), a payload appid that differs from a non-empty
                    // configured WeChat app id fails with 131 before anything is saved. The
                    // comparison ignores case, so "AB" matches "ab". If there is no mismatch, a
                    // present appid is stored under wxappid, even when it is empty.
                    if (!TextUtils.isEmpty(accountInfo.kt_login) && accountInfo.kt_login.equalsIgnoreCase("wx")) {
                        if (value.has("appid")) {
                            String appid = value.optString("appid");
                            if (!TextUtils.isEmpty(UniSDKShell.getInitConfig().getWxAppId()) && !TextUtils.isEmpty(appid) && !(UniSDKShell.getInitConfig().getWxAppId().equalsIgnoreCase(appid))) {
                                CommonLog.error("LoginActivity", "### setInfo wxappid not equal set:" + UniSDKShell.getInitConfig().getWxAppId() + ", now:" + appid);
                                H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_LOGIN_FAIL, new Integer(131), null, null);
                                return H5Utils.buildJsApiReturn(-1, "setInfo err, wxappid not equal to set value", new HashMap<String, Object>());
                            }
                            CommonShellAPI.setStringForKey("wxappid", appid);
                        }
                    }
                    // The record is always marked logged in and not expired, whatever the payload
                    // says.
                    accountInfo.is_login = "1";
                    accountInfo.is_expired = "0";
                    boolean saveResult = AccountDBHelper.getInstance().saveAccountInfo(accountInfo);
                    if (saveResult) {
                        // Unlike onlogin, a successful save here never closes the activity.
                        H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_LOGIN_SUCCESS, accountInfo, vipInfo, null);
                    } else {
                        H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_LOGIN_FAIL, new Integer(131), null, null);
                    }
                } else {
                    // Other keys are stored only when both the key and the value text are
                    // non-empty.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(jsonValue)) {
                        Context context = UniSDKShell.getContext();
                        if (context != null) {
                            // h5_info_record is a private preferences file. commit() writes it
                            // before returning.
                            SharedPreferences.Editor editor = context.getSharedPreferences("h5_info_record", Context.MODE_PRIVATE).edit();
                            editor.putString(key, jsonValue.toString());
                            editor.commit();
                        }
                    }
                }
            } catch (Exception e) {
                CommonLog.error("LoginActivity", "### Exception e:" + e.toString());
                return H5Utils.buildJsApiReturn(-1, "setInfo err", new HashMap<String, Object>());
            }

            return H5Utils.buildJsApiReturn(0, "setInfo success", new HashMap<String, Object>());
        }

    }
}
