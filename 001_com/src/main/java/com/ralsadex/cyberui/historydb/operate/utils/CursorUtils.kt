/*
 * Turns Android query cursors into plain results. Three readers walk a cursor row by row and build
 * one HistoryFavoriteBean per row, for the top-app, video history and video favorite tables. A
 * fourth reader copies the columns the caller names into one string map per row. Every reader
 * first calls isEmpty, so a null cursor or one with no rows returns null instead of an empty list.
 * Each reader looks up its column indexes once before the row loop, then reads cells by index
 * inside it; any exception is logged and also ends in null.
 */
package com.ralsadex.cyberui.historydb.operate.utils

import android.database.Cursor
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean
import com.ralsadex.cyberui.middleware.util.Logger

/**
 * Desc:解析查询的数据
 */
object CursorUtils {
    /**
     * Log tag built from the object's simple class name and shared by every log line in the
     * readers below.
     */
    private val TAG: String = CursorUtils::class.java.simpleName

    /**
     * 解析topApp表查询数据
     */
    fun cursorTopAppHistoryMap(cursor: Cursor?): List<HistoryFavoriteBean>? {
        // Only _id, receivedtime, receivedDatetime and packageName are read here, so every other
        // bean field keeps whatever HistoryFavoriteBean gives it on construction. A null or
        // zero-row cursor stops at this guard with null.
        if (isEmpty(cursor)) {
            Logger.i(TAG, "cursorTopMap: cursor is null or empty")
            return null
        }
        try {
            // The !! depends on isEmpty having already ruled out null. getColumnIndex returns -1
            // for a column the cursor lacks. Unlike cursorToMapWithArgs, these bean readers read
            // the index without checking for -1. The cursor is never closed in this object, so
            // closing it stays with the caller.
            val idColumn = cursor!!.getColumnIndex("_id")
            val receivedtimeColumn = cursor.getColumnIndex("receivedtime")
            val receivedDatetimeColumn = cursor.getColumnIndex("receivedDatetime")
            val packageNameColumn = cursor.getColumnIndex("packageName")
            val infoList = mutableListOf<HistoryFavoriteBean>()
            // Rows are read from the cursor's current position onward. A fresh cursor sits before
            // the first row and yields every row; a cursor already moved forward skips the rows
            // behind it.
            while (cursor.moveToNext()) {
                val bean = HistoryFavoriteBean()
                bean.apply {
                    // A NULL _id first becomes Kotlin null, then the elvis turns it into -1, so id
                    // is never null. A stored 7 stays 7, while an empty cell reads back as -1.
                    id = (if (cursor.isNull(idColumn)) null else cursor.getInt(idColumn)) ?: -1
                    // Each text column is checked with isNull first, so SQL NULL becomes Kotlin
                    // null and getString is only called on a cell that holds a value.
                    receivedtime  = if (cursor.isNull(receivedtimeColumn)) null else cursor.getString(receivedtimeColumn)
                    receivedDatetime  = if (cursor.isNull(receivedDatetimeColumn)) null else cursor.getString(receivedDatetimeColumn)
                    packageName = if (cursor.isNull(packageNameColumn)) null else cursor.getString(packageNameColumn)

                }
                infoList.add(bean)
            }
            Logger.i(TAG, "cursorTopAppHistoryMap: size: ${infoList.size}")
            // Zero-row cursors were turned away at the guard, so a list returned here normally
            // holds at least one bean.
            return infoList
        } catch (e: Exception) {
            // The exception is only logged. Control then falls through to return null, and any
            // beans already built are dropped, so a failure looks the same to the caller as an
            // empty cursor.
            Logger.i(TAG, "cursorTopAppHistoryMap: error is:${Logger.getStackTraceString(e)}")
        }
        return null
    }

    /**
     * 解析 VideoHistory 表中的数据
     */
    fun cursorToVideoHistoryMap(cursor: Cursor?): List<HistoryFavoriteBean>? {
        // Same entry guard as the top-app reader. This reader fills the widest set of bean fields,
        // including oldVideoId, idChanged and the replacedNow group, which no other reader here
        // assigns.
        if (isEmpty(cursor)) {
            Logger.i(TAG, "cursorTopMap: cursor is null or empty")
            return null
        }
        try {
            // All thirty-three indexes are resolved once here instead of once per row, because a
            // cursor's column layout does not change between rows.
            val idColumn = cursor!!.getColumnIndex("_id")
            // The column startUpMode feeds the bean property startMode, so the column name and the
            // property name differ at this one spot.
            val startModeColumn = cursor.getColumnIndex("startUpMode")
            val srcAppColumn = cursor.getColumnIndex("srcApp")
            val videoIdColumn = cursor.getColumnIndex("videoId")
            val videoNameColumn = cursor.getColumnIndex("videoName")
            val videoImgUrlColumn = cursor.getColumnIndex("videoImgUrl")
            val episodeIdColumn = cursor.getColumnIndex("episodeId")
            val episodeNameColumn = cursor.getColumnIndex("episodeName")
            val episodeCountColumn = cursor.getColumnIndex("episodeCount")
            val currentPositionColumn = cursor.getColumnIndex("currentPosition")
            val durationColumn = cursor.getColumnIndex("duration")
            val cmdStringColumn = cursor.getColumnIndex("cmdstring")
            val cmdInfoColumn = cursor.getColumnIndex("cmdInfo")
            val identifierTypeColumn = cursor.getColumnIndex("identifierType")
            val receivedtimeColumn = cursor.getColumnIndex("receivedtime")
            val receivedDatetimeColumn =cursor.getColumnIndex("receivedDatetime")
            val definitionColumn = cursor.getColumnIndex("definition")
            val userKeyColumn =cursor.getColumnIndex("userKey")
            val updateInfoColumn = cursor.getColumnIndex("updateInfo")
            val packageNameColumn = cursor.getColumnIndex("packageName")
            val viewTimeColumn =cursor.getColumnIndex("viewTime")
            val categoryIdColumn =cursor.getColumnIndex("categoryId")
            val categoryNameColumn = cursor.getColumnIndex("categoryName")
            val oldVideoIdColumn =cursor.getColumnIndex("oldVideoId")
            val idChangedColumn =cursor.getColumnIndex("idChanged")
            val appIdColumn =cursor.getColumnIndex("appId")
            val keyEncryptColumn =cursor.getColumnIndex("keyEncrypt")
            val encryptTencentColumn =cursor.getColumnIndex("encryptTencent")
            val replacedNowSrcAppColumn =cursor.getColumnIndex("replacedNowSrcApp")
            val replacedNowVideoIdColumn =cursor.getColumnIndex("replacedNowVideoId")
            val replacedNowEpisodeIdColumn = cursor.getColumnIndex("replacedNowEpisodeId")
            val replacedNowPackageNameColumn = cursor.getColumnIndex("replacedNowPackageName")
            val replacedNowRunningColumn = cursor.getColumnIndex("replacedNowRunning")

            val infoList = mutableListOf<HistoryFavoriteBean>()
            while (cursor.moveToNext()) {
                val bean = HistoryFavoriteBean()
                bean.apply {
                    id = (if (cursor.isNull(idColumn)) null else cursor.getInt(idColumn)) ?: -1
                    startMode = if (cursor.isNull(startModeColumn)) null else cursor.getString(startModeColumn)
                    srcApp = if (cursor.isNull(srcAppColumn)) null else cursor.getString(srcAppColumn)
                    videoId = if (cursor.isNull(videoIdColumn)) null else cursor.getString(videoIdColumn)
                    videoName = if (cursor.isNull(videoNameColumn)) null else cursor.getString(videoNameColumn)
                    videoImgUrl = if (cursor.isNull(videoImgUrlColumn)) null else cursor.getString(videoImgUrlColumn)
                    episodeId = if (cursor.isNull(episodeIdColumn)) null else cursor.getString(episodeIdColumn)
                    episodeName = if (cursor.isNull(episodeNameColumn)) null else cursor.getString(episodeNameColumn)
                    // The integer columns episodeCount, currentPosition and duration, like
                    // viewTime below, follow the same rule as id: NULL becomes -1. A duration of
                    // 3600 reads back as 3600, and a missing one as -1.
                    episodeCount = (if (cursor.isNull(episodeCountColumn)) null else cursor.getInt(episodeCountColumn)) ?: -1
                    currentPosition = (if (cursor.isNull(currentPositionColumn)) null else cursor.getInt(currentPositionColumn)) ?: -1
                    duration = (if (cursor.isNull(durationColumn)) null else cursor.getInt(durationColumn)) ?: -1
                    cmdstring = if (cursor.isNull(cmdStringColumn)) null else cursor.getString(cmdStringColumn)
                    cmdInfo = if (cursor.isNull(cmdInfoColumn)) null else cursor.getString(cmdInfoColumn)
                    identifierType = if (cursor.isNull(identifierTypeColumn)) null else cursor.getString(identifierTypeColumn)
                    receivedtime = if (cursor.isNull(receivedtimeColumn)) null else cursor.getString(receivedtimeColumn)
                    receivedDatetime = if (cursor.isNull(receivedDatetimeColumn)) null else cursor.getString(receivedDatetimeColumn)
                    definition = if (cursor.isNull(definitionColumn)) null else cursor.getString(definitionColumn)
                    userKey = if (cursor.isNull(userKeyColumn)) null else cursor.getString(userKeyColumn)
                    updateInfo = if (cursor.isNull(updateInfoColumn)) null else cursor.getString(updateInfoColumn)
                    packageName = if (cursor.isNull(packageNameColumn)) null else cursor.getString(packageNameColumn)
                    viewTime = (if (cursor.isNull(viewTimeColumn)) null else cursor.getInt(viewTimeColumn)) ?: -1
                    categoryId = if (cursor.isNull(categoryIdColumn)) null else cursor.getString(categoryIdColumn)
                    categoryName = if (cursor.isNull(categoryNameColumn)) null else cursor.getString(categoryNameColumn)
                    oldVideoId = if (cursor.isNull(oldVideoIdColumn)) null else cursor.getString(oldVideoIdColumn)
                    idChanged = if (cursor.isNull(idChangedColumn)) null else cursor.getString(idChangedColumn)
                    appId = if (cursor.isNull(appIdColumn)) null else cursor.getString(appIdColumn)
                    // A flag is true only when the cell is non-NULL and getInt returns exactly 1,
                    // so NULL, 0 and 2 all give false. Because of the short-circuit &&, getInt is
                    // never called on a NULL cell.
                    isKeyEncrypt = !(cursor.isNull(keyEncryptColumn)) && cursor.getInt(keyEncryptColumn) == 1
                    isEncryptTencent = !(cursor.isNull(encryptTencentColumn)) && cursor.getInt(encryptTencentColumn) == 1
                    // The four replacedNow string columns and the replacedNowRunning flag are read
                    // only by this history reader.
                    replacedNowSrcApp = if (cursor.isNull(replacedNowSrcAppColumn)) null else cursor.getString(replacedNowSrcAppColumn)
                    replacedNowVideoId = if (cursor.isNull(replacedNowVideoIdColumn)) null else cursor.getString(replacedNowVideoIdColumn)
                    replacedNowEpisodeId = if (cursor.isNull(replacedNowEpisodeIdColumn)) null else cursor.getString(replacedNowEpisodeIdColumn)
                    replacedNowPackageName = if (cursor.isNull(replacedNowPackageNameColumn)) null else cursor.getString(replacedNowPackageNameColumn)
                    isReplacedNowRunning = !(cursor.isNull(replacedNowRunningColumn)) && cursor.getInt(replacedNowRunningColumn) == 1
                }
                infoList.add(bean)
            }
            Logger.i(TAG, "cursorTopAppHistoryMap: size: ${infoList.size}")
            // The returned list keeps cursor row order, one bean per row walked.
            return infoList
        } catch (e: Exception) {
            Logger.i(TAG, "cursorTopAppHistoryMap: error is:${Logger.getStackTraceString(e)}")
        }
        // This is reached only through the catch above; every normal path has already returned.
        return null
    }

    /**
     * 解析 VideoFavorite 表中的数据
     */
    fun cursorToVideoFavoriteMap(cursor: Cursor?): List<HistoryFavoriteBean>? {
        // Favorite rows share the history columns up to encryptTencent and nothing after it. The
        // bean's oldVideoId, idChanged and replacedNow fields are never assigned, so they keep the
        // bean's initial values.
        if (isEmpty(cursor)) {
            Logger.i(TAG, "cursorTopMap: cursor is null or empty")
            return null
        }
        try {
            // Same pattern as the history reader: !! relies on the guard, and each index is looked
            // up once before any row is read.
            val idColumn = cursor!!.getColumnIndex("_id")
            val startModeColumn = cursor.getColumnIndex("startUpMode")
            val srcAppColumn = cursor.getColumnIndex("srcApp")
            val videoIdColumn = cursor.getColumnIndex("videoId")
            val videoNameColumn = cursor.getColumnIndex("videoName")
            val videoImgUrlColumn = cursor.getColumnIndex("videoImgUrl")
            val episodeIdColumn = cursor.getColumnIndex("episodeId")
            val episodeNameColumn = cursor.getColumnIndex("episodeName")
            val episodeCountColumn = cursor.getColumnIndex("episodeCount")
            val currentPositionColumn = cursor.getColumnIndex("currentPosition")
            val durationColumn = cursor.getColumnIndex("duration")
            val cmdStringColumn = cursor.getColumnIndex("cmdstring")
            val cmdInfoColumn = cursor.getColumnIndex("cmdInfo")
            val identifierTypeColumn = cursor.getColumnIndex("identifierType")
            val receivedtimeColumn = cursor.getColumnIndex("receivedtime")
            val receivedDatetimeColumn =cursor.getColumnIndex("receivedDatetime")
            val definitionColumn = cursor.getColumnIndex("definition")
            val userKeyColumn =cursor.getColumnIndex("userKey")
            val updateInfoColumn = cursor.getColumnIndex("updateInfo")
            val packageNameColumn = cursor.getColumnIndex("packageName")
            val viewTimeColumn =cursor.getColumnIndex("viewTime")
            val categoryIdColumn =cursor.getColumnIndex("categoryId")
            val categoryNameColumn = cursor.getColumnIndex("categoryName")
            cursor.getColumnIndex("oldVideoId")
            cursor.getColumnIndex("idChanged")
            val appIdColumn =cursor.getColumnIndex("appId")
            val keyEncryptColumn =cursor.getColumnIndex("keyEncrypt")
            val encryptTencentColumn =cursor.getColumnIndex("encryptTencent")

            val infoList = mutableListOf<HistoryFavoriteBean>()
            while (cursor.moveToNext()) {
                val bean = HistoryFavoriteBean()
                bean.apply {
                    // From here on, each assignment follows the same rules as the history reader:
                    // integers fall back to -1, text keeps NULL as null, and the two flags need
                    // exactly 1.
                    id = (if (cursor.isNull(idColumn)) null else cursor.getInt(idColumn)) ?: -1
                    startMode = if (cursor.isNull(startModeColumn)) null else cursor.getString(startModeColumn)
                    srcApp = if (cursor.isNull(srcAppColumn)) null else cursor.getString(srcAppColumn)
                    videoId = if (cursor.isNull(videoIdColumn)) null else cursor.getString(videoIdColumn)
                    videoName = if (cursor.isNull(videoNameColumn)) null else cursor.getString(videoNameColumn)
                    videoImgUrl = if (cursor.isNull(videoImgUrlColumn)) null else cursor.getString(videoImgUrlColumn)
                    episodeId = if (cursor.isNull(episodeIdColumn)) null else cursor.getString(episodeIdColumn)
                    episodeName = if (cursor.isNull(episodeNameColumn)) null else cursor.getString(episodeNameColumn)
                    episodeCount = (if (cursor.isNull(episodeCountColumn)) null else cursor.getInt(episodeCountColumn)) ?: -1
                    currentPosition = (if (cursor.isNull(currentPositionColumn)) null else cursor.getInt(currentPositionColumn)) ?: -1
                    duration = (if (cursor.isNull(durationColumn)) null else cursor.getInt(durationColumn)) ?: -1
                    cmdstring = if (cursor.isNull(cmdStringColumn)) null else cursor.getString(cmdStringColumn)
                    cmdInfo = if (cursor.isNull(cmdInfoColumn)) null else cursor.getString(cmdInfoColumn)
                    identifierType = if (cursor.isNull(identifierTypeColumn)) null else cursor.getString(identifierTypeColumn)
                    receivedtime = if (cursor.isNull(receivedtimeColumn)) null else cursor.getString(receivedtimeColumn)
                    receivedDatetime = if (cursor.isNull(receivedDatetimeColumn)) null else cursor.getString(receivedDatetimeColumn)
                    definition = if (cursor.isNull(definitionColumn)) null else cursor.getString(definitionColumn)
                    userKey = if (cursor.isNull(userKeyColumn)) null else cursor.getString(userKeyColumn)
                    updateInfo = if (cursor.isNull(updateInfoColumn)) null else cursor.getString(updateInfoColumn)
                    packageName = if (cursor.isNull(packageNameColumn)) null else cursor.getString(packageNameColumn)
                    viewTime = (if (cursor.isNull(viewTimeColumn)) null else cursor.getInt(viewTimeColumn)) ?: -1
                    categoryId = if (cursor.isNull(categoryIdColumn)) null else cursor.getString(categoryIdColumn)
                    categoryName = if (cursor.isNull(categoryNameColumn)) null else cursor.getString(categoryNameColumn)
                    // appId is read directly after categoryName because this reader has no old-id
                    // fields to fill in between.
                    appId = if (cursor.isNull(appIdColumn)) null else cursor.getString(appIdColumn)
                    isKeyEncrypt = !(cursor.isNull(keyEncryptColumn)) && cursor.getInt(keyEncryptColumn) == 1
                    isEncryptTencent = !(cursor.isNull(encryptTencentColumn)) && cursor.getInt(encryptTencentColumn) == 1
                }
                infoList.add(bean)
            }
            Logger.i(TAG, "cursorTopAppHistoryMap: size: ${infoList.size}")
            // Rows come back in cursor order, and only the fields assigned above differ from a
            // fresh bean.
            return infoList
        } catch (e: Exception) {
            Logger.i(TAG, "cursorTopAppHistoryMap: error is:${Logger.getStackTraceString(e)}")
        }
        // This is reached only after the catch above; partial results are discarded.
        return null
    }

    /**
     * 解析查询的结果数据
     */
    fun cursorToMapWithArgs(
            cursor: Cursor?,
            selection: Array<String>?
    ): List<Map<String, String?>>? {
        // Both checks must pass: the cursor must have rows and at least one column name must be
        // requested. Once isNullOrEmpty is false, Kotlin treats selection as non-null, which is
        // why selection.size below needs no safe call.
        if (isEmpty(cursor) || selection.isNullOrEmpty()) {
            Logger.i(TAG, "cursorToMapWithArgs: cursor is empty or whereArgs is empty")
            return null
        }
        Logger.i(TAG, "cursorToMapWithArgs:select size:${selection.size}")
        try {
            // cols holds one index per name in selection, in the same order, so cols[k] is the
            // cursor index for selection[k]. A name the cursor does not have is stored as -1.
            val cols = mutableListOf<Int>()
            val list = mutableListOf<Map<String, String?>>()
            selection.forEach {
                cols.add(cursor!!.getColumnIndex(it))
            }
            while (cursor!!.moveToNext()) {
                val map: MutableMap<String, String?> = mutableMapOf()
                cols.forEachIndexed { index, i ->
                    if (i != -1) {
                        // Columns with index -1 are skipped entirely, so the row map gets no key
                        // for them rather than a null entry. With selection ["videoId","nope"],
                        // each map holds only videoId. The type is checked per cell because SQLite
                        // can store different types in the same column on different rows.
                        when(cursor.getType(i)) {
                            Cursor.FIELD_TYPE_STRING -> {
                                // A string cell is stored under the caller's name for that column,
                                // taken from selection by the shared index.
                                map[selection[index]] = if (cursor.isNull(i)) null else cursor.getString(i)
                            }
                            Cursor.FIELD_TYPE_INTEGER -> {
                                // Integer cells are read with getLong and stored as decimal text,
                                // so a stored 42 becomes "42".
                                map[selection[index]] = (if (cursor.isNull(i)) null else cursor.getLong(i)).toString()
                            }
                            else -> {
                                // Cells of any other type, such as float, blob or SQL NULL, are
                                // stored as a null value under their name. getType reports an
                                // empty cell as FIELD_TYPE_NULL, so such cells end here instead of
                                // in the string or integer branch.
                                map[selection[index]] = null
                            }
                        }
                    }
                }
                // A row whose requested columns are all missing still adds an empty map, so the
                // list size always equals the number of rows walked.
                list.add(map)
            }
            Logger.i(TAG, "cursorToMapWithArgs: size is:${list.size}")
            return list
        } catch (e: Exception) {
            // Only the stack trace is logged; control then falls to return null, dropping any maps
            // already built.
            Logger.i(TAG, "cursorToMapWithArgs: ${Logger.getStackTraceString(e)}")
        }
        return null
    }

    /**
     * True for a null cursor or one whose count is zero. The four readers above use it as their
     * entry guard.
     */
    fun isEmpty(cursor: Cursor?): Boolean {
        return cursor == null || cursor.count == 0
    }

    /**
     * Plain negation of isEmpty, for callers that want to test for a usable cursor.
     */
    fun isNotEmpty(cursor: Cursor?): Boolean {
        return !isEmpty(cursor)
    }

}
