package com.ralsadex.adsdk.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small key-value store (one private preferences file): saved ad lists, request and
 * upload counters, material end dates, the servers' public keys and cookies. A missing string is
 * "" and a missing number 0, as the callers compare them without a null check.
 */
public class DataStorage {
    private static final String FILE_NAME = "ad_data_storage";
    private static DataStorage sInstance;
    private final SharedPreferences mPreferences;

    private DataStorage(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DataStorage getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataStorage(context);
        }
        return sInstance;
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void RemoveKey(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
