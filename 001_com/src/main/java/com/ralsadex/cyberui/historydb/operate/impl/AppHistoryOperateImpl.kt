/*
 * Runs create, read, update and delete calls for an app-history table through the context's
 * ContentResolver at UriConstant.appHistoryUri. Beans go in as ContentValues, and cursors come
 * back as ids, single ids or bean lists. Every override catches exceptions and logs them, then
 * returns -1 or an empty list instead of throwing, so callers must check for that sentinel.
 * deleteAppHistory chooses between the private by-id and by-package deletes. The age and count
 * pruning queries only return ids; deleting those rows is left to the caller, for example through
 * deleteAppHistoryWithIds.
 */
package com.ralsadex.cyberui.historydb.operate.impl

import android.content.ContentUris
import android.content.Context
import android.text.TextUtils
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean
import com.ralsadex.cyberui.historydb.constact.UriConstant
import com.ralsadex.cyberui.historydb.operate.AppHistoryOperate
import com.ralsadex.cyberui.historydb.operate.utils.ContentValuesUtils
import com.ralsadex.cyberui.historydb.operate.utils.CursorUtils
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.TimeUtil

class AppHistoryOperateImpl : AppHistoryOperate {
    /**
     * Computed once, on first use, from the runtime class, so a subclass would log under its own
     * name.
     */
    private val tag by lazy { javaClass.simpleName }

    /**
     * Returns the new row id, or -1 when the package name is empty, the resolver or returned Uri
     * is null, or the insert throws.
     */
    override fun insertAppHistory(context: Context, appHistoryBean: HistoryFavoriteBean): Long {
        if (appHistoryBean == null) {
            Logger.w(tag, "insertAppHistory: appHistoryBean is null")
            return -1
        }
        if (TextUtils.isEmpty(appHistoryBean.packageName)) {
            Logger.w(tag, "insertAppHistory: package name is empty")
            return -1
        }
        val values = ContentValuesUtils.appHistoryToContentValues(appHistoryBean)
        return try {
            val resolver = context.contentResolver
            // parseId reads the Uri's last path segment as a number, so a returned Uri ending in
            // /42 yields 42.
            resolver?.insert(UriConstant.appHistoryUri, values)?.let { ContentUris.parseId(it) } ?: -1
        } catch (e: Exception) {
            Logger.w(tag, "insertAppHistory: ${Logger.getStackTraceString(e)}")
            -1
        }
    }

    /**
     * The id is passed as a bound argument; the result is the provider's deleted-row count, or -1
     * on a null resolver or exception.
     */
    private fun deleteAppHistoryWithId(context: Context, id: Int): Int {
        return try {
            val resolver = context.contentResolver
            resolver?.delete(UriConstant.appHistoryUri, "_id = ?", arrayOf(id.toString())) ?: -1
        } catch (e: Exception) {
            Logger.w(tag, "deleteAppHistoryWithId: ${Logger.getStackTraceString(e)}")
            -1
        }
    }

    private fun deleteAppHistoryWithComponentName(context: Context, componentName: String): Int {
        return try {
            val resolver = context.contentResolver

            // No wildcards are added, so the value is matched as a whole LIKE pattern; any % or _
            // inside it still acts as a wildcard.
            resolver?.delete(UriConstant.appHistoryUri, "packageName LIKE ?", arrayOf(componentName)) ?: -1
        } catch (e: Exception) {
            Logger.w(tag, "deleteAppHistoryWithComponentName:${Logger.getStackTraceString(e)}")
            -1
        }
    }

    override fun deleteAppHistoryWithIds(context: Context, ids: List<Int>): Int {
        // An empty list returns 0 without calling the provider.
        if (ids.isEmpty()) {
            return 0
        }
        return try {
            // Builds a quoted IN list; for ids [3, 7, 9] the loop yields ('3','7','9'), with no
            // comma after the last element.
            val idsStringBuilder = StringBuilder("(")
            for (i in ids.indices) {
                idsStringBuilder.append("'").append(ids[i]).append("'")
                if (i != ids.size - 1) {
                    idsStringBuilder.append(",")
                }
            }
            idsStringBuilder.append(")")
            val resolver = context.contentResolver
            // The list is put into the selection text itself, and no selection arguments are
            // passed.
            resolver?.delete(UriConstant.appHistoryUri, "_id in ${idsStringBuilder}", null) ?: -1
        } catch (e: Exception) {
            Logger.w(tag, "deleteAppHistoryWithIds:${Logger.getStackTraceString(e)}")
            -1
        }
    }

    /**
     * The selection and its arguments pass through unchanged, so which rows go depends entirely on
     * the caller.
     */
    override fun deleteAppHistoryWithCondition(context: Context, where: String?, whereArgs: Array<String>?): Int {
        return try {
            val contentResolver = context.contentResolver
            contentResolver?.delete(UriConstant.appHistoryUri, where, whereArgs) ?: -1
        } catch (e: Exception) {
            Logger.w(tag, "deleteAllAppHistory:${Logger.getStackTraceString(e)}")
            -1
        }
    }

    override fun deleteAppHistory(context: Context, id: Int?, componentName: String?): Int {
        // TextUtils.isEmpty treats null as empty, so passing this check with a null id means
        // componentName is non-null and non-empty, and the !! below cannot throw.
        if (id == null && TextUtils.isEmpty(componentName)) {
            Logger.w(tag, "deleteAppHistory: id and componentName is all null")
            return -1
        }
        // When both values are given, the id takes priority and componentName is ignored.
        return if (id != null) deleteAppHistoryWithId(context, id) else deleteAppHistoryWithComponentName(
            context,
            componentName!!
        )
    }

    override fun updateAppHistory(context: Context, appHistoryBean: HistoryFavoriteBean): Int {
        // && binds tighter than ||, so this rejects only a null bean, or a negative id together
        // with an empty package name.
        if (appHistoryBean == null || appHistoryBean.id < 0 && TextUtils.isEmpty(appHistoryBean.packageName)) {
            Logger.w(tag, "updateAppHistory: id and componentName is null or appHistoryBean is null")
            return -1
        }
        // A package name is required even when the id is valid, because the values written include
        // it.
        if (TextUtils.isEmpty(appHistoryBean.packageName)) {
            Logger.w(tag, "updateAppHistory: package name is empty")
            return -1
        }
        val values = ContentValuesUtils.appHistoryToContentValues(appHistoryBean)
        Logger.i(tag, "updateAppHistory: will update app history:${appHistoryBean.id} -- ${appHistoryBean.packageName}")
        // An id of 0 or more updates by _id; a negative id matches packageName with IS instead, so
        // a bean with id -1 and package a.b updates every row whose packageName is a.b.
        var updateSql = if (appHistoryBean.id >= 0) "_id = ?" else "packageName IS ?"
        var updateSqlArgs = if (appHistoryBean.id >= 0)
            arrayOf(appHistoryBean.id.toString()) else arrayOf(appHistoryBean.packageName)

        return try {
            val contentResolver = context.contentResolver
            // Returns the number of rows updated, or -1 on a null resolver or exception.
            contentResolver?.update(UriConstant.appHistoryUri, values, updateSql, updateSqlArgs) ?: -1
        } catch (e: Exception) {
            Logger.e(tag, "updateAppHistory: error:${Logger.getStackTraceString(e)}")
            -1
        }
    }

    /**
     * Returns the ids of rows older than 30 days, oldest first, or an empty list on a null cursor
     * or exception.
     */
    override fun queryAppHistoryMoreThanThirtyDays(context: Context): List<Int> {
        return try {
            context.contentResolver?.query(
                UriConstant.appHistoryUri,
                arrayOf("_id", "receivedDatetime"),
                null,
                null,
                "receivedDatetime ASC"
            )?.use { cursor ->
                val tempList = mutableListOf<Int>()
                val idColumnIndex = cursor.getColumnIndex("_id")
                val timeColumnIndex =
                    cursor.getColumnIndex("receivedDatetime")
                // Rows come in ascending receivedDatetime order, and the loop stops at the first
                // row aged 30 days or less. So for ages 45, 31, 30, 60 it returns the first two
                // ids and never reaches the fourth.
                while (cursor.moveToNext()) {
                    val string = cursor.getString(timeColumnIndex)
                    // Rows with an empty timestamp are skipped rather than ending the scan.
                    if (TextUtils.isEmpty(string)) {
                        continue
                    }
                    val diff = TimeUtil.getDiffDays(string, 0)
                    if (diff <= 30) {
                        break
                    }
                    tempList.add(cursor.getInt(idColumnIndex))
                }
                Logger.i(tag, "deleteAppHistoryMoreThanThirtyDays: will delete app size is: ${tempList.size}")
                tempList
            } ?: emptyList()
        } catch (e: Exception) {
            Logger.w(tag, "queryAppHistoryMoreThanThirtyDays:${Logger.getStackTraceString(e)}")
            emptyList()
        }
    }


    /**
     * Returns the ids of the first cursor.count minus limit rows in sort order. With 120 rows and
     * a limit of 100, the first 20 ids are returned.
     */
    override fun queryAppHistoryMoreThanLimit(context: Context, limit: Int): List<Int> {
        try {
            val resolver = context.contentResolver
            resolver?.query(UriConstant.appHistoryUri, null, null, null, "receivedtime ASC")
                ?.use { cursor ->
                    Logger.i(tag, "queryAppHistoryMoreThanLimit: current app history size:${cursor.count}")
                    if (cursor.count <= limit) {
                        // This return and the others inside the use lambda leave the whole
                        // function, and use still closes the cursor as they do.
                        return emptyList()
                    }
                    var needDelete = cursor.count - limit
                    // Resets the position to before the first row, so the first moveToNext lands
                    // on row 0.
                    cursor.moveToPosition(-1)
                    val idIndex = cursor.getColumnIndex("_id")
                    // getColumnIndex returns -1 for a missing column, and that case gives an empty
                    // list.
                    if (idIndex == -1) {
                        Logger.w(tag, "queryAppHistoryMoreThanLimit:not find idColumnIndex")
                        return emptyList()
                    } else {
                        val tempList = mutableListOf<Int>()
                        while (cursor.moveToNext()) {
                            if (needDelete <= 0) {
                                break
                            }
                            tempList.add(cursor.getInt(idIndex))
                            needDelete--
                        }
                        return tempList
                    }
                }
        } catch (e: Exception) {
            Logger.e(tag, "queryAppHistoryMoreThanLimit: query error: ${Logger.getStackTraceString(e)}")
            return emptyList()
        }
        // Reached only when the resolver or the cursor is null, because every path through the
        // lambda returns.
        return emptyList()
    }

    /**
     * Returns the _id of the first row whose stored packageName contains componentName. It returns
     * -1 when there is no match, the resolver or cursor is null, or _id is absent.
     */
    override fun queryAppExist(context: Context, componentName: String): Int {
        return try {
            val resolver = context.contentResolver
            if (resolver == null) {
                -1
            } else {
                resolver.query(
                    UriConstant.appHistoryUri,
                    arrayOf("_id"),
                    "packageName LIKE ?",
                    arrayOf("%$componentName%"),
                    null
                ).let { cursor ->
                    if (cursor == null) {
                        -1
                    } else {
                        cursor.use {
                            if (cursor.count <= 0) {
                                -1
                            } else {
                                cursor.moveToFirst()
                                val idIndex = cursor.getColumnIndex("_id")
                                if (idIndex == -1) {
                                    -1
                                } else {
                                    cursor.getInt(idIndex)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(tag, "checkAppExist: error:${Logger.getStackTraceString(e)}")
            return -1
        }
    }

    /**
     * 兼容方式查询
     */
    override fun queryAppExistCompatible(context: Context, componentName: String): Int {
        // This is the reverse test of queryAppExist. It reads every row and returns the first id
        // whose stored packageName is a substring of componentName, so a stored com.a matches an
        // argument com.a/.Main.
        return try {
            val resolver = context.contentResolver
            if (resolver == null) {
                -1
            } else {
                resolver.query(
                    UriConstant.appHistoryUri,
                    arrayOf("_id", "packageName"),
                    null,
                    null,
                    null
                ).let { cursor ->
                    if (cursor == null) {
                        -1
                    } else {
                        cursor.use {
                            if (cursor.count <= 0) {
                                -1
                            } else {
                                val idIndex = cursor.getColumnIndex("_id")
                                val packageNameIndex =
                                    cursor.getColumnIndex("packageName")
                                // 从数据库中取出packageName，判断传入的componentName是否包含它
                                while (cursor.moveToNext()) {
                                    val appId = cursor.getInt(idIndex)
                                    val findPackageName = cursor.getString(packageNameIndex)
                                    if (componentName.contains(findPackageName)) {
                                        // This non-local return exits the whole function from
                                        // inside let and use, and the cursor is closed on the way
                                        // out.
                                        return appId
                                    }

                                }
                                -1
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(tag, "checkAppExistCompatible: error:${Logger.getStackTraceString(e)}")
            return -1
        }
    }

    override fun queryMyAppHistory(
        context: Context, select: Array<String>?,
        where: String?, whereArgs: Array<String>?, limit: Int?, sort: String?
    ): List<HistoryFavoriteBean> {
        // A limit is appended to the sort clause, so a sort of receivedDatetime DESC with a limit
        // of 10 becomes receivedDatetime DESC LIMIT 10.
        val sortOrder = if (limit != null) "$sort LIMIT $limit" else sort
        Logger.i(tag, "queryAppHistory: sortOrder is:$sortOrder")
        return try {
            // CursorUtils converts the rows while the cursor is open, and use closes the cursor
            // afterward. A null cursor or an exception gives an empty list.
            context.contentResolver?.query(
                UriConstant.appHistoryUri, select, where, whereArgs, sortOrder
            )?.use { cursor ->
                CursorUtils.cursorTopAppHistoryMap(cursor)
            }
                ?: emptyList()
        } catch (e: Exception) {
            Logger.e(tag, "queryAppHistoryList: error: ${Logger.getStackTraceString(e)}")
            emptyList()
        }
    }

}
