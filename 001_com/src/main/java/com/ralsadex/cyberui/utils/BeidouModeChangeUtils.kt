/*
 * Helpers for moving into the Beidou launcher mode: clearing the global tab-mode setting, stopping
 * a work-mode background process, and deciding which content modes allow Beidou.
 */
package com.ralsadex.cyberui.utils

import android.app.ActivityManager
import android.content.ContentResolver
import android.provider.Settings

import com.ralsadex.cyberui.middleware.util.Logger

object BeidouModeChangeUtils {
    const val TAG = "BeidouModeChangeUtils"

    fun currentCurrentMode(contentResolver: ContentResolver) {
        // The value is read back in the log line to confirm the write.
        Settings.Global.putString(contentResolver, "cyberui_tabMode", "")
        Logger.d(TAG, "currentMode: ${Settings.Global.getString(contentResolver,"cyberui_tabMode")}")
    }

    fun killOtherProcess(activityManager: ActivityManager){
        try {
            // Any exception, such as a missing permission, is only logged and not rethrown.
            activityManager.killBackgroundProcesses("com.ralsadex.workmode")
        } catch (e: Exception) {
            Logger.d(TAG, "killWorkMode : $e")
        }

    }

    private const val MUSIC_MODE_CONTENT_MODE = "music_mode"
    private const val KID_MODE_CONTENT_MODE = "child"
    private const val MINI_MODE_CONTENT_MODE = "mini"
    //音乐模式、儿童模式、mini模式不支持北斗模式，其余（包括null）均支持
    fun isBeidouSupportMode(mode: String?): Boolean {
        // Example: "child" gives false; null or any unlisted string gives true.
        return when (mode) {
            MUSIC_MODE_CONTENT_MODE,
            KID_MODE_CONTENT_MODE,
            MINI_MODE_CONTENT_MODE -> {
                false
            }
            else -> {
                true
            }
        }
    }
}
