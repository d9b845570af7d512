/*
 * Turns a raw config entry into a typed wrapper chosen by its key, and keeps one wrapper per key.
 * CloudConfigManager calls getCloudConfig for each lookup. It calls clearCache when new data
 * replaces the old, so wrappers are rebuilt from the new entries. The typed getters there accept a
 * wrapper only if it is the subclass they expect, so the case a key is listed under decides which
 * getter can read it.
 */
package com.ralsadex.cyberui.middleware.cloudconfig;

import static com.ralsadex.cyberui.middleware.cloudconfig.ConfigConst.*;

import com.ralsadex.cyberui.middleware.cloudconfig.bean.BaseCloudConfig;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.BoolCloudConfig;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.ImageCacheConfig;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.IntCloudConfig;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.JSONArrayCloudConfig;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.LongCloudConfig;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.NetCloudConfigBean;
import com.ralsadex.cyberui.middleware.cloudconfig.bean.StringCloudConfig;

import java.util.HashMap;
import java.util.Map;

public class CloudConfigFactory {

    private final Map<String, BaseCloudConfig> mConfigMap = new HashMap<>();

    public BaseCloudConfig getCloudConfig(NetCloudConfigBean netBean) {
        String key = netBean.getKey();

        // A cached wrapper is returned even if netBean is a different object carrying new data for
        // the same key; only clearCache lets a changed value take effect.
        if (mConfigMap.containsKey(key)) {
            return mConfigMap.get(key);
        }

        BaseCloudConfig config;
        // Switching on a String needs a non-null key, or it throws NullPointerException; cases
        // match by equals against the ConfigConst strings.
        switch (key) {
            case KEY_TAB_CACHE_NUM:
            case KEY_COLUMNS_REQUEST_NUM:
            case KEY_COLUMNS_PRELOAD_NUM:
            case KEY_COLUMNS_PRE_REQUEST_NUM:
            case KEY_UPDATE_TEMPLATE_LIMIT:
            case KEY_UPGRADE_CLEAR_TEMPLATE:
            case KEY_TEMPLATE_RETRY_INTERVAL:
            case KEY_TEMPLATE_RETRY_FREQUENCY:
            case KEY_TEMPLATE_UPDATE_TIME:
            case KEY_TEMPLATE_UPDATE_VIEW_TIME:
            case KEY_POWER_KEY_INTERVAL:
            case KEY_VERTICAL_ROTATE_LIST_INTERVAL:
            case KEY_WALLPAPER_ANIM_LEVEL:
            case KEY_AUTO_GENERATE_RECOMMEND_COLUMN_DELAY:
            case KEY_CONTENT_EXPOSED_STAY_TIME:
            case KEY_LOW_MEMORY_LEVEL:
            case KEY_REDUCE_WALLPAPER_DRAW:
                config = new IntCloudConfig(netBean);
                break;
            case KEY_TRIM_MEMORY_DELAY_TIME:
            case KEY_KILL_BACKGROUND_DURATION_TIME:
            case KEY_TAB_FAST_SWITCH_REFRESH_DELAY:
                config = new LongCloudConfig(netBean);
                break;
            case KEY_UPGRADE_CLEAR_IMAGE_CACHE:
            case KEY_UPDATE_TEMPLATE_BACKGROUND:
            case KEY_DISABLE_QMS_REPORT:
            case KEY_PARSE_JSON_UI_THREAD:
            case KEY_UPGRADE_BACKGROUND:
            case KEY_BACKGROUND_DOWNLOAD:
            case KEY_SUPPORT_MODE_SETTING:
            case KEY_BACK_TO_RESUME_TAB_REFRESH_STATE:
            case KEY_BLOCK_VIEW_ENABLE_MARQUEE:
            case KEY_BLOCK_VIEW_ENABLE_WIPES:
            case KEY_BLOCK_VIEW_ENABLE_DYNAMIC_BLUR:
            case KEY_LOW_MEMORY_FREE:
                config = new BoolCloudConfig(netBean);
                break;
            case KEY_IMAGE_COMPRESS_BASELINE:
            case KEY_SUPPORT_MODE_CONFIG:
                config = new StringCloudConfig(netBean);
                break;
            case KEY_IMAGE_CACHE_SIZE:
                config = new ImageCacheConfig(netBean);
                break;
            case KEY_STATR_UP_KILL_PROCESS:
                config = new JSONArrayCloudConfig(netBean);
                break;
            // Unlisted keys get a wrapper that hands back the raw value; it is none of the typed
            // subclasses, so the typed getters in CloudConfigManager return their defaults for
            // such keys.
            default:
                config = new BaseCloudConfig<Object>(netBean) {
                    @Override
                    public Object getData() {
                        return netBean.getValue();
                    }
                };
                break;
        }

        // Stored before returning, so the next lookup of this key reuses the same object.
        mConfigMap.put(key, config);
        return config;
    }

    public void clearCache() {
        mConfigMap.clear();
    }

}
