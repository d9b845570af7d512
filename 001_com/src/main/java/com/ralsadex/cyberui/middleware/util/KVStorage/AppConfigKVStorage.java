/*
 * Stores string settings in the "app_info" SharedPreferences file behind the LocalKVStorage
 * interface, and Const lists the keys callers use. save queues the write asynchronously, while
 * saveWithCommit blocks until the write is on disk. get returns null for a key that was never
 * saved, and clean removes every entry in the file.
 */
package com.ralsadex.cyberui.middleware.util.KVStorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralsadex.cyberui.middleware.util.Logger;

/**
 * AppConfig缓存模版信息
 * 按value值类型分别保存，有需要自行添加接口
 */
public class AppConfigKVStorage implements LocalKVStorage<String, String> {
    private String tag = "AppConfigKVStorage";
    /**
     * Within one process, this is the same instance as every other reference to "app_info", so two
     * AppConfigKVStorage objects see each other's writes.
     */
    private SharedPreferences mSharedPreferences;

    public AppConfigKVStorage(Context context) {
        this.mSharedPreferences = context.getSharedPreferences("app_info", Context.MODE_MULTI_PROCESS
                | Context.MODE_PRIVATE);
    }

    /**
     * @param key   key
     * @param value string value
     */
    @Override
    public void save(String key, String value) {
        Log.d("TemplateManager", "save : key : " + key + " ,value : " + value);
        // apply updates the in-memory map at once and writes to disk later, so a get right after
        // this call already returns the new value.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * 使用commit同步保存,确保下次进入时key必定存在
     * @param key   key
     * @param value string value
     */
    public void saveWithCommit(String key,String value){
        Logger.d("TemplateManager", "save : key : " + key + " ,value : " + value);
        // commit writes on the calling thread and returns a success flag that is not read here.
        mSharedPreferences.edit().putString(key,value).commit();
    }

    @Override
    public String get(String key) {
        Logger.d("TemplateManager", "save : key : " + key);
        // Returns null when the key is absent, so callers must null-check before using the value.
        return mSharedPreferences.getString(key, null);
    }

    @Override
    public void clean() {
        // Clears the whole app_info file, including the entries stored under every Const key.
        mSharedPreferences.edit().clear().apply();
    }

    /**
     * Key names for this store; values are strings, so numeric or boolean settings must be
     * converted by the caller before save and after get.
     */
    public static class Const {

        /**
         * AssetBlock signature
         */
        public static final String ASSERT_SIGNATURE = "assert_signature";

        /**
         * Tabs signature
         */
        public static final String TABS_SIGNATURE = "tabs_signature";

        /**
         * Template cache size
         */
        public static final String TEMPLATE_CACHE_SIZE = "app_config_template_cache_size";

        /**
         * Template is assert
         */
        public static final String TEMPLATE_IS_ASSERT = "app_config_template_is_assert";

        /**
         * 内容刷新间隔，上一次的刷新时间
         */
        public static final String CONTENT_REFRESH_TIMESTAMP = "content_refresh_timestamp";

        /**
         * 记录显示回到顶部的时间
         */
        public static final String SHOW_BACK_TO_TOP_TIMESTAMP = "show_back_to_top_timestamp";

        /**
         * 已经显示到了卸载首页的弹窗的时间
         */
        public static final String HAS_SHOW_UNINSTALL_DIALOG_TIME = "app_config_show_uninstall_dialog_time";

        /**
         * 应用的Smart卸载功能的在线开关
         */
        public static final String APP_SMART_UNINSTALL_IS_OPEN = "false";
    }
}
