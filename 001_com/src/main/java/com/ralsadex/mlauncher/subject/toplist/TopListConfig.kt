/*
 * Keeps one list id in a private shared-preferences file so the list screen can reopen the last
 * list viewed. Saving writes asynchronously with apply, reading returns "" when nothing is stored,
 * and clear empties the whole file.
 */
package com.ralsadex.mlauncher.subject.toplist

import android.content.Context
import com.ralsadex.cyberui.middleware.util.ContextUtil

object TopListConfig {

    private const val TOP_LIST_SHARED_PREFERENCE = "sp_top_list"
    private const val PREF_KEY_TOP_LIST = "key_top_list"

    private const val NO_TOP_ID = ""

    fun saveTopIdFromSp(cacheTopId: String?) {
        ContextUtil.getContext().getSharedPreferences(TOP_LIST_SHARED_PREFERENCE, Context.MODE_PRIVATE)
                .edit()
                .putString(PREF_KEY_TOP_LIST, cacheTopId)
                .apply()
    }

    fun getTopIdBySp(): String? {
        return ContextUtil.getContext().getSharedPreferences(TOP_LIST_SHARED_PREFERENCE, Context.MODE_PRIVATE)
                .getString(PREF_KEY_TOP_LIST, NO_TOP_ID)
    }

    /**
     * Any failure is only printed, so callers never get an exception from clearing.
     */
    fun clear() {
        try {
            ContextUtil.getContext().getSharedPreferences(TOP_LIST_SHARED_PREFERENCE, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
