/*
 * Caches the launcher mode stored in the global setting launcher_mode_change and decides its value
 * on the device's first launch. initLauncherType or setLauncherType must run before
 * getLauncherType or isBeidou return a real value, since the cache starts at -1.
 * checkIsFirstInLauncher acts only while its flag setting is 0: it sets the flag to 1 and then,
 * unless the area config default is "standard", sets the mode to 2, which isBeidou treats as
 * Beidou.
 */
package com.ralsadex.cyberui.utils

import android.content.ContentResolver
import android.provider.Settings

import com.ralsadex.areaconfiger.AreaConfiger
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger

object CurrentLauncherUtils {

    const val TAG = "CurrentLauncherUtils"
    /**
     * -1 means not yet loaded; initLauncherType replaces it and falls back to 0 when the setting
     * is absent.
     */
    private var mCurrentLauncherType = -1

    fun getLauncherType(): Int {
        return mCurrentLauncherType
    }

    fun initLauncherType(contentResolver: ContentResolver) {
        mCurrentLauncherType = Settings.Global.getInt(contentResolver, "launcher_mode_change", 0)
        Logger.d(TAG, "mCurrentLauncherType $mCurrentLauncherType")
    }

    /**
     * The setting is written before the cache, so both end up holding the same value.
     */
    fun setLauncherType(contentResolver: ContentResolver, launcherMode: Int) {
        Settings.Global.putInt(contentResolver, "launcher_mode_change", launcherMode)
        mCurrentLauncherType = launcherMode
    }

    fun isBeidou(): Boolean {
        return 2 == mCurrentLauncherType
    }

    fun checkIsFirstInLauncher(contentResolver: ContentResolver) {
        val isFirstInLauncher = Settings.Global.getInt(contentResolver, "isFirstInLauncher", 0)
        if (isFirstInLauncher == 0) {
            Settings.Global.putInt(contentResolver, "isFirstInLauncher", 1)
            val areaConfiger = AreaConfiger.getInstance(ContextUtil.getContext())
            val defaultLauncherType = getConfigString(areaConfiger, "feature_default_launcher_type", "beidou")
            // Example: a null config or a config error yields "beidou", so the mode becomes 2;
            // only "standard" leaves the mode unchanged.
            if ("standard" != defaultLauncherType) {
                setLauncherType(contentResolver, 2)
            }
        }
    }

    private fun getConfigString(areaConfiger: AreaConfiger?, key: String?, defaultValue: String = ""): String {
        // A null config returns the default without logging.
        if (areaConfiger == null) return defaultValue
        var configItem = defaultValue
        try {
            configItem = areaConfiger.getString(key, defaultValue)
            Logger.d(TAG, "getConfigString key = $key,configItem = $configItem")
        } catch (e: Exception) {
            Logger.d(TAG, "getConfigString e = $e")
        }
        return configItem
    }
}
