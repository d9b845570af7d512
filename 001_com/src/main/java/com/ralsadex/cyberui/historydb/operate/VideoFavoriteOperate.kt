/*
 * Declares the contract for reading, updating and deleting video favourite records held as
 * HistoryFavoriteBean. Most calls take a Context and accept null arguments. The batch update
 * declares OperationApplicationException and RemoteException with @Throws, so Java callers must
 * handle them. The two queryOnlyVideoFavoriteWithMode overloads differ only in the extra where and
 * whereArgs filter, which has no default.
 */
package com.ralsadex.cyberui.historydb.operate

import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean

interface VideoFavoriteOperate {
    /**
     * Returns a nullable list, while both mode-filtered queries below declare a non-null list.
     */
    fun queryVideoFavorite(
        context: Context,
        select: Array<String>? = null,
        where: String? = null,
        whereArgs: Array<String>? = null,
        limit: Int? = null,
        sort: String? = "receivedtime DESC"
    ): List<HistoryFavoriteBean>?

    /**
     * 插入视频收藏
     */
    fun insertVideoFavorite(
        context: Context, videoFavoriteBean: HistoryFavoriteBean?
    ): Long

    /**
     * 更新视频收藏
     */
    fun updateVideoFavorite(context: Context, videoFavoriteBean: HistoryFavoriteBean?): Int

    /**
     * 批量更新收藏
     */
    @Throws(OperationApplicationException::class, RemoteException::class)
    fun updateVideoFavoriteList(context: Context, videoHistoryBeanList: List<HistoryFavoriteBean>?)

    /**
     * 删除指定的视频收藏记录
     */
    fun deleteVideoFavoriteWithId(
        context: Context, id: Int? = null, videoId: String? = null
    ): Int

    /**
     * where and whereArgs are required parameters but may be null.
     */
    fun deleteVideoFavoriteWithCondition(
        context: Context, where: String?, whereArgs: Array<String>?
    ): Int

    /**
     * 根据限制数量查询只包含收藏列表
     */
    fun queryOnlyVideoFavoriteWithMode(
        context: Context,
        limit: Int? = null,
        modeName: String? = null
    ): List<HistoryFavoriteBean>

    /**
     * 根据限制数量查询只包含收藏列表
     */
    fun queryOnlyVideoFavoriteWithMode(
        context: Context,
        limit: Int? = null,
        modeName: String? = null,
        where: String?,
        whereArgs: Array<out String>?
    ): List<HistoryFavoriteBean>
}
