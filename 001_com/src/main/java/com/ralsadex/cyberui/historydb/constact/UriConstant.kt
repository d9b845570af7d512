/*
 * Builds content URIs for the history, favorite and app history tables under one authority. It
 * also sorts incoming URIs with a UriMatcher that gives each table three codes: the whole table,
 * one numeric row, and the delete path. The URIs built here are the shapes the matcher registers.
 * A result of getVideoHistoryItemUri, or of appendPath with PATH_DELETE, can therefore be passed
 * straight back to the is...Changed checks and checkDeleteUri.
 */
package com.ralsadex.cyberui.historydb.constact

import android.content.UriMatcher
import android.net.Uri

object UriConstant {
    const val SCHEME = "content"
    const val AUTHOR = "com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER"
    const val PATH_DELETE = "delete"

    //视频播放记录ID
    const val HISTORY_TABLE_PATH = "/" + DBConfig.VIDEO_HISTORY_TABLE_NAME
    /**
     * In UriMatcher "#" matches a segment of digits only. So ".../HistoryTableName/5" gives 1001,
     * while ".../HistoryTableName/delete" skips this pattern and gives 1002.
     */
    const val ITEM_PATH = "#"
    const val HISTORY_TABLE_ID = 1000
    const val HISTORY_TABLE_ITEM_ID = 1001
    const val HISTORY_TABLE_DELETE_ID = 1002

    //视频收藏ID
    const val FAVORITE_TABLE_PATH = "/FavoriteTableName"
    const val FAVORITE_TABLE_ID = 2000
    const val FAVORITE_TABLE_ITEM_ID = 2001
    const val FAVORITE_TABLE_DELETE_ID = 2002

    //AppHistory
    const val APP_HISTORY_TABLE_PATH = "/AppHistoryTableName"
    const val APP_HISTORY_TABLE_ID = 3000
    const val APP_HISTORY_TABLE_ITEM_ID = 3001
    const val APP_HISTORY_TABLE_DELETE_ID = 3002

    /**
     * Built once, on the first match call, and reused by every check below.
     */
    private val mUriMatcher: UriMatcher by lazy {
        UriMatcher(UriMatcher.NO_MATCH).apply {
            //历史播放
            addURI(AUTHOR, HISTORY_TABLE_PATH, HISTORY_TABLE_ID)
            addURI(AUTHOR, HISTORY_TABLE_PATH + "/" + ITEM_PATH, HISTORY_TABLE_ITEM_ID)
            addURI(AUTHOR, HISTORY_TABLE_PATH + "/" + PATH_DELETE, HISTORY_TABLE_DELETE_ID)
            //视频収藏
            addURI(AUTHOR, FAVORITE_TABLE_PATH, FAVORITE_TABLE_ID)
            addURI(AUTHOR, FAVORITE_TABLE_PATH + "/" + ITEM_PATH, FAVORITE_TABLE_ITEM_ID)
            addURI(AUTHOR, FAVORITE_TABLE_PATH + "/" + PATH_DELETE, FAVORITE_TABLE_DELETE_ID)
            //App History
            addURI(AUTHOR, APP_HISTORY_TABLE_PATH, APP_HISTORY_TABLE_ID)
            addURI(AUTHOR, APP_HISTORY_TABLE_PATH + "/" + ITEM_PATH, APP_HISTORY_TABLE_ITEM_ID)
            addURI(AUTHOR, APP_HISTORY_TABLE_PATH + "/" + PATH_DELETE, APP_HISTORY_TABLE_DELETE_ID)
        }
    }

    fun getVideoHistoryUri(): Uri {
        val builder = Uri.Builder()
        return builder.scheme(SCHEME).authority(AUTHOR).path(HISTORY_TABLE_PATH)
            .build();
    }

    /**
     * A getter, so each read builds a new Uri.
     */
    val videoFavoriteUri: Uri get() {
        val builder = Uri.Builder()
        return builder.scheme(SCHEME).authority(AUTHOR).path(FAVORITE_TABLE_PATH)
            .build();
    }

    val appHistoryUri: Uri get() {
        val builder = Uri.Builder()
        return builder.scheme(SCHEME).authority(AUTHOR).path(APP_HISTORY_TABLE_PATH)
            .build();
    }

    fun getVideoHistoryItemUri(id: Long): Uri {
        val builder = Uri.Builder()
        return builder.scheme(SCHEME).authority(AUTHOR).path(HISTORY_TABLE_PATH)
            .appendPath(id.toString()).build();
    }

    /**
     * 历史播放信息修改事件
     */
    fun isVideoHistoryChanged(uri: Uri): Boolean {
        val i = mUriMatcher.match(uri)
        when(i){
            // Any other URI, including one with a different authority, matches as NO_MATCH and
            // returns false.
            HISTORY_TABLE_ID,HISTORY_TABLE_ITEM_ID,HISTORY_TABLE_DELETE_ID->return true
            else-> return false
        }
    }

    /**
     * 视频收藏信息修改事件
     */
    fun isVideoFavoriteChanged(uri: Uri): Boolean {
        val i = mUriMatcher.match(uri)
        when(i){
            FAVORITE_TABLE_ID,FAVORITE_TABLE_ITEM_ID,FAVORITE_TABLE_DELETE_ID->return true
            else-> return false
        }
    }

    /**
     * App历史信息修改事件
     */
    fun isAppHistoryChanged(uri: Uri): Boolean {
        val i = mUriMatcher.match(uri)
        when(i){
            APP_HISTORY_TABLE_ID,APP_HISTORY_TABLE_ITEM_ID,APP_HISTORY_TABLE_DELETE_ID->return true
            else-> return false
        }
    }

    /**
     * A null uri gives Uri.EMPTY, and a null or empty path returns the input as is. Otherwise the
     * result keeps only the scheme, authority and path, so any query or fragment on the input is
     * dropped. For example, appendPath(getVideoHistoryUri(), PATH_DELETE) gives
     * .../HistoryTableName/delete, which checkDeleteUri accepts.
     */
    fun appendPath(uri: Uri?, path: String?): Uri {
        if (uri == null) {
            return Uri.EMPTY
        }

        if (path.isNullOrEmpty()) {
            return uri
        }

        return Uri.Builder().scheme(uri.scheme).authority(uri.authority).path(uri.path)
            .appendPath(path)
            .build();
    }

    fun checkDeleteUri(uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }

        val uriCode = mUriMatcher.match(uri);
        // True only for the three delete codes; whole-table and numeric item URIs return false.
        return uriCode == HISTORY_TABLE_DELETE_ID || uriCode == FAVORITE_TABLE_DELETE_ID || uriCode == APP_HISTORY_TABLE_DELETE_ID;
    }
}
