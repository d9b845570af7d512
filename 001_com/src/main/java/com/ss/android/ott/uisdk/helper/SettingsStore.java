/*
 * A lazily created singleton that opens private SharedPreferences files and offers typed reads and
 * writes on them. Reads pass the key through buildKey, while writes use the key as given.
 */
package com.ss.android.ott.uisdk.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.apm.ApmContext;
import com.ixigua.utility.GlobalContext;

public class SettingsStore {

    private static SettingsStore instance;

    public synchronized static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }


    private SettingsStore() {
    }

    /**
     * An empty or null name selects main_app_settings. The APM context is used when it is set, and
     * the global application otherwise.
     */
    public SharedPreferences getPreferences(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            fileName = "main_app_settings";
        }

        if (ApmContext.getContext() == null) {
            return GlobalContext.getApplication().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        return ApmContext.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean2(String fileName, String key, boolean defValue) {
        return getPreferences(fileName).getBoolean(buildKey(fileName, key), defValue);
    }

    public int getInt2(String fileName, String key, int defValue) {
        return getPreferences(fileName).getInt(buildKey(fileName, key), defValue);
    }

    /**
     * apply writes to disk asynchronously, but the in-memory value is visible to reads in this
     * process at once.
     */
    public void putBoolean(String fileName, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(fileName).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putInt(String fileName, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(fileName).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Every path returns the key exactly as given, so reads and writes address the same entry.
     */
    public static String buildKey(String fileName, String key) {
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        if (key.contains("@")) {
        }
        return key;
    }
}
