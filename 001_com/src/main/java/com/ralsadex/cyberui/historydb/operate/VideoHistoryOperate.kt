/*
 * Declares the contract for video history: general and mode-filtered queries, single and batch
 * updates, an insert, and deletes by id, videoId or condition. All of these take a Context except
 * queryVideoHistoryWithMode. updateVideoHistory has two overloads: one builds the change from a
 * bean, with ignoreReplaceNow defaulting to true. The other applies caller-built ContentValues to
 * the rows selected by where and whereArgs. The batch update declares
 * OperationApplicationException and RemoteException with @Throws, so Java callers must handle
 * them.
 */
package com.ralsadex.cyberui.historydb.operate

import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean

/**
 * queryOnlyVideoHistoryWithMode has three overloads. The first has defaults for all arguments
 * after context, the second takes only limit and modeName, and the third requires limit, modeName
 * and categoryId, though each may be null.
 */
interface VideoHistoryOperate {

    /**
     * 查询视频历史
     */
    fun queryVideoHistory(
        context: Context,
        select: Array<String>? = null,
        where: String? = null,
        whereArgs: Array<String>? = null,
        limit: Int? = null,
        sort: String? = "receivedtime DESC"
    ): List<HistoryFavoriteBean>?

    /**
     * 插入视频历史
     */
    fun insertVideoHistory(context: Context, videoHistoryBean: HistoryFavoriteBean?): Long

    /**
     * 单个更新数据
     * @param ignoreReplaceNow 默认true
     */
    fun updateVideoHistory(
        context: Context, videoHistoryBean: HistoryFavoriteBean?, ignoreReplaceNow: Boolean = true
    ): Int

    /**
     * 单个更新数据
     * @param contentValues 表现层所使用的字段内容
     */
    fun updateVideoHistory(
        context: Context,
        contentValues: ContentValues, where: String?, whereArgs: Array<String>?
    ): Int

    /**
     * 批量更新数据
     */
    @Throws(OperationApplicationException::class, RemoteException::class)
    fun updateVideoHistoryList(context: Context, videoHistoryBeanList: List<HistoryFavoriteBean>?)

    /**
     * 删除视频历史
     */
    fun deleteVideoHistoryWithId(context: Context, id: Int? = null, videoId: String? = null): Int

    /**
     * 删除视频历史
     */
    fun deleteVideoHistoryWithCondition(context: Context, where: String?, whereArgs: Array<String>?): Int

    /**
     * 根据限制数量查询只包含历史列表
     */
    fun queryOnlyVideoHistoryWithMode(
        context: Context, limit: Int? = null, modeName: String? = null, where: String? = null, whereArgs: Array<String>? = null
    ): List<HistoryFavoriteBean>

    /**
     * 根据限制数量查询只包含历史列表
     */
    fun queryOnlyVideoHistoryWithMode(
        context: Context, limit: Int? = null, modeName: String? = null
    ): List<HistoryFavoriteBean>

    /**
     * 根据限制数量查询只包含历史列表
     */
    fun queryOnlyVideoHistoryWithMode(
        context: Context, limit: Int?, modeName: String?, categoryId: Int?
    ): List<HistoryFavoriteBean>

    /**
     * 根据限制数量查询视频历史
     */
    fun queryVideoHistoryWithMode(limit: Int? = null, modeName: String? = null): List<HistoryFavoriteBean>?

}
