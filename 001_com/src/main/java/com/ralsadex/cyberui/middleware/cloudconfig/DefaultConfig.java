/*
 * Holds the fallback values that CloudConfigUtils passes to CloudConfigManager when a setting is
 * absent or of another type.
 */
package com.ralsadex.cyberui.middleware.cloudconfig;

import com.ralsadex.cyberui.middleware.cloudconfig.bean.ImageCacheConfig;
import com.ralsadex.cyberui.middleware.util.MemoryUtil;

public interface DefaultConfig {

    int DEFAULT_CONTENT_EXPOSED_STAY_TIME = 1000;
    int DEFAULT_TAB_CACHE_NUM = 1;
    /**
     * Sentinel meaning 'not configured'; CloudConfigUtils then derives the pre-request count from
     * the request count.
     */
    int UNDEFINE_COLUMNS_PRE_REQUEST_NUM = -1;
    /**
     * These are not compile-time constants: they are evaluated once, when DefaultConfig is first
     * initialized, so a later change in low-memory status is not seen.
     */
    int DEFAULT_COLUMNS_REQUEST_NUM = MemoryUtil.isDeviceLowMemory()
            ? 10 : 20;
    int DEFAULT_COLUMNS_PRELOAD_NUM = MemoryUtil.isDeviceLowMemory()
            ? 0 : 540;
    /**
     * A single instance that getImageCacheConfig returns to every caller when no cache config is
     * present.
     */
    ImageCacheConfig.ImageCache DEFAULT_IMAGE_CACHE = new ImageCacheConfig.ImageCache();
    int DEFAULT_UPGRADE_CLEAR_TEMPLATE = 0;
    boolean DEFAULT_UPGRADE_CLEAR_IMAGE_CACHE = false;
    boolean DEFAULT_DISABLE_QMS_REPORT = false;
    boolean DEFAULT_UPDATE_TEMPLATE_BACKGROUND = true;
    boolean DEFAULT_PARSE_JSON_UI_THREAD = true;
    boolean DEFAULT_UPGRADE_BACKGROUND = false;
    boolean DEFAULT_TO_RESUME_TAB_REFRESH_STATE = true;
    int DEFAULT_UPDATE_TEMPLATE_LIMIT = 3;
    int DEFAULT_TEMPLATE_RETRY_INTERVAL = 180;
    int DEFAULT_TEMPLATE_RETRY_FREQUENCY = 5;
    int DEFAULT_TEMPLATE_UPDATE_TIME = 0;
    int DEFAULT_TEMPLATE_UPDATE_VIEW_TIME = 0;
    int DEFAULT_POWER_KEY_INTERVAL = 3;
    boolean DEFAULT_BACKGROUND_DOWNLOAD = false;
    int DEFAULT_WALLPAPER_ANIM_LEVEL = 0;
    String DEFAULT_IMAGE_COMPRESS_BASELINE = "2_10";
    int DEFAULT_VERTICAL_ROTATE_LIST_INTERVAL = 6000;
    int DEFAULT_AUTO_GENERATE_RECOMMEND_COLUMN_DELAY = 600;

    /**
     * Values for KEY_UPGRADE_CLEAR_TEMPLATE; 0 is the default.
     */
    interface UpgradeClearTemplateMode {
        int DELETE_TEMPLATE_CONFIG_DEFAULT = 0;
        int DELETE_TEMPLATE_CONFIG_DELETE = 1;
        int DELETE_TEMPLATE_CONFIG_NOT_DELETE = 2;
    }
}
