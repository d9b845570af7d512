/*
 * Static facade that passes SDK-wide queries and settings to other managers: version strings,
 * license domain, platform id, GUID, QUA strings, log upload, reporting and player init. The typed
 * key/value getters and setters all go through MtaPreferences with a null context. The device
 * config handlers write their values through these setters, so those values can be read back here.
 * Two values are cached in static fields and are backed by preferences or rebuilt on demand: the
 * license domain and the platform id. A third static field is an in-memory map of default device
 * function items, filled by setDefaultDeviceFunctionItem and read by the two
 * getDefaultDeviceFunctionItem overloads.
 */
package com.tencent.ktsdk.common.common;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.LoginInfo;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.log.upload.LogUploadManager;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.mediaplayer.KTTV_SDKMgrInstance;
import com.tencent.ktsdk.mediaplayer.PlayerInitMng;
import com.tencent.ktsdk.report.MtaReportMng;
import com.tencent.ktsdk.report.StatReportUtils;
import com.tencent.odk.StatService;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * UniSDK 公共api接口类
 */
public class CommonShellAPI {
    private static final String TAG = "CommonShellAPI";

    /**
     * In-memory platform id; it stays empty until setPlatform gets a non-empty value, and until
     * then getPlatformId falls back to the persisted copy.
     */
    private static String mPlatformId = "";
    /**
     * Cached license domain built by getLicenseDomain; empty means it has not been built yet.
     */
    private static String mLicenseDomain = "";

    /**
     * Defaults handed in by the host through setDefaultDeviceFunctionItem; that method stores only
     * three keys, and the entries last only for the process.
     */
    public static Map<String, String> mDefaultDeviceFunctionItem = new HashMap<String, String>();

    /**
     * 播放器sdk版本
     * @return 播放器sdk版本
     */
    public static String getPlaySdkVersion()
    {
        return TVKSDKMgr.getSdkVersion();
    }

    /**
     * UniSdk版本
     * @return UniSdk版本
     */
    public static String getUnisdkVersion()
    {
        // Returns the configured port number, turned into text, as the version string.
        return ConfigConstants.getPort()+"";
    }

    /**
     * UniSDK 在播放器版本
     * @return UniSDK 在播放器版本
     */
    public static String getUnisdkPlayerVersion()
    {
        return KTTV_SDKMgrInstance.getVersion();
    }

    /**
     * License域名
     * @return License域名
     */
    public static String getLicenseDomain()
    {
        CommonLog.infoExternal(TAG, "getLicenseDomain, mSverEnv: " + UniSDKShell.getInitConfig().getServerEnv());

        // A cached domain is reused except in the test environment when it lacks the "1." prefix,
        // so a domain cached for another environment is rebuilt once the environment is test.
        if(!(TextUtils.isEmpty(mLicenseDomain))){
            if(UniSDKShell.getInitConfig().getServerEnv() != UniSDKShell.SERVER_ENV.SERVER_ENV_TEST){
                return mLicenseDomain;
            }else if(mLicenseDomain.startsWith("1.")){
                return mLicenseDomain;
            }
        }
        // Rebuilds from scratch: the environment prefix, then the TV host; e.g. with host h, test
        // gives "1.h", prerelease gives "2.h" and any other environment gives "h" alone.
        mLicenseDomain = "";
        if(UniSDKShell.getInitConfig().getServerEnv() == UniSDKShell.SERVER_ENV.SERVER_ENV_TEST){
            mLicenseDomain += "1.";
        }
        else if(UniSDKShell.getInitConfig().getServerEnv() == UniSDKShell.SERVER_ENV.SERVER_ENV_PRERELEASE){
            mLicenseDomain += "2.";
        }
        mLicenseDomain += LicenseHostConfig.getInstance().getTvHost();
        return mLicenseDomain;
    }

    /**
     * 获取协议头（http或https）
     * @return 获取协议头（http或https）
     */
    public static String getHttpOrHttpsPrefix()
    {
        return ApiUrls.getProtocol();
    }

    /**
     * 设置平台号
     * @param directSource 平台号
     */
    public static void setPlatform(String directSource)
    {
        CommonLog.infoExternal(TAG, "setPlatform, platform: " + directSource);

        // Empty ids are ignored, so an earlier value is kept both in memory and in preferences.
        if(!(TextUtils.isEmpty(directSource)))
        {
            mPlatformId = directSource;
            // Persisted so that getPlatformId can still answer when the in-memory field is empty
            // again, e.g. in a new process.
            MtaPreferences.putMtaString(null, "box_platform_id", mPlatformId);
        }
    }

    /**
     * 获取平台号
     * @return 平台号
     */
    public static String getPlatformId()
    {
        if(TextUtils.isEmpty(mPlatformId))
        {
            return MtaPreferences.getMtaString(null, "box_platform_id", "");
        }
        return mPlatformId;
    }

    /**
     * 获取ott标识
     * @return ott标识
     */
    public static int getOttFlag()
    {
        return StatReportUtils.getOttFlag();
    }

    /**
     * Unisdk手动上传日志
     * @param logUploadListener 上传后的回调函数
     */
    public static void uploadUniSdkLog(TvTencentSdk.OnLogUploadListener logUploadListener)
    {
        // The listener is set before the upload starts so that this manual upload reports back to
        // it; manual uploads pass true and code 102.
        LogUploadManager.getInstance().setLogUploadListener(logUploadListener);
        LogUploadManager.getInstance().uploadLog(UniSDKShell.getContext(), true, 102, 0,  null, true);
    }

    public static void uploadUniSdkLogAuto(Map<String, String> logInfo)
    {
        // 自动上传日志，不需要回调
        LogUploadManager.getInstance().setLogUploadListener((TvTencentSdk.OnLogUploadListener)null);
        // Clears any earlier listener first so that a listener left by a manual upload is not kept
        // for this one; passes false, code 100 and the caller's extra info map.
        LogUploadManager.getInstance().uploadLog(UniSDKShell.getContext(), false, 100, 0, logInfo, true);
    }

    /**
     * 获取guid
     * @return guid
     */
    public static String getGuid()
    {
        return GuidManager.getInstance().getGuid();
    }

    /**
     * 获取guid的校验码
     * @return guid的校验码
     */
    public static String getGuidToken()
    {
        // Reads the stored token straight from preferences with the app context; gives an empty
        // string when none is stored.
        return MtaPreferences.getMtaString(UniSDKShell.getContext(), "box_guid_secret", "");
    }

    /**
     * 获取qua
     * @return String
     */
    public static String getQua(String subModel)
    {
        // Plain QUA: the second argument is false and the last is true; getEncodeQua flips both.
        return CommonSdkData.genMtaQua(UniSDKShell.getContext(), false, subModel, true);
    }

    /**
     * 获取编码qua
     * @return String
     */
    public static String getEncodeQua(String subModel)
    {
        return CommonSdkData.genMtaQua(UniSDKShell.getContext(), true, subModel, false);
    }

    /**
     * 获取plugin升级qua
     * @return String
     */
    public static String getPluginUpgradeQua()
    {
        return CommonSdkData.getPluginQua(UniSDKShell.getContext());
    }

    /**
     * 获取sdk信息
     * @return Map<String, String>
     */
    public static Map<String, String> getSDKInfo()
    {
        return CommonSdkData.getSdkInfo();
    }

    /**
     * 设置值给SDK使用
     * @param key   key
     * @param value value
     */
    public static void setValue2Sdk(String key, String value)
    {
        CommonSdkData.setValue2Sdk(key, value);
    }

    /**
     * 获取SDK使用的值
     * @param key key
     * @return String
     */
    public static String getValueFromSdk(String key)
    {
        return CommonSdkData.getValueFromSdk(key);
    }

    /**
     * 设置SubModel
     * @param subModel subModel
     */
    public static void setSubModel(String subModel)
    {
        // The sub-model is only handed on as the report log tag.
        StatReportUtils.setLogTag(subModel);
    }

    /**
     * 初始化播放器SDK
     */
    public static boolean initPlayerSdk()
    {
        return PlayerInitMng.initPlayerSdk();
    }

    /**
     * 获取微信APPID
     * @return 微信APPID
     */
    public static String getWXAppid()
    {
        String wxAppId = "";
        // A non-empty init config value wins; otherwise the value stored under wxappid is read,
        // with the config value itself passed as the default.
        if(!TextUtils.isEmpty(UniSDKShell.getInitConfig().getWxAppId()))
        {
            wxAppId = UniSDKShell.getInitConfig().getWxAppId();
        }
        else
        {
            wxAppId = CommonShellAPI.getStringForKey("wxappid", UniSDKShell.getInitConfig().getWxAppId());
        }

        return wxAppId;
    }

    public static void reportPluginUpgrade(Context context, String modleId, String modleVersion, Properties kvs){
        // A null context skips the report; kvs must be non-null because the common properties are
        // merged into it, and they replace any caller entries that have the same keys.
        if(null == context) {
            return;
        }
        // Uses the in-memory platform id rather than the persisted fallback of getPlatformId, so
        // the id is empty unless setPlatform has run in this process.
        kvs.putAll(StatReportUtils.buildCommonProperties(context,modleId,modleVersion,mPlatformId));
        StatService.trackCustomKVEvent(context, "tv_unisdk_uastream", kvs);
    }

    /**
     * 获取一个String 类型的值
     */
    public static String getStringForKey(String key,String defaultValue)
    {
        // Passes a null context, as do all the typed getters and setters below, so they share one
        // store with setPlatform and the device config handlers.
        return MtaPreferences.getMtaString(null, key, defaultValue);
    }

    /**
     * 设置一个String 类型的值
     */
    public static void setStringForKey(String key,String value)
    {
        MtaPreferences.putMtaString(null, key, value);
    }

    /**
     * 获取一个int 类型的值
     */
    public static int getIntForKey(String key,int defaultValue)
    {
        return MtaPreferences.getMtaInt(null, key, defaultValue);
    }

    /**
     * 设置一个int 类型的值
     */
    public static void setIntForKey(String key,int value)
    {
        MtaPreferences.putMtaInt(null, key, value);
    }

    /**
     * 获取一个布尔 类型的值
     */
    public static boolean getBoolForKey(String key,boolean defaultValue)
    {
        return MtaPreferences.getMtaBoolean(null, key, defaultValue);

    }

    /**
     * 设置一个布尔 类型的值
     */
    public static void setBoolForKey(String key,boolean value)
    {
        MtaPreferences.putMtaBoolean(null, key, value);
    }

    public static void InitTxVideoArea(){
        // Sends one fixed event named sdk_video_area_load_finished with first argument 3 and no
        // extra data; nothing else is initialized here.
        MtaReportMng.reportMtaData(StatReportUtils.buildEventJson(3,
                "sdk_video_area_load_finished",
                null,
                UniSDKShell.getPr()),true);

    }

    public static String getReportCommonField(){
        // Any exception while building the JSON or looking up values is logged, and the method
        // then returns an empty string.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("guid", GuidManager.getInstance().getGuid());
            jsonObject.put("eth_mac", CommonDeviceUtils.getEthernetMac(UniSDKShell.getContext()));
            jsonObject.put("wifi_mac", CommonDeviceUtils.getWifiMac(UniSDKShell.getContext()));
            jsonObject.put("apk_name",CommonSdkData.getAppPackageName());
            VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getPrimaryAccountInfo();
            // Primary account info is used when it has a kt_login; otherwise the stored login data
            // fills the same five fields, and each null becomes an empty string.
            if(!TextUtils.isEmpty(accountInfo.kt_login)){
                jsonObject.put("kt_login", StringUtils2.nullToEmpty(accountInfo.kt_login));
                jsonObject.put("main_login", StringUtils2.nullToEmpty(accountInfo.main_login));
                jsonObject.put("openid", StringUtils2.nullToEmpty(accountInfo.open_id));
                jsonObject.put("vuserid", StringUtils2.nullToEmpty(accountInfo.vuserid));
                jsonObject.put("vusession", StringUtils2.nullToEmpty(accountInfo.vusession));

            }else{
                LoginInfo loginInfo = AccountManager.getInstance().getAccountData();
                jsonObject.put("kt_login", StringUtils2.nullToEmpty(loginInfo.ktLogin));
                jsonObject.put("main_login", StringUtils2.nullToEmpty(loginInfo.mainLogin));
                jsonObject.put("openid", StringUtils2.nullToEmpty(loginInfo.openId));
                jsonObject.put("vuserid", StringUtils2.nullToEmpty(loginInfo.vuserid));
                jsonObject.put("vusession", StringUtils2.nullToEmpty(loginInfo.vusession));
            }

            // The QUA is built unencoded with an empty sub-model, the same call that getQua("")
            // makes.
            jsonObject.put("qua", CommonSdkData.genMtaQua(UniSDKShell.getContext(), false, "", true));
            return jsonObject.toString();
        } catch (Exception ex) {
            CommonLog.errorExternal(TAG, "getMTAData Exception, ex: " + ex.toString());
        }
        return "";
    }

    public static void externalLog(String devicedetail,String currentTime){
        CommonLog.infoExternal(devicedetail, currentTime);

    }

    public static String getDeviceFunctionItem(String itemKey){
        String value = "";
        if (TextUtils.isEmpty(itemKey)) {
            return value;
        }

        // Only short_video_portrait_max_def is served, from the preference that
        // DeviceShortVideoItem writes; other keys log an error and return an empty string.
        switch (itemKey) {
            case "short_video_portrait_max_def":
                value = MtaPreferences.getMtaString(null, itemKey, "");
                break;
            default:
                CommonLog.errorExternal(TAG, "getDeviceFunctionItem not support itemKey: " + itemKey);
                break;
        }

        return value;
    }

    public static void setDefaultDeviceFunctionItem(String itemKey, String value){
        // Logs every call at error level, even when the key is empty.
        CommonLog.errorExternal(TAG, "setDefaultDeviceFunctionItem itemKey:" + itemKey + ", value:" + value);
        if(TextUtils.isEmpty(itemKey)){
            return;
        }
        // Keys other than these three are dropped without notice; a null value is stored as given,
        // and later reads treat it as absent.
        switch (itemKey){
            case "is_support_hevc":
                mDefaultDeviceFunctionItem.put("is_support_hevc", value);
                break;
            case "play_extend_param":
                mDefaultDeviceFunctionItem.put("play_extend_param", value);
                break;
            case "is_support_uhd":
                mDefaultDeviceFunctionItem.put("is_support_uhd", value);
                break;

        }
    }

    public static int getDefaultDeviceFunctionItem(String itemKey, int defaultValue){
        int value = defaultValue;
        if (TextUtils.isEmpty(itemKey)) {
            return value;
        }
        String valueStr = mDefaultDeviceFunctionItem.get(itemKey);
        // Missing, empty or non-numeric entries give the default; e.g. "1" yields 1, while "abc"
        // logs the parse error and yields defaultValue.
        if(!TextUtils.isEmpty(valueStr)){
            try{
                value = Integer.parseInt(valueStr);
            }catch (Exception e){
                CommonLog.errorExternal(TAG, "getDefaultDeviceFunctionItem Exception:" + e.toString());
            }
        }
        CommonLog.infoExternal(TAG, "getDefaultDeviceFunctionItem itemKey:" + itemKey + ", value:" + value + ", default:" + defaultValue);
        return value;
    }

    public static String getDefaultDeviceFunctionItem(String itemKey, String defaultValue){
        String value = defaultValue;
        if (TextUtils.isEmpty(itemKey)) {
            return value;
        }
        String valueStr = mDefaultDeviceFunctionItem.get(itemKey);
        // Same lookup without parsing; any non-empty stored text wins over defaultValue.
        if(!TextUtils.isEmpty(valueStr)){
            value = valueStr;
        }
        CommonLog.infoExternal(TAG, "getDefaultDeviceFunctionItem itemKey:" + itemKey + ", value:" + value + ", default:" + defaultValue);
        return value;
    }

}
