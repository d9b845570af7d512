/*
 * Routes ContentProvider query, insert, delete and update calls on three table URIs to
 * HistoryFavoriteDBManager, using one cached writable database opened on demand. Each call first
 * obtains the database, matches the URI to a code, calls the manager method for that table and, on
 * success, notifies observers through the context's content resolver. Inserts notify the new row
 * URI, deletes notify the table URI with a "delete" segment appended, and updates notify the plain
 * table URI. Failure comes back as null from query and insert and as -1 from delete and update.
 */
package com.ralsadex.cyberui.historydb.provider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.util.Log
import com.ralsadex.cyberui.historydb.constact.UriConstant
import com.ralsadex.cyberui.historydb.db.HistoryFavoriteDBHelper
import com.ralsadex.cyberui.historydb.db.HistoryFavoriteDBManager

class HistoryFavoriteProvider : ContentProvider() {

    private val TAG = HistoryFavoriteProvider::class.java.simpleName
    /**
     * Cached handle shared by all operations; replaced by getMDatabase when null or closed.
     */
    private var mDatabase: SQLiteDatabase? = null
    /**
     * Synchronized so two callers cannot run the null check and the assignment at the same time.
     */
    @Synchronized
    private fun getMDatabase(): SQLiteDatabase? {
        // Reopens both when never opened and when a previous handle was closed; comparing with
        // false handles the nullable Boolean.
        if (mDatabase == null || false == mDatabase?.isOpen) {
            // Stays null when context is null, which each operation turns into its failure value.
            mDatabase = context?.let {
                HistoryFavoriteDBHelper(it).writableDatabase
            }
        }
        return mDatabase
    }

    /**
     * description: 懒加载创建Uri匹配器
     */
    private val mUriMatcher by lazy {
        // The matched code picks the branch in each operation; code 1001, where "#" matches a
        // numeric segment, has no branch in any operation below, so such URIs get the same result
        // as unmatched ones.
        UriMatcher(UriMatcher.NO_MATCH).apply {
            //添加视频播放历史表操作匹配Uri
            addURI(
                "com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER",
                "/HistoryTableName",
                1000
            )
            //添加视频单条播放历史表操作匹配Uri
            addURI(
                "com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER",
                "/HistoryTableName/#",
                1001
            )
            //添加收藏表操作匹配Uri
            addURI(
                "com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER",
                "/FavoriteTableName",
                2000
            )
            //添加app操作历史记录
            addURI(
                "com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER",
                "/AppHistoryTableName",
                3000
            )
        }
    }

    /**
     * Opens no database; that waits for the first operation through getMDatabase.
     */
    override fun onCreate(): Boolean {
        Log.i(TAG, "HistoryFavoriteProvider create success")
        return true
    }


    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // Stays null for any code other than 1000, 2000 or 3000, including NO_MATCH.
        var queryCursor: Cursor? = null
        // This check and the later calls each go through getMDatabase, which keeps returning the
        // cached handle while it stays open.
        if (getMDatabase() == null) {
            Log.e(TAG, "query: database is null")
            return null
        }
        when (mUriMatcher.match(uri)) {
            1000 -> {
                //查询历史记录表
                queryCursor = HistoryFavoriteDBManager.queryVideoHistory(
                    getMDatabase()!!,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
                )
            }
            2000 -> {
                //查询收藏表
                queryCursor = HistoryFavoriteDBManager.queryVideoFavorite(
                    getMDatabase()!!,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
                )
            }
            3000 -> {
                //查询app历史记录表
                queryCursor = HistoryFavoriteDBManager.queryAppHistoryInfo(
                    getMDatabase()!!,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
                )
            }
        }
        return queryCursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (getMDatabase() == null) {
            Log.e(TAG, "insert: database is null")
            return null
        }
        if (values == null) {
            Log.e(TAG, "values is null,can not insert data")
            return null
        }
        // Remains null when the URI is unmatched or the manager returns -1.
        var uriId: Uri? = null
        when (mUriMatcher.match(uri)) {
            1000 -> {
                //插入历史数据
                val insertVideoHistoryInfo =
                    HistoryFavoriteDBManager.insertVideoHistoryInfo(getMDatabase()!!, values)
                // -1 is treated as a failed insert; any other value is used as the new row id.
                if (insertVideoHistoryInfo != -1L) {
                    // For id 42 this is the history URI with "/42" appended, which is both
                    // returned and notified.
                    uriId = ContentUris.withAppendedId(
                        UriConstant.getVideoHistoryUri(),
                        insertVideoHistoryInfo
                    )
                    Log.i(TAG, "insert: insert history success:$uriId")
                    this.context?.contentResolver?.notifyChange(uriId, null)
                }
            }
            2000 -> {
                //插入收藏数据
                val insertVideoFavoriteInfo =
                    HistoryFavoriteDBManager.insertVideoFavoriteInfo(getMDatabase()!!, values)
                if (insertVideoFavoriteInfo != -1L) {
                    uriId = ContentUris.withAppendedId(
                        UriConstant.videoFavoriteUri,
                        insertVideoFavoriteInfo
                    )
                    Log.i(TAG, "insert: insert favorite success:$uriId")
                    this.context?.contentResolver?.notifyChange(uriId, null)
                }
            }
            3000 -> {
                //插入app历史操作数据
                val insertAppHistoryInfo =
                    HistoryFavoriteDBManager.insertAppHistoryInfo(getMDatabase()!!, values)
                if (insertAppHistoryInfo != -1L) {
                    uriId = ContentUris.withAppendedId(
                        UriConstant.appHistoryUri,
                        insertAppHistoryInfo
                    )
                    Log.i(TAG, "insert: insert app history success:L$uriId")
                    this.context?.contentResolver?.notifyChange(uriId, null)
                }
            }
        }
        return uriId
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // Starts at -1 so a missing database or unmatched URI reports -1, distinct from a delete
        // of zero rows.
        var deleteNumber = -1
        if (getMDatabase() == null) {
            Log.e(TAG, "delete: database is null")
            return deleteNumber
        }
        when (mUriMatcher.match(uri)) {
            1000 -> {
                //删除历史记录表记录
                deleteNumber =
                    HistoryFavoriteDBManager.deleteVideoHistoryInfo(
                        getMDatabase()!!,
                        selection,
                        selectionArgs
                    )
                if (-1 != deleteNumber) {
                    Log.i(TAG, "delete: delete video history success:$deleteNumber")
                    // Observers get the table URI plus a "delete" segment rather than the plain
                    // table URI used by update, letting them tell deletes from updates.
                    this@HistoryFavoriteProvider.context?.contentResolver?.notifyChange(
                        UriConstant.appendPath(UriConstant.getVideoHistoryUri(), "delete"),
                        null
                    )
                }
            }
            2000 -> {
                //删除收藏表的记录
                deleteNumber = HistoryFavoriteDBManager.deleteVideoFavoriteInfo(
                    getMDatabase()!!,
                    selection,
                    selectionArgs
                )
                if (-1 != deleteNumber) {
                    Log.i(TAG, "delete: delete favorite success:$deleteNumber")
                    context?.contentResolver?.notifyChange(
                        UriConstant.appendPath(UriConstant.videoFavoriteUri, "delete"),
                        null
                    )
                }
            }
            3000 -> {
                //删除app操作记录
                deleteNumber =
                    HistoryFavoriteDBManager.deleteAppHistoryInfo(
                        getMDatabase()!!,
                        selection,
                        selectionArgs
                    )
                if (-1 != deleteNumber) {
                    Log.i(TAG, "delete: delete app history success:$deleteNumber")
                    context?.contentResolver?.notifyChange(
                        UriConstant.appendPath(UriConstant.appHistoryUri, "delete"),
                        null
                    )
                }
            }
        }
        return deleteNumber
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        // Same -1 convention as delete for a missing database or unmatched URI.
        var updateNumber = -1
        if (getMDatabase() == null) {
            Log.e(TAG, "query: database is null")
            return updateNumber
        }
        when (mUriMatcher.match(uri)) {
            1000 -> {
                //更新历史记录表
                updateNumber = HistoryFavoriteDBManager.updateVideoHistoryInfo(
                    getMDatabase()!!,
                    values,
                    selection,
                    selectionArgs
                )
                if (-1 != updateNumber) {
                    Log.i(TAG, "update: update history success:$updateNumber")
                    // Notifies the table URI itself, with no row id or "delete" segment.
                    context?.contentResolver?.notifyChange(UriConstant.getVideoHistoryUri(), null)
                }
            }
            2000 -> {
                //更新收藏表
                updateNumber = HistoryFavoriteDBManager.updateVideoFavoriteInfo(
                    getMDatabase()!!,
                    values,
                    selection,
                    selectionArgs
                )
                if (-1 != updateNumber) {
                    Log.i(TAG, "update: update favorite success:$updateNumber")
                    context?.contentResolver?.notifyChange(UriConstant.videoFavoriteUri, null)
                }
            }
            3000 -> {

                //更新app操作历史记录
                updateNumber = HistoryFavoriteDBManager.updateAppHistoryInfo(
                    getMDatabase()!!,
                    values,
                    selection,
                    selectionArgs
                )
                if (-1 != updateNumber) {
                    Log.i(TAG, "update: update app history info success:$updateNumber")
                    context?.contentResolver?.notifyChange(UriConstant.appHistoryUri, null)
                }
            }
        }
        return updateNumber
    }

    /**
     * No MIME type is reported for any URI.
     */
    override fun getType(uri: Uri): String? {
        return null
    }

}
