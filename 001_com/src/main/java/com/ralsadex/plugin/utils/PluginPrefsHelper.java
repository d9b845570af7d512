/*
 * Reads and writes strings in one private SharedPreferences file named by PConfig.PREF_NAME;
 * writes use apply, so they reach disk in the background.
 */
package com.ralsadex.plugin.utils;

import android.content.Context;

import com.ralsadex.plugin.data.PConfig;

/**
 * 插件模块的本地配置，存于 PConfig.PREF_NAME
 */
public class PluginPrefsHelper {

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PConfig.PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(PConfig.PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
