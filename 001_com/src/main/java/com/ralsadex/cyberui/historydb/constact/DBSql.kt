/*
 * Holds the column definitions for four tables as compile-time strings, each wrapped in
 * parentheses so it can follow a table name in a CREATE TABLE statement. The three video and app
 * lists share the same leading columns in the same order. The favorite list is the video history
 * list without its last five columns, and the app history list is the favorite list without appId,
 * keyEncrypt and encryptTencent. The report list has its own shorter layout. Column text is
 * written out by hand rather than built from DBConfig, so the two files must be kept in step.
 */
package com.ralsadex.cyberui.historydb.constact

/**
 * Every string here is a const val built by joining literals, so the compiler folds it into a
 * single string and nothing is assembled at run time.
 */
object DBSql {
    /**
     * 33 columns. _id is the integer primary key. episodeCount, currentPosition, duration and
     * viewTime are integer, and keyEncrypt, encryptTencent and replacedNowRunning are INTEGER; the
     * rest are VARCHAR(255). The five replacedNow columns at the end appear only in this list, so
     * an insert that names any of them fails against the favorite or app history table.
     */
    const val VIDEO_HISTORY_COLUMN: String = "( _id integer primary key," +
                                                    "startUpMode VARCHAR(255)," +
                                                    "srcApp VARCHAR(255)," +
                                                    "videoId VARCHAR(255)," +
                                                    "videoName VARCHAR(255)," +
                                                    "videoImgUrl VARCHAR(255)," +
                                                    "episodeId VARCHAR(255)," +
                                                    "episodeName VARCHAR(255)," +
                                                    "episodeCount integer," +
                                                    "currentPosition integer," +
                                                    "duration integer," +
                                                    "cmdstring VARCHAR(255)," +
                                                    "cmdInfo VARCHAR(255)," +
                                                    "identifierType VARCHAR(255)," +
                                                    "receivedtime VARCHAR(255)," +
                                                    "receivedDatetime VARCHAR(255) ," +
                                                    "definition VARCHAR(255)," +
                                                    "userKey VARCHAR(255)," +
                                                    "updateInfo VARCHAR(255)," +
                                                    "packageName VARCHAR(255)," +
                                                    "viewTime integer,"+
                                                    "categoryId VARCHAR(255),"+
                                                    "categoryName VARCHAR(255),"+
                                                    "oldVideoId VARCHAR(255),"+
                                                    "idChanged VARCHAR(255)," +
                                                    "appId VARCHAR(255)," +
                                                    "keyEncrypt INTEGER," +
                                                    "encryptTencent INTEGER," +
                                                    "replacedNowSrcApp VARCHAR(255)," +
                                                    "replacedNowVideoId VARCHAR(255)," +
                                                    "replacedNowEpisodeId VARCHAR(255)," +
                                                    "replacedNowPackageName VARCHAR(255)," +
                                                    "replacedNowRunning INTEGER" +
                                                    ")"

    /**
     * 28 columns, identical in name, type and order to the first 28 of the history list, ending at
     * encryptTencent with no comma before the closing parenthesis. Because the order matches, a
     * SELECT * returns the same field at each index from 0 to 27 in both tables.
     */
    const val VIDEO_FAVORITE_COLUMN: String = "(_id integer primary key," +
                                                    "startUpMode VARCHAR(255)," +
                                                    "srcApp VARCHAR(255)," +
                                                    "videoId VARCHAR(255)," +
                                                    "videoName VARCHAR(255)," +
                                                    "videoImgUrl VARCHAR(255)," +
                                                    "episodeId VARCHAR(255)," +
                                                    "episodeName VARCHAR(255)," +
                                                    "episodeCount integer," +
                                                    "currentPosition integer," +
                                                    "duration integer," +
                                                    "cmdstring VARCHAR(255)," +
                                                    "cmdInfo VARCHAR(255)," +
                                                    "identifierType VARCHAR(255)," +
                                                    "receivedtime VARCHAR(255)," +
                                                    "receivedDatetime VARCHAR(255) ," +
                                                    "definition VARCHAR(255)," +
                                                    "userKey VARCHAR(255)," +
                                                    "updateInfo VARCHAR(255)," +
                                                    "packageName VARCHAR(255)," +
                                                    "viewTime integer,"+
                                                    "categoryId VARCHAR(255),"+
                                                    "categoryName VARCHAR(255),"+
                                                    "oldVideoId VARCHAR(255),"+
                                                    "idChanged VARCHAR(255)," +
                                                    "appId VARCHAR(255)," +
                                                    "keyEncrypt INTEGER," +
                                                    "encryptTencent INTEGER" +
                                                    ")"

    /**
     * 25 columns ending at idChanged, the same as the first 25 of the other two lists. With no
     * appId, keyEncrypt or encryptTencent, a write that sets those fields works only against the
     * two video tables.
     */
    const val APP_HISTORY_COLUMN: String = "(_id integer primary key," +
                                                    "startUpMode VARCHAR(255)," +
                                                    "srcApp VARCHAR(255)," +
                                                    "videoId VARCHAR(255)," +
                                                    "videoName VARCHAR(255)," +
                                                    "videoImgUrl VARCHAR(255)," +
                                                    "episodeId VARCHAR(255)," +
                                                    "episodeName VARCHAR(255)," +
                                                    "episodeCount integer," +
                                                    "currentPosition integer," +
                                                    "duration integer," +
                                                    "cmdstring VARCHAR(255)," +
                                                    "cmdInfo VARCHAR(255)," +
                                                    "identifierType VARCHAR(255)," +
                                                    "receivedtime VARCHAR(255)," +
                                                    "receivedDatetime VARCHAR(255) ," +
                                                    "definition VARCHAR(255)," +
                                                    "userKey VARCHAR(255)," +
                                                    "updateInfo VARCHAR(255)," +
                                                    "packageName VARCHAR(255)," +
                                                    "viewTime integer,"+
                                                    "categoryId VARCHAR(255),"+
                                                    "categoryName VARCHAR(255),"+
                                                    "oldVideoId VARCHAR(255),"+
                                                    "idChanged VARCHAR(255)" +
                                                    ")"
    /**
     * 11 columns, all stored as VARCHAR(255) except _id. currentPosition is VARCHAR(255) here but
     * integer in the three lists above. receivedTime is spelled with a capital T, where the other
     * lists and DBConfig.RECEIVEDTIME use receivedtime. The mac, videoSrc, type, recTag and
     * reportTime columns match DBConfig.MAC, VIDEO_SRC, TYPE, RECTAG and REPORTTIME.
     */
    const val CREAT_REPORT_TABLE_COLUMN: String = "(_id integer primary key," +
                                                    "videoId VARCHAR(255)," +
                                                    "videoName VARCHAR(255)," +
                                                    "episodeId VARCHAR(255)," +
                                                    "receivedTime VARCHAR(255)," +
                                                    "currentPosition VARCHAR(255)," +
                                                    "mac VARCHAR(255)," +
                                                    "videoSrc VARCHAR(255)," +
                                                    "type VARCHAR(255)," +
                                                    "recTag VARCHAR(255)," +
                                                    "reportTime VARCHAR(255) )"
}
