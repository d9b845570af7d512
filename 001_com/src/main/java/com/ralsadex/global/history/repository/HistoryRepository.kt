/*
 * Saves an app's history record by package name, updating it when either lookup finds it and
 * inserting it otherwise, and trims records beyond a limit. Each call creates a new
 * AppHistoryOperateImpl, so no state is kept between calls.
 */
package com.ralsadex.global.history.repository

import android.content.Context
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean
import com.ralsadex.cyberui.historydb.operate.AppHistoryOperate
import com.ralsadex.cyberui.historydb.operate.impl.AppHistoryOperateImpl
import com.ralsadex.cyberui.middleware.util.Logger

object HistoryRepository {

    private val tag by lazy { HistoryRepository::class.java.simpleName }

    fun insertOrUpdateAppHistory(context: Context, data: HistoryFavoriteBean): Long {
        val impl = AppHistoryOperateImpl()
        var finalId = impl.queryAppExist(context, data.packageName)
        // not found by the regular lookup: try the compatible one
        if (finalId == -1) {
            finalId = impl.queryAppExistCompatible(context, data.packageName)
        }
        Logger.i(tag, "insertOrUpdateAppHistory: finalId is:$finalId")
        // The Long holds two kinds of result: the update's Int widened when a row was found, or
        // the insert's own value otherwise.
        return if (finalId != -1) {
            impl.updateAppHistory(context, data).toLong()
        } else {
            impl.insertAppHistory(context, data)
        }
    }

    /**
     * The ids over the limit come from one query and are deleted in a second call.
     */
    fun deleteAppHistoryMoreThanLimit(context: Context): Int {
        val impl = AppHistoryOperateImpl()
        val ids = impl.queryAppHistoryMoreThanLimit(context)
        return impl.deleteAppHistoryWithIds(context, ids)
    }

}
