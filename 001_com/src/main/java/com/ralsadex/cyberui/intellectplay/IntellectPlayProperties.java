/*
 * Stores intellect-play state in a private SharedPreferences file named by SP_INTELLECT_PLAY,
 * opened lazily from ContextUtil's Context and cached in a static field. The typed save and get
 * helpers skip writes and return the caller's default when no Context is available yet. Built on
 * them are two counters that limit how often prompts appear and the vid, licence and timestamp
 * values that GenerateURL reads. A separate switch check reads SettingsManager instead of
 * preferences.
 */
package com.ralsadex.cyberui.intellectplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralsadex.cyberui.middleware.settings.SettingsManager;
import com.ralsadex.cyberui.middleware.util.ContextUtil;

public class IntellectPlayProperties {
    private static final String TAG = IntellectPlayProperties.class.getSimpleName();
    private static SharedPreferences mSharedPreferences = null;
    public static final String INTELLECT_PLAY_CANCEL_COUNT = "cancel_count";
    public static final String INTELLECT_PLAY_INTO_COUNT = "toast_into_count";
    public static final String SP_INTELLECT_PLAY = "intellect_play";
    public static final String INTELLECT_PLAY_VID = "vid";
    public static final String INTELLECT_PLAY_LICENCE_ID = "licence_id";
    public static final String INTELLECT_PLAY_TIMESTAMP = "timestamp";

    /**
     * Synchronized so that concurrent first calls create the cache only once. If the Context is
     * still null it returns null, and a later call tries again.
     */
    public static synchronized SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            Context context = ContextUtil.getContext();
            if (context != null) {
                mSharedPreferences = ContextUtil.getContext()
                        .getSharedPreferences(SP_INTELLECT_PLAY, Context.MODE_PRIVATE);
            }
        }
        return mSharedPreferences;
    }

    /**
     * commit writes synchronously on the calling thread, so each save has finished when the method
     * returns.
     */
    public static void saveInt(String key, int value) {
        if (getSharedPreferences() != null) {
            getSharedPreferences().edit().putInt(key, value).commit();
        }
    }

    public static int getInt(String key, int defaultValue) {
        if (getSharedPreferences() == null) {
            return defaultValue;
        }

        return getSharedPreferences().getInt(key, defaultValue);
    }

    public static void saveString(String key, String value) {
        if (getSharedPreferences() != null) {
            getSharedPreferences().edit().putString(key, value).commit();
        }
    }

    public static String getString(String key, String defaultValue) {
        if (getSharedPreferences() == null) {
            return defaultValue;
        }

        return getSharedPreferences().getString(key, defaultValue);
    }

    /**
     * Increments the stored count and returns true only for even counts below 5. Starting from 0,
     * successive calls return false, true, false, true, and then false forever, because the count
     * is no longer saved once the increment reaches 5.
     */
    public static boolean isShowCancel() {
        int cancelCount = getInt(INTELLECT_PLAY_CANCEL_COUNT, 0);
        Log.v(TAG, "isShowCancel: count " + cancelCount);
        cancelCount++;
        if (cancelCount >= 5) {
            return false;
        } else {
            saveInt(INTELLECT_PLAY_CANCEL_COUNT, cancelCount);
            return cancelCount % 2 == 0;
        }
    }

    /**
     * Returns true for the first two calls, saving the count as 1 and then 2. After that the count
     * stays at 2 and every call returns false.
     */
    public static boolean isShowToastInto() {
        int intoCount = getInt(INTELLECT_PLAY_INTO_COUNT, 0);
        Log.v(TAG, "isShowToastInto: count " + intoCount);
        if (intoCount < 2) {
            saveInt(INTELLECT_PLAY_INTO_COUNT, ++intoCount);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the exact string "true" enables the feature; null or any other value counts as off.
     */
    public static boolean isSwitch() {
        String flag = SettingsManager.getIntellectPlay();
        Log.v(TAG, "isSwitch: flag " + flag);
        return "true".equals(flag);
    }

    public static String getVid() {
        return getString(INTELLECT_PLAY_VID, "");
    }

    public static String getLicenceId() {
        return getString(INTELLECT_PLAY_LICENCE_ID, "");
    }

    public static String getTimeStamp() {
        return getString(INTELLECT_PLAY_TIMESTAMP, "");
    }

    /**
     * Writes the current epoch milliseconds as the timestamp, so all three values are saved
     * together.
     */
    public static void saveVidLicenceId(String vid, String licenceId) {
        Log.v(TAG, "saveVidLicenceId: vid " + vid + ",licenceId " + licenceId);
        saveString(INTELLECT_PLAY_VID, vid);
        saveString(INTELLECT_PLAY_LICENCE_ID, licenceId);
        saveString(INTELLECT_PLAY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
    }
}
