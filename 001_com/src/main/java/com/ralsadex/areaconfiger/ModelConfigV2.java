/*
 * Answers model capability queries by reading product properties through
 * ProductConfiger.getProperty and area or app settings through the shared mAreaConfiger, then
 * turning the raw strings into lists, enum values or booleans. Each lookup passes "NULL" as the
 * default, and when Utils.isValid rejects the result the method logs an error and returns its own
 * fallback. That fallback differs between methods: true for 3D, MEMC, mixed backlight and
 * hangmode, and false or empty for most others. HDMI queries also call the tvmanager services, and
 * many capabilities are fixed return values. getInstance must run before any method that uses
 * mAreaConfiger.
 */
package com.ralsadex.areaconfiger;

import android.content.Context;
import android.util.Log;

import com.ralsadex.tvmanager.TTvCommonManager;
import com.ralsadex.tvmanager.TTvFunctionManager;
import com.ralsadex.tvmanager.vo.EnTCLDtvType;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.TTCLEdidVersionSupportMask;

import java.util.ArrayList;
import java.util.List;

public class ModelConfigV2 extends ModelConfig {


    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object.
     */
    private static ModelConfigV2 ourInstance = new ModelConfigV2();

    private ModelConfigV2() {
    }

    /**
     * Overwrites the shared mAreaConfiger on every call, so the most recent context wins for all
     * holders of the instance.
     */
    public static ModelConfigV2 getInstance(Context context) {
        mAreaConfiger = AreaConfiger.getInstance(context);
        return ourInstance;
    }

    private String TAG = ModelConfigV2.class.getName();


    // 获取信号源，从fpp获取ro.sita.cfg.model.Apps.SOURCE_SUPPORT属性值
    @Override
    public List<Source> getSourceList() {
        List<Source> sourceList = new ArrayList<>();

        // Expected form is an optional pair of braces around comma-separated "source:label" pairs,
        // e.g. "{hdmi1:HDMI 1,av:AV}" yields Source("HDMI 1", EN_TCL_HDMI1) and Source("AV",
        // EN_TCL_AV1), in that order.
        String key = "ro.sita.cfg.model.Apps.SOURCE_SUPPORT";
        String values = ProductConfiger.getProperty(key, "NULL");
        if (!Utils.isValid(values, "NULL")) {
            Log.e(TAG, "ERROR: can not get " + key + " = " + values);
            return sourceList;
        }
        // 去掉首尾的大括号
        if (values.startsWith("{") && values.endsWith("}")) {
            // Braces are stripped only when both are present; a lone brace stays and becomes part
            // of the first or last entry.
            values = values.substring(1, values.length() - 1);
        }
        Log.d(TAG, key + " values = " + values);

        // 每一项的格式为 信号源:名称
        String[] split = values.split(",");
        for (int i = 0; i < split.length; i++) {
            String value = split[i];
            String[] split1 = value.split(":");
            // Entries with no colon, or with more than one, are skipped. Parts are not trimmed, so
            // " hdmi1" maps to EN_TCL_NONE but is still added.
            if (split1.length == 2) {
                EnTCLInputSource enTCLInputSource = Source.getEnTCLInputSource(split1[0]);
                sourceList.add(new Source(split1[1], enTCLInputSource));
            }
        }

        return sourceList;
    }

    /**
     * 返回面板的调光方式
     *
     * @return 获取不到时返回NONE
     */
    @Override
    public EnConfigValue.EnDimmingType getDimmingType() {
        EnConfigValue.EnDimmingType enDimmingType = EnConfigValue.EnDimmingType.NONE;
        String key = "ro.sita.cfg.panels.DIMMING.TYPE";
        String returnValue = ProductConfiger.getProperty(key, "NULL");
        if (!Utils.isValid(returnValue, "NULL")) {
            Log.e(TAG, "ERROR: can not get " + key + " = " + returnValue);
            return enDimmingType;
        }
        Log.d(TAG, key + " = " + returnValue);
        // Case-insensitive match against each constant's mValue; the first match wins, and an
        // unknown string leaves the NONE fallback.
        for (EnConfigValue.EnDimmingType value : EnConfigValue.EnDimmingType.values()) {
            if (value.mValue.equalsIgnoreCase(returnValue)) {
                enDimmingType = value;
                break;
            }
        }
        return enDimmingType;
    }

    /**
     * 获取调谐器类型列表
     */
    @Override
    public List<EnTCLDtvType> getTunerTypeList() {
        List<EnTCLDtvType> tunerTypeList = new ArrayList<>();

        String key = "ro.sita.cfg.model.Drives.DEMOD.DEMOD_1.SUPPORT";
        String returnValue = ProductConfiger.getProperty(key, "NULL");
        if (!Utils.isValid(returnValue, "NULL")) {
            Log.e(TAG, "ERROR: can not get " + key);
            return tunerTypeList;
        }

        // Same brace stripping as getSourceList. Each comma-separated item then goes to
        // EnConfigValue.getEnTCLDtvType.
        if (returnValue.startsWith("{") && returnValue.endsWith("}")) {
            returnValue = returnValue.substring(1, returnValue.length() - 1);
        }

        Log.d(TAG, "key = " + key + ", values = " + returnValue);

        String[] values = returnValue.split(",");
        for (int i = 0; i < values.length; i++) {
            EnTCLDtvType tunerType = EnConfigValue.getEnTCLDtvType(values[i]);
            // Items that the lookup maps to null are dropped, so unknown tuner names simply
            // shorten the list.
            if (tunerType != null) {
                tunerTypeList.add(tunerType);
            }
        }

        return tunerTypeList;
    }


    // 获取多语言功能支持列表
    @Override
    public List<EnConfigValue.EnLanguage> getLanguageList() {
        List<EnConfigValue.EnLanguage> languageList = new ArrayList<>();
        // Output order follows this list. Names with no matching EnLanguage are skipped, and a
        // name listed twice is added twice.
        List<String> stringList = mAreaConfiger.getStringList("languagelist");

        EnConfigValue.EnLanguage[] languages = EnConfigValue.EnLanguage.values();
        for (int i = 0; i < stringList.size(); i++) {
            String s = stringList.get(i);
            for (EnConfigValue.EnLanguage language : languages) {
                if (language.mValue.equalsIgnoreCase(s)) {
                    languageList.add(language);
                    break;
                }
            }
        }
        return languageList;
    }

    /**
     * 获取商店要清除用户数据的应用列表
     **/
    @Override
    public List<String> getPackageList() {
        List<String> listPackageNames = new ArrayList<>();
        String key = "ro.sita.cfg.app.shop_clear_list";
        // Read through the area configurer's app settings rather than ProductConfiger, so it
        // follows that source's override rules.
        String values = mAreaConfiger.getAppString(key, "NULL");
        if (!Utils.isValid(values, "NULL")) {
            Log.e(TAG, "ERROR: can not get " + key + " = " + values);
            return listPackageNames;
        }

        Log.d(TAG, key + " = " + values);

        String[] packageNames = values.split(",");
        for (String packageName : packageNames) {
            // Blank or whitespace-only entries are skipped, but kept entries are not trimmed. For
            // example, "a, b,,c" gives "a", " b" and "c".
            if (packageName == null || packageName.trim().isEmpty()) {
                Log.w(TAG, "value is null");
            } else {
                listPackageNames.add(packageName);
            }
        }

        return listPackageNames;
    }

    /**
     * 返回"无信号"的图片样式
     *
     * @return 固定返回FLOWER
     */
    @Override
    public EnConfigValue.EnNoSingalPicType getNoSignalPicType() {
        return EnConfigValue.EnNoSingalPicType.FLOWER;
    }


    /**
     * @return Interger 面板的品质，获取失败返回-1
     */
    @Override
    public int getPanelQuality() {
        String key = "ro.sita.cfg.panels.PANEL_QUALITY";
        String returnValue = ProductConfiger.getProperty(key, "NULL");
        try {
            // An unset property arrives as "NULL", which makes parseInt throw. That exception, or
            // any non-numeric text, ends in the -1 below.
            return Integer.parseInt(returnValue);
        } catch (Exception e) {
            Log.e(TAG, returnValue + " can't be turned to Integer");
        }
        return -1;
    }


    /**
     * 获取生产厂商
     *
     * @return 获取不到或无匹配时返回null
     **/
    @Override
    public EnConfigValue.EnManufacturerName getManufacturerName() {
        String key = "ro.sita.cfg.model.Products.MANUFACTURER_NAME";
        String value = ProductConfiger.getProperty(key, "NULL");
        if (!Utils.isValid(value, "NULL")) {
            Log.e(TAG, "ERROR: can not get " + key + " = " + value);
            return null;
        }

        EnConfigValue.EnManufacturerName[] enManufacturerNames = EnConfigValue.EnManufacturerName.values();
        for (EnConfigValue.EnManufacturerName enManufacturerName : enManufacturerNames) {
            // Case-insensitive match on mValue; the first constant that matches is returned.
            if (enManufacturerName.mValue.equalsIgnoreCase(value)) {
                return enManufacturerName;
            }
        }
        return null;
    }


    /**
     * 判断输入源是否支持修改对应EDID
     *
     * @param enTCLInputSource the input source
     * @return the result
     */
    @Override
    public boolean isSupportEDID(EnTCLInputSource enTCLInputSource) {
        // Only the four HDMI inputs are queried. Every other source returns false without touching
        // the tvmanager.
        if (EnTCLInputSource.EN_TCL_HDMI1 == enTCLInputSource
                || EnTCLInputSource.EN_TCL_HDMI2 == enTCLInputSource
                || EnTCLInputSource.EN_TCL_HDMI3 == enTCLInputSource
                || EnTCLInputSource.EN_TCL_HDMI4 == enTCLInputSource) {
            boolean value = false;
            // This mask object is used only to supply the two version bit constants tested below.
            TTCLEdidVersionSupportMask edidVersionSupportMask = new TTCLEdidVersionSupportMask();

            TTvCommonManager tCommonManager = TTvCommonManager.getInstance(mAreaConfiger.getContext());
            // 同时支持1.4和2.0才算支持
            int hdmiEdidSupport = tCommonManager.getHdmiEdidSupport(enTCLInputSource);
            // Both the 1.4 and the 2.0 bit must be set in the returned mask; a port reporting only
            // one of them counts as unsupported.
            if (((edidVersionSupportMask.EN_FPP_SYSTEM_HDMI_VERSION_SUPPORT_14 & hdmiEdidSupport) != 0)
                    && (edidVersionSupportMask.EN_FPP_SYSTEM_HDMI_VERSION_SUPPORT_20 & hdmiEdidSupport) != 0) {
                value = true;
            }

            Log.d(TAG, "result = " + value + ",hdmiEdidSupportValue = " + hdmiEdidSupport);

            return value;
        } else {
            Log.e(TAG, enTCLInputSource + " is not HDMI");
            return false;
        }
    }

    /**
     * 判断输入源是否支持ARC
     *
     * @param enTCLInputSource the input source
     * @return the result
     */
    @Override
    public boolean isSupportHDMIARC(EnTCLInputSource enTCLInputSource) {
        String key = null;
        // Switching on an enum requires a non-null source. Non-HDMI sources leave key null and
        // fall through to the "NULL" value.
        switch (enTCLInputSource) {
            case EN_TCL_HDMI1:
                key = "ro.sita.cfg.edid.HDMI_1.ARC";
                break;
            case EN_TCL_HDMI2:
                key = "ro.sita.cfg.edid.HDMI_2.ARC";
                break;
            case EN_TCL_HDMI3:
                key = "ro.sita.cfg.edid.HDMI_3.ARC";
                break;
            case EN_TCL_HDMI4:
                key = "ro.sita.cfg.edid.HDMI_4.ARC";
                break;
            default:
                Log.e(TAG, enTCLInputSource + " is not HDMI");
                break;
        }

        // 没有默认值，如果没配置，默认为NO
        String value = key != null ? ProductConfiger.getProperty(key, "NULL") : "NULL";
        Log.d(TAG, "source = " + enTCLInputSource + ",value = " + value);
        // Only a case-insensitive "YES" enables ARC. An unset property, any other text or a
        // non-HDMI source all give false.
        if ("YES".equalsIgnoreCase(value)) {
            return true;
        }
        return false;
    }

    /**
     * true 代表支持3D
     */
    @Override
    public boolean isSupport3D() {
        String returnValue = ProductConfiger.getProperty("ro.sita.cfg.panels.3D.TYPE", "NULL");
        if (!Utils.isValid(returnValue, "NULL")) { // 获取不到，默认开启
            Log.e(TAG, "ERROR: can not get ro.sita.cfg.panels.3D.TYPE = " + returnValue);
            return true;
        }

        // Any configured value other than "NONE" counts as 3D support, including values this code
        // does not recognise.
        if ("NONE".equalsIgnoreCase(returnValue)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * PICTURE - MIX Adjust 支不支持 背光调整
     *
     * @return result
     */
    @Override
    public boolean isSupportMixedLight() {
        String KEY_MIX_LIGHT_FEATURE = "ro.sita.cfg.backlight_parameter.MixAdjustBacklight.MIX_ADJUST_EN";
        String returnValue = ProductConfiger.getProperty(KEY_MIX_LIGHT_FEATURE, "NULL");
        if (!Utils.isValid(returnValue, "NULL")) { // 获取不到，默认支持
            Log.e(TAG, "ERROR: can not get " + KEY_MIX_LIGHT_FEATURE + " = " + returnValue);
            return true;
        }

        // 0，不支持
        if ("0".equalsIgnoreCase(returnValue)) {
            // Only the exact string "0" disables it; values like "00" or "false" still return
            // true.
            return false;
        } else {
            return true;
        }
    }


    /**
     * 是否支持hangmode
     *
     * @return 获取不到或取值无法识别时返回true
     */
    @Override
    public boolean isSupportHangmode() {
        String key = "ro.sita.cfg.app.hangmode";
        String returnValue = mAreaConfiger.getAppString(key, "NULL");
        if (!Utils.isValid(returnValue, "NULL")) {
            Log.e(TAG, "ERROR: can not get " + key + " = " + returnValue);
            return true;
        }

        // Starts at true, so a present but unrecognised value such as "yes" keeps hangmode
        // enabled; only "FALSE" turns it off.
        boolean result = true;
        if ("TRUE".equalsIgnoreCase(returnValue)) {
            result = true;
        } else if ("FALSE".equalsIgnoreCase(returnValue)) {
            result = false;
        }

        return result;
    }

    /**
     * standby 外屏待机模式
     */
    @Override
    public boolean isSupportStandbyMode() {
        String key = "ro.sita.cfg.app.enable_standby_mode";
        String returnValue = mAreaConfiger.getAppString(key, "NULL");
        if (!Utils.isValid(returnValue, "NULL")) {
            Log.e(TAG, "ERROR: can not get " + key + " = " + returnValue);
            return false;
        }

        // Unlike hangmode, the fallback here is false, so only a case-insensitive "TRUE" enables
        // standby mode.
        boolean result = false;
        if ("TRUE".equalsIgnoreCase(returnValue)) {
            result = true;
        } else if ("FALSE".equalsIgnoreCase(returnValue)) {
            result = false;
        }

        return result;
    }

    /**
     * 是否支持熄屏音乐
     */
    @Override
    public boolean isSupportOffScreenMusic() {
        String key = "ro.sita.cfg.app.enable_off_screen_music";
        String returnValue = mAreaConfiger.getAppString(key, "NULL");
        if (!Utils.isValid(returnValue, "NULL")) {
            Log.e(TAG, "ERROR: can not get " + key + " = " + returnValue);
            return false;
        }

        // Same rule as standby mode: missing or unrecognised values give false.
        boolean result = false;
        if ("TRUE".equalsIgnoreCase(returnValue)) {
            result = true;
        } else if ("FALSE".equalsIgnoreCase(returnValue)) {
            result = false;
        }

        return result;
    }

    /**
     * 返回是否支持MEMC
     */
    @Override
    public boolean isSupportMEMC() {
        String key = "ro.sita.cfg.model.Drives.MEMC.TYPE";
        String returnValue = ProductConfiger.getProperty(key, "NULL");
        if (!Utils.isValid(returnValue, "NULL")) {    // 获取不到，默认开启
            Log.e(TAG, "ERROR: can not get " + key + " = " + returnValue);
            return true;
        }

        // Treated like 3D: missing means supported, "NONE" means not, and anything else means
        // supported.
        if ("NONE".equalsIgnoreCase(returnValue)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * 系统健康检查
     *
     * @return result
     */
    @Override
    public boolean isSupportSystemHealth() {
        // The result depends entirely on the inherited hasClass check against the health-check
        // package and its main activity.
        return hasClass("com.ralsadex.tvhealthcheck", "com.ralsadex.tvhealthcheck.MainActivity");
    }


    /**
     * 儿童锁
     *
     * @return result
     */
    @Override
    public boolean isSupportChildLock() {
        String key = "ro.sita.cfg.app.children_lock";
        String returnValue = mAreaConfiger.getAppString(key, "NULL");
        if (!Utils.isValid(returnValue, "NULL")) {
            Log.e(TAG, "ERROR: can not get " + key + " = " + returnValue);
            return false;
        }

        // Only "TRUE" enables the child lock; a missing key or any other text gives false.
        boolean result = false;
        if ("TRUE".equalsIgnoreCase(returnValue)) {
            result = true;
        } else if ("FALSE".equalsIgnoreCase(returnValue)) {
            result = false;
        }

        return result;
    }

    /**
     * 是否显示 关机确认窗口
     *
     * @return result
     */
    @Override
    public boolean isShowShutdownDialog() {
        TTvFunctionManager tvFunctionManager = TTvFunctionManager.getInstance(mAreaConfiger.getContext());
        if (tvFunctionManager != null) {
            // The result comes straight from the function manager's suspend status. The dialog is
            // shown by default only when no manager instance is obtained.
            return tvFunctionManager.strSuspendGetStatus();
        }

        return true;
    }

    /**
     * 是否支持HDR增强
     *
     * @return result
     */
    @Override
    public boolean isSupportHDR() {
        String key = "ro.sita.cfg.app.hdr_enhance";
        String returnValue = mAreaConfiger.getAppString(key, "NULL");
        if (!Utils.isValid(returnValue, "NULL")) {
            Log.e(TAG, "ERROR: can not get " + key + " = " + returnValue);
            return false;
        }

        // Only "TRUE" enables HDR enhancement; the fallback is false.
        boolean result = false;
        if ("TRUE".equalsIgnoreCase(returnValue)) {
            result = true;
        } else if ("FALSE".equalsIgnoreCase(returnValue)) {
            result = false;
        }

        return result;
    }

    /**
     * 是否支持光感
     *
     * @return result
     */
    @Override
    public boolean isSupportLightSensor() {
        String key = "ro.sita.cfg.model.Drives.LIGHT_SENSOR.TYPE";
        String returnValue = ProductConfiger.getProperty(key, "NULL");
        if (!Utils.isValid(returnValue, "NULL")) {
            Log.e(TAG, "ERROR: can not get " + key + " = " + returnValue);
            return false;
        }

        // Unlike MEMC, a missing property here means unsupported. A present value means supported
        // unless it is "NONE".
        boolean result = true;
        if ("NONE".equalsIgnoreCase(returnValue)) {
            result = false;
        }

        return result;
    }

    /**
     * ziggo 本地产品定制
     * @return result
     */
    @Override
    public boolean isSupportZiggo() {
        // Two gates must both pass: the area must list ziggo as supported, and is_support_ziggo
        // must read "TRUE".
        boolean isAreaSurpport = mAreaConfiger.isSurpport("ziggo", false);
        if (!isAreaSurpport) {
            return false;
        }
        String key = "is_support_ziggo";
        String value = mAreaConfiger.getString(key, "NULL");
        if (!Utils.isValid(value, "NULL") || "FALSE".equalsIgnoreCase(value)) {
            Log.d(TAG, "isSupportZiggo get " + key + " = " + value);
            return false;
        }

        // Reached only with a valid value other than "FALSE", so text such as "1" still returns
        // false here.
        return "TRUE".equalsIgnoreCase(value);
    }

    /**
     * freeviewplay 本地产品定制
     * @return result
     */
    @Override
    public boolean isSupportFreeviewplay() {
        // Same two-gate rule as isSupportZiggo, using the freeviewplay area flag and
        // is_support_freeviewplay.
        boolean isAreaSurpport = mAreaConfiger.isSurpport("freeviewplay", false);
        if (!isAreaSurpport) {
            return false;
        }
        String key = "is_support_freeviewplay";
        String value = mAreaConfiger.getString(key, "NULL");
        if (!Utils.isValid(value, "NULL") || "FALSE".equalsIgnoreCase(value)) {
            Log.d(TAG, "isSupportFreeviewplay get " + key + " = " + value);
            return false;
        }

        return "TRUE".equalsIgnoreCase(value);
    }

    /**
     * 是否隐藏"支持杜比音效"的标志
     */
    @Override
    public boolean isHideDolbyLogo() {
        // From here on, every capability is a fixed value that no property or area setting can
        // change; editing one changes the answer for every model served by this class.
        return false;
    }


    // 设置menu语言
    @Override
    public boolean isSetMenuLanguage() {
        return true;
    }

    @Override
    public boolean isSupportBluetoothAlone() {
        return false;
    }

    @Override
    public boolean isSupportAdb() {
        return true;
    }

    // --------------------------Sound--------------------------
    @Override
    public boolean isSupportSpeaker() {
        // Speaker support is fixed off here, regardless of what the product properties contain.
        return false;
    }

    @Override
    public boolean isSupportAutoChoose() {
        return true;
    }

    @Override
    public boolean isSupportAutoSource() {
        return false;
    }

    @Override
    public boolean isSupportBrightness() {
        return true;
    }

    @Override
    public boolean isSupportContrast() {
        return true;
    }

    @Override
    public boolean isSupportColor() {
        return true;
    }

    @Override
    public boolean isSupportGamma() {
        return true;
    }

    @Override
    public boolean isSupportTint() {
        return true;
    }

    @Override
    public boolean isSupportSharpness() {
        return true;
    }

    @Override
    public boolean isSupportColordomain() {
        return false;
    }

    @Override
    public boolean isSupportColortemp() {
        return true;
    }

    @Override
    public boolean isSupportDynamicContrast() {
        return true;
    }

    @Override
    public boolean isSupportPicturestyle() {
        return true;
    }

    @Override
    public boolean isSupportSmartVolumn() {
        return true;
    }

    @Override
    public boolean isSupportUSBSmartVolumn() {
        return true;
    }

    @Override
    public boolean isSupportAudioDelay() {
        return true;
    }

    @Override
    public boolean isSupportWifi() {
        return true;
    }

    @Override
    public boolean isSupportWifiDirectConnect() {
        return false;
    }

    @Override
    public boolean isSupportDTS() {
        return true;
    }

    @Override
    public boolean isSupportDOLBY() {
        return true;
    }

    /**
     * 壁纸设置
     *
     * @return result
     */
    @Override
    public boolean isSupportWallpaperSet() {
        return true;
    }

    @Override
    public boolean isSupportNetDetect() {
        return true;
    }

    @Override
    public boolean isSupportNetSpeedTest() {
        return true;
    }

    @Override
    public boolean isSupportUserFeedback() {
        return true;
    }

    /**
     * Fixed false; callers cannot enable the launcher UI through configuration on this model.
     */
    @Override
    public boolean isSupportLauncherUI() {
        return false;
    }

    @Override
    public boolean isSupportInputMethod() {
        return true;
    }

    @Override
    public boolean isSupportSoundOutputDevice() {
        return false;
    }

    /**
     * Fixed true, like most of the picture and network capabilities above.
     */
    @Override
    public boolean isSupportShowMode() {
        return true;
    }

}
