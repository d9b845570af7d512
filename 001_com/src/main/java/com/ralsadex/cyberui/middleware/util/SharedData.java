/*
 * Reads return the caller's default for absent keys, and writes use apply, so they land in memory
 * at once and on disk later.
 */
package com.ralsadex.cyberui.middleware.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Numbers kept by key in one SharedPreferences file. */
public class SharedData {
    private final SharedPreferences mSp;

    public SharedData(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The default's type picks the overload; a key stored as the other type makes
     * SharedPreferences throw ClassCastException.
     */
    public int readData(String key, int def) {
        return mSp.getInt(key, def);
    }

    public long readData(String key, long def) {
        return mSp.getLong(key, def);
    }

    public void saveData(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void saveData(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public void removeData(String key) {
        mSp.edit().remove(key).apply();
    }
}
