/*
 * Keeps one SPUtils per preferences file name in a ConcurrentHashMap, each wrapping the private
 * SharedPreferences of that name from the application. Every put opens its own editor and ends
 * with apply, which updates memory at once and writes to disk in the background. The one-argument
 * getters call the two-argument ones with fixed defaults.
 */
package com.ralsadex.ff.component.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared preferences by file name. A missing key reads as "", -1 or false unless the caller
 * gives a default.
 */
public final class SPUtils {

    /**
     * computeIfAbsent gives threads that race on the first call for a name one shared instance.
     */
    private static final Map<String, SPUtils> INSTANCES = new ConcurrentHashMap<>();
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance("spUtils");
    }

    public static SPUtils getInstance(String name) {
        // Null, empty and blank names all map to the "spUtils" file, so getInstance(" ") returns
        // the same object as getInstance().
        if (name == null || name.trim().isEmpty()) {
            name = "spUtils";
        }
        return INSTANCES.computeIfAbsent(name, SPUtils::new);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key) {
        // A stored -1 cannot be told from a missing key here; use the two-argument form when -1 is
        // a real value.
        return getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key) {
        return getLong(key, -1L);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
