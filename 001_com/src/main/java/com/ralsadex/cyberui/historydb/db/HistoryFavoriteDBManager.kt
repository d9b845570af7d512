/*
 * Routes query, insert, update and delete calls for three SQLite tables, named by the literals
 * "HistoryTableName", "FavoritableName" and "AppTableName", through four private helpers that take
 * the table name first. Each helper calls SQLiteDatabase, logs the arguments or the result, and
 * turns any exception into null for queries or -1 for writes, so failures never reach the caller
 * as exceptions. The caller supplies an already open database on every call, and the object keeps
 * no state besides its log tag.
 */
package com.ralsadex.cyberui.historydb.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

object HistoryFavoriteDBManager {

    /**
     * Resolved once from the object's simple class name and used as the tag in every log line
     * below.
     */
    private val TAG = HistoryFavoriteDBManager::class.java.simpleName

    /**
     * Passes null for groupBy and having, so only filtering and ordering are supported. On any
     * exception it returns null instead of a cursor, so callers must null-check, and a returned
     * cursor is theirs to close.
     */
    private fun query(
        table:String,
        db: SQLiteDatabase,
        columns: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return try {
            Log.i(
                TAG,
                "query: will query info:$table -- ${columns?.toList()} -- $selection --${selectionArgs?.toList()} -- $sortOrder"
            )
            db.query(
                table,
                columns,
                selection,
                selectionArgs,
                null, null, sortOrder
            )

        } catch (e: Exception) {
            Log.e(TAG, "query: error:" + Log.getStackTraceString(e))
            null
        }
    }

    /**
     * insertOrThrow makes a failed insert throw, and the catch turns that into -1. On success the
     * new row id is returned, which is never -1.
     */
    private fun insert(table:String,db: SQLiteDatabase, values: ContentValues): Long {
        return try {
            val id = db.insertOrThrow(table, null, values)
            Log.i(TAG, "insert: $table result:$id")
            id
        } catch (e: Exception) {
            Log.e(TAG, "insert: error:" + Log.getStackTraceString(e))
            -1
        }
    }

    /**
     * Returns the number of rows changed, so 0 means nothing matched while -1 means an exception
     * was caught. A null selection updates every row in the table.
     */
    private fun update(
        table:String,
        db: SQLiteDatabase,
        values: ContentValues,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return try {
            db.update(table, values, selection, selectionArgs)
                .also { Log.i(TAG, "update:$table,result: $it") }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "update: error: " + Log.getStackTraceString(e))
            -1
        }
    }


    /**
     * Returns the deleted row count, which is also the number logged. A null selection deletes
     * every row, so a caller passing null for both selection and selectionArgs empties the table.
     */
    private fun delete(
        table: String,
        db: SQLiteDatabase,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return try {
            db.delete(table, selection, selectionArgs).also {
                Log.i(
                    TAG,
                    "delete columns:$it"
                )
            }
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "delete: error:" + Log.getStackTraceString(e))
            -1
        }
    }

    //视频历史表方法
    fun queryVideoHistory(
        database: SQLiteDatabase,
        columns: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return query("HistoryTableName",database, columns, selection, selectionArgs, sortOrder)
    }

    /**
     * Same query path as the history lookup, but against the favourite table.
     */
    fun queryVideoFavorite(
        database: SQLiteDatabase,
        columns: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return query("FavoritableName",database, columns, selection, selectionArgs, sortOrder)
    }

    fun insertVideoHistoryInfo(
        database: SQLiteDatabase, values: ContentValues
    ): Long {
        return insert("HistoryTableName",database,values)
    }

    /**
     * Null values return -1 without touching the database, which is the same result as an insert
     * that threw, so callers cannot tell the two apart.
     */
    fun insertVideoFavoriteInfo(
        database: SQLiteDatabase, values: ContentValues?
    ): Long {
        return values?.run {
            insert("FavoritableName",database,this)
        }?:-1
    }

    /**
     * With null values nothing runs and -1 is returned, without any log line.
     */
    fun updateVideoHistoryInfo(
        database: SQLiteDatabase, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?
    ): Int {
       return values?.run {
           update("HistoryTableName",database,this,selection,selectionArgs)
       }?:-1
    }

    fun updateVideoFavoriteInfo(
        database: SQLiteDatabase, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?
    ): Int {
        return values?.run{
            update("FavoritableName",database,this,selection,selectionArgs)
        }?:-1
    }

    /**
     * Passing a null selection removes every history row.
     */
    fun deleteVideoHistoryInfo(
        database: SQLiteDatabase, selection: String?, selectionArgs: Array<out String>?
    ): Int {
        return delete("HistoryTableName", database, selection, selectionArgs)
    }

    fun deleteVideoFavoriteInfo(
        database: SQLiteDatabase, selection: String?, selectionArgs: Array<out String>?
    ): Int {
        return delete("FavoritableName", database, selection, selectionArgs)
    }


    //应用历史表方法
    fun queryAppHistoryInfo(
        database: SQLiteDatabase,
        columns: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return query("AppTableName",database, columns, selection, selectionArgs, sortOrder)
    }

    /**
     * Unlike the favourite insert, values is non-null here, so a null check is left to the caller.
     */
    fun insertAppHistoryInfo(
        database: SQLiteDatabase, values: ContentValues
    ): Long {
        return insert("AppTableName",database,values)
    }

    fun updateAppHistoryInfo(
        database: SQLiteDatabase, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?
    ): Int {
        // This is the only update that logs a null-values case before returning -1; the video
        // updates return -1 silently.
        return values?.run {
            update("AppTableName",database,this,selection,selectionArgs)
        }?: let {
            Log.e(TAG, "updateAppHistoryInfo: values is null", )
            -1
        }
    }

    fun deleteAppHistoryInfo(
        database: SQLiteDatabase, selection: String?, selectionArgs: Array<out String>?
    ): Int {
        return delete("AppTableName", database, selection, selectionArgs)
    }

}
