/*
 * Hosts a web charge page inside a WebBaseActivity subclass and connects that page to the SDK's
 * account store and charge observers. onCreate reads launch extras into fields according to the
 * "enterFlag" extra, and getBaseUrl turns those fields, the primary account and the TVS key into
 * the page's URL with one of several query layouts. For flags 3, 2 and 100 the TVS key is fetched
 * first, and tvsKeyListener posts a message to the inherited handler whether the fetch succeeds or
 * fails. The inner bridge class receives JSON strings from the page, saves account data, notifies
 * observers through H5Utils and, for some calls, finishes the activity.
 */
package com.tencent.ktsdk.vipcharge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.TvTicketTool.TvTicketTool;
import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.db.AccountDBHelper;
import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.log.upload.LogUploadManager;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.QueryInfoInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeForMultiVIPActivity extends WebBaseActivity {

    /**
     * Keys for the launching Intent's extras; "enterFlag", "pid", "mid" and "pay_option" are read
     * in onCreate as literal strings rather than through constants here.
     */
    public static final String INTENT_PARAM_KEY_FROM = "from";
    public static final String INTENT_PARAM_KEY_MONTH = "month";
    public static final String INTENT_PARAM_KEY_VIP_BID = "vipbid";
    public static final String INTENT_PARAM_KEY_VID = "vid";
    public static final String INTENT_PARAM_KEY_CID = "cid";
    public static final String INTENT_PARAM_KEY_RID = "rid";
    public static final String INTENT_PARAM_KEY_RIDTYPE = "ridtype";
    public static final String INTENT_PARAM_KEY_CHARGE_TYPE = "charge_type";
    public static final String INTENT_PARAM_KEY_URL = "web_url";
    public static final String INTENT_PARAM_KEY_ACTIVITY_WEB_URL = "activity_web_url";
    public static final String INTENT_PARAM_KEY_ACTIVITY_ID = "activity_id";
    /**
     * CHARGE_FROM_PLAY_BTN is the default "from" value, chooses the pay-proxy URL when enterFlag
     * is 3 and no proxy path is configured, and makes tryPlay finish the activity.
     */
    public static final int CHARGE_FROM_CH_LIST_OPEN = 200;
    public static final int CHARGE_FROM_PLAY_BTN = 201;

    /**
     * -1 when the extra is missing under enterFlag 3, but 0 in the default branch; getBaseUrl
     * writes an empty vipbid only for -1, so the default branch sends "vipbid=0".
     */
    private int vipBid;
    private int month;
    private int from;
    private int ridType;
    private String cid;
    private String vid;
    private String pid;
    private String mid;
    private String rid;
    private String activityWebUrl;
    private String payOption;

    /**
     * Starts empty and only onTVSKeySuccess replaces it, so a failed fetch leaves "tvskey=" with
     * no value in the URL.
     */
    private String tvsKey = "";
    /**
     * Set after a successful onlogin and after setInfo handles an account key (pay, login,
     * AccountInfo), even when that save fails.
     */
    private boolean loggedIn = false;
    /**
     * -1 means the extra was absent; the value selects branches in onCreate, getBaseUrl and
     * tryPlay.
     */
    private int enterFlag = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonLog.info("ChargeForMultiVIPActivity", "### onCreate");

        // Extras are read before super.onCreate, so these fields and the inherited skipInitialLoad
        // and hideProgressOnLoad flags already hold their values when the base onCreate runs.
        enterFlag = getIntent().getIntExtra("enterFlag", -1);
        // Reads the widest set of extras, with defaults month 1, from 201 and vipBid -1.
        if (enterFlag == 3) {
            month = getIntent().getIntExtra(INTENT_PARAM_KEY_MONTH, 1);
            from = getIntent().getIntExtra(INTENT_PARAM_KEY_FROM, CHARGE_FROM_PLAY_BTN);
            vipBid = getIntent().getIntExtra(INTENT_PARAM_KEY_VIP_BID, -1);
            cid = getIntent().getStringExtra(INTENT_PARAM_KEY_CID);
            vid = getIntent().getStringExtra(INTENT_PARAM_KEY_VID);
            pid = getIntent().getStringExtra("pid");
            mid = getIntent().getStringExtra("mid");
            payOption = getIntent().getStringExtra("pay_option");
            // Flags 3, 2 and 100 set skipInitialLoad, which makes onCreate request the TVS key at
            // its end.
            skipInitialLoad = true;
            hideProgressOnLoad = false;
        } else if (enterFlag == 2) {
            // A missing ridtype extra stays -1 and is sent as "ridtype=-1"; "from" is not read
            // here and keeps the int default 0.
            ridType = getIntent().getIntExtra(INTENT_PARAM_KEY_RIDTYPE, -1);
            rid = getIntent().getStringExtra(INTENT_PARAM_KEY_RID);
            vid = getIntent().getStringExtra(INTENT_PARAM_KEY_VID);
            skipInitialLoad = true;
            hideProgressOnLoad = false;
        } else if (enterFlag == 100) {
            // The extra must be present, because getBaseUrl calls indexOf on this string for
            // enterFlag 100; this branch leaves hideProgressOnLoad unchanged.
            activityWebUrl = getIntent().getStringExtra(INTENT_PARAM_KEY_ACTIVITY_WEB_URL);
            skipInitialLoad = true;
        } else {
            // The default branch leaves skipInitialLoad unset, so onCreate requests no TVS key
            // here, and the default URL carries no tvskey parameter.
            vipBid = getIntent().getIntExtra(INTENT_PARAM_KEY_VIP_BID, 0);
            month = getIntent().getIntExtra(INTENT_PARAM_KEY_MONTH, 1);
            cid = getIntent().getStringExtra(INTENT_PARAM_KEY_CID);
            vid = getIntent().getStringExtra(INTENT_PARAM_KEY_VID);
            from = getIntent().getIntExtra(INTENT_PARAM_KEY_FROM, CHARGE_FROM_PLAY_BTN);
            hideProgressOnLoad = false;
        }

        CommonLog.info("ChargeForMultiVIPActivity", "### onCreate, getIntent param: " + "\n " + "\t mEnterFlag =" + enterFlag + "\n "
                + "\t mVipBid =" + vipBid + "\n " + "\t mMonth = " + month + "\n " + "\t mFrom = " + from + "\n "
                + "\t mCid = " + cid + "\n " + "\t mVid = " + vid + "\n " + "\t mPid = " + pid + "\n " + "\t mMid = "
                + mid + "\n " + "\t mPayOption = " + payOption + "\n " + "\t mRidtype = " + ridType + "\n "
                + "\t mRid = " + rid + "\n " + "\t mActivityWebUrl = " + activityWebUrl);

        super.onCreate(savedInstanceState);

        // 重建的activity直接finish
        if (savedInstanceState != null) {
            CommonLog.info("ChargeForMultiVIPActivity", "### onCreate savedInstanceState != null finish.");
            finish();
        }

        // True for flags 3, 2 and 100 as set above; the listener sends its handler message on both
        // success and failure, so the flow goes on even without a key.
        if (skipInitialLoad) {
            TvTicketTool.getTVSKey(tvsKeyListener);
        }
    }

    @Override
    protected void prepareUrl() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        CommonLog.info("ChargeForMultiVIPActivity", "### onResume");

        super.onResume();
    }

    /**
     * Builds the URL by string concatenation, choosing the layout first by enterFlag and then, for
     * flag 3, by the proxy path and by "from". A null field becomes the text "null", so a missing
     * cid gives "&cid=null". Only Q-UA goes through an encoder; every other value is appended as
     * it stands.
     */
    @Override
    protected String getBaseUrl() {
        String url;
        // The primary account must exist, because open_id and access_token are read from it in
        // every branch.
        VipChargeInterface.AccountInfo info = AccountManager.getInstance().getPrimaryAccountInfo();

        if (enterFlag == 100) {
            // Joins the caller's query correctly: "page?a=1" becomes "page?a=1&Q-UA=…", and "page"
            // becomes "page?Q-UA=…".
            url = activityWebUrl.indexOf("?") != -1 ? activityWebUrl + "&" : activityWebUrl + "?";
            url += "Q-UA=" + CommonShellAPI.getEncodeQua(UniSDKShell.getPr());
            url += "&bid=31001";
            url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
            url += "&tvid=" + CommonShellAPI.getGuid();
            url += "&tvskey=" + tvsKey;
            // Every branch adds the current time in milliseconds as ftime.
            url += "&ftime=" + System.currentTimeMillis();
            url += "&openid=" + info.open_id;
            url += "&access_token=" + info.access_token;
            url += "&channelid=";
            url += "&listid=";
            url += "&listid=";
            url += "&matchid=";
            url += "&source1=";
            url += "&source2=";
        } else if (enterFlag == 2) {
            // Flag 2 always sends from=201 and reqcmd=2, whatever the from field holds, together
            // with the ridtype, rid and vid taken from the intent.
            url = ApiUrls.getProtocol() + CommonShellAPI.getLicenseDomain() + "/i-tvbin/singlepay/get_pay_proxy?";
            url += "Q-UA=" + CommonShellAPI.getEncodeQua(UniSDKShell.getPr());
            url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
            url += "&openid=" + info.open_id;
            url += "&access_token=" + info.access_token;
            url += "&ridtype=" + ridType;
            url += "&rid=" + rid;
            url += "&vid=" + vid;
            url += "&guid=" + CommonShellAPI.getGuid();
            url += "&from=" + CHARGE_FROM_PLAY_BTN;
            url += "&bid=31001";
            url += "&tvskey=" + tvsKey;
            url += "&ftime=" + System.currentTimeMillis();
            url += "&reqcmd=2";
        } else if (enterFlag == 3) {
            // A non-empty configured path is used directly, and "Q-UA=" follows it with no
            // separator, so the path must already end its prefix with "?" or "&".
            String payPath = VipChargeUtils.getPayProxyPath();
            if (!TextUtils.isEmpty(payPath)) {
                url = ApiUrls.getProtocol();
                url += CommonShellAPI.getLicenseDomain();
                url += payPath;
                url += "Q-UA=" + CommonShellAPI.getEncodeQua(UniSDKShell.getPr());
                url += "&tvid=" + CommonShellAPI.getGuid();
                url += "&bid=31001";
                url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
                url += "&from=" + from;
                url += "&ftime=" + System.currentTimeMillis();
                url += "&appver=" + CommonSdkData.getVersionName(UniSDKShell.getContext());
                url += "&tvskey=" + tvsKey;
                url += "&vipbid=" + (vipBid == -1 ? "" : vipBid);
                url += "&cid=" + cid;
                url += "&vid=" + vid;
                url += "&pid=" + pid;
                url += "&mid=" + mid;
                url += "&openid=" + info.open_id;
                url += "&access_token=" + info.access_token;
                // type is 0 when pid is null or empty and 1 otherwise; with pid null the URL ends
                // in "&type=0".
                url += "&type=" + (TextUtils.isEmpty(pid) ? 0 : 1);

            } else {
                // With no proxy path, "from" picks the endpoint: 201 or 207 give the pay proxy,
                // 205 or 206 give the single-price query, and any other value gives the general
                // charge URL.
                if (from == CHARGE_FROM_PLAY_BTN || from == 207) {
                    // 从播放按钮等入口进入，走支付代理流程
                    url = ApiUrls.getProtocol() + CommonShellAPI.getLicenseDomain()
                            + "/i-tvbin/singlepay/get_pay_proxy?";
                    url += "Q-UA=" + CommonShellAPI.getEncodeQua(UniSDKShell.getPr());
                    url += "&guid=" + CommonShellAPI.getGuid();
                    url += "&from=" + from;
                    url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
                    url += "&cid=" + cid;
                    url += "&openid=" + info.open_id;
                    url += "&access_token=" + info.access_token;
                    // Derived from pid: with cid "c1" and pid null the query gets
                    // "ridtype=0&rid=c1", and with pid "p1" it gets "ridtype=1&rid=p1".
                    url += "&ridtype=" + (TextUtils.isEmpty(pid) ? 0 : 1);
                    url += "&rid=" + (TextUtils.isEmpty(pid) ? cid : pid);
                    url += "&vid=" + vid;
                    url += "&bid=31001";
                    url += "&tvskey=" + tvsKey;
                    url += "&vipbid=" + (vipBid == -1 ? "" : vipBid);
                    url += "&ftime=" + System.currentTimeMillis();
                    url += "&reqcmd=2";

                    // Only from 207 also adds mid.
                    if (from == 207) {
                        url += "&mid=" + mid;
                    }

                } else if (from == 205 || from == 206) {
                    url = ApiUrls.getProtocol() + CommonShellAPI.getLicenseDomain()
                            + "/i-tvbin/singlepay/get_single_price?";
                    url += "Q-UA=" + CommonShellAPI.getEncodeQua(UniSDKShell.getPr());

                    url += "&tvid=" + CommonShellAPI.getGuid();
                    url += "&bid=31001";
                    url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();

                    // The single-price query sends pid under the "cid" name, and cid itself is not
                    // sent.
                    url += "&cid=" + pid;
                    url += "&openid=" + info.open_id;
                    url += "&access_token=" + info.access_token;
                    url += "&ftime=" + System.currentTimeMillis();
                    url += "&flag=1";
                    url += "&type=1";
                    url += "&from=" + from;
                    url += "&platform=" + CommonShellAPI.getPlatformId();
                    url += "&tvskey=" + tvsKey;
                } else {
                    // The path from getChargeUrl is followed directly by "&bid", so it must
                    // already contain "?" for the query to begin.
                    url = ApiUrls.getProtocol() + CommonShellAPI.getLicenseDomain() + VipChargeUtils.getChargeUrl();
                    url += "&bid=31001";
                    url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
                    url += "&vipbid=" + (vipBid == -1 ? "" : vipBid);
                    url += "&month=" + month;
                    url += "&vid=" + vid;
                    url += "&cid=" + cid;
                    url += "&from=" + from;
                    url += "&tvid=" + CommonShellAPI.getGuid();
                    url += "&openid=" + info.open_id;
                    url += "&access_token=" + info.access_token;
                    url += "&ftime=" + System.currentTimeMillis();
                    url += "&tvskey=" + tvsKey;
                }
            }
        } else {
            // Like the last flag-3 branch, but it adds appver, puts Q-UA last with a leading "&",
            // and omits tvskey, since this path fetches no key.
            url = ApiUrls.getProtocol() + CommonShellAPI.getLicenseDomain() + VipChargeUtils.getChargeUrl();
            url += "&appver=" + CommonSdkData.getVersionName(UniSDKShell.getContext());
            url += "&bid=31001";
            url += "&appid=" + UniSDKShell.getInitConfig().getQQAppId();
            url += "&vipbid=" + (vipBid == -1 ? "" : vipBid);
            url += "&month=" + month;
            url += "&vid=" + vid;
            url += "&cid=" + cid;
            url += "&from=" + from;
            url += "&tvid=" + CommonShellAPI.getGuid();
            url += "&openid=" + info.open_id;
            url += "&access_token=" + info.access_token;
            url += "&ftime=" + System.currentTimeMillis();

            url += "&Q-UA=" + CommonShellAPI.getEncodeQua(UniSDKShell.getPr());

        }

        // Applies after any branch, but only the flag-3 path in onCreate fills payOption; null or
        // empty adds nothing.
        if (!TextUtils.isEmpty(payOption)) {
            url += "&pay_option=" + payOption;
        }

        // 日志中隐去凭据
        CommonLog.info("ChargeForMultiVIPActivity", "### makeUrl: " + url.replaceAll("(access_token|tvskey)=[^&]*", "$1=***"));
        return url;
    }

    @Override
    protected Object createJsBridge() {
        return new H5JsAPITVAPICharge(this);
    }


    private class H5JsAPITVAPICharge extends H5JsAPITVPAIBase {

        private H5JsAPITVAPICharge(Activity activity) {
            super(activity);
        }

        @Override
        @JavascriptInterface
        public String onlogin(String paramStr) {
            CommonLog.info("ChargeForMultiVIPActivity_JSAPI", "onlogin");
            try {
                JSONObject jsonObject = new JSONObject(paramStr);
                String icon = jsonObject.getString("face");
                String nickName = jsonObject.getString("nick");
                String openId = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("token");
                int loginMode = jsonObject.getInt("loginMode");
                String thdAccountName = jsonObject.getString("thdAccountName");
                String thdAccountId = jsonObject.getString("thdAccountId");

                CommonLog.info("ChargeForMultiVIPActivity", "jsapi onlogin." + "face=" + icon + ", nick = " + nickName + ", openid = " + openId
                        + ", loginMode = " + loginMode + ", thdAccountName = " + thdAccountName
                        + ", thdAccountId = " + thdAccountId);

                if (TextUtils.isEmpty(nickName)) {
                    CommonLog.error("ChargeForMultiVIPActivity_JSAPI", "------------------onlogin, nick is EMPTY!!!");
                }

                VipChargeInterface.AccountBaseInfo accountBaseInfo = new VipChargeInterface.AccountBaseInfo();
                accountBaseInfo.isExpired = "0";
                accountBaseInfo.timestamp = System.currentTimeMillis();
                accountBaseInfo.openId = openId;
                accountBaseInfo.accessToken = accessToken;
                accountBaseInfo.nick = nickName;
                accountBaseInfo.face = icon;
                accountBaseInfo.thirdAccountId = thdAccountId;
                accountBaseInfo.thirdAccountName = thdAccountName;

                // A failed save returns -1 before any observer is told and before loggedIn is set.
                if (!AccountDBHelper.getInstance().saveAccountInfoV1(accountBaseInfo)) {
                    return H5Utils.buildJsApiReturn(-1, "onlogin err", new HashMap<String, Object>());
                }
                // Observers receive the primary account read back from AccountManager after the
                // save, not the accountBaseInfo object built here.
                H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_LOGIN_SUCCESS,
                        AccountManager.getInstance().getPrimaryAccountInfo(), null, null);

            } catch (Exception e) {
                CommonLog.error("ChargeForMultiVIPActivity_JSAPI", "onlogin err:" + e.toString());
                return H5Utils.buildJsApiReturn(-1, "onlogin err", new HashMap<String, Object>());
            }

            loggedIn = true;
            return H5Utils.buildJsApiReturn(0, "onlogin success", new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String onPay(String paramStr) {
            CommonLog.info("ChargeForMultiVIPActivity_JSAPI", "onPay json:" + paramStr);
            int vipBid = 0; //会员档位
            int month = 0; //连续包月数
            String openId = "";

            try {
                JSONObject jsonObject = new JSONObject(paramStr);
                vipBid = jsonObject.getInt("vipbid");
                month = jsonObject.getInt("month");
                openId = jsonObject.getString("openid");
                H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_PAY, openId, new Integer(month),
                        new Integer(vipBid));
                ChargeForMultiVIPActivity.this.finish();
            } catch (JSONException e) {
                e.printStackTrace();
                return H5Utils.buildJsApiReturn(-1, "onPay err", new HashMap<String, Object>());
            }

            return H5Utils.buildJsApiReturn(0, "onPay success", new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String tryPlay(String paramStr) {
            CommonLog.info("ChargeForMultiVIPActivity_JSAPI", "tryPlay json:" + paramStr);
            H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_TRY_PLAY, null, null, null);

            if (enterFlag == 2 || from == CHARGE_FROM_PLAY_BTN) {
                ChargeForMultiVIPActivity.this.finish();
            }
            return H5Utils.buildJsApiReturn(0, "tryPlay success", new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String play(String paramStr) {
            CommonLog.info("ChargeForMultiVIPActivity_JSAPI", "play json:" + paramStr);
            H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_PLAY, null, null, null);
            ChargeForMultiVIPActivity.this.finish();
            return H5Utils.buildJsApiReturn(0, "play success", new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String showLoading(String paramStr) {
            CommonLog.info("ChargeForMultiVIPActivity_JSAPI", "showLoading json:" + paramStr);
            // The page's showLoading maps to the inherited sendRefreshMessage; paramStr is only
            // logged.
            ChargeForMultiVIPActivity.this.sendRefreshMessage();
            return H5Utils.buildJsApiReturn(0, "showLoading success", new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String hideLoading(String paramStr) {
            CommonLog.info("ChargeForMultiVIPActivity_JSAPI", "hideLoading json:" + paramStr);
            // The page's hideLoading maps to the inherited sendRetryMessage; paramStr is only
            // logged.
            ChargeForMultiVIPActivity.this.sendRetryMessage();
            return H5Utils.buildJsApiReturn(0, "hideLoading success", new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String uploadLog(String paramStr) {
            CommonLog.info("ChargeForMultiVIPActivity_JSAPI", "uploadLog json:" + paramStr);
            // paramStr is only logged; the upload uses the fixed arguments as they stand and the
            // SDK context.
            Context context = UniSDKShell.getContext();
            LogUploadManager.getInstance().uploadLog(context, false, 103,
                    19, null, true);
            return H5Utils.buildJsApiReturn(0, "uploadLog success", new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String screenCap(String paramStr) {
            // Returns success whatever the capture does, and paramStr is only logged.
            CommonLog.info("ChargeForMultiVIPActivity_JSAPI", "screenCap json:" + paramStr);

            // 截取当前页面
            ScreenCapUtils.captureScreen(ChargeForMultiVIPActivity.this);

            return H5Utils.buildJsApiReturn(0, "screenCap success", new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String setInfo(String paramStr) {
            CommonLog.info("ChargeForMultiVIPActivity_JSAPI", "setInfo");
            String key = "";
            JSONObject jsonValue = null;

            try {
                JSONObject jsonObj = new JSONObject(paramStr);
                key = jsonObj.getString("key");
                jsonValue = jsonObj.getJSONObject("value");
                String value = jsonValue.toString();
                if ("pay".equals(key) || "login".equals(key) || "AccountInfo".equals(key)) {
                    VipChargeInterface.AccountInfo accountInfo = new VipChargeInterface.AccountInfo();
                    String vipInfos = "";
                    // Each field is copied only when the page sent it, so absent fields keep
                    // whatever AccountInfo starts with.
                    if (jsonValue.has("nick")) {
                        accountInfo.nick = jsonValue.optString("nick");
                    }
                    if (jsonValue.has("face")) {
                        accountInfo.logo = jsonValue.optString("face");
                    }
                    if (jsonValue.has("kt_login")) {
                        accountInfo.kt_login = jsonValue.optString("kt_login");
                    }
                    if (jsonValue.has("main_login")) {
                        accountInfo.main_login = jsonValue.optString("main_login");
                    }
                    if (jsonValue.has("vuserid")) {
                        accountInfo.vuserid = jsonValue.optString("vuserid");
                    }
                    if (jsonValue.has("vusession")) {
                        accountInfo.vusession = jsonValue.optString("vusession");
                    }
                    if (jsonValue.has("openid")) {
                        accountInfo.open_id = jsonValue.optString("openid");
                    }
                    if (jsonValue.has("access_token")) {
                        accountInfo.access_token = jsonValue.optString("access_token");
                    }

                    if (jsonValue.has("kt_userid")) {
                        accountInfo.kt_userid = jsonValue.optString("kt_userid");
                    }

                    if (jsonValue.has("vip_infos")) {
                        vipInfos = jsonValue.optString("vip_infos");
                    }

                    // The check runs only for a "wx" login (case ignored) that carries appid. If
                    // both the configured WeChat app id and appid are non-empty and differ, it
                    // returns -1 before anything is saved; otherwise appid, even an empty one, is
                    // stored under "wxappid".
                    if (!TextUtils.isEmpty(accountInfo.kt_login) && "wx".equalsIgnoreCase(accountInfo.kt_login)) {
                        if (jsonValue.has("appid")) {
                            final String appid = jsonValue.optString("appid");
                            if (!TextUtils.isEmpty(UniSDKShell.getInitConfig().getWxAppId()) && !TextUtils.isEmpty(appid)) {
                                if (!UniSDKShell.getInitConfig().getWxAppId().equalsIgnoreCase(appid)) {
                                    CommonLog.error("ChargeForMultiVIPActivity",
                                            "### setInfo wxappid not equal set:" + UniSDKShell.getInitConfig()
                                                    .getWxAppId() + ", now:" + appid);
                                    return H5Utils.buildJsApiReturn(-1,
                                            "setInfo err, wxappid not equal to set value", new HashMap<String, Object>());
                                }
                            }

                            CommonShellAPI.setStringForKey("wxappid", appid);
                        }
                    }

                    // Always marked logged in and not expired, whatever the page sent.
                    accountInfo.is_login = "1";
                    accountInfo.is_expired = "0";

                    // Observers hear ON_LOGIN_SUCCESS only when the save succeeds, but the method
                    // still goes on to return success.
                    if (AccountDBHelper.getInstance().saveAccountInfo(accountInfo)) {
                        H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_LOGIN_SUCCESS, accountInfo, vipInfos, null);
                    }
                } else {
                    // An empty key or value, or a null context, skips the write silently and still
                    // reports success; commit writes synchronously, and its result is ignored.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        Context context = UniSDKShell.getContext();
                        if (context != null) {
                            SharedPreferences sp = context.getSharedPreferences("h5_info_record", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString(key, value);
                            editor.commit();
                        }
                    }
                    // This early return means loggedIn and the pay notification below run only for
                    // the account keys.
                    return H5Utils.buildJsApiReturn(0, "setInfo success", new HashMap<String, Object>());
                }
            } catch (Exception e) {
                CommonLog.error("ChargeForMultiVIPActivity", "### Exception e:" + e.toString());
                return H5Utils.buildJsApiReturn(-1, "setInfo err", new HashMap<String, Object>());
            }

            loggedIn = true;

            // The "pay" key also sends ON_PAY after the login notification; optInt gives 0 for a
            // missing month or vipbid, and unlike onPay the activity is not finished.
            if (TextUtils.equals("pay", key) && jsonValue != null) {

                String openId = jsonValue.optString("openid");
                int month = jsonValue.optInt("month");
                int vipBid = jsonValue.optInt("vipbid");
                H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_PAY, openId, new Integer(month),
                        new Integer(vipBid));
            }

            return H5Utils.buildJsApiReturn(0, "setInfo success", new HashMap<String, Object>());
        }

        @Override
        @JavascriptInterface
        public String closePage(String paramStr) {
            // Observers get ON_CLOSE_PAGE with 0 before the base class handles the close.
            H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_CLOSE_PAGE, new Integer(0), null, null);
            return super.closePage(paramStr);
        }

        /**
         * 回写支付信息并通知观察者
         */
        @Override
        @JavascriptInterface
        public String writePayInfo(String paramStr) {
            // vipBids is read as a string and converted with new Integer, so a value such as "1,2"
            // throws NumberFormatException, which is caught, and observers are not told. The base
            // writePayInfo runs in every case.
            CommonLog.info("ChargeForMultiVIPActivity_JSAPI", "writePayInfo json:" + paramStr);
            String vipBids = ""; //会员档位
            int month = 0; //连续包月数
            String openId = "";

            try {
                JSONObject paramObj = new JSONObject(paramStr);
                vipBids = paramObj.getString("vipBids");
                month = paramObj.getInt("month");
                openId = paramObj.getString("openid");
                H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_WRITE_PAY_INFO, openId, new Integer(month),
                        new Integer(vipBids));
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }

            return super.writePayInfo(paramStr);
        }

        @Override
        @JavascriptInterface
        public String jumpAppPage(String paramStr) {
            // If iType or sParam is missing, the notification is skipped, but the base jumpAppPage
            // still runs.
            CommonLog.info("ChargeForMultiVIPActivity", "jumpAppPage json:" + paramStr);
            int iType = 0;
            String sParam = "";
            try {
                JSONObject paramObj = new JSONObject(paramStr);
                iType = paramObj.getInt("iType");
                sParam = paramObj.getString("sParam");

                H5Utils.notifyVipChargeObserver(VipChargeInterface.VipChargeState.ON_JUMP_APP_PAGE, new Integer(iType), sParam, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return super.jumpAppPage(paramStr);
        }
    }

    /**
     * Created by a field initializer, so it exists before onCreate passes it to getTVSKey. Both
     * callbacks post the same message to the inherited handler and skip the post when handler is
     * null.
     */
    private QueryInfoInterface.OnTVSKeyListener tvsKeyListener = new QueryInfoInterface.OnTVSKeyListener() {
        @Override
        public void onTVSKeySuccess(String tvsKey, int expiredTime) {
            CommonLog.info("ChargeForMultiVIPActivity", "OnTVSKeySuccess, expiredTime:" + expiredTime);
            // The key is stored before the message is posted, so a URL built in response to that
            // message includes it.
            ChargeForMultiVIPActivity.this.tvsKey = tvsKey;
            if (handler != null) {
                // 拿到tvskey后加载页面
                handler.sendEmptyMessage(10001);
            }
        }

        @Override
        public void onTVSKeyFailed(int failedCode, String failedMsg) {
            CommonLog.info("ChargeForMultiVIPActivity", "OnTVSKeyFailed, failedCode: " + failedCode + ", failedMsg: " + failedMsg);
            // Posting the same message on failure lets the page load anyway, with tvsKey still
            // empty.
            if (handler != null) {
                handler.sendEmptyMessage(10001);
            }
        }
    };

}
