/*
 * Builds the list of input-source names the device supports, reading system properties first and
 * turning to SourceManager only if that read throws. fetchSupportSource clears and refills one
 * shared list on each call and returns that same instance, so callers that keep or sort it should
 * copy it first. Both paths drop duplicate names and keep first-seen order.
 */
package com.ralsadex.cyberui.displayblockview.tvwindow

import android.text.TextUtils
import android.util.Log
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.tv.SourceManager
import com.ralsadex.tvmanager.TvManager

class TvRepository {
    companion object {
        private const val TAG = "TvRepository"
        private const val KEY_VERSION_CODE = "ro.sita.cfg.ver"
        private const val KEY_SOURCE_NAME_LIST_VERSION_1 = "ro.sita.model.SourceManager.SourceName"
        private const val KEY_SOURCE_NAME_LIST_VERSION_2 = "ro.sita.cfg.model.Apps.SOURCE_SUPPORT"
        private const val VALUE_VERSION_2 = "2" // 这里应该是后续更新版本才用了 SOURCE_SUPPORT
        private const val SPLIT_REGEX = ","
        private const val ITEM_SPLIT_REGEX = ":"
    }

    private val systemSupportSource: ArrayList<String> = ArrayList()

    fun fetchSupportSource(): List<String> {
        systemSupportSource.clear()
        // fetchFromSystemProperties returns true whenever no exception is thrown, even if the
        // property is empty, so the SourceManager path runs only on failure.
        if (!fetchFromSystemProperties(systemSupportSource)) {
            fetchFromSourceManager(systemSupportSource)
        }
        Logger.d(TAG, "fetchSupportSource: $systemSupportSource")
        return systemSupportSource
    }

    private fun fetchFromSystemProperties(targetList: ArrayList<String>): Boolean {
        return try {
            val codeV =
                TvManager.getInstance(ContextUtil.getContext()).property[KEY_VERSION_CODE, ""]
            // When the config version is "2", the list comes from the newer key with braces
            // removed; otherwise it comes from the older key. Either way each comma-separated
            // entry keeps only the text before its first colon, so "{HDMI1:1,AV:0}" becomes HDMI1
            // and AV.
            val originStr: String? = if (TextUtils.equals(VALUE_VERSION_2, codeV)) {
                TvManager.getInstance(ContextUtil.getContext()).property
                    .get(KEY_SOURCE_NAME_LIST_VERSION_2, "")
                    .replace("{", "")
                    .replace("}", "")
            } else {
                TvManager.getInstance(ContextUtil.getContext()).property
                    .get(KEY_SOURCE_NAME_LIST_VERSION_1, "")
            }
            originStr?.split(SPLIT_REGEX)?.stream()?.map { it.split(ITEM_SPLIT_REGEX)[0] }
                ?.forEach {
                    if (!targetList.contains(it)) {
                        targetList.add(it)
                    }
                }
            true
        } catch (th: Throwable) {
            Logger.d(TAG, Logger.getStackTraceString(th, 3))
            false
        }
    }

    private fun fetchFromSourceManager(targetList: ArrayList<String>) {
        targetList.clear()
        val allSourceList = SourceManager.getInstance().allSourceList

        allSourceList?.forEach {
            Log.v(TAG, "name:${it.sourceName} commonName:${it.sourceCommonName}")
            if (!targetList.contains(it.sourceCommonName)) {
                targetList.add(it.sourceCommonName)
            }
        }
    }
}
