/*
 * Exposes each cloud setting as a typed static getter that pairs a ConfigConst key with a
 * fallback. Most fallbacks come from DefaultConfig; some are inline or passed in by the caller.
 * Each call goes through the CloudConfigManager singleton, whose first lookup loads all configs.
 * The fallback is returned when the key is absent, when no configs are loaded, or when the factory
 * built a wrapper of a different type than the getter asks for. Two getters derive their values:
 * the pre-request count from the request count, and the compression baseline by splitting a
 * string.
 */
package com.ralsadex.cyberui.middleware.cloudconfig;

import com.ralsadex.cyberui.middleware.cloudconfig.bean.BaseCloudConfig;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.ImageCacheConfig;

import org.json.JSONArray;

public class CloudConfigUtils {

    /**
     * Nothing here caches results, so each call reflects the data CloudConfigManager holds at that
     * moment, including a later download from the server.
     */
    public static int getTabCacheNum() {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_TAB_CACHE_NUM, DefaultConfig.DEFAULT_TAB_CACHE_NUM);
    }

    public static int getColumnsRequestNum() {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_COLUMNS_REQUEST_NUM, DefaultConfig.DEFAULT_COLUMNS_REQUEST_NUM);
    }

    public static int getColumnsPreloadNum() {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_COLUMNS_PRELOAD_NUM, DefaultConfig.DEFAULT_COLUMNS_PRELOAD_NUM);
    }

    /**
     * Uses -1 as a sentinel for 'not configured' and then derives the count from the request count
     * as twice the integer square root. Example: 20 gives (int) sqrt(20) = 4, shifted left once to
     * 8; the low-memory default of 10 gives 3, so 6. A configured -1 cannot be told apart from an
     * absent value.
     */
    public static int getColumnsPreRequestNum() {
        int preRequestNum = CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_COLUMNS_PRE_REQUEST_NUM, DefaultConfig.UNDEFINE_COLUMNS_PRE_REQUEST_NUM);
        return preRequestNum != DefaultConfig.UNDEFINE_COLUMNS_PRE_REQUEST_NUM
                ? preRequestNum
                : ((int) Math.sqrt(getColumnsRequestNum())) << 1;
    }

    /**
     * Reads the wrapper directly because the manager has no getter for this type; anything but an
     * ImageCacheConfig, including null, yields the shared default instance from DefaultConfig.
     */
    public static ImageCacheConfig.ImageCache getImageCacheConfig() {
        BaseCloudConfig cloudConfig = CloudConfigManager.getInstance().getCloudConfig(
                ConfigConst.KEY_IMAGE_CACHE_SIZE);
        if (cloudConfig instanceof ImageCacheConfig) {
            return ((ImageCacheConfig) cloudConfig).getData();
        } else {
            return DefaultConfig.DEFAULT_IMAGE_CACHE;
        }
    }

    /**
     * The three block-view switches default to true inline, so an absent key leaves the effect on.
     */
    public static boolean isBlockViewDynamicBlur() {
        return CloudConfigManager.getInstance().getBoolCloudConfig(
                ConfigConst.KEY_BLOCK_VIEW_ENABLE_DYNAMIC_BLUR, true);
    }

    public static boolean isBlockViewMarquee() {
        return CloudConfigManager.getInstance().getBoolCloudConfig(
                ConfigConst.KEY_BLOCK_VIEW_ENABLE_MARQUEE, true);
    }

    public static boolean isBlockViewWipes() {
        return CloudConfigManager.getInstance().getBoolCloudConfig(
                ConfigConst.KEY_BLOCK_VIEW_ENABLE_WIPES, true);
    }

    /**
     * The default 0 equals UpgradeClearTemplateMode.DELETE_TEMPLATE_CONFIG_DEFAULT; the other
     * modes there are 1 and 2.
     */
    public static int getUpgradeClearTemplate() {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_UPGRADE_CLEAR_TEMPLATE,
                DefaultConfig.DEFAULT_UPGRADE_CLEAR_TEMPLATE);
    }

    public static boolean isUpgradeClearImageCache() {
        return CloudConfigManager.getInstance().getBoolCloudConfig(
                ConfigConst.KEY_UPGRADE_CLEAR_IMAGE_CACHE,
                DefaultConfig.DEFAULT_UPGRADE_CLEAR_IMAGE_CACHE);
    }

    public static boolean isUpdateTemplateBackground() {
        return CloudConfigManager.getInstance().getBoolCloudConfig(
                ConfigConst.KEY_UPDATE_TEMPLATE_BACKGROUND,
                DefaultConfig.DEFAULT_UPDATE_TEMPLATE_BACKGROUND);
    }

    public static boolean isDisableQmsReport() {
        return CloudConfigManager.getInstance().getBoolCloudConfig(
                ConfigConst.KEY_DISABLE_QMS_REPORT,
                DefaultConfig.DEFAULT_DISABLE_QMS_REPORT);
    }

    /**
     * CloudConfigManager calls this from inside its first load, after the loaded flag is set, so
     * the nested lookup reads the just-loaded map instead of loading again; the result is compared
     * with a system property there.
     */
    public static boolean isUpgradeBackground() {
        return CloudConfigManager.getInstance().getBoolCloudConfig(
                ConfigConst.KEY_UPGRADE_BACKGROUND,
                DefaultConfig.DEFAULT_UPGRADE_BACKGROUND);
    }

    public static boolean isParseJsonUiThread() {
        return CloudConfigManager.getInstance().getBoolCloudConfig(
                ConfigConst.KEY_PARSE_JSON_UI_THREAD,
                DefaultConfig.DEFAULT_PARSE_JSON_UI_THREAD);
    }

    public static int getUpdateTemplateLimit() {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_UPDATE_TEMPLATE_LIMIT,
                DefaultConfig.DEFAULT_UPDATE_TEMPLATE_LIMIT);
    }

    public static int getTemplateRetryInterval() {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_TEMPLATE_RETRY_INTERVAL,
                DefaultConfig.DEFAULT_TEMPLATE_RETRY_INTERVAL);
    }

    public static int getTemplateRetryFrequency() {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_TEMPLATE_RETRY_FREQUENCY,
                DefaultConfig.DEFAULT_TEMPLATE_RETRY_FREQUENCY);
    }

    public static int getTemplateUpdateTime() {
        return CloudConfigManager.getInstance().getIntCloudConfig(ConfigConst.KEY_TEMPLATE_UPDATE_TIME,
                DefaultConfig.DEFAULT_TEMPLATE_UPDATE_TIME);
    }

    public static int getTemplateUpdateViewTime() {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_TEMPLATE_UPDATE_VIEW_TIME,
                DefaultConfig.DEFAULT_TEMPLATE_UPDATE_VIEW_TIME);
    }

    public static int getPowerKeyInterval() {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_POWER_KEY_INTERVAL,
                DefaultConfig.DEFAULT_POWER_KEY_INTERVAL);
    }

    public static boolean supportBackgroundDownload() {
        return CloudConfigManager.getInstance().getBoolCloudConfig(
                ConfigConst.KEY_BACKGROUND_DOWNLOAD,
                DefaultConfig.DEFAULT_BACKGROUND_DOWNLOAD);
    }

    public static int getWallpaperAnimLevel() {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_WALLPAPER_ANIM_LEVEL,
                DefaultConfig.DEFAULT_WALLPAPER_ANIM_LEVEL);
    }

    /**
     * Expects two integers joined by an underscore and returns them as floats, so the default
     * "2_10" gives {2.0, 10.0}. A value with more or fewer parts, such as "2_10_3", returns null.
     * A part that is not an integer, such as "2.5", throws NumberFormatException, which is caught,
     * so null is returned. Callers must handle null.
     */
    public static float[] getImageCompressBaseline() {
        String imageCompressBaseline = CloudConfigManager.getInstance().getStringCloudConfig(
                ConfigConst.KEY_IMAGE_COMPRESS_BASELINE, DefaultConfig.DEFAULT_IMAGE_COMPRESS_BASELINE);
        float[] compressBaseline = null;

        if (imageCompressBaseline != null) {
            try {
                String[] value_split = imageCompressBaseline.split("_");
                if (value_split != null && value_split.length == 2) {
                    try {
                        compressBaseline = new float[value_split.length];
                        compressBaseline[0] = Integer.valueOf(value_split[0]);
                        compressBaseline[1] = Integer.valueOf(value_split[1]);
                    } catch (NumberFormatException e) {
                        compressBaseline = null;
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return compressBaseline;
    }

    public static int getVerticalRotateListInterval() {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_VERTICAL_ROTATE_LIST_INTERVAL,
                DefaultConfig.DEFAULT_VERTICAL_ROTATE_LIST_INTERVAL);
    }

    public static int getAutoGenerateRecoColumnDelay() {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_AUTO_GENERATE_RECOMMEND_COLUMN_DELAY,
                DefaultConfig.DEFAULT_AUTO_GENERATE_RECOMMEND_COLUMN_DELAY);
    }

    public static boolean getTabRefreshState() {
        return CloudConfigManager.getInstance().getBoolCloudConfig(
                ConfigConst.KEY_BACK_TO_RESUME_TAB_REFRESH_STATE,
                DefaultConfig.DEFAULT_TO_RESUME_TAB_REFRESH_STATE);
    }

    /**
     * The setting is read as an int and widened to long on return.
     */
    public static long getExposedStayTime() {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_CONTENT_EXPOSED_STAY_TIME,
                DefaultConfig.DEFAULT_CONTENT_EXPOSED_STAY_TIME);
    }

    /**
     * Null when the key is absent, so callers must check before iterating.
     */
    public static JSONArray getStartUpForceStopProcess() {
        return CloudConfigManager.getInstance().getJSONArrayConfig(
                ConfigConst.KEY_STATR_UP_KILL_PROCESS, null);
    }

    /**
     * This getter and the next two use literal defaults that are not kept in DefaultConfig.
     */
    public static boolean canLowMemoryFree() {
        return CloudConfigManager.getInstance().getBoolCloudConfig(
                ConfigConst.KEY_LOW_MEMORY_FREE, false);
    }

    public static int getLowMemoryLevel() {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_LOW_MEMORY_LEVEL, 20);
    }

    /**
     * Only a LongCloudConfig is accepted, which is what the factory builds for this key.
     */
    public static long getKillBackgroundAppDuration() {
        return CloudConfigManager.getInstance().getLongCloudConfig(
                ConfigConst.KEY_KILL_BACKGROUND_DURATION_TIME, 30000);
    }

    /**
     * The caller's int default is widened to long; the stored value wins whenever it is present.
     */
    public static long getTrimMemoryDelayTime(int delayTime) {
        return CloudConfigManager.getInstance().getLongCloudConfig(
                ConfigConst.KEY_TRIM_MEMORY_DELAY_TIME, delayTime);
    }

    public static boolean generateColumnsCanFocus() {
        return CloudConfigManager.getInstance().getBoolCloudConfig(
                ConfigConst.KEY_GENERATE_COLUMN_FOCUS, false);
    }

    public static long getTabFastSwitchDelay(int delay) {
        return CloudConfigManager.getInstance().getLongCloudConfig(
                ConfigConst.KEY_TAB_FAST_SWITCH_REFRESH_DELAY, delay);
    }

    /**
     * The caller passes its current count as the fallback, so an absent key leaves that count
     * unchanged.
     */
    public static int getWallPaperReduceCount(int preCount) {
        return CloudConfigManager.getInstance().getIntCloudConfig(
                ConfigConst.KEY_REDUCE_WALLPAPER_DRAW, preCount);
    }
}
