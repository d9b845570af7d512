/*
 * Records that a content provider change has happened and forwards history and favorite replace
 * requests to DBCpChangeDataSource. The listener sets both flags, and a request whose limit is
 * REPLACE_ALL_VIDEO_CP clears the matching flag before it runs.
 */
package com.ralsadex.cyberui.recents.cp

import com.ralsadex.cyberui.middleware.cp.VodCpManager

object DBCpChangeManager {
    private const val TAG = "DBCpChangeManager"

    private var needReplaceAllHistory = false
    private var needReplaceAllFavorite = false

    init {
        // The listener is registered when the object is first accessed, so provider changes before
        // that are not flagged.
        VodCpManager.getInstance().registerCpChangeListener { oldCpName, curCpName ->
            needReplaceAllHistory = true
            needReplaceAllFavorite = true
        }
    }

    fun requestCpChangedHistory(limit: Int, modeName: String?) {
        if (limit == DBCpChangeDataSource.REPLACE_ALL_VIDEO_CP) {
            needReplaceAllHistory = false
        }
        DBCpChangeDataSource.replaceCpVideos(limit, modeName)
    }

    fun requestCpChangedFavorite(limit: Int, modeName: String?) {
        if (limit == DBCpChangeDataSource.REPLACE_ALL_VIDEO_CP) {
            needReplaceAllFavorite = false
        }
        DBCpChangeDataSource.replaceCpVideos(limit, modeName, false)
    }
}
