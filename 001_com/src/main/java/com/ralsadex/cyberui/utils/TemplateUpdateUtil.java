/*
 * Keeps timing checks for template and screen refreshes. The last template update time is stored
 * as epoch milliseconds in a private SharedPreferences file, opened lazily once LauncherApp
 * exposes its Application. The check methods compare the current time against intervals read from
 * CloudConfigUtils. When the preferences are not yet available, saves are dropped and reads return
 * the default, 0, which isNeedUpdateForce treats as no record.
 */
package com.ralsadex.cyberui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.middleware.cloudconfig.CloudConfigUtils;

public class TemplateUpdateUtil {
    private static final String TAG = "TemplateUpdateUtil";
    public static final String SP_TEMPLATE_UPDATE = "template_update";
    /**
     * Stays null until LauncherApp and its Application exist; getSharedPreferences retries on each
     * call until then.
     */
    private static SharedPreferences mSharedPreferences;

    public static final String TEMPLATE_LAST_UPDATE_TIME = "last_update_time";
    public static final long TEMPLATE_LAST_UPDATE_TIME_DEFAULT_VALUE = 0;

    public static synchronized SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            if (LauncherApp.getInstance() != null && LauncherApp.getInstance().getApplication() != null) {
                mSharedPreferences = LauncherApp.getInstance().getApplication().getSharedPreferences(
                        SP_TEMPLATE_UPDATE, Context.MODE_PRIVATE);
            }
        }
        return mSharedPreferences;
    }

    public static void saveLong(String key, Long value) {
        if (getSharedPreferences() != null) {
            // commit writes synchronously on the calling thread.
            getSharedPreferences().edit().putLong(key, value).commit();
        }
    }

    public static Long getLong(String key, Long defaultValue) {
        if (getSharedPreferences() == null) {
            return defaultValue;
        }
        return getSharedPreferences().getLong(key, defaultValue);
    }

    public static void saveTemplateUpdateTime() {
        Log.v(TAG, "saveTemplateUpdateTime");
        saveLong(TEMPLATE_LAST_UPDATE_TIME, System.currentTimeMillis());
    }

    public static long getTemplateUpdateTime() {
        Log.v(TAG, "getTemplateUpdateTime");
        return getLong(TEMPLATE_LAST_UPDATE_TIME, TEMPLATE_LAST_UPDATE_TIME_DEFAULT_VALUE);
    }

    public static boolean isNeedUpdateForce() {
        boolean ret = false;
        long currentTime = System.currentTimeMillis();
        Log.v(TAG, "isNeedUpdateForce currentTime " + currentTime);
        long lastUpdateTime = getTemplateUpdateTime();
        Log.v(TAG, "isNeedUpdateForce lastUpdateTime " + lastUpdateTime);
        if (lastUpdateTime == TEMPLATE_LAST_UPDATE_TIME_DEFAULT_VALUE) { //本地没记录，不更新
            Log.v(TAG, "TEMPLATE_LAST_UPDATE_TIME_DEFAULT_VALUE isNeedUpdateForce false");
            return false;
        }
        // The cloud value is in days; casting to long before multiplying keeps the product out of
        // int arithmetic, so 7 days gives 604,800,000 ms.
        long dayOffset = (long) CloudConfigUtils.getTemplateUpdateTime() * 24 * 60 * 60 * 1000;
        Log.v(TAG, "isNeedUpdateForce: dayOffset " + dayOffset);
        // With a non-negative offset, a clock set back before the stored time makes the difference
        // negative, so no update is forced.
        if (currentTime - lastUpdateTime >= dayOffset) {
            Log.v(TAG, "isNeedUpdateForce true");
            ret = true;
        } else {
            Log.v(TAG, "isNeedUpdateForce false");
            ret = false;
        }
        return ret;
    }

    public static boolean checkTabRefreshTime(long tabLastHideTime) {
        // A non-positive time means no hide was recorded, so no refresh is requested.
        if (tabLastHideTime <= 0) {
            Log.v(TAG, "checkTabRefreshTime false");
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // The cloud interval is in seconds; a value of 300 requires 300,000 ms since the tab was
        // hidden.
        if (currentTime - tabLastHideTime >= CloudConfigUtils.getTemplateUpdateViewTime() * 1000) {
            Log.v(TAG, "checkTabRefreshTime true");
            return true;
        } else {
            Log.v(TAG, "checkTabRefreshTime false");
            return false;
        }

    }

    public static boolean checkSoundBoxOffScreenTime(long powerOffScreenTime) {
        if (powerOffScreenTime <= 0) {
            Log.v(TAG, "checkPowerOffScreenTime false");
            return false;
        }
        long currentTime = System.currentTimeMillis();
        // Despite the name, the cloud value is in hours and the product is an int, so 24 hours
        // gives 86,400,000 ms.
        int dayOffset = CloudConfigUtils.getPowerKeyInterval() * 60 * 60 * 1000;
        if (currentTime - powerOffScreenTime >= dayOffset) {
            Log.v(TAG, "checkPowerOffScreenTime true");
            return true;
        } else {
            Log.v(TAG, "checkPowerOffScreenTime false");
            return false;
        }

    }
}
