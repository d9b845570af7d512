/*
 * Collects the database file name, table names, column names and fixed values shared by the
 * history, favorite and report storage. DBSql spells the same column names again as literal text.
 * UriConstant builds its history path from VIDEO_HISTORY_TABLE_NAME.
 */
package com.ralsadex.cyberui.historydb.constact

object DBConfig {
    const val DATABASE_NAME: String = "MyRecordsLocalData.db"
    const val VIDEO_HISTORY_TABLE_NAME: String = "HistoryTableName"
    const val VIDEO_FAVORITES_TABLE_NAME: String = "FavoritableName"
    const val APP_HISTORY_TABLE_NAME: String = "AppTableName"
    const val FAV_HIS_TABLE_NAME = "FavHisReportName"
    /**
     * Folded at compile time to "_FavHisReportName".
     */
    const val FAV_HIS_TABLE_NAME_TEMP = "_" + FAV_HIS_TABLE_NAME
    const val ID: String = "_id"

    //播放记录表
    const val STARTMODE: String = "startUpMode"
    const val SRCAPP: String = "srcApp"
    const val VIDEOID: String = "videoId"
    const val VIDEONAME: String = "videoName"
    const val VIDEOIMGURL: String = "videoImgUrl"
    const val EPISODEID: String = "episodeId"
    const val EPISODENAME: String = "episodeName"
    const val EPISODECOUNT: String = "episodeCount"
    const val CURPOSTION: String = "currentPosition"
    const val DURATION: String = "duration"
    const val CMDSTRING: String = "cmdstring"
    const val CMDINFO: String = "cmdInfo"
    const val IDENTIFIERTYPE: String = "identifierType"
    const val RECEIVEDTIME: String = "receivedtime"
    const val RECEIVEDATETIME: String = "receivedDatetime"
    const val DEFINITION: String = "definition"
    const val USERKEY: String = "userKey"
    const val UPDATEINFO: String = "updateInfo"
    const val PACKAGENAME: String = "packageName"
    const val VIEWTIME: String = "viewTime"
    const val CATEGORYID: String = "categoryId"
    const val CATEGORYNAME: String = "categoryName"
    /**
     * The app history column list ends at idChanged, so the columns declared after this point
     * exist only in the video history and favorite tables.
     */
    const val OLDVIDEOID: String = "oldVideoId"
    const val IDCHANGED: String = "idChanged"
    const val APP_ID: String = "appId"
    const val KEY_ENCRYPT: String = "keyEncrypt"
    const val KEY_TENCENT_ENCRYPT: String = "encryptTencent"
    /**
     * This value and the next appear in none of the DBSql column lists, so they do not name table
     * columns.
     */
    const val TENCENT_ENCRYPT_INTENT: String = "encrypt"
    const val TENCENT_PACKAGE_NAME_INTENT: String = "package_name"
    /**
     * These five columns exist only in the video history table.
     */
    const val REPLACE_NOW_SRC: String = "replacedNowSrcApp"
    const val REPLACE_NOW_VIDEO_ID: String = "replacedNowVideoId"
    const val REPLACE_NOW_EPISODE_ID: String = "replacedNowEpisodeId"
    const val REPLACE_NOW_PACKAGE_NAME: String = "replacedNowPackageName"
    const val REPLACE_NOW_RUNNING: String = "replacedNowRunning"

    /**
     * DATABASE_VERSION holds the same number as DATABASES_VERION_NINE; the lower versions are kept
     * as separate constants.
     */
    const val DATABASE_VERSION: Int = 9
    const val DATABASES_VERION_NINE: Int = 9
    const val DATABASE_VERSION_EIGHT: Int = 8
    const val DATABASE_VERSION_SEVEN: Int = 7
    const val DATABASE_VERSION_SIX: Int = 6

    /**
     * Sorts on the receivedtime column, which DBSql declares as VARCHAR(255), so rows are ordered
     * by its text, largest first.
     */
    const val DEFAULT_SORT: String = "receivedtime DESC"
    const val TYPE: String = "type"

    //上报表
    const val VIDEO_SRC: String = "videoSrc"
    /**
     * Together with TYPE these match the report column list in DBSql, where they are written out
     * as literal text.
     */
    const val MAC: String = "mac"
    const val RECTAG: String = "recTag"
    const val REPORTTIME: String = "reportTime"

    const val CHANNEL_SRCAPP = "com.ralsadex.tliveplay.activitys.MainActivity"
    const val MUSIC_CMDSTRING = "music"
    const val EDUCATION_CMDSTRING = "education"
    const val TSHOP_CMDSTRING = "shopping_channel"
    const val TSHOP_SRCAPP = "com.ralsadex.tshop.favorite_and_history"
    const val CHANNEL_CMDSTRING = "channel_collect"
    const val ALBUM_ID = "albumId"
    const val CHN_ID = "chnId"
    val CHILD_SHOW_SRC_APP = listOf("mitv.intent.action.MITV_VIDEO_DETAILS")
    /**
     * Holds Ints while DBSql declares categoryId as VARCHAR(255), so a value read from that column
     * is a String until it is converted.
     */
    val CHILD_SHOW_CATEGORY_ID = listOf(106,115)
    /**
     * Both lists are empty, so a contains check on either one returns false.
     */
    val EDU_VIDEO_SRC_APP_LIST: List<String> = emptyList()
    val MUSIC_VIDEO_SRC_APP_LIST: List<String> = emptyList()

    const val LIMIT_NUM = 100
}
