/*
 * Declares the contract for reading, checking, pruning and writing app history records as
 * HistoryFavoriteBean, each call taking a Context. By default, queries have no filter or limit and
 * sort newest first by receivedtime, and the over-limit lookup uses 100.
 */
package com.ralsadex.cyberui.historydb.operate

import android.content.Context
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean

interface AppHistoryOperate {

    /**
     * 获取App历史数据
     */
    fun queryMyAppHistory(
        context: Context,
        select: Array<String>? = null,
        where: String? = null,
        whereArgs: Array<String>? = null,
        limit: Int? = null,
        sort: String? = "receivedtime DESC"
    ): List<HistoryFavoriteBean>

    /**
     * 判断App数据是否已存在
     */
    fun queryAppExist(
        context: Context, componentName: String
    ): Int

    /**
     * 兼容方式判断App数据是否已存在
     */
    fun queryAppExistCompatible(context: Context, componentName: String): Int

    /**
     * 查询应用超过指定数量的记录
     */
    fun queryAppHistoryMoreThanLimit(context: Context, limit: Int = 100): List<Int>

    /**
     * Returns Int values, the same element type that deleteAppHistoryWithIds accepts as ids.
     */
    fun queryAppHistoryMoreThanThirtyDays(context: Context): List<Int>

    /**
     * 插入App数据
     */
    fun insertAppHistory(context: Context, appHistoryBean: HistoryFavoriteBean): Long

    /**
     * 更新App数据
     */
    fun updateAppHistory(context: Context, appHistoryBean: HistoryFavoriteBean): Int

    /**
     * 删除App数据
     */
    fun deleteAppHistory(
        context: Context, id: Int? = null, componentName: String? = null
    ): Int

    /**
     * Unlike deleteAppHistory, these arguments have no defaults, so callers must pass them, even
     * as null.
     */
    fun deleteAppHistoryWithCondition(
        context: Context, where: String?, whereArgs: Array<String>?
    ): Int

    /**
     * 根据id批量删除App数据
     */
    fun deleteAppHistoryWithIds(context: Context, ids: List<Int>): Int
}
