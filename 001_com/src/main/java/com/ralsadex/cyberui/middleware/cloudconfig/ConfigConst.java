/*
 * Lists the string keys of the cloud settings. CloudConfigFactory imports them statically and
 * switches on them to pick a wrapper type, and CloudConfigUtils passes them to
 * CloudConfigManager's getters. Interface fields are implicitly public static final compile-time
 * constants, which lets them serve as switch case labels. The nested ConfigKey annotation gathers
 * the same keys for lint checks.
 */
package com.ralsadex.cyberui.middleware.cloudconfig;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ConfigConst {
    /**
     * Each value must exactly equal the key the server sends; lookups use string equality, so a
     * changed spelling makes that setting fall back to its default.
     */
    String KEY_TAB_CACHE_NUM = "tab_cache_num";
    String KEY_COLUMNS_REQUEST_NUM = "columns_request_num";
    String KEY_COLUMNS_PRELOAD_NUM = "columns_preload_num";
    String KEY_COLUMNS_PRE_REQUEST_NUM = "columns_pre_request_num";
    /**
     * Built as an ImageCacheConfig and read only through CloudConfigUtils.getImageCacheConfig.
     */
    String KEY_IMAGE_CACHE_SIZE = "image_cache_size";
    String KEY_BLOCK_VIEW_ENABLE_MARQUEE = "enable_marquee";
    String KEY_BLOCK_VIEW_ENABLE_WIPES = "enable_wipes";
    String KEY_BLOCK_VIEW_ENABLE_DYNAMIC_BLUR = "enable_dynamic_blur";
    String KEY_UPGRADE_CLEAR_TEMPLATE = "upgrade_clear_template";
    String KEY_UPGRADE_CLEAR_IMAGE_CACHE = "upgrade_clear_image_cache";
    String KEY_UPDATE_TEMPLATE_BACKGROUND = "update_template_background";
    String KEY_DISABLE_QMS_REPORT = "disable_qms_report";
    String KEY_UPGRADE_BACKGROUND = "upgrade_background";
    String KEY_PARSE_JSON_UI_THREAD = "parse_json_ui_thread";
    String KEY_UPDATE_TEMPLATE_LIMIT = "key_update_template_limit";
    String KEY_TEMPLATE_RETRY_INTERVAL = "template_retry_interval";
    String KEY_TEMPLATE_RETRY_FREQUENCY = "template_retry_frequency";
    String KEY_TEMPLATE_UPDATE_TIME = "template_update_time";
    String KEY_TEMPLATE_UPDATE_VIEW_TIME = "template_update_view_time";
    String KEY_POWER_KEY_INTERVAL = "power_key_interval";
    String KEY_BACKGROUND_DOWNLOAD = "background_download";
    String KEY_WALLPAPER_ANIM_LEVEL = "wallpaper_anim_level";
    String KEY_IMAGE_COMPRESS_BASELINE = "image_compress_baseline";
    String KEY_VERTICAL_ROTATE_LIST_INTERVAL = "vertical_rotate_list_interval";
    String KEY_SUPPORT_MODE_SETTING = "support_boot_mode_setting";
    String KEY_SUPPORT_MODE_CONFIG = "support_boot_mode_config";
    String KEY_AUTO_GENERATE_RECOMMEND_COLUMN_DELAY = "auto_generate_recommend_column_delay";
    String KEY_BACK_TO_RESUME_TAB_REFRESH_STATE = "back_to_resume_tab_refresh_state";
    String KEY_CONTENT_EXPOSED_STAY_TIME = "content_exposed_stay_time";
    /**
     * The only key built as a JSONArrayCloudConfig.
     */
    String KEY_STATR_UP_KILL_PROCESS = "startup_kill_process";
    String KEY_LOW_MEMORY_LEVEL = "low_memory_free_level";
    String KEY_LOW_MEMORY_FREE = "low_memory_free";
    String KEY_KILL_BACKGROUND_DURATION_TIME = "kill_background_duration_time";
    /**
     * This key, KEY_KILL_BACKGROUND_DURATION_TIME and KEY_TAB_FAST_SWITCH_REFRESH_DELAY are built
     * as LongCloudConfig, so only the long getter reads them.
     */
    String KEY_TRIM_MEMORY_DELAY_TIME = "trim_memory_delay_time";
    String KEY_GENERATE_COLUMN_FOCUS = "generate_column_focus";
    String KEY_TAB_FAST_SWITCH_REFRESH_DELAY = "tab_fast_switch_refresh_delay";
    String KEY_REDUCE_WALLPAPER_DRAW = "key_reduce_wallpaper_draw";

    @StringDef({KEY_TAB_CACHE_NUM,
            KEY_COLUMNS_REQUEST_NUM,
            KEY_COLUMNS_PRELOAD_NUM,
            KEY_COLUMNS_PRE_REQUEST_NUM,
            KEY_IMAGE_CACHE_SIZE,
            KEY_BLOCK_VIEW_ENABLE_MARQUEE,
            KEY_BLOCK_VIEW_ENABLE_WIPES,
            KEY_BLOCK_VIEW_ENABLE_DYNAMIC_BLUR,
            KEY_UPGRADE_CLEAR_TEMPLATE,
            KEY_UPGRADE_CLEAR_IMAGE_CACHE,
            KEY_UPDATE_TEMPLATE_BACKGROUND,
            KEY_DISABLE_QMS_REPORT,
            KEY_UPGRADE_BACKGROUND,
            KEY_PARSE_JSON_UI_THREAD,
            KEY_UPDATE_TEMPLATE_LIMIT,
            KEY_TEMPLATE_RETRY_INTERVAL,
            KEY_TEMPLATE_RETRY_FREQUENCY,
            KEY_TEMPLATE_UPDATE_TIME,
            KEY_TEMPLATE_UPDATE_VIEW_TIME,
            KEY_POWER_KEY_INTERVAL,
            KEY_BACKGROUND_DOWNLOAD,
            KEY_BACK_TO_RESUME_TAB_REFRESH_STATE,
            KEY_WALLPAPER_ANIM_LEVEL,
            KEY_IMAGE_COMPRESS_BASELINE,
            KEY_VERTICAL_ROTATE_LIST_INTERVAL,
            KEY_SUPPORT_MODE_SETTING,
            KEY_AUTO_GENERATE_RECOMMEND_COLUMN_DELAY,
            KEY_SUPPORT_MODE_CONFIG,
            KEY_CONTENT_EXPOSED_STAY_TIME,
            KEY_STATR_UP_KILL_PROCESS,
            KEY_LOW_MEMORY_LEVEL,
            KEY_LOW_MEMORY_FREE,
            KEY_KILL_BACKGROUND_DURATION_TIME,
            KEY_TRIM_MEMORY_DELAY_TIME,
            KEY_GENERATE_COLUMN_FOCUS,
            KEY_TAB_FAST_SWITCH_REFRESH_DELAY,
            KEY_REDUCE_WALLPAPER_DRAW
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ConfigKey {
    }
}
