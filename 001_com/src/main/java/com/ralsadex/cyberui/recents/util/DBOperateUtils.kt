/*
 * A singleton facade over three history stores (video history, video favorites, app history) that
 * the recents UI calls to query, insert, update, trim and delete rows. Each public method first
 * gets the global context from ContextUtil and hands it, with a selection string and arguments
 * built here, to the matching operate object. Missing input or context is reported through the
 * return value: null or false for queries and checks, -1 for writes. Insert-or-update methods call
 * the check methods in this object first, so the check rules decide whether a row is inserted or
 * updated. Video rows can be renamed when their id changes; the oldVideoId, idChanged and
 * replacedNow* columns written by one method are read back by the check methods.
 */
package com.ralsadex.cyberui.recents.util

import android.content.ContentValues
import android.database.DatabaseUtils
import android.text.TextUtils
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean
import com.ralsadex.cyberui.historydb.constact.DBConfig
import com.ralsadex.cyberui.historydb.operate.impl.AppHistoryOperateImpl
import com.ralsadex.cyberui.historydb.operate.impl.VideoFavoriteOperateImpl
import com.ralsadex.cyberui.historydb.operate.impl.VideoHistoryOperateImpl
import com.ralsadex.cyberui.historydb.operate.utils.DBWhereUtils
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.TimeUtil
import com.ralsadex.cyberui.recents.base.data.entity.VideoHistoryReplacedEntity
import org.json.JSONObject

object DBOperateUtils {

    /**
     * Computed once on first use and used as the log tag by every method.
     */
    private val tag: String by lazy { DBOperateUtils::class.java.simpleName }
    /**
     * Each operate object is created lazily on first access and then shared by all callers of this
     * object, so every method that touches the same table uses the same instance.
     */
    private val mVideoHistoryOperate: VideoHistoryOperateImpl by lazy { VideoHistoryOperateImpl() }
    private val mVideoFavoriteOperate: VideoFavoriteOperateImpl by lazy { VideoFavoriteOperateImpl() }
    private val mAppHistoryOperate: AppHistoryOperateImpl by lazy { AppHistoryOperateImpl() }

//    -------------------只有视频的历史数据

    /**
     * query only video history data with the given mode
     *
     * @param modeName String?
     * @param limit Int?
     * @param categoryId Int?
     * @return List<HistoryFavoriteBean>?
     */
    fun queryOnlyVideoHistory(
        modeName: String?,
        limit: Int?,
        categoryId: Int?
    ): List<HistoryFavoriteBean>? {
        // Every query here returns null rather than an empty list when no context is available, so
        // callers must tell "could not query" apart from "no rows".
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.i(tag, "queryOnlyVideoHistory: context is null")
            return null
        }

        // The mode and category filters are passed through unchanged; the limit may be null, and
        // it is forwarded as is.
        return mVideoHistoryOperate.queryOnlyVideoHistoryWithMode(context, limit, modeName, categoryId)

    }

    fun queryShopVideoHistory(
        limit: Int?
    ): List<HistoryFavoriteBean>? {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.i(tag, "queryShopVideoHistory: context is null")
            return null
        }

        // LIKE with a bound argument: SQLite matches ASCII letters case-insensitively, and any %
        // or _ in the value would act as a wildcard. The same value is used in
        // queryShopVideoFavorite, deleteAllShopHistory and deleteAllShopFavorite, so the shop list
        // and the shop clear-all calls cover the same rows.
        val whereArgs = arrayOf("com.ralsadex.tshop.favorite_and_history")
        val result = mVideoHistoryOperate.queryVideoHistory(
            context,
            null,
            "srcApp LIKE ?",
            whereArgs,
            limit
        )
        return result
    }

    fun queryEduVideoHistory(
        limit: Int?
    ): List<HistoryFavoriteBean>? {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.i(tag, "queryEduVideoHistory: context is null")
            return null
        }

        // An empty list would produce "IN ()", so the method returns null before any SQL is built.
        if (DBConfig.EDU_VIDEO_SRC_APP_LIST.isEmpty()) {
            Logger.e(tag, "queryEduVideo: edu srcApp list is empty")
            return null
        }
        // Builds the IN list by hand. For a list of two entries A and B the result is " srcApp IN
        // ('A' , 'B') ", with a separator after every entry except the last.
        val srcAppLin = StringBuilder()
        srcAppLin.append("(")
        for (index in 0 until DBConfig.EDU_VIDEO_SRC_APP_LIST.size) {
            srcAppLin.append("'" + DBConfig.EDU_VIDEO_SRC_APP_LIST[index] + "'")
            if (index != DBConfig.EDU_VIDEO_SRC_APP_LIST.size - 1) {
                srcAppLin.append(" , ")
            }
        }
        srcAppLin.append(")")
        val args = " srcApp IN $srcAppLin" + " "

        // The whole condition is inlined into the selection string, so no selection arguments are
        // passed.
        return mVideoHistoryOperate.queryVideoHistory(context, null, args, null, limit)
    }

    fun queryMusicVideoHistory(
        limit: Int?
    ): List<HistoryFavoriteBean>? {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.i(tag, "queryMusicVideoHistory: context is null")
            return null
        }

        // Same guard and IN-list construction as the edu query, but over the music source list;
        // deleteAllMusicHistory builds the identical condition.
        if (DBConfig.MUSIC_VIDEO_SRC_APP_LIST.isEmpty()) {
            Logger.e(tag, "queryMusicVideoHistory: music srcApp list is empty")
            return null
        }
        val srcAppLin = StringBuilder()
        srcAppLin.append("(")
        for (index in 0 until DBConfig.MUSIC_VIDEO_SRC_APP_LIST.size) {
            srcAppLin.append("'" + DBConfig.MUSIC_VIDEO_SRC_APP_LIST[index] + "'")
            if (index != DBConfig.MUSIC_VIDEO_SRC_APP_LIST.size - 1) {
                srcAppLin.append(" , ")
            }
        }
        srcAppLin.append(")")
        val args = " srcApp IN $srcAppLin" + " "

        // The selection comes from the IN clause built above, and the selection arguments are
        // null.
        return mVideoHistoryOperate.queryVideoHistory(context, null, args, null, limit)
    }


    fun queryShopVideoFavorite(
        limit: Int?
    ): List<HistoryFavoriteBean>? {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.i(tag, "queryShopVideoFavorite: context is null")
            return null
        }

        // Favorites use the same shop srcApp value as the history query above.
        val whereArgs = arrayOf("com.ralsadex.tshop.favorite_and_history")
        val result = mVideoFavoriteOperate.queryVideoFavorite(
            context,
            null,
            "srcApp LIKE ?",
            whereArgs,
            limit
        )
        return result
    }

    fun queryChannelFavorite(
        limit: Int?
    ): List<HistoryFavoriteBean>? {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.i(tag, "queryShopVideoHistory: context is null")
            return null
        }

        // The channel filter matches on this activity-name value in srcApp;
        // deleteAllChannelFavorite uses the same value, so it clears exactly what this lists.
        val whereArgs = arrayOf("com.ralsadex.tliveplay.activitys.MainActivity")
        val result = mVideoFavoriteOperate.queryVideoFavorite(
            context,
            null,
            "srcApp LIKE ?",
            whereArgs,
            limit
        )
        return result
    }

    fun queryOnlyVideoFavorite(
        modeName: String?,
        limit: Int?
    ): List<HistoryFavoriteBean>? {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.i(tag, "queryOnlyVideoFavorite: context is null")
            return null
        }
        // Unlike the history variant, no category filter is passed here.
        return mVideoFavoriteOperate.queryOnlyVideoFavoriteWithMode(context, limit, modeName)

    }

    /**
     * check video id is in favorite list
     *
     * @param videoId String?
     * @return Boolean true -> exist in favorite
     */
    fun checkVideoExitInFavorite(videoId: String?): Boolean {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.i(tag, "checkVideoExitInFavorite: context is null")
            return false
        }

        if (TextUtils.isEmpty(videoId)) {
            Logger.w(tag, "checkVideoExitInFavorite: videoId is empty")
            return false
        }

        // The isEmpty check above guarantees a non-null, non-blank id, so the non-null assertion
        // cannot fail here.
        val whereArgs = arrayOf(videoId!!)
        val result = mVideoFavoriteOperate.queryVideoFavorite(
            context,
            null,
            "videoId = ?",
            whereArgs
        )
        // Any matching row counts as present. This result also decides insert versus update in
        // insertOrUpdateVideoFavorite.
        return !(result.isNullOrEmpty())
    }

    fun insertOrUpdateVideoHistory(videoHistoryBean: HistoryFavoriteBean?): Long {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "insertOrUpdateVideoHistory: context is null")
            return -1
        }

        if (videoHistoryBean == null) {
            Logger.w(tag, "insertOrUpdateVideoHistory: videoHistoryBean is empty")
            return -1
        }

        // Insert and update return different types; the update count is widened to Long, so both
        // branches share one return type.
        val result: Long
        // checkVideoHistoryExists also matches replacedNowVideoId, so a bean whose id is the
        // current replacement id of an existing row is updated, not inserted as a new row.
        if (checkVideoHistoryExists(videoHistoryBean.videoId)) {
            result = mVideoHistoryOperate.updateVideoHistory(context, videoHistoryBean).toLong()
        } else {
            result = mVideoHistoryOperate.insertVideoHistory(context, videoHistoryBean)
        }
        return result
    }

    fun insertOrUpdateVideoFavorite(videoFavoriteBean: HistoryFavoriteBean?): Long {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "insertOrUpdateVideoFavorite: context is null")
            return -1
        }

        if (videoFavoriteBean == null) {
            Logger.w(tag, "insertOrUpdateVideoFavorite: videoFavoriteBean is null")
            return -1
        }

        val result: Long
        // Existence is checked only by videoId; if that check fails because the context is missing
        // or the id is empty, this falls through to insert.
        if (checkVideoExitInFavorite(videoFavoriteBean.videoId)) {
            result = mVideoFavoriteOperate.updateVideoFavorite(context, videoFavoriteBean).toLong()
        } else {
            result = mVideoFavoriteOperate.insertVideoFavorite(context, videoFavoriteBean)
        }
        return result
    }

    fun insertOrUpdateAppHistory(componentName: String?): Long {
        // The empty check comes before the context lookup, so the non-null assertions on
        // componentName below are safe to rely on.
        if (TextUtils.isEmpty(componentName)) {
            Logger.w(tag, "insertOrUpdateAppHistory: componentName is null")
            return -1
        }

        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "insertOrUpdateAppHistory: context is null")
            return -1
        }

        //不需要处理launcher
        var packageName = context.packageName
        if (!TextUtils.isEmpty(packageName)) {
            // Any component whose name begins with this app's own package name is not recorded and
            // returns -1.
            if (componentName!!.startsWith(packageName)) {
                Logger.i(tag, "insertOrUpdateAppHistory: current package is launcher")
                return -1
            }
        }

        //query the application exist in DB or not
        var id = mAppHistoryOperate.queryAppExist(context, componentName!!)
        if (id == -1) {
            id = mAppHistoryOperate.queryAppExistCompatible(context, componentName)
        }
        Logger.w(tag, "insertOrUpdateAppHistory: id is: $id")

        // The first eight characters of the current date-time string are stored as the day value;
        // substring throws if the string is shorter than eight characters.
        val receivedDateTime = TimeUtil.getCurrentDateTime()
        val receivedDateTimeDay = receivedDateTime.substring(0, 8)
        val appHistoryBean = HistoryFavoriteBean()
        appHistoryBean.receivedtime = receivedDateTime
        appHistoryBean.receivedDatetime = receivedDateTimeDay

        // The component name is stored in the packageName field of the bean, so later lookups and
        // deletes by packageName compare against the full component string.
        appHistoryBean.packageName = componentName //componentName is the packageName
        val appHistoryUri: Long
        // An existing row is updated in place by id, which refreshes its timestamps. The return
        // value is then an update count, not an insert result.
        if (id != -1) {
            appHistoryBean.id = id
            appHistoryUri = mAppHistoryOperate.updateAppHistory(context, appHistoryBean).toLong()
        } else {
            // Trimming runs only after an insert, because only an insert can add a new row beyond
            // the limit.
            appHistoryUri = mAppHistoryOperate.insertAppHistory(context, appHistoryBean)
            //delete the records beyond the limit
            val list = mAppHistoryOperate.queryAppHistoryMoreThanLimit(context)
            mAppHistoryOperate.deleteAppHistoryWithIds(context, list)
        }

        return appHistoryUri
    }

    fun deleteVideoHistory(id: Int?, videoId: String): Int {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "deleteVideoHistory: context is null")
            return -1
        }

        // Both id and videoId are handed to the operate object; how they combine into the delete
        // condition is decided there.
        return mVideoHistoryOperate.deleteVideoHistoryWithId(context, id, videoId)
    }

    fun deleteAllVideoHistoryWithMode(modeName: String): Int {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "deleteAllVideoHistoryWithMode: context is null")
            return -1
        }

        // The selection and its arguments come from the same mode name, so the placeholders and
        // values stay paired.
        val where = DBWhereUtils.getWhereOnlyVideoWithMode(modeName)
        val whereArgs = DBWhereUtils.getWhereArgsOnlyVideoWithModel(modeName)
        val result = mVideoHistoryOperate.deleteVideoHistoryWithCondition(
            context,
            where,
            whereArgs
        )
        return result
    }

    /**
     * Deletes the same srcApp set that queryEduVideoHistory lists, and returns -1 when the context
     * is missing or the source list is empty.
     */
    fun deleteAllEduHistory(): Int {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.i(tag, "queryEduVideoHistory: context is null")
            return -1
        }

        if (DBConfig.EDU_VIDEO_SRC_APP_LIST.isEmpty()) {
            Logger.e(tag, "queryEduVideo: edu srcApp list is empty")
            return -1
        }
        val srcAppLin = StringBuilder()
        srcAppLin.append("(")
        for (index in 0 until DBConfig.EDU_VIDEO_SRC_APP_LIST.size) {
            srcAppLin.append("'" + DBConfig.EDU_VIDEO_SRC_APP_LIST[index] + "'")
            if (index != DBConfig.EDU_VIDEO_SRC_APP_LIST.size - 1) {
                srcAppLin.append(" , ")
            }
        }
        srcAppLin.append(")")
        val args = " srcApp IN $srcAppLin" + " "
        // A null argument array is passed because the condition is fully inlined.
        return mVideoHistoryOperate.deleteVideoHistoryWithCondition(context, args, null)
    }

    fun deleteAllMusicHistory(): Int {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "deleteAllMusicHistory: context is null")
            return -1
        }

        if (DBConfig.MUSIC_VIDEO_SRC_APP_LIST.isEmpty()) {
            Logger.e(tag, "deleteAllMusicHistory: music srcApp list is empty")
            return -1
        }
        val srcAppLin = StringBuilder()
        srcAppLin.append("(")
        for (index in 0 until DBConfig.MUSIC_VIDEO_SRC_APP_LIST.size) {
            srcAppLin.append("'" + DBConfig.MUSIC_VIDEO_SRC_APP_LIST[index] + "'")
            if (index != DBConfig.MUSIC_VIDEO_SRC_APP_LIST.size - 1) {
                srcAppLin.append(" , ")
            }
        }
        srcAppLin.append(")")
        // Builds the same condition as queryMusicVideoHistory, so clear-all removes exactly what
        // that query lists.
        val args = " srcApp IN $srcAppLin" + " "
        Logger.i(tag, "queryMusicVideoHistory: args is:$args")
        return mVideoHistoryOperate.deleteVideoHistoryWithCondition(context, args, null)
    }

    fun deleteAllShopHistory(): Int {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.i(tag, "deleteAllShopHistory: context is null")
            return -1
        }
        // Same LIKE match as queryShopVideoHistory.
        val whereArgs = arrayOf("com.ralsadex.tshop.favorite_and_history")
        val result = mVideoHistoryOperate.deleteVideoHistoryWithCondition(
            context,
            "srcApp LIKE ?",
            whereArgs
        )
        return result
    }

    fun deleteVideoFavorite(id: Int?, videoId: String): Int {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "deleteVideoFavorite: context is null")
            return -1
        }

        // Favorite counterpart of deleteVideoHistory with the same argument pairing.
        return mVideoFavoriteOperate.deleteVideoFavoriteWithId(context, id, videoId)
    }

    fun deleteAllVideoFavoriteWithMode(modeName: String): Int {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "deleteAllVideoFavoriteWithMode: context is null")
            return -1
        }

        // Mirrors deleteAllVideoHistoryWithMode on the favorites table.
        val where = DBWhereUtils.getWhereOnlyVideoWithMode(modeName)
        val whereArgs = DBWhereUtils.getWhereArgsOnlyVideoWithModel(modeName)
        val result = mVideoFavoriteOperate.deleteVideoFavoriteWithCondition(
            context,
            where,
            whereArgs
        )
        return result
    }

    /**
     * Removes the favorites that queryChannelFavorite lists.
     */
    fun deleteAllChannelFavorite(): Int {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.i(tag, "deleteAllChannelFavorite: context is null")
            return -1
        }

        val whereArgs = arrayOf("com.ralsadex.tliveplay.activitys.MainActivity")
        val result = mVideoFavoriteOperate.deleteVideoFavoriteWithCondition(
            context,
            "srcApp LIKE ?",
            whereArgs
        )
        return result
    }

    /**
     * Removes the favorites that queryShopVideoFavorite lists.
     */
    fun deleteAllShopFavorite(): Int {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.i(tag, "deleteAllShopFavorite: context is null")
            return -1
        }
        val whereArgs = arrayOf("com.ralsadex.tshop.favorite_and_history")
        val result = mVideoFavoriteOperate.deleteVideoFavoriteWithCondition(
            context,
            "srcApp LIKE ?",
            whereArgs
        )
        return result
    }

    /**
     * delete video from favorite or history of the given app.
     *
     * @param isHistory Boolean
     * @param packageName String? if this is not empty, then delete "WHERE packageName LIKE ?"
     * @param srcApp String? used when packageName is empty, then delete "WHERE srcApp LIKE ?"
     *
     * @return Int
     */
    fun deleteVideoWithApp(
        isHistory: Boolean = true,
        packageName: String? = null,
        srcApp: String? = null
    ): Int {
        // At least one of the two filters must be non-empty; otherwise there is nothing to match
        // and -1 is returned before the context is fetched.
        if (TextUtils.isEmpty(packageName) && TextUtils.isEmpty(srcApp)) {
            Logger.i(tag, "deleteVideoHistoryWithPackageName: packageName and srcApp is empty")
            return -1
        }

        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.i(tag, "deleteVideoHistoryWithPackageName: context is null")
            return -1
        }

        // packageName takes precedence: when both are given, srcApp is ignored. For example,
        // packageName "p" with srcApp "s" deletes where packageName LIKE "p".
        val where: String = if (!TextUtils.isEmpty(packageName)) {
            "packageName LIKE ?"
        } else {
            "srcApp LIKE ?"
        }

        // The argument is chosen by the same test as the selection, so the placeholder and its
        // value always refer to the same column.
        val whereArgs: Array<String> = if (!TextUtils.isEmpty(packageName)) {
            arrayOf(packageName!!)
        } else {
            arrayOf(srcApp!!)
        }

        // isHistory defaults to true, so a call with only a package name clears history, not
        // favorites.
        return if (isHistory) {
            mVideoHistoryOperate.deleteVideoHistoryWithCondition(context, where, whereArgs)
        } else {
            mVideoFavoriteOperate.deleteVideoFavoriteWithCondition(context, where, whereArgs)
        }
    }

    fun deleteVideoWithIds(isHistory: Boolean = true, ids: MutableList<String>?): Int {
        // A null or empty list returns -1 before the context lookup, which also keeps the IN
        // clause from being empty.
        if (ids.isNullOrEmpty()) {
            Logger.e(tag, "deleteVideoWithIds: ids is null or empty")
            return -1
        }
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.e(tag, "deleteVideoWithIds: context is null")
            return -1
        }

        val where = StringBuilder()
        where.append("(")
        // Each id is escaped with sqlEscapeString, which wraps it in single quotes and doubles any
        // quote inside it. For ["a","b"] the selection becomes "videoId IN ('a','b') ".
        for (index in ids.indices) {
            where.append(DatabaseUtils.sqlEscapeString("${ids[index]}"))
            if (index < ids.size - 1) {
                where.append(",")
            }
        }
        where.append(")")
        val args = "videoId IN $where" + " "
        Logger.i(tag, "deleteVideoWithIds: args is:$where")

        // The selection is fully inlined, so both tables receive null arguments.
        return if (isHistory) {
            mVideoHistoryOperate.deleteVideoHistoryWithCondition(context, args, null)
        } else {
            mVideoFavoriteOperate.deleteVideoFavoriteWithCondition(context, args, null)
        }
    }

    /**
     * Caps favorites at 100 by deleting the oldest rows, and returns the list read before the
     * deletion, including the rows just removed, so the caller can pass it on.
     */
    fun deleteVideoFavoriteMoreThanHundred(): List<HistoryFavoriteBean>? {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "deleteVideoFavoriteMoreThanHundred: context is null")
            return null
        }
        // Sorting by receivedtime ascending puts the oldest rows first, so the first size-100
        // entries are the ones to drop.
        val currentVideos = mVideoFavoriteOperate.queryVideoFavorite(
            context,
            null,
            null,
            null,
            null,
            "receivedtime ASC"
        )
        if (!ArrayUtils.isEmpty(currentVideos)) {
            val videoCount = currentVideos?.size ?: 0
            // Nothing is deleted below 100 rows, and null is returned. Null therefore means "no
            // trim", "no context" or "delete failed".
            if (videoCount >= 100) {
                val where = StringBuilder()
                where.append("(")
                // Number of oldest rows to remove. For example, with 130 rows this is 30: indexes
                // 0 through 29 are removed and the newest 100 are kept.
                val maxCount = currentVideos!!.size - 100
                Logger.i(
                    tag,
                    "deleteVideoFavoriteMoreThanHundred: delete count is:" + maxCount + "," + currentVideos.size
                )
                for (index in 0 until maxCount) {
                    val videoId = currentVideos[index].videoId
                    // Rows without a videoId are skipped. The comma is added only once the builder
                    // holds more than the opening bracket, so no leading comma appears.
                    if (videoId != null && !TextUtils.isEmpty(videoId)) {
                        if (where.length > 1) {
                            where.append(",")
                        }
                        where.append(DatabaseUtils.sqlEscapeString(videoId))
                    }
                }
                where.append(")")
                val args = "videoId IN $where"
                val result =
                    mVideoFavoriteOperate.deleteVideoFavoriteWithCondition(context, args, null)
                // Only a -1 result is treated as failure; any other count returns the full
                // pre-delete list.
                return if (result == -1) {
                    //delete failed
                    null
                } else {
                    //delete success
                    //pass data to api
                    currentVideos
                }
            }
        }
        return null
    }

    /**
     * Same trim-to-100 logic as the favorite version, applied to the history table.
     */
    fun deleteVideoHistoryMoreThanHundred(): List<HistoryFavoriteBean>? {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "deleteVideoHistoryMoreThanHundred: context is null")
            return null
        }
        // The query is ordered oldest first, with no filter and no limit, so every history row is
        // read.
        val currentVideos = mVideoHistoryOperate.queryVideoHistory(
            context,
            null,
            null,
            null,
            null,
            "receivedtime ASC"
        )
        if (!ArrayUtils.isEmpty(currentVideos)) {
            val videoCount = currentVideos?.size ?: 0
            if (videoCount >= 100) {
                val where = StringBuilder()
                where.append("(")
                // For example, with 101 rows one row (index 0, the oldest) is selected for
                // deletion.
                val maxCount = currentVideos!!.size - 100
                Logger.i(
                    tag,
                    "deleteVideoHistoryMoreThanHundred: delete count is:" + maxCount + "," + currentVideos.size
                )
                for (index in 0 until maxCount) {
                    val videoId = currentVideos[index].videoId
                    if (videoId != null && !TextUtils.isEmpty(videoId)) {
                        if (where.length > 1) {
                            where.append(",")
                        }
                        where.append(DatabaseUtils.sqlEscapeString(videoId))
                    }
                }
                where.append(")")
                val args = "videoId IN $where"
                val result =
                    mVideoHistoryOperate.deleteVideoHistoryWithCondition(context, args, null)
                return if (result == -1) {
                    //delete failed
                    null
                } else {
                    //delete success
                    //pass data to api
                    currentVideos
                }
            }
        }
        return null
    }

    /**
     * Returns true only when a favorite row with this videoId already has exactly this viewTime;
     * any failed precondition returns false.
     */
    fun checkVideoFavoriteDuplicate(viewTime: Int, videoId: String?): Boolean {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "checkVideoFavoriteDuplicate: context is null")
            return false
        }

        if (TextUtils.isEmpty(videoId)) {
            Logger.w(tag, "checkVideoFavoriteDuplicate: videoId is empty")
            return false
        }

        // Only the viewTime column is fetched, since that is all the comparison needs.
        val projection = arrayOf("viewTime")
        val selection = "videoId = ?"
        val selectionArgs = arrayOf(videoId!!)
        val videoDBList =
            mVideoFavoriteOperate.queryVideoFavorite(
                context,
                projection,
                selection,
                selectionArgs
            )
        if (ArrayUtils.isNotEmpty(videoDBList)) {
            for (videoDBBean in videoDBList!!) {
                // Any single matching row is enough. For example, viewTime 120 against stored
                // values [60, 120] returns true on the second row.
                if (viewTime == videoDBBean.viewTime) {
                    return true
                }
            }
        } else {
            return false
        }
        return false
    }

    /**
     * History counterpart of checkVideoFavoriteDuplicate with the same true/false rules.
     */
    fun checkVideoHistoryDuplicate(viewTime: Int, videoId: String?): Boolean {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "checkVideoHistoryDuplicate: context is null")
            return false
        }

        if (TextUtils.isEmpty(videoId)) {
            Logger.w(tag, "checkVideoHistoryDuplicate: videoId is empty")
            return false
        }

        val projection = arrayOf("viewTime")
        val selection = "videoId = ?"
        val selectionArgs = arrayOf(videoId!!)
        val videoDBList =
            mVideoHistoryOperate.queryVideoHistory(
                context,
                projection,
                selection,
                selectionArgs
            )
        // If the query yields null or an empty list, no duplicate is reported.
        if (ArrayUtils.isNotEmpty(videoDBList)) {
            for (videoDBBean in videoDBList!!) {
                if (viewTime == videoDBBean.viewTime) {
                    return true
                }
            }
        } else {
            return false
        }
        return false
    }

    /**
     * checkVideoHistoryReplaced:check if there is oldVideoId equals to inputVideo Id
     *
     * @param videoId String?
     * @return Boolean
     */
    fun checkVideoHistoryReplaced(videoId: String?): Boolean {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "checkVideoHistoryReplaced: context is null")
            return false
        }

        if (TextUtils.isEmpty(videoId)) {
            Logger.w(tag, "checkVideoHistoryReplaced: videoId is empty")
            return false
        }

        val projection = arrayOf("videoId")
        // oldVideoId is written by updateVideoHistoryWhenIdChanged, so this is true once a row has
        // been renamed away from the given id.
        val selection = "oldVideoId = ?"
        val selectionArgs = arrayOf(videoId!!)
        val videoDBList =
            mVideoHistoryOperate.queryVideoHistory(
                context,
                projection,
                selection,
                selectionArgs
            )
        // A null result from the query is treated like an empty one.
        return videoDBList?.isNotEmpty() ?: false
    }

    /**
     * checkVideoHistoryExists:check if there is a videoId or replacedNowVideoId equals to inputVideo Id
     *
     * @param videoId String?
     * @return Boolean
     */
    fun checkVideoHistoryExists(videoId: String?): Boolean {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "checkVideoHistoryExists: context is null")
            return false
        }

        if (TextUtils.isEmpty(videoId)) {
            Logger.w(tag, "checkVideoHistoryExists: videoId is empty")
            return false
        }

        val projection = arrayOf("videoId")
        // The same value is bound to both placeholders, so a row is found either by its own id or
        // by the id currently replacing it.
        val where = "videoId = ? OR replacedNowVideoId = ? "
        val whereArgs = arrayOf(videoId!!, videoId)
        val videoDBList = mVideoHistoryOperate.queryVideoHistory(
            context,
            projection,
            where,
            whereArgs
        )
        // A true result makes insertOrUpdateVideoHistory update instead of insert.
        return videoDBList?.isNotEmpty() ?: false
    }

    /**
     * check the videoId is in replacedNowRunning state
     *
     * @param videoId String?
     * @return Boolean
     */
    fun checkVideoReplacedNow(videoId: String?): Boolean {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "checkVideoReplacedNow: context is null")
            return false
        }

        if (TextUtils.isEmpty(videoId)) {
            Logger.w(tag, "checkVideoReplacedNow: videoId is empty")
            return false
        }

        // The running flag is matched as the bound string "1", and all columns are fetched even
        // though only the row count matters.
        val where = "videoId = ? AND replacedNowRunning = ?"
        Logger.i(tag, "checkVideoReplacedNow: where is: $where")
        val whereArgs = arrayOf(videoId!!, "1")
        val videoDBList = mVideoHistoryOperate.queryVideoHistory(
            context,
            null,
            where,
            whereArgs
        )

        return videoDBList?.isNotEmpty() ?: false
    }

    fun updateVideoHistoryReplacedNow(videoHistoryBean: HistoryFavoriteBean?): Int {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "updateVideoHistoryReplacedNow: context is null")
            return -1
        }

        if (videoHistoryBean == null || TextUtils.isEmpty(videoHistoryBean.videoId)) {
            Logger.w(tag, "updateVideoHistoryReplacedNow: videoHistoryBean is null or videoId is empty")
            return -1
        }

        // Unlike insertOrUpdateVideoHistory, this always goes to the update path and passes false
        // as the extra argument, which this file does not otherwise use.
        return mVideoHistoryOperate.updateVideoHistory(context, videoHistoryBean, false)
    }

//    ------------------------------应用历史----------------------------------------

    fun deleteAllAppHistory(): Int {
        //clear data
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "deleteAllAppHistory: context is null")
            return -1
        }
        // Null selection and null arguments are passed, which the operate object receives as "no
        // condition".
        return mAppHistoryOperate.deleteAppHistoryWithCondition(context, null, null)
    }

    fun deleteAppHistoryWithPackageName(packageName: String?): Int {
        //clear data
        if (TextUtils.isEmpty(packageName)) {
            Logger.w(tag, "deleteAppHistoryWithPackageName: packageName is empty")
            return -1
        }
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "deleteAppHistoryWithPackageName: context is null")
            return -1
        }
        // The package name is passed in the second slot after a null; the operate object decides
        // which column it matches.
        return mAppHistoryOperate.deleteAppHistory(context, null, packageName)
    }

    /**
     * Two steps: first the ids of rows older than thirty days are collected, then exactly those
     * ids are deleted.
     */
    fun deleteAppHistoryMoreThanThirtyDays(): Int {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "deleteAppHistoryMoreThanThirtyDays: context is null")
            return -1
        }

        //delete data
        val list = mAppHistoryOperate.queryAppHistoryMoreThanThirtyDays(context)
        return mAppHistoryOperate.deleteAppHistoryWithIds(context, list)
    }

    fun queryAllAppHistory(): List<HistoryFavoriteBean>? {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.w(tag, "queryAllAppHistory: context is null")
            return null
        }
        // The selection and ordering are fixed inside queryMyAppHistory.
        return mAppHistoryOperate.queryMyAppHistory(context)
    }

    /**
     * query entities whose idChanged is empty or null or false
     *
     * @return List<HistoryFavoriteBean>?
     */

    fun getNotIdChangeList(): List<HistoryFavoriteBean>? {
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.e(tag, "getNotIdChangeList: context is null")
            // Unlike the other queries, this returns an empty list rather than null when there is
            // no context.
            return emptyList()
        }
        // Covers the three forms of "not changed": the text 'false', NULL and the empty string.
        // Rows renamed by updateVideoHistoryWhenIdChanged hold 'true' and are excluded.
        val where = "idChanged = 'false' OR idChanged IS NULL OR idChanged IS ''"
        val columnsArray: Array<String> = arrayOf("videoId")
        Logger.i(tag, "getNotIdChangeList:where is:$where")

        // Only videoId is projected, so the other fields of the returned beans are not filled from
        // the database.
        val result = mVideoHistoryOperate.queryVideoHistory(
            context,
            columnsArray,
            where
        )
        return result
    }


    /**
     * Renames a history row from its old id (carried in tencentId) to the entity's videoId and
     * marks it idChanged. Both videoId and srcApp are required, and -1 is returned on bad input or
     * no context.
     */
    fun updateVideoHistoryWhenIdChanged(originData: VideoHistoryReplacedEntity?): Int {
        if (originData == null || TextUtils.isEmpty(originData.videoId) || TextUtils.isEmpty(
                originData.srcApp
            )
        ) {
            Logger.e(tag, "updateVideoHistoryWhenIdChanged: originData is not available")
            return -1
        }
        val context = ContextUtil.getContext()
        if (context == null) {
            Logger.e(tag, "updateVideoHistoryWhenIdChanged:context is null")
            return -1
        }

        // Rows for the new videoId are removed first, with a null row id, before the old row is
        // renamed to that id.
        mVideoHistoryOperate.deleteVideoHistoryWithId(context, null, originData.videoId)

        // These values are built from the entity: new videoId, srcApp, oldVideoId set to the old
        // id, idChanged set to "true", and cmdInfo only when the entity has one.
        val valueArgs = getVideoHistoryIdChangedContentValues(originData)

        if (valueArgs == null) {
            Logger.e(tag, "updateVideoHistoryWhenIdChanged: contentValues is null")
            return -1
        }
        // Only for this package is cmdInfo rebuilt from the stored row; every other package keeps
        // the entity's cmdInfo, if any.
        if (TextUtils.equals(originData.packageName, "com.ralsadex.ffeducation")) {
            //for the edu app, the cmd index is the stored episode index + 1, so set a new cmd index to cmd info
            val id = originData.tencentId
            // The stored row is still keyed by the old id at this point, because the rename
            // happens below.
            val where = "videoId = ? "
            val whereArgs = arrayOf(id)
            val result = mVideoHistoryOperate.queryVideoHistory(context, null, where, whereArgs, 1)
            try {
                if (ArrayUtils.isNotEmpty(result)) {
                    val episodeId = result!![0].episodeId
                    // The stored episode index plus one becomes the command index. For example, a
                    // stored episodeId of 4 gives "index": 5 in the new cmdInfo.
                    val newIndex = episodeId.toInt() + 1

                    val cmdInfo = JSONObject()
                    cmdInfo.put("index", newIndex)
                    cmdInfo.put("businessType", originData.businessType)
                    // Replaces any cmdInfo already copied from the entity.
                    valueArgs.put("cmdInfo", cmdInfo.toString())
                }
            } catch (e: Exception) {
                // A parse or JSON failure is only logged; the update below still runs with the
                // values built so far.
                Logger.e(tag, "updateVideoHistoryWhenIdChanged: error:${Logger.getStackTraceString(e)}")
            }
        }

        //okay, here update the videoId to new one;
        val id = originData.tencentId //update the videoId as tencentId Field just because tencentId is oldId;
        // The update targets the row still holding the old id, and it sets videoId to the new id
        // and oldVideoId to the old one.
        val where = "videoId = ?"
        val whereArgs = arrayOf(id)
        // Returns the update count from the operate object; the result of the earlier delete is
        // not checked.
        return mVideoHistoryOperate.updateVideoHistory(
            context,
            valueArgs,
            where,
            whereArgs
        )
    }

    /**
     * Builds the column values for the rename; the null check repeats the caller's own guard, so
     * this only returns null when passed null directly.
     */
    private fun getVideoHistoryIdChangedContentValues(entity: VideoHistoryReplacedEntity?): ContentValues? {
        if (entity == null) {
            Logger.e(tag, "getVideoHistoryIdChangedContentValues: entity is null")
            return null
        }

        val values = ContentValues()
        values.put("srcApp", entity.srcApp)
        values.put("videoId", entity.videoId)
        // Storing the old id here lets checkVideoHistoryReplaced find the renamed row by its
        // former id.
        values.put("oldVideoId", entity.tencentId)
        // The text "true" takes the row out of the getNotIdChangeList selection.
        values.put("idChanged", "true")
        // An empty or null cmdInfo is left out, so the update does not overwrite an existing
        // stored cmdInfo.
        if (!TextUtils.isEmpty(entity.cmdInfo)) {
            values.put("cmdInfo", entity.cmdInfo)
        }
        return values
    }
}
