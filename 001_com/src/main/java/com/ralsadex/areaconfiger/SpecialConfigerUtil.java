/*
 * Answers per-feature yes/no questions by routing a feature key string to a matching getter on the
 * HardwareInfo or ModelConfig singleton, both obtained from the AreaConfiger's context. The eight
 * key constants are split between the two methods, with none shared. isSpecialConfigSurpport
 * covers five of them and treats any other key as supported. getOldConfig covers the other three
 * and falls back to the caller's default for the rest.
 */
package com.ralsadex.areaconfiger;

import android.util.Log;

public class SpecialConfigerUtil {
    private static final String TAG = SpecialConfigerUtil.class.getSimpleName();
    private static final String SPECIAL_FEATURE_SYSTEM_WALLPAPER = "feature_system_wallpaper";
    private static final String SPECIAL_FEATURE_MIXED_LIGHT = "feature_picture_mixed_light";
    private static final String SPECIAL_FEATURE_KEY_TONE = "feature_key_tone";
    private static final String SPECIAL_FEATURE_LIGHT_SENSOR = "feature_picture_light_sensor";
    private static final String SPECIAL_FEATURE_AUTO_SOURCE = "feature_auto_source";
    private static final String SPECIAL_FEATURE_SHUTOFF_DIALOG = "feature_shutoff_dialog";
    private static final String SPECIAL_FEATURE_STR_SWITCH = "feature_str_switch";
    private static final String SPECIAL_FEATURE_STANDBY_MODE = "feature_standby_mode";
    private static final boolean DEFAULT_VALUE = true;

    /**
     * Both singletons are fetched before the switch, so even an unknown key needs a non-null
     * mIAreaConfiger, and a null key throws NullPointerException from the String switch. Keys
     * handled only by getOldConfig, such as SPECIAL_FEATURE_AUTO_SOURCE, land in default and
     * return true without the second log line.
     */
    public static boolean isSpecialConfigSurpport(AreaConfiger mIAreaConfiger, String key){
        Log.d(TAG,"isSpecialConfigSurpport config key = "+key);
        boolean surpport = true;
        HardwareInfo hardwareInfo = HardwareInfo.getInstance(mIAreaConfiger.getContext());
        ModelConfig modelConfig = ModelConfig.getInstance(mIAreaConfiger.getContext());
        switch (key){
            case SPECIAL_FEATURE_KEY_TONE:
                surpport = hardwareInfo.isSupportKeyTone();
                break;
            case SPECIAL_FEATURE_LIGHT_SENSOR:
                surpport = modelConfig.isSupportLightSensor();
                break;
            case SPECIAL_FEATURE_MIXED_LIGHT:
                surpport = modelConfig.isSupportMixedLight();
                break;
            case SPECIAL_FEATURE_SHUTOFF_DIALOG:
                surpport = modelConfig.isShowShutdownDialog();
                break;
            case SPECIAL_FEATURE_STR_SWITCH:
                surpport = hardwareInfo.isSupportSTR();
                break;
            default:
                return true;
        }
        Log.d(TAG,"isSpecialConfigSurpport config key = "+key+",surpport = "+surpport);
        return surpport;
    }

    /**
     * defaultValue is used only for keys outside the three cases, and a matched key ignores it.
     * For example, getOldConfig(c, "feature_standby_mode", false) returns whatever
     * isSupportStandbyMode() reports.
     */
    public static boolean getOldConfig(AreaConfiger mIAreaConfiger, String key, boolean defaultValue){
        Log.d(TAG,"getOldConfig key = " +key +",defaultValue = "+defaultValue);
        boolean result = defaultValue;
        ModelConfig modelConfig = ModelConfig.getInstance(mIAreaConfiger.getContext());
        switch (key){
            case SPECIAL_FEATURE_AUTO_SOURCE:
                result = modelConfig.isSupportAutoSource();
                break;
            case SPECIAL_FEATURE_STANDBY_MODE:
                result = modelConfig.isSupportStandbyMode();
                break;
            case SPECIAL_FEATURE_SYSTEM_WALLPAPER:
                result = modelConfig.isSupportWallpaperSet();
                break;
            default:
                Log.d(TAG,"getOldConfig NO old config :"+result);
                return result;
        }
        Log.d(TAG,"getOldConfig result = "+result);
        return result;
    }

}
