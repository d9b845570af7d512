/*
 * Wraps a content provider's favorite-video table with insert, delete, update, batch-update and
 * query calls. Beans become ContentValues and cursors become bean lists through the shared utility
 * helpers. The single-row methods log and return -1 when input is rejected, the resolver is absent
 * or the provider throws. The batch update instead leaves applyBatch exceptions uncaught. Both
 * mode-filtered queries build their selection with DBWhereUtils and delegate to
 * queryVideoFavorite, which folds any limit into the sort order; the only instance state is a
 * lazily computed log tag.
 */
package com.ralsadex.cyberui.historydb.operate.impl

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.content.Context
import android.content.OperationApplicationException
import android.os.RemoteException
import android.text.TextUtils
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean
import com.ralsadex.cyberui.historydb.constact.UriConstant
import com.ralsadex.cyberui.historydb.operate.VideoFavoriteOperate
import com.ralsadex.cyberui.historydb.operate.utils.ContentValuesUtils
import com.ralsadex.cyberui.historydb.operate.utils.CursorUtils
import com.ralsadex.cyberui.historydb.operate.utils.DBWhereUtils
import com.ralsadex.cyberui.historydb.operate.utils.MapUtils
import com.ralsadex.cyberui.middleware.util.Logger

class VideoFavoriteOperateImpl : VideoFavoriteOperate {

    /**
     * Resolved from the runtime class, so a subclass would log under its own simple name.
     */
    private val tag by lazy { this.javaClass.simpleName }

    @Suppress("ReturnCount")
    override fun insertVideoFavorite(context: Context, videoFavoriteBean: HistoryFavoriteBean?): Long {
        if (videoFavoriteBean == null) {
            Logger.w(tag, "insertVideoFavorite:map is null or empty")
            return -1
        }
        // A non-null bean must still pass MapUtils.checkVideoAvailable; a failure returns -1
        // without logging here.
        if (!MapUtils.checkVideoAvailable(videoFavoriteBean)) {
            return -1
        }
        Logger.i(tag, "insertVideoFavorite: will insert:" + videoFavoriteBean.videoName)
        val values = ContentValuesUtils.videoFavoriteToContentValues(videoFavoriteBean)
        try {
            // insert yields the new row's Uri and parseId reads its trailing numeric segment, so
            // ".../5" gives 5. A null Uri gives -1, and a non-numeric segment throws into the
            // catch below.
            return context.contentResolver?.insert(UriConstant.videoFavoriteUri, values)?.let {
                ContentUris.parseId(it)
            } ?: run { -1 }
        } catch (e: Exception) {
            Logger.w(tag, "insertVideoFavorite: " + Logger.getStackTraceString(e))
        }
        return -1
    }

    @Suppress("ReturnCount")
    override fun deleteVideoFavoriteWithId(context: Context, id: Int?, videoId: String?): Int {
        // Rejects only when both keys are missing; an empty videoId counts as missing.
        if (id == null && TextUtils.isEmpty(videoId)) {
            Logger.w(tag, "deleteVideoFavoriteWithId: id and videoId is null")
            return -1
        }
        // Both whens must keep the same branch order so each placeholder lines up with its
        // argument. For example, id 3 with an empty videoId gives "_id = ?" with ["3"].
        val where: String = when {
            (id != null && !TextUtils.isEmpty(videoId)) -> "_id = ? AND videoId = ?"
            id != null -> "_id = ?"
            else -> "videoId = ?"
        }
        val whereValues = when {
            (id != null && !TextUtils.isEmpty(videoId)) -> arrayOf(id.toString(), videoId!!)
            id != null -> arrayOf(id.toString())
            else -> arrayOf(videoId!!)
        }
        return deleteVideoFavoriteWithCondition(context, where, whereValues)
    }

    /**
     * Returns the provider's deleted-row count, or -1 when the resolver is absent or delete
     * throws.
     */
    override fun deleteVideoFavoriteWithCondition(context: Context, where: String?, whereArgs: Array<String>?): Int {
        try {
            context.contentResolver?.let {
                return it.delete(UriConstant.videoFavoriteUri, where, whereArgs)
            } ?: run { return -1 }
        } catch (e: Exception) {
            Logger.w(tag, "deleteVideoFavoriteWithCondition: " + Logger.getStackTraceString(e))
        }
        return -1
    }

    override fun updateVideoFavorite(context: Context, videoFavoriteBean: HistoryFavoriteBean?): Int {
        if (videoFavoriteBean == null || TextUtils.isEmpty(videoFavoriteBean.videoId)) {
            Logger.w(tag, "updateVideoFavorite: videoId is empty or videoFavoriteBean is null")
            return -1
        }
        if (!MapUtils.checkVideoAvailable(videoFavoriteBean)) {
            Logger.i(tag, "updateVideoFavorite: videoFavoriteBean  unavailable")
            return -1
        }
        val values = ContentValuesUtils.videoFavoriteToContentValues(videoFavoriteBean)
        val where = "videoId = ?"
        // Single updates match rows by videoId, while the batch update below matches them by _id.
        val whereValues = arrayOf(videoFavoriteBean.videoId!!)
        Logger.i(tag, "updateVideoFavorite:will update:" + videoFavoriteBean.videoName)
        try {
            context.contentResolver?.let {
                return it.update(UriConstant.videoFavoriteUri, values, where, whereValues)
            } ?: run { return -1 }
        } catch (e: Exception) {
            Logger.w(tag, "updateVideoFavorite: " + Logger.getStackTraceString(e))
        }
        return -1
    }

    @Throws(OperationApplicationException::class, RemoteException::class)
    override fun updateVideoFavoriteList(context: Context, videoFavoriteBeanList: List<HistoryFavoriteBean>?) {
        if (videoFavoriteBeanList == null || videoFavoriteBeanList.isEmpty()) {
            Logger.i(tag, "updateVideoFavoriteList: empty list")
            return
        }
        // Unavailable beans are dropped without logging, so fewer operations than beans may be
        // built. Each remaining bean becomes one update selected by its _id.
        val updateList = videoFavoriteBeanList.asSequence().filter { MapUtils.checkVideoAvailable(it) }.map {
            ContentProviderOperation.newUpdate(UriConstant.videoFavoriteUri)
                    .withSelection("_id = ?", arrayOf(it.id.toString()))
                    .withValues(ContentValuesUtils.videoFavoriteToContentValues(it))
                    .build()
        }.toList()

        if (updateList.isEmpty()) {
            Logger.i(tag, "update list ie empty")
            return
        }
        // Operations run in list order against the authority named directly here. The copy is
        // needed because applyBatch accepts only an ArrayList.
        context.contentResolver?.applyBatch("com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER", ArrayList(updateList))
    }

    override fun queryVideoFavorite(context: Context, select: Array<String>?, where: String?, whereArgs: Array<String>?, limit: Int?, sort: String?): List<HistoryFavoriteBean> {
        // the limit is passed to the provider as part of the sort order
        var sortOrder = sort
        // Sort "time DESC" with limit 10 becomes "time DESC LIMIT 10"; with a null limit the sort
        // passes through unchanged.
        limit?.let { sortOrder = "$sort LIMIT $it" }
        Logger.i(tag, "queryVideoFavorite: sortOrder is:" + sortOrder)
        try {
            // use closes the cursor after conversion. A null cursor or a null conversion result
            // both come back as an empty list.
            context.contentResolver?.query(UriConstant.videoFavoriteUri, select as? Array<String>, where, whereArgs as? Array<out String>, sortOrder)?.use { cursor -> return CursorUtils.cursorToVideoFavoriteMap(cursor) ?: listOf() } ?: run { return listOf() }
        } catch (e: Exception) {
            Logger.e(tag, "queryVideoFavorite: error: " + Logger.getStackTraceString(e))
        }
        return listOf()
    }

    override fun queryOnlyVideoFavoriteWithMode(context: Context, limit: Int?, modeName: String?): List<HistoryFavoriteBean> {
        val mWhere = DBWhereUtils.getWhereOnlyVideoWithMode(modeName)
        val mWhereArg = DBWhereUtils.getWhereArgsOnlyVideoWithModel(modeName)
        // The arguments left out here take their declared defaults.
        return queryVideoFavorite(context, where = mWhere, whereArgs = mWhereArg, limit = limit)
    }

    override fun queryOnlyVideoFavoriteWithMode(context: Context, limit: Int?, modeName: String?, where: String?, whereArgs: Array<out String>?): List<HistoryFavoriteBean> {
        var mWhere = DBWhereUtils.getWhereOnlyVideoWithMode(modeName)
        var mWhereArg = DBWhereUtils.getWhereArgsOnlyVideoWithModel(modeName)
        // The extra clause applies only when both where and whereArgs are non-null. The mode
        // arguments stay first so they match the mode placeholders ahead of the appended clause,
        // e.g. [a] plus [b] gives [a, b].
        if (where != null && whereArgs != null) {
            mWhere = "$mWhere AND $where"
            val mArrayList = ArrayList<String>()
            mArrayList.addAll(mWhereArg)
            mArrayList.addAll(whereArgs)
            mWhereArg = mArrayList.toTypedArray()
        }
        return queryVideoFavorite(context, where = mWhere, whereArgs = mWhereArg, limit = limit)
    }
}
