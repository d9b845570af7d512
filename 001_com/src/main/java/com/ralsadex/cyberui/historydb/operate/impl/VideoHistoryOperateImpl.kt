/*
 * Reads and writes video history rows through the platform ContentResolver, always against the URI
 * from UriConstant.getVideoHistoryUri(). Beans are checked with MapUtils.checkVideoAvailable and
 * turned into ContentValues by ContentValuesUtils before inserts and updates. Query results are
 * mapped back into beans by CursorUtils. Every mode-based query builds its selection with
 * DBWhereUtils and funnels into queryVideoHistory, and the id/videoId delete funnels into
 * deleteVideoHistoryWithCondition. Single-row methods catch exceptions and report failure as -1 or
 * an empty list, while the batch update lets applyBatch exceptions reach the caller.
 */
package com.ralsadex.cyberui.historydb.operate.impl

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.text.TextUtils
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean
import com.ralsadex.cyberui.historydb.constact.UriConstant
import com.ralsadex.cyberui.historydb.operate.VideoHistoryOperate
import com.ralsadex.cyberui.historydb.operate.utils.ContentValuesUtils
import com.ralsadex.cyberui.historydb.operate.utils.CursorUtils
import com.ralsadex.cyberui.historydb.operate.utils.DBWhereUtils
import com.ralsadex.cyberui.historydb.operate.utils.MapUtils
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger

class VideoHistoryOperateImpl : VideoHistoryOperate {
    /**
     * Computed once from the runtime class, so a subclass would log under its own simple name.
     */
    private val tag: String by lazy {
        this.javaClass.simpleName
    }

    /**
     * 插入视频历史记录
     *
     * @param context
     * @param videoHistoryBean
     * @return -1:insert error;
     * id: insert success
     */
    override fun insertVideoHistory(
        context: Context,
        videoHistoryBean: HistoryFavoriteBean?
    ): Long {
        // A null bean returns the same -1 as a failed insert, so callers cannot tell the two cases
        // apart from the result.
        if (videoHistoryBean == null) {
            Logger.w(
                tag, "insertVideoHistory:videoHistoryBean is null"
            )
            return -1L
        }
        // A bean rejected by checkVideoAvailable returns -1 without any log line, unlike the null
        // case above.
        if (!MapUtils.checkVideoAvailable(videoHistoryBean)) {
            return -1L
        }
        Logger.i(
            tag, "insertVideoHistory: will insert:" + videoHistoryBean.videoName
        )
        val values = ContentValuesUtils.videoHistoryToContentValues(videoHistoryBean)
        try {
            // When the resolver is null or insert returns a null URI, control falls through to the
            // final -1.
            context.contentResolver?.let {
                val uri = it.insert(
                    UriConstant.getVideoHistoryUri(), values
                )
                if (uri != null) {
                    // parseId reads the last path segment as the row id, so a returned URI ending
                    // in /42 yields 42. A non-numeric segment throws, and the catch below turns
                    // that into -1.
                    return ContentUris.parseId(uri)
                }
            }
        } catch (e: Exception) {
            Logger.w(
                tag, "insertVideoHistory: " + Logger.getStackTraceString(e)
            )
        }
        return -1L
    }

    /**
     * 删除item
     *
     * @param context
     * @param id                    id 非自定义id
     * @param videoId                videoId
     * @return 返回影响的条数, 出错返回 -1
     */
    override fun deleteVideoHistoryWithId(
        context: Context, id: Int?, videoId: String?
    ): Int {
        // At least one key is required, and an empty videoId counts as absent just like a null
        // one.
        if (null == id && TextUtils.isEmpty(videoId)) {
            Logger.w(
                tag, "deleteVideoHistoryWithId: id and videoId is null"
            )
            return -1
        }
        var where: String
        // Both keys present means both must match. For example, id=5 with videoId="" gives "_id =
        // ?" with args ["5"].
        if (null != id && !TextUtils.isEmpty(videoId)) {
            where = "_id = ? AND videoId = ?"
        } else if (null != id) {
            where = "_id = ?"
        } else {
            where = "videoId = ?"
        }
        // These branches mirror the where branches so the argument count and order match the
        // placeholders. videoId!! is only reached after videoId was seen non-empty, or after id
        // was null, which the first check turns into a non-empty videoId.
        var whereArgs: Array<String>
        if (null != id && !TextUtils.isEmpty(videoId)) {
            whereArgs = arrayOf(id.toString(), videoId!!)
        } else if (null != id) {
            whereArgs = arrayOf(id.toString())
        } else {
            whereArgs = arrayOf(videoId!!)
        }
        return deleteVideoHistoryWithCondition(context, where, whereArgs)
    }

    /**
     * 删除视频历史记录
     *
     * @param context
     * @param where
     * @param whereArgs
     * @return 返回影响的条数, 出错返回 -1
     */
    override fun deleteVideoHistoryWithCondition(
        context: Context, where: String?, whereArgs: Array<String>?
    ): Int {
        // where and whereArgs go to the provider unchanged. The provider's delete count is
        // returned, or -1 if the resolver is null or an exception is caught (logged only at info
        // level).
        try {
            context.contentResolver?.let {
                return it.delete(
                    UriConstant.getVideoHistoryUri(),
                    where,
                    whereArgs
                )
            }
        } catch (e: Exception) {
            Logger.i(
                tag, "deleteVideoHistoryWithCondition:" + Logger.getStackTraceString(e)
            )
        }
        return -1
    }

    /**
     * 更新视频历史
     *
     * @param context
     * @param videoHistoryBean
     * @param ignoreReplaceNow
     * @return 返回影响的条数, 出错返回 -1
     */
    override fun updateVideoHistory(
        context: Context, videoHistoryBean: HistoryFavoriteBean?, ignoreReplaceNow: Boolean
    ): Int {
        // videoId is required because it is the only match key used by this update.
        if (null == videoHistoryBean || TextUtils.isEmpty(videoHistoryBean.videoId)) {
            Logger.w(
                tag, "updateVideoHistory: videoHistoryBean is  null or videoId is empty"
            )
            return -1
        }
        if (!MapUtils.checkVideoAvailable(videoHistoryBean)) {
            Logger.i(
                tag, "updateVideoHistory: videoHistoryBean unavailable"
            )
            return -1
        }
        val values = ContentValuesUtils.videoHistoryToContentValues(
            videoHistoryBean, ignoreReplaceNow
        )
        Logger.i(
            tag, "updateVideoHistory:$values"
        )
        // Cannot be null here, because the check at the top of the method already returned for an
        // empty videoId.
        val videoId = videoHistoryBean.videoId!!
        val selectionArgs = arrayOf(videoId)
        Logger.i(
            tag, "updateVideoHistory:will update:" + videoHistoryBean.videoName + " -- videoId = ? ---- " + selectionArgs.contentToString()
        )
        try {
            context.contentResolver?.let {
                // Matching is by videoId alone, so every row sharing that videoId receives the
                // same values. The return is the provider's affected-row count.
                return it.update(
                    UriConstant.getVideoHistoryUri(),
                    values,
                    "videoId = ?",
                    selectionArgs
                )
            }
        } catch (e: Exception) {
            Logger.w(
                tag, "updateVideoHistory: " + Logger.getStackTraceString(e)
            )
        }
        return -1
    }

    /**
     * 按条件更新视频历史
     *
     * @param contentValues
     * @param where
     * @param whereArgs
     * @return 返回影响的条数, 出错返回 -1
     */
    override fun updateVideoHistory(
        context: Context, contentValues: ContentValues,
        where: String?, whereArgs: Array<String>?
    ): Int {
        // contentValues, where and whereArgs are forwarded untouched, with no bean validation,
        // unlike the bean-based overload.
        try {
            context.contentResolver?.let {
                return it.update(
                    UriConstant.getVideoHistoryUri(),
                    contentValues,
                    where,
                    whereArgs
                )
            }
        } catch (e: Exception) {
            Logger.w(
                tag, "updateVideoHistory: " + Logger.getStackTraceString(e)
            )
        }
        return -1
    }


    /**
     * Unlike the single-row methods, this one catches nothing: batch failures propagate to the
     * caller as the declared exceptions.
     */
    @Throws(OperationApplicationException::class, RemoteException::class)
    override fun updateVideoHistoryList(
        context: Context,
        videoHistoryBeanList: List<HistoryFavoriteBean>?
    ) {
        // A null or empty list returns without touching the provider.
        if (videoHistoryBeanList.isNullOrEmpty()) {
            Logger.i(tag, "updateVideoHistoryList: empty list")
            return
        }

        // Beans failing checkVideoAvailable are dropped silently. Each remaining bean becomes one
        // update matched by its _id, not by videoId as in the single-bean update.
        val updateList =
            videoHistoryBeanList
                .filter { MapUtils.checkVideoAvailable(it) }
                .map {
                    ContentProviderOperation
                        .newUpdate(UriConstant.getVideoHistoryUri())
                        .withSelection(
                            "_id = ?",
                            arrayOf(it.id.toString())
                        )
                        .withValues(
                            ContentValuesUtils.videoHistoryToContentValues(
                                it
                            )
                        )
                        .build()
                }.toList()
        // If validation removed every bean, no batch is sent.
        if (updateList.isEmpty()) {
            Logger.i(tag, "update list ie empty")
            return
        } else {
            // All updates go to the provider in one applyBatch call, addressed by this authority
            // string rather than through UriConstant. Nothing is sent when the resolver is null.
            // The list is copied into an ArrayList because applyBatch takes that type.
            context.contentResolver?.applyBatch(
                "com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER",
                ArrayList(updateList)
            )
        }

    }


    /**
     * 查询视频历史记录
     *
     * @param context
     * @param select     筛选条件
     * @param where      查询条件
     * @param whereArgs  查询条件值
     * @param limit      个数
     * @param sort       根据什么排序
     * @return
     */
    override fun queryVideoHistory(
        context: Context,
        select: Array<String>?,
        where: String?,
        whereArgs: Array<String>?,
        limit: Int?,
        sort: String?
    ): List<HistoryFavoriteBean> {
        // The limit is appended to the sort clause passed as the sort order. For example, sort
        // "time DESC" with limit 10 becomes "time DESC LIMIT 10", and a null limit leaves sort as
        // is.
        val orderBy = if (limit == null) {
            sort
        } else {
            ("$sort LIMIT $limit")
        }
        Logger.i(
            tag,
            (("queryMyVideoHistory: select: " +
                    select) + ", where: " +
                    where) + ", args: " + whereArgs.contentToString() + ", limit: " + limit + ", sort: " + sort
        )
        // use closes the cursor after mapping. A null mapping result, a null cursor (falling
        // through below) and any exception all yield an empty list.
        try {
            context.contentResolver
                ?.query(
                    UriConstant.getVideoHistoryUri(), select, where,
                    whereArgs, orderBy
                )
                ?.use { return CursorUtils.cursorToVideoHistoryMap(it) ?: emptyList() }
        } catch (e: Exception) {
            Logger.e(tag, "queryMyVideoHistory: error: " + Logger.getStackTraceString(e))
            return emptyList()
        }
        return emptyList()
    }

    /**
     * 根据mode查询"我的视频"列表
     *
     * @param context
     * @param limit
     * @param modeName
     * @param where
     * @param whereArgs
     * @return
     */
    override fun queryOnlyVideoHistoryWithMode(
        context: Context,
        limit: Int?,
        modeName: String?,
        where: String?,
        whereArgs: Array<String>?
    ): List<HistoryFavoriteBean> {

        // Parentheses keep the mode clause and the caller's clause from mixing precedence when
        // either contains OR. The caller's clause is only added when both where and whereArgs are
        // non-null, so a where without args is ignored.
        var selection = DBWhereUtils.getWhereOnlyVideoWithMode(modeName)

        if (where != null && whereArgs != null) {
            selection = "($selection) AND ($where)"
        }
        var selectionArgs: Array<String> =
            DBWhereUtils.getWhereArgsOnlyVideoWithModel(modeName)
        // Mode arguments come first and the caller's follow, matching the order of placeholders in
        // the combined selection.
        if (where != null && whereArgs != null) {
            val temp = ArrayList<String>()
            temp.addAll(selectionArgs)
            temp.addAll(whereArgs)
            selectionArgs = temp.toTypedArray()
        }
        // select and sort are not passed, so whatever defaults the interface declares for them
        // apply.
        return queryVideoHistory(
            context,
            where = selection,
            whereArgs = selectionArgs,
            limit = limit
        )
    }

    /**
     * 根据mode查询视频历史记录
     *
     * @param limit
     * @param modeName
     * @return
     */
    override fun queryVideoHistoryWithMode(limit: Int?, modeName: String?): List<HistoryFavoriteBean> {
        // Uses the context from ContextUtil instead of a caller-supplied one, then runs the plain
        // mode query.
        val context = ContextUtil.getContext()
        return queryOnlyVideoHistoryWithMode(context, limit, modeName)
    }

    /**
     * 获取播放记录列表：根据模式查询
     *
     * @return
     */
    override fun queryOnlyVideoHistoryWithMode(
        context: Context, limit: Int?, modeName: String?
    ): List<HistoryFavoriteBean> {
        val `where` = DBWhereUtils.getWhereOnlyVideoWithMode(modeName)
        val whereArgs: Array<String> =
            DBWhereUtils.getWhereArgsOnlyVideoWithModel(modeName)
        return queryVideoHistory(
            context,
            where = `where`,
            whereArgs = whereArgs,
            limit = limit
        )
    }

    /**
     * 获取列表：根据模式查询
     *
     * @return
     */
    override fun queryOnlyVideoHistoryWithMode(
        context: Context, limit: Int?, modeName: String?, categoryId: Int?
    ): List<HistoryFavoriteBean> {
        // categoryId goes to both builders so the clause and its arguments stay aligned
        // placeholder for placeholder.
        val `where` = DBWhereUtils.getWhereOnlyVideoWithMode(modeName, categoryId)
        val whereArgs: Array<String> =
            DBWhereUtils.getWhereArgsOnlyVideoWithModel(modeName, categoryId)
        return queryVideoHistory(
            context,
            where = `where`,
            whereArgs = whereArgs,
            limit = limit
        )
    }
}
