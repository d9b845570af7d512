/*
 * Decides, separately for the main, all-history and all-favorite screens, whether that screen must
 * reload after the middleware CP changed. Each check reads currentCpName from VodCpManager and
 * stores it per screen. On a screen's first call, the check compares the current name with
 * startCpName, or with preCpName when startCpName is "-1". On later calls it compares the current
 * name with the stored one. Every call overwrites the stored name, so repeating a check with an
 * unchanged, non-empty current name returns false.
 */
package com.ralsadex.cyberui.recents.util

import android.text.TextUtils

import com.ralsadex.cyberui.middleware.cp.VodCpManager
import com.ralsadex.cyberui.middleware.util.Logger

object HisFavCpManager {
    private const val TAG = "HisFavCpManager"

    /**
     * Null until needLoadMainData first runs; while null, the start or previous name comparison is
     * used.
     */
    private var mainCpName: String? = null
    private var allHistoryCpName: String? = null
    private var allFavoriteCpName: String? = null

    /**
     * 模块main是否需要在中间件cp change后进行数据加载
     */
    fun needLoadMainData(): Boolean {
        // Defaults to true, so a stored name differing from the current one asks for a load. For
        // example, with stored "A" and current "B", both branches are skipped and the check
        // returns true.
        var need = true
        val sdkCpName = VodCpManager.getInstance().currentCpName
        Logger.i(TAG, "hisfav main,sdk cp name: $sdkCpName")
        if (mainCpName == null) {
            val startCpName: String = VodCpManager.getInstance().startCpName
            Logger.i(TAG, "hisfav main,start cp name: $startCpName")
            // With startCpName "-1" the previous name is compared with the current one; otherwise
            // the current name is compared with startCpName.
            if (TextUtils.equals(startCpName, "-1")
            ) {
                val preCpName = VodCpManager.getInstance().preCpName
                Logger.i(TAG, "hisfav main,pre cp name: $preCpName")
                need = !TextUtils.equals(
                    preCpName,
                    sdkCpName
                )
            } else {
                need = !TextUtils.equals(sdkCpName, startCpName)
            }
        } else if (TextUtils.equals(mainCpName, VodCpManager.getInstance().currentCpName)) {
            need = false
        }
        // Stored even when the result is true, so the next call compares against this name.
        mainCpName = sdkCpName

        Logger.i(TAG, "hisfav main,need load after cp change data: $need")
        return need
    }

    /**
     * 模块allhistory是否需要在中间件cp change后进行数据加载
     */
    fun needLoadAllHistory(): Boolean {
        val sdkCpName = VodCpManager.getInstance().currentCpName
        Logger.v(TAG, "needLoadAllHistory sdkCpName: $sdkCpName,allHistoryCpName :" +
                "$allHistoryCpName")
        // Unlike the other two checks this starts at false, so only a differing stored name or the
        // first-call comparison asks for a load.
        var need = false
        // An empty stored name is treated like null and goes through the first-call comparison.
        if (allHistoryCpName == null || allHistoryCpName!!.isEmpty()) {
            val startCpName: String = VodCpManager.getInstance().startCpName
            Logger.v(TAG, "needLoadAllHistory startCpName: $startCpName")
            if (TextUtils.equals(startCpName, "-1")
            ) {
                val preCpName = VodCpManager.getInstance().preCpName
                Logger.v(TAG, "needLoadAllHistory preCpName: $preCpName")
                need = !TextUtils.equals(
                    preCpName,
                    sdkCpName
                )
            } else {
                need = !TextUtils.equals(sdkCpName, startCpName)
            }
        } else if (!TextUtils.equals(allHistoryCpName, sdkCpName)) {
            need = true
        }
        allHistoryCpName = sdkCpName
        Logger.i(TAG, "hisfav all history,need load after cp change data: $need")
        return need
    }

    /**
     * 模块allfavorite是否需要在中间件cp change后进行数据加载
     */
    fun needLoadAllFavorite(): Boolean {
        // Same flow as needLoadMainData: true unless the stored name matches the current one, or,
        // on the first call, the start or previous name matches it.
        var need = true
        val sdkCpName = VodCpManager.getInstance().currentCpName
        Logger.i(TAG, "hisfav all favorite,sdk cp name: $sdkCpName")
        if (allFavoriteCpName == null) {
            val startCpName: String = VodCpManager.getInstance().startCpName
            Logger.i(TAG, "hisfav all favorite,start cp name: $startCpName")
            if (TextUtils.equals(startCpName, "-1")
            ) {
                val preCpName = VodCpManager.getInstance().preCpName
                Logger.i(TAG, "hisfav all favorite,pre cp name: $preCpName")
                need = !TextUtils.equals(
                    preCpName,
                    sdkCpName
                )
            } else {
                need = !TextUtils.equals(sdkCpName, startCpName)
            }

        } else if (TextUtils.equals(allFavoriteCpName, VodCpManager.getInstance().currentCpName)) {
            need = false
        }
        allFavoriteCpName = sdkCpName
        Logger.i(TAG, "hisfav all favorite,need load after cp change data: $need")
        return need
    }

}
