/*
 * Builds the field sets attached to statistics events and configures the MTA stat library.
 * buildCommonProperties, buildKvProperties and buildPlayerReportString fill the same account
 * fields. They read them from the primary account when its kt_login is non-empty, and otherwise
 * from AccountManager's login data. Around these they add the GUID, device ids and a QUA string.
 * Static state is shared: commonProperties is built once and then partly refreshed, versionInfo is
 * cached on first use, and ottFlag is set by OttFlagManager and read back by getOttFlag, which
 * falls back to a stored preference. Many calls into account, config and library classes are
 * wrapped to catch NoClassDefFoundError, so a missing class leaves those fields unset instead of
 * failing the caller.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.LoginInfo;
import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.common.LicenseHostConfig;
import com.tencent.ktsdk.common.common.StringUtils2;
import com.tencent.ktsdk.common.devid.TvDevIdManager;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.log.IpUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.mid.api.MidService;
import com.tencent.odk.LogCallback;
import com.tencent.odk.StatConfig;
import com.tencent.odk.StatService;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class StatReportUtils {
    /**
     * The same object is returned to every caller of buildCommonProperties, so each caller sees
     * what later calls overwrite in it.
     */
    private static Properties commonProperties; // MTA公共字段
    /**
     * Empty means not built yet. getVersionInfo fills it once.
     */
    private static String versionInfo = ""; // 版本信息
    /**
     * Zero or less means unset, and getOttFlag then loads the stored value.
     */
    private static int ottFlag = 0; // ott标志

    public StatReportUtils() {
    }

    public static void setLogTag(String logTag) {
    }

    /**
     * Only string-to-string entries are copied into a nested "data" object. A null or empty map
     * gives "data":{}, and data_type is always 1. Example: type 2, id "e1", {"a":"1"}, pr "X"
     * gives {"event_id":"e1","event_type":2,"data_type":1,"pr":"X","data":{"a":"1"}}, in any key
     * order. Under org.json a null value removes its key, so null-valued entries are dropped. If a
     * put throws, the object built so far is returned.
     */
    public static String buildEventJson(int enventType, String eventId, Map<String, String> properties, String pr) {
        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("event_id", eventId);
            eventJson.put("event_type", enventType);
            eventJson.put("data_type", 1);
            eventJson.put("pr", pr);
            JSONObject keyValueJson = new JSONObject();
            if (properties != null && properties.size() > 0) {
                Iterator<String> iter = properties.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = properties.get(key);
                    keyValueJson.put(key, value);
                }
            }
            eventJson.put("data", keyValueJson);
        } catch (Exception e) {
            CommonLog.error("MtaSdkUtils", "getMTAJson Exception, ex: " + e.toString());
        }
        return eventJson.toString();
    }

    public static Properties buildCommonProperties(Context context, String pt, String channelForShell, String pullFrom) {
        // These fields are filled on the first call only. On later calls the context, pt and
        // channel arguments are ignored for them, and "time" keeps the first call's timestamp.
        if (commonProperties == null) {
            commonProperties = new Properties();

            String versionName = CommonSdkData.getVersionName(context);
            String packageName = context.getPackageName();

            commonProperties.put("apk_name", packageName);
            commonProperties.put("eth_mac", CommonDeviceUtils.getEthernetMac(context));
            commonProperties.put("guid", GuidManager.getInstance().getGuid());
            commonProperties.put("tv_app_devid", TvDevIdManager.getInstance().getDevId());
            commonProperties.put("tv_devid", TvDevIdManager.getInstance().getCommDevId());
            commonProperties.put("tv_devid_seq", TvDevIdManager.getInstance().getCommDevIdSeq());
            commonProperties.put("qua", CommonSdkData.genMtaQua(context, false, "", true));
            commonProperties.put("time", "" + System.currentTimeMillis());
            commonProperties.put("wifi_mac", CommonDeviceUtils.getWifiMac(context));
            commonProperties.put("pt", pt);
            commonProperties.put("channel_id", channelForShell);
            commonProperties.put("version", versionName);
            commonProperties.put("version_code", CommonSdkData.getVersionCode(context));
            commonProperties.put("all_sdk_vers", StatReportUtils.getVersionInfo());
        }

        // 需要用最新的，因此这个字段每次都要更新下
        try {
            // The account fields are rewritten on every call. Only NoClassDefFoundError is caught
            // here, so any other exception reaches the caller.
            VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getPrimaryAccountInfo();
            if (!TextUtils.isEmpty(accountInfo.kt_login)) {
                commonProperties.setProperty("appid", UniSDKShell.getInitConfig().getQQAppId());
                commonProperties.setProperty("kt_login", StringUtils2.nullToEmpty(accountInfo.kt_login));
                commonProperties.setProperty("main_login", StringUtils2.nullToEmpty(accountInfo.main_login));
                commonProperties.setProperty("kt_license_account", StringUtils2.nullToEmpty(accountInfo.thd_account_id));
                commonProperties.setProperty("kt_userid", StringUtils2.nullToEmpty(accountInfo.kt_userid));
                commonProperties.setProperty("openid", StringUtils2.nullToEmpty(accountInfo.open_id));
                commonProperties.setProperty("access_token", StringUtils2.nullToEmpty(accountInfo.access_token));
                commonProperties.setProperty("vuserid", StringUtils2.nullToEmpty(accountInfo.vuserid));
                commonProperties.setProperty("vusession", StringUtils2.nullToEmpty(accountInfo.vusession));
            } else {
                // This fallback has no license account or user id, so those two keys are set empty
                // and do not keep values from an earlier call.
                LoginInfo loginInfo = AccountManager.getInstance().getAccountData();
                commonProperties.setProperty("appid", StringUtils2.nullToEmpty(loginInfo.qqAppId));
                commonProperties.setProperty("kt_login", StringUtils2.nullToEmpty(loginInfo.ktLogin));
                commonProperties.setProperty("main_login", StringUtils2.nullToEmpty(loginInfo.mainLogin));
                commonProperties.setProperty("kt_license_account", "");
                commonProperties.setProperty("kt_userid", "");
                commonProperties.setProperty("openid", StringUtils2.nullToEmpty(loginInfo.openId));
                commonProperties.setProperty("access_token", StringUtils2.nullToEmpty(loginInfo.accessToken));
                commonProperties.setProperty("vuserid", StringUtils2.nullToEmpty(loginInfo.vuserid));
                commonProperties.setProperty("vusession", StringUtils2.nullToEmpty(loginInfo.vusession));
            }
            commonProperties.setProperty("license_user_id", UniSDKShell.getInitConfig().getLicenseUserId());
        } catch (NoClassDefFoundError e) {
            CommonLog.error("MtaSdkUtils", "getCommon, ex: "+ e.toString());
        }

        // Written on every call. Because the object is shared, it holds the pullFrom of the most
        // recent caller.
        commonProperties.put("pull_from", pullFrom);
        return commonProperties;
    }

    /**
     * Points MidService and StatConfig at the LicenseHostConfig hosts and sets the app key, channel
     * and limits. Nothing happens when the shell context is not set. Only the host setup is
     * guarded against NoClassDefFoundError, and the rest runs either way.
     */
    public static void initStatConfig() {
        Context context = UniSDKShell.getContext();
        if (context == null) {
            CommonLog.info("MtaSdkUtils", "TvTencentSdk.getInstance().getContext() is null");
            return;
        }
        try {
            //MTA初始化
            MidService.enableDebug(false);
            MidService.setEnableHTTP(true);
            MidService.setMidRequestUrl(LicenseHostConfig.getInstance().getPingAddress());
            //MTA上报环境设置
            StatConfig.setStatReportHost(LicenseHostConfig.getInstance().getMtraceHost());
            StatConfig.setBossReportHost(LicenseHostConfig.getInstance().getBtraceHost());
            StatConfig.setSynConfigHost(LicenseHostConfig.getInstance().getMtraceHost());
        } catch (NoClassDefFoundError e) {
            CommonLog.error("MtaSdkUtils", "initMtaParam, ex: "+ e.toString());
        }

        String pt = UniSDKShell.getPt();
        String mtaAppKey = UniSDKShell.getInitConfig().getMtaAppKey();
        String mtaAppChannel = UniSDKShell.getChannel();
        CommonLog.info("MtaSdkUtils", "initMtaParam, mtaAppKey: " + mtaAppKey
                + ", mtaAppChannel: " + mtaAppChannel + ", pt: " + pt);
        // MTA
        StatConfig.setAppKey(mtaAppKey);
        // The channel is read from UniSDKShell, not from the channel argument that
        // buildCommonProperties takes.
        StatConfig.setInstallChannel(mtaAppChannel);

        // Exception
        StatConfig.setAutoExceptionCaught(false);

        // 调试模式
        StatConfig.setDebugEnable(false);

        // 最大存储限制为5000条
        StatConfig.setMaxStoreEventCount(5000);

        //log重定向
        StatConfig.setLogCallback(new LogCallback() {
            // Sends the library's logs to CommonLog. Errors and warnings that carry a throwable
            // both go through logThrowableWithMessage, so they are logged alike.
            @Override
            public void onError(String tag, String msg, Throwable e) {
                CommonLog.logThrowableWithMessage(tag, msg, e);
            }

            @Override
            public void onError(String tag, String msg) {
                CommonLog.error(tag, msg);
            }

            @Override
            public void onWarn(String tag, String msg, Throwable e) {
                CommonLog.logThrowableWithMessage(tag, msg, e);
            }

            @Override
            public void onWarn(String tag, String msg) {
                CommonLog.warn(tag, msg);
            }

            @Override
            public void onInfo(String tag, String msg) {
                CommonLog.info(tag, msg);
            }

            @Override
            public void onDebug(String tag, String msg) {
                CommonLog.debug(tag, msg);
            }

            // Logs only the throwable's toString and not its stack trace.
            @Override
            public void onDebug(String tag, Throwable e) {
                CommonLog.debug(tag, e.toString());
            }

            @Override
            public void onVervose(String tag, String msg) {
                CommonLog.verbose(tag, msg);
            }
        });
    }

    /**
     * Sends one "unisdk_error_feedback" KV event. A null context returns at once. Any Throwable
     * inside is caught and logged, so a failure drops the event without throwing to the caller.
     */
    public static void reportErrorFeedback(Context context, int level, String biz, int iSta, int srcline, String des,
                                           String cid, String vid) {
        if (context == null) {
            return;
        }
        try {
            String func = CommonSdkData.getVersionName(context);
            String sIp = IpUtils.getClientIp(context, false);
            String pname = context.getPackageName();
            // Example: pt "TCL" and biz "play" give "ktcp_video.TCL.play".
            String sBiz = "ktcp_video." + UniSDKShell.getPt() + "." + biz;
            Properties properties = new Properties();
            // 业务自定义
            properties.put("sBiz", sBiz); // pt.bizstr
            properties.put("sOp", "");
            properties.put("level", "" + level); // 错误级别
            properties.put("iSta", "" + iSta); //错误类型码
            properties.put("srcfile", "");
            properties.put("srcline", "" + srcline); // 错误码
            properties.put("func", func == null ? "" : func); // STR_VERSION
            properties.put("sIp", sIp == null ? "" : sIp);
            properties.put("pname", pname == null ? "" : pname);
            StringBuilder sbErrMsg = new StringBuilder();
            // Example: iSta 3, srcline 101, cid "c1" start the message as
            // errtype3&errcode101&guid=... and continue with &cid=c1, followed by the fixed empty
            // or -1 fields.
            sbErrMsg.append("errtype").append(iSta);
            sbErrMsg.append("&errcode").append(srcline);
            sbErrMsg.append("&guid=").append(GuidManager.getInstance().getGuid());
            sbErrMsg.append("&qua=").append(CommonSdkData.genMtaQua(context, false, "", true));
            sbErrMsg.append("&cid=").append(cid == null ? "" : cid);
            sbErrMsg.append("&vid=").append(vid == null ? "" : vid);
            sbErrMsg.append("&matchId=");
            sbErrMsg.append("&pid=");
            sbErrMsg.append("&domain=");
            sbErrMsg.append("&ip=");
            sbErrMsg.append("&row=-1");
            sbErrMsg.append("&box=-1");
            sbErrMsg.append("&key=");
            sbErrMsg.append("&all_sdk_vers").append(StatReportUtils.getVersionInfo());
            sbErrMsg.append("&des=").append(des == null ? "" : des);

            properties.put("errmsg", sbErrMsg.toString());
            // A null value makes Properties.put throw. The catch below logs it and no event is
            // sent.
            properties.put("guid", GuidManager.getInstance().getGuid());
            properties.put("qua", CommonSdkData.genMtaQua(context, false, "", true));
            properties.put("apk_name", pname);
            properties.put("pull_from", 10000);
            properties.put("eth_mac", CommonDeviceUtils.getEthernetMac(context));
            CommonLog.info("MtaSdkUtils", "sBiz == " + sBiz + ", level == " + level
                    + ", iSta == " + iSta + ", errmsg == " + sbErrMsg);
            StatService.trackCustomKVEvent(context, "unisdk_error_feedback", properties);
        } catch (Throwable throwable) {
            CommonLog.info("MtaSdkUtils", "### reportEagleEye ex: " + throwable.toString());
        }
    }

    /**
     * The order of steps decides who wins a key. Account fields and pull_from are set first.
     * Entries from jsonStr then overwrite them. The device fields, qua, apk_name and all_sdk_vers
     * are set last and overwrite both. Example: jsonStr {"openid":"x","guid":"y"} leaves openid
     * "x", but guid is replaced by GuidManager's value.
     */
    public static Properties buildKvProperties(String pr, String jsonStr) {
        Context context = UniSDKShell.getContext();
        Properties prop = new Properties();
        try {
            prop.setProperty("pull_from", CommonShellAPI.getPlatformId());

            VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getPrimaryAccountInfo();

            if (!TextUtils.isEmpty(accountInfo.kt_login)) {
                prop.setProperty("appid", UniSDKShell.getInitConfig().getQQAppId());
                prop.setProperty("kt_login", StringUtils2.nullToEmpty(accountInfo.kt_login));
                prop.setProperty("main_login", StringUtils2.nullToEmpty(accountInfo.main_login));
                prop.setProperty("kt_license_account", StringUtils2.nullToEmpty(accountInfo.thd_account_id));
                prop.setProperty("kt_userid", StringUtils2.nullToEmpty(accountInfo.kt_userid));
                prop.setProperty("openid", StringUtils2.nullToEmpty(accountInfo.open_id));
                prop.setProperty("access_token", StringUtils2.nullToEmpty(accountInfo.access_token));
                prop.setProperty("vuserid", StringUtils2.nullToEmpty(accountInfo.vuserid));
                prop.setProperty("vusession", StringUtils2.nullToEmpty(accountInfo.vusession));
            } else {
                LoginInfo loginInfo = AccountManager.getInstance().getAccountData();
                prop.setProperty("appid", StringUtils2.nullToEmpty(loginInfo.qqAppId));
                prop.setProperty("kt_login", StringUtils2.nullToEmpty(loginInfo.ktLogin));
                prop.setProperty("main_login", StringUtils2.nullToEmpty(loginInfo.mainLogin));
                prop.setProperty("kt_license_account", "");
                prop.setProperty("kt_userid", "");
                prop.setProperty("openid", StringUtils2.nullToEmpty(loginInfo.openId));
                prop.setProperty("access_token", StringUtils2.nullToEmpty(loginInfo.accessToken));
                prop.setProperty("vuserid", StringUtils2.nullToEmpty(loginInfo.vuserid));
                prop.setProperty("vusession", StringUtils2.nullToEmpty(loginInfo.vusession));
            }
            prop.setProperty("license_user_id", UniSDKShell.getInitConfig().getLicenseUserId());
        } catch (NoClassDefFoundError e) {
            CommonLog.error("MtaSdkUtils", "parseKV, ex: " + e.toString());
        }

        // A null or empty jsonStr is skipped. If parsing stops partway, entries already copied
        // stay in prop.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                Iterator<?> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    // Empty keys are skipped so no property is stored under "".
                    if (key != null && !"".equals(key)) {
                        prop.setProperty(key, json.getString(key));
                    }
                }
            } catch (Exception e) {
                CommonLog.error("MtaSdkUtils", "parseKV, ex: " + e.toString());
            }
        }

        prop.setProperty("guid", GuidManager.getInstance().getGuid());
        prop.setProperty("tv_app_devid", TvDevIdManager.getInstance().getDevId());
        prop.setProperty("tv_devid", TvDevIdManager.getInstance().getCommDevId());
        prop.setProperty("tv_devid_seq", TvDevIdManager.getInstance().getCommDevIdSeq());
        // pr is passed to genMtaQua as its extension argument, so it shapes the qua value.
        String quaExt = pr;
        prop.setProperty("qua", CommonSdkData.genMtaQua(context, false, quaExt, true));
        String pakName = CommonSdkData.getAppPackageName();
        prop.setProperty("apk_name", pakName);
        String ethMac = CommonDeviceUtils.getEthernetMac(context);
        prop.setProperty("eth_mac", ethMac);
        prop.setProperty("all_sdk_vers", StatReportUtils.getVersionInfo());

        return prop;
    }

    /**
     * Returns JSON as a string. channelId, playScene, roundPlayId and vodLoopFlag are added only
     * when non-empty. On NoClassDefFoundError or JSONException it returns whatever was added
     * before the failure.
     */
    public static String buildPlayerReportString(String channelId, String playScene, String roundPlayId, String vodLoopFlag) {
        JSONObject json = new JSONObject();
        try {
            Context context = UniSDKShell.getContext();
            json.put("guid", GuidManager.getInstance().getGuid());
            json.put("tv_app_devid", TvDevIdManager.getInstance().getDevId());
            json.put("tv_devid", TvDevIdManager.getInstance().getCommDevId());
            json.put("tv_devid_seq", TvDevIdManager.getInstance().getCommDevIdSeq());
            String pt = UniSDKShell.getPt();
            String pr = UniSDKShell.getPr();
            // For pt "TCL" or "LETVCIBN", in any letter case, the QUA extension is the shell's pr.
            // Every other pt uses "VIDEO".
            if ("TCL".equalsIgnoreCase(pt) || "LETVCIBN".equalsIgnoreCase(pt)) {
                json.put("qua", CommonSdkData.genMtaQua(context, false, pr, true));
            } else {
                json.put("qua", CommonSdkData.genMtaQua(context, false, "VIDEO", true));
            }
            // appid is set again in both branches below. In the fallback branch it becomes
            // loginInfo.qqAppId, which can differ from this value.
            json.put("appid", UniSDKShell.getInitConfig().getQQAppId());
            if (!TextUtils.isEmpty(channelId)) {
                json.put("ChannelID", channelId);
            }
            if (!TextUtils.isEmpty(playScene)) {
                json.put("PlayScene", playScene);
            }
            // 循环播放的唯一标识
            if (!TextUtils.isEmpty(roundPlayId)) {
                json.put("round_play_id", roundPlayId);
            }
            // 点播轮播标志位
            if (!TextUtils.isEmpty(vodLoopFlag)) {
                json.put("vod_loop_flag", vodLoopFlag);
            }

            VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getPrimaryAccountInfo();
            if (!TextUtils.isEmpty(accountInfo.kt_login)) {
                json.put("appid", UniSDKShell.getInitConfig().getQQAppId());
                json.put("kt_login", StringUtils2.nullToEmpty(accountInfo.kt_login));
                json.put("main_login", StringUtils2.nullToEmpty(accountInfo.main_login));
                json.put("kt_license_account", StringUtils2.nullToEmpty(accountInfo.thd_account_id));
                json.put("kt_userid", StringUtils2.nullToEmpty(accountInfo.kt_userid));
                json.put("openid", StringUtils2.nullToEmpty(accountInfo.open_id));
                json.put("access_token", StringUtils2.nullToEmpty(accountInfo.access_token));
                json.put("vuserid", StringUtils2.nullToEmpty(accountInfo.vuserid));
                json.put("vusession", StringUtils2.nullToEmpty(accountInfo.vusession));
            } else {
                LoginInfo loginInfo = AccountManager.getInstance().getAccountData();
                json.put("appid", StringUtils2.nullToEmpty(loginInfo.qqAppId));
                json.put("kt_login", StringUtils2.nullToEmpty(loginInfo.ktLogin));
                json.put("main_login", StringUtils2.nullToEmpty(loginInfo.mainLogin));
                json.put("kt_license_account", "");
                json.put("kt_userid", "");
                json.put("openid", StringUtils2.nullToEmpty(loginInfo.openId));
                json.put("access_token", StringUtils2.nullToEmpty(loginInfo.accessToken));
                json.put("vuserid", StringUtils2.nullToEmpty(loginInfo.vuserid));
                json.put("vusession", StringUtils2.nullToEmpty(loginInfo.vusession));
            }
            json.put("license_user_id", UniSDKShell.getInitConfig().getLicenseUserId());
        } catch (NoClassDefFoundError e) {
            CommonLog.error("MtaSdkUtils", "getPlayerReportString, ex: " + e.toString());
        } catch (JSONException e) {
            CommonLog.error("MtaSdkUtils", e.getMessage());
        }
        return json.toString();
    }

    public static String getVersionInfo() {
        if (!TextUtils.isEmpty(versionInfo)) {
            return versionInfo;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("shell_versCode: ").append(4900);
        sb.append(", shell_vers: ").append("6.9.0.0");
        try {
            sb.append(", plugin_sdk_versCode: ").append(4900);
            // The label is appended before getSdkVersion runs. If the player class is missing, the
            // cached string ends with the bare label and is not built again.
            sb.append(", player_sdk_vers: ").append(TVKSDKMgr.getSdkVersion());
        } catch (NoClassDefFoundError e) {
            Log.e("MtaSdkUtils", "getVersInfo, ex: " + e.toString());
        }
        versionInfo = sb.toString();
        return versionInfo;
    }

    public static void setOttFlag(int flag) {
        ottFlag = flag;
    }

    /**
     * A value from setOttFlag wins when positive. Otherwise the stored "box_ott_flag" preference
     * is loaded, or 1 if it is absent, and kept. If the stored value is also zero or less, every
     * call loads it again. setOttFlag(0) forces the next call to reload.
     */
    public static int getOttFlag() {
        if (ottFlag <= 0) {
            ottFlag = MtaPreferences.getMtaInt(UniSDKShell.getContext(), "box_ott_flag", 1);
        }
        CommonLog.info("MtaSdkUtils", "###getOttFlag ottFlagValue: " + ottFlag);
        return ottFlag;
    }
}
