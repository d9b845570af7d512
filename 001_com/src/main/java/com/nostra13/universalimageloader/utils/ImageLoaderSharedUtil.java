/*
 * Static wrapper over a private SharedPreferences file named image_loader_host, used to save and
 * read strings. init must supply a Context before any access. Until then the preferences stay
 * null, saveString does nothing and getString returns its default.
 */
package com.nostra13.universalimageloader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ImageLoaderSharedUtil {
    private static final String TAG = ImageLoaderSharedUtil.class.getSimpleName();

    public static final String SP_IMAGE_LOADER = "image_loader_host";

    private static SharedPreferences mSharedPreferences = null;
    private static Context mContext;

    public static void init(Context context) {
        Log.v(TAG, "init: context " + context);
        mContext = context;
    }

    /**
     * Opens the file on the first call after init and caches it. Synchronized, so concurrent first
     * calls share one reference.
     */
    public static synchronized SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null && mContext != null) {
            mSharedPreferences = mContext.getSharedPreferences(SP_IMAGE_LOADER, Context.MODE_PRIVATE);
        }
        Log.v(TAG, "getSharedPreferences: " + mSharedPreferences);
        return mSharedPreferences;
    }

    public static void saveString(String key, String value) {
        Log.v(TAG, "saveString: key " + key + ",value " + value);
        if (getSharedPreferences() != null) {
            // commit writes synchronously, so the value is stored before the method returns.
            getSharedPreferences().edit().putString(key, value).commit();
        }
    }

    public static String getString(String key, String defaultValue) {
        if (getSharedPreferences() != null) {
            String value = getSharedPreferences().getString(key, defaultValue);
            Log.v(TAG, "getString: key " + key + ",value " + value + ",defaultValue " + defaultValue);
            return value;
        }
        Log.v(TAG, "getString: key " + key + ",value " + ",defaultValue " + defaultValue);
        return defaultValue;
    }
}
