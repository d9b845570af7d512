/*
 * Creates and migrates a local SQLite database with four tables, HistoryTableName, AppTableName,
 * FavoritableName and FavHisReportName, at schema version 9. A new file gets the full version-9
 * tables straight from onCreate. A file below version 6 has all four tables dropped and rebuilt
 * empty. A file at 6 to 8 is moved forward one version at a time by ALTER TABLE steps that add the
 * columns each later version brought in. Any move to a lower version drops and rebuilds, losing
 * every stored row, and all the CREATE statements and ALTER steps must keep the same column sets.
 */
package com.ralsadex.cyberui.historydb.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

/**
 * Opens MyRecordsLocalData.db at version 9 with the default cursor factory. On first open the
 * framework compares the version stored in the file with 9 and calls onCreate, onUpgrade or
 * onDowngrade. Raising this number starts a migration, so a new column needs a new case in the
 * onUpgrade loop and an edit to each matching CREATE TABLE in all three methods.
 */
class HistoryFavoriteDBHelper constructor(context :Context) : SQLiteOpenHelper(context, "MyRecordsLocalData.db", null, 9) {

    /**
     * Log tag taken from the class's simple name, so it follows a rename of the class.
     */
    private val TAG: String = HistoryFavoriteDBHelper::class.java.simpleName

    override fun onCreate(db: SQLiteDatabase) {
        // Marks when the file is first built; the value is epoch milliseconds.
        Log.e(TAG,"onCreate: currentTime="+ System.currentTimeMillis())
        // History table at its full version-9 shape: the base columns, then viewTime, category and
        // id-change columns from the version 6 and 7 steps, then appId, keyEncrypt, encryptTencent
        // and five replacedNow columns from the version 8 step. _id is an INTEGER PRIMARY KEY, so
        // SQLite makes it an alias of the rowid and assigns it on insert when no value is given.
        db.execSQL("CREATE TABLE HistoryTableName( " +
                "_id integer primary key," +
                "startUpMode VARCHAR(255)," +
                "srcApp VARCHAR(255),"+
                "videoId VARCHAR(255),"+
                "videoName VARCHAR(255),"+
                "videoImgUrl VARCHAR(255),"+
                "episodeId VARCHAR(255),"+
                "episodeName VARCHAR(255)," +
                "episodeCount integer," +
                "currentPosition integer," +
                "duration integer," +
                "cmdstring VARCHAR(255)," +
                "cmdInfo VARCHAR(255)," +
                "identifierType VARCHAR(255)," +
                "receivedtime VARCHAR(255)," +
                "receivedDatetime VARCHAR(255) " +
                ",definition VARCHAR(255)" +
                ",userKey VARCHAR(255)" +
                ",updateInfo VARCHAR(255)" +
                ",packageName VARCHAR(255)"+
                ",viewTime integer"+
                ",categoryId VARCHAR(255)" +
                ",categoryName VARCHAR(255)" +
                ",oldVideoId VARCHAR(255)" +
                ",idChanged VARCHAR(255)" +
                ",appId VARCHAR(255)" +
                ",keyEncrypt INTEGER" +
                ",encryptTencent INTEGER" +
                ",replacedNowSrcApp VARCHAR(255)" +
                ",replacedNowVideoId VARCHAR(255)" +
                ",replacedNowEpisodeId VARCHAR(255)" +
                ",replacedNowPackageName VARCHAR(255)" +
                ",replacedNowRunning INTEGER" +
                ")")
        // App table carries only the base columns plus viewTime, category and id-change columns,
        // and none of the version 8 columns. This matches the version 8 upgrade step, which never
        // alters this table, so fresh and upgraded files agree.
        db.execSQL("CREATE TABLE AppTableName(" +
                "_id integer primary key,"+
                "startUpMode VARCHAR(255)," +
                "srcApp VARCHAR(255),"+
                "videoId VARCHAR(255),"+
                "videoName VARCHAR(255),"+
                "videoImgUrl VARCHAR(255),"+
                "episodeId VARCHAR(255),"+
                "episodeName VARCHAR(255)," +
                "episodeCount integer," +
                "currentPosition integer," +
                "duration integer," +
                "cmdstring VARCHAR(255)," +
                "cmdInfo VARCHAR(255)," +
                "identifierType VARCHAR(255)," +
                "receivedtime VARCHAR(255)," +
                "receivedDatetime VARCHAR(255) " +
                ",definition VARCHAR(255)" +
                ",userKey VARCHAR(255)" +
                ",updateInfo VARCHAR(255)" +
                ",packageName VARCHAR(255)"+
                ",viewTime integer"+
                ",categoryId VARCHAR(255)" +
                ",categoryName VARCHAR(255)" +
                ",oldVideoId VARCHAR(255)" +
                ",idChanged VARCHAR(255)" +
                ")")

        // Favorites table matches the history table except for the five replacedNow columns, which
        // the version 8 step also adds to HistoryTableName alone.
        db.execSQL("CREATE TABLE FavoritableName(" +
                "_id integer primary key,"+
                "startUpMode VARCHAR(255)," +
                "srcApp VARCHAR(255),"+
                "videoId VARCHAR(255),"+
                "videoName VARCHAR(255),"+
                "videoImgUrl VARCHAR(255),"+
                "episodeId VARCHAR(255),"+
                "episodeName VARCHAR(255)," +
                "episodeCount integer," +
                "currentPosition integer," +
                "duration integer," +
                "cmdstring VARCHAR(255)," +
                "cmdInfo VARCHAR(255)," +
                "identifierType VARCHAR(255)," +
                "receivedtime VARCHAR(255)," +
                "receivedDatetime VARCHAR(255) " +
                ",definition VARCHAR(255)" +
                ",userKey VARCHAR(255)" +
                ",updateInfo VARCHAR(255)" +
                ",packageName VARCHAR(255)"+
                ",viewTime integer"+
                ",categoryId VARCHAR(255)" +
                ",categoryName VARCHAR(255)" +
                ",oldVideoId VARCHAR(255)" +
                ",idChanged VARCHAR(255)" +
                ",appId VARCHAR(255)" +
                ",keyEncrypt INTEGER" +
                ",encryptTencent INTEGER" +
                ")")
        // Report table has its own short column set and is never touched by an ALTER step.
        // currentPosition here is a VARCHAR, while the column of the same name in the other three
        // tables is an integer, so values read from here come back as text.
        db.execSQL("CREATE TABLE FavHisReportName(" +
                "_id integer primary key,"+
                "videoId VARCHAR(255)," +
                "videoName VARCHAR(255)," +
                "episodeId VARCHAR(255)," +
                "receivedTime VARCHAR(255)," +
                "currentPosition VARCHAR(255)," +
                "mac VARCHAR(255)," +
                "videoSrc VARCHAR(255)," +
                "type VARCHAR(255)," +
                "recTag VARCHAR(255)," +
                "reportTime VARCHAR(255) " +
                ")")
    }

    /**
     * Moves the stored schema forward to newVersion. A file older than 6 can't be reached by the
     * ALTER steps, so it is rebuilt from scratch and the method returns early. From 6 onward each
     * loop pass applies the changes that lead from the counter's version to the next one.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.i(TAG,"onUpgrade: oldVersion:$oldVersion,newVersion:$newVersion")
        // Mutable copy of the parameter, because the loop below advances it one version per pass.
        var oldVersion = oldVersion
        // Example: a file at version 4 opened by this helper at version 9 takes this branch and
        // ends with four empty version-9 tables; every row it held is discarded.
        if(oldVersion<6){
            Log.e(TAG,"again create old version ==$oldVersion")
            // The framework already runs onUpgrade inside its own transaction, so this one nests
            // in it, and the drops and creates commit only when the outer transaction does.
            db.beginTransaction()
            // IF EXISTS lets the drop run on a file where some of the four tables were never
            // created.
            db.execSQL("DROP TABLE IF EXISTS HistoryTableName")
            db.execSQL("DROP TABLE IF EXISTS FavoritableName")
            db.execSQL("DROP TABLE IF EXISTS FavHisReportName")
            db.execSQL("DROP TABLE IF EXISTS AppTableName")
            // This helper always passes 9, so newVersion is 9 here and the else branch is the one
            // taken. Both branches create the same four tables as onCreate.
            if (newVersion < 9) {

                // Same columns as HistoryTableName in onCreate; a column added there must be added
                // here too, or a rebuilt file would differ from a fresh one.
                db.execSQL("CREATE TABLE HistoryTableName( " +
                        "_id integer primary key," +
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
                        "receivedDatetime VARCHAR(255) " +
                        ",definition VARCHAR(255)" +
                        ",userKey VARCHAR(255)" +
                        ",updateInfo VARCHAR(255)" +
                        ",packageName VARCHAR(255)" +
                        ",viewTime integer"+
                        ",categoryId VARCHAR(255)" +
                        ",categoryName VARCHAR(255)" +
                        ",oldVideoId VARCHAR(255)" +
                        ",idChanged VARCHAR(255)" +
                        ",appId VARCHAR(255)" +
                        ",keyEncrypt INTEGER" +
                        ",encryptTencent INTEGER" +
                        ",replacedNowSrcApp VARCHAR(255)" +
                        ",replacedNowVideoId VARCHAR(255)" +
                        ",replacedNowEpisodeId VARCHAR(255)" +
                        ",replacedNowPackageName VARCHAR(255)" +
                        ",replacedNowRunning INTEGER" +
                        ")")
                // Same columns as AppTableName in onCreate, without the version 8 columns.
                db.execSQL("CREATE TABLE AppTableName(" +
                        "_id integer primary key," +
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
                        "receivedDatetime VARCHAR(255) " +
                        ",definition VARCHAR(255)" +
                        ",userKey VARCHAR(255)" +
                        ",updateInfo VARCHAR(255)" +
                        ",packageName VARCHAR(255)" +
                        ",viewTime integer" +
                        ",categoryId VARCHAR(255)" +
                        ",categoryName VARCHAR(255)" +
                        ",oldVideoId VARCHAR(255)" +
                        ",idChanged VARCHAR(255)" +
                        ")")
                // Same columns as FavoritableName in onCreate, without the replacedNow columns.
                db.execSQL("CREATE TABLE FavoritableName(" +
                        "_id integer primary key," +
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
                        "receivedDatetime VARCHAR(255) " +
                        ",definition VARCHAR(255)" +
                        ",userKey VARCHAR(255)" +
                        ",updateInfo VARCHAR(255)" +
                        ",packageName VARCHAR(255)" +
                        ",viewTime integer" +
                        ",categoryId VARCHAR(255)" +
                        ",categoryName VARCHAR(255)" +
                        ",oldVideoId VARCHAR(255)" +
                        ",idChanged VARCHAR(255)" +
                        ",appId VARCHAR(255)" +
                        ",keyEncrypt INTEGER" +
                        ",encryptTencent INTEGER" +
                        ")")
                // Same columns as FavHisReportName in onCreate, with currentPosition kept as text.
                db.execSQL("CREATE TABLE FavHisReportName(" +
                        "_id integer primary key," +
                        "videoId VARCHAR(255)," +
                        "videoName VARCHAR(255)," +
                        "episodeId VARCHAR(255)," +
                        "receivedTime VARCHAR(255)," +
                        "currentPosition VARCHAR(255)," +
                        "mac VARCHAR(255)," +
                        "videoSrc VARCHAR(255)," +
                        "type VARCHAR(255)," +
                        "recTag VARCHAR(255)," +
                        "reportTime VARCHAR(255) " +
                        ")")
            } else {
                // Rebuild for a newVersion of 9 or more. Its statements mirror onCreate, so a
                // version-5 file and a fresh install end with identical, empty tables.
                db.execSQL("CREATE TABLE HistoryTableName( " +
                        "_id integer primary key," +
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
                        "receivedDatetime VARCHAR(255) " +
                        ",definition VARCHAR(255)" +
                        ",userKey VARCHAR(255)" +
                        ",updateInfo VARCHAR(255)" +
                        ",packageName VARCHAR(255)" +
                        ",viewTime integer"+
                        ",categoryId VARCHAR(255)" +
                        ",categoryName VARCHAR(255)" +
                        ",oldVideoId VARCHAR(255)" +
                        ",idChanged VARCHAR(255)" +
                        ",appId VARCHAR(255)" +
                        ",keyEncrypt INTEGER" +
                        ",encryptTencent INTEGER" +
                        ",replacedNowSrcApp VARCHAR(255)" +
                        ",replacedNowVideoId VARCHAR(255)" +
                        ",replacedNowEpisodeId VARCHAR(255)" +
                        ",replacedNowPackageName VARCHAR(255)" +
                        ",replacedNowRunning INTEGER" +
                        ")")
                // App table again without appId, keyEncrypt, encryptTencent or replacedNow
                // columns, matching onCreate.
                db.execSQL("CREATE TABLE AppTableName(" +
                        "_id integer primary key," +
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
                        "receivedDatetime VARCHAR(255) " +
                        ",definition VARCHAR(255)" +
                        ",userKey VARCHAR(255)" +
                        ",updateInfo VARCHAR(255)" +
                        ",packageName VARCHAR(255)" +
                        ",viewTime integer" +
                        ",categoryId VARCHAR(255)" +
                        ",categoryName VARCHAR(255)" +
                        ",oldVideoId VARCHAR(255)" +
                        ",idChanged VARCHAR(255)" +
                        ")")
                // Favorites table with appId, keyEncrypt and encryptTencent but no replacedNow
                // columns, matching onCreate.
                db.execSQL("CREATE TABLE FavoritableName(" +
                        "_id integer primary key," +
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
                        "receivedDatetime VARCHAR(255) " +
                        ",definition VARCHAR(255)" +
                        ",userKey VARCHAR(255)" +
                        ",updateInfo VARCHAR(255)" +
                        ",packageName VARCHAR(255)" +
                        ",viewTime integer" +
                        ",categoryId VARCHAR(255)" +
                        ",categoryName VARCHAR(255)" +
                        ",oldVideoId VARCHAR(255)" +
                        ",idChanged VARCHAR(255)" +
                        ",appId VARCHAR(255)" +
                        ",keyEncrypt INTEGER" +
                        ",encryptTencent INTEGER" +
                        ")")
                // Report table rebuilt with the same short column set as onCreate.
                db.execSQL("CREATE TABLE FavHisReportName(" +
                        "_id integer primary key," +
                        "videoId VARCHAR(255)," +
                        "videoName VARCHAR(255)," +
                        "episodeId VARCHAR(255)," +
                        "receivedTime VARCHAR(255)," +
                        "currentPosition VARCHAR(255)," +
                        "mac VARCHAR(255)," +
                        "videoSrc VARCHAR(255)," +
                        "type VARCHAR(255)," +
                        "recTag VARCHAR(255)," +
                        "reportTime VARCHAR(255) " +
                        ")")
            }

            // Marks the nested transaction successful. Without this mark, ending it would roll
            // back the drops and creates, and the framework's outer transaction would roll back
            // with them.
            db.setTransactionSuccessful()
            db.endTransaction()
            // Returns so the ALTER loop doesn't run on tables that already have every column. The
            // version 6 step would otherwise fail on them, because ADD of an existing column such
            // as viewTime is an error in SQLite.
            return
        }

        // Apply each version step in turn until the target version is reached
        while (oldVersion < newVersion) {
            // Each case moves the schema from its version to the next. A version with no case adds
            // nothing, and the counter still advances. Example: from 7 to 9 the loop runs case 7,
            // then case 8, then stops when the counter reaches 9.
            when (oldVersion){
                // Step 6 to 7 adds viewTime to the three content tables; rows already stored get
                // NULL in the new column.
                6 ->{
                    db.execSQL("ALTER TABLE HistoryTableName ADD viewTime integer");
                    db.execSQL("ALTER TABLE FavoritableName ADD viewTime integer");
                    db.execSQL("ALTER TABLE AppTableName ADD viewTime integer");
                }
                // Step 7 to 8 adds idChanged, categoryId, categoryName and oldVideoId to the
                // history, favorites and app tables, leaving FavHisReportName unchanged.
                7 ->{

                    // SQLite's ALTER TABLE adds one column per statement, so each column needs its
                    // own statement for each table.
                    db.execSQL("ALTER TABLE HistoryTableName ADD idChanged VARCHAR(255)");
                    db.execSQL("ALTER TABLE FavoritableName ADD idChanged VARCHAR(255)");
                    db.execSQL("ALTER TABLE AppTableName ADD idChanged VARCHAR(255)");

                    // Category columns go on all three content tables, matching the CREATE
                    // statements, where each of them has categoryId and categoryName.
                    db.execSQL("ALTER TABLE HistoryTableName ADD categoryId VARCHAR(255)");
                    db.execSQL("ALTER TABLE FavoritableName ADD categoryId VARCHAR(255)");
                    db.execSQL("ALTER TABLE AppTableName ADD categoryId VARCHAR(255)");

                    db.execSQL("ALTER TABLE HistoryTableName ADD categoryName VARCHAR(255)");
                    db.execSQL("ALTER TABLE FavoritableName ADD categoryName VARCHAR(255)");
                    db.execSQL("ALTER TABLE AppTableName ADD categoryName VARCHAR(255)");

                    // oldVideoId finishes the set of four columns this step adds. After it, all
                    // three content tables have the columns AppTableName has in onCreate.
                    db.execSQL("ALTER TABLE HistoryTableName ADD oldVideoId VARCHAR(255)");
                    db.execSQL("ALTER TABLE FavoritableName ADD oldVideoId VARCHAR(255)");
                    db.execSQL("ALTER TABLE AppTableName ADD oldVideoId VARCHAR(255)");
                }
                // Step 8 to 9 adds appId, keyEncrypt and encryptTencent to history and favorites,
                // and the five replacedNow columns to history alone. AppTableName is left as it
                // is, matching its shape in onCreate.
                8 ->{
                    // Lowercase varchar and the VARCHAR used in onCreate both give the column TEXT
                    // affinity in SQLite, so upgraded and fresh columns store values alike.
                    db.execSQL("ALTER TABLE HistoryTableName ADD appId varchar(255)");
                    db.execSQL("ALTER TABLE HistoryTableName ADD keyEncrypt INTEGER");
                    db.execSQL("ALTER TABLE HistoryTableName ADD encryptTencent INTEGER");

                    // replacedNow columns go only on HistoryTableName. Adding them elsewhere would
                    // make upgraded files differ from one built by onCreate.
                    db.execSQL("ALTER TABLE HistoryTableName ADD replacedNowSrcApp VARCHAR(255)");
                    db.execSQL("ALTER TABLE HistoryTableName ADD replacedNowVideoId VARCHAR(255)");
                    db.execSQL("ALTER TABLE HistoryTableName ADD replacedNowEpisodeId VARCHAR(255)");
                    db.execSQL("ALTER TABLE HistoryTableName ADD replacedNowPackageName VARCHAR(255)");
                    db.execSQL("ALTER TABLE HistoryTableName ADD replacedNowRunning INTEGER");

                    // Favorites gets the same three key and app columns as history, but none of
                    // the replacedNow ones.
                    db.execSQL("ALTER TABLE FavoritableName ADD appId varchar(255)");
                    db.execSQL("ALTER TABLE FavoritableName ADD keyEncrypt INTEGER");
                    db.execSQL("ALTER TABLE FavoritableName ADD encryptTencent INTEGER");
                }
            }
            // The counter advances after every pass, matched or not, so the loop ends once it
            // equals newVersion. A start of 9 or more runs no pass at all.
            oldVersion++
        }
    }

    /**
     * Runs when the version stored in the file is above 9. It doesn't remove columns: it drops all
     * four tables and recreates them at the version-9 shape, so every stored row is lost.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Logs both versions so a lost-data downgrade can be traced.
        Log.i(TAG,"onDowngrade:oldVersion is:$oldVersion   newVersion is:$newVersion")
        // Nested in the framework's version-change transaction, so the drops and creates commit or
        // roll back together with the version number written to the file.
        db.beginTransaction()
        // The drops need no order, since no table refers to another.
        db.execSQL("DROP TABLE IF EXISTS HistoryTableName")
        db.execSQL("DROP TABLE IF EXISTS FavoritableName")
        db.execSQL("DROP TABLE IF EXISTS FavHisReportName")
        db.execSQL("DROP TABLE IF EXISTS AppTableName")
        // newVersion here is this helper's 9, so this branch is the one taken; both branches build
        // the same four tables as onCreate.
        if (newVersion >= 9) {
            // History table at version 9, identical to onCreate, including the five replacedNow
            // columns.
            db.execSQL("CREATE TABLE HistoryTableName( " +
                    "_id integer primary key," +
                    "startUpMode VARCHAR(255)," +
                    "srcApp VARCHAR(255),"+
                    "videoId VARCHAR(255),"+
                    "videoName VARCHAR(255),"+
                    "videoImgUrl VARCHAR(255),"+
                    "episodeId VARCHAR(255),"+
                    "episodeName VARCHAR(255)," +
                    "episodeCount integer," +
                    "currentPosition integer," +
                    "duration integer," +
                    "cmdstring VARCHAR(255)," +
                    "cmdInfo VARCHAR(255)," +
                    "identifierType VARCHAR(255)," +
                    "receivedtime VARCHAR(255)," +
                    "receivedDatetime VARCHAR(255) " +
                    ",definition VARCHAR(255)" +
                    ",userKey VARCHAR(255)" +
                    ",updateInfo VARCHAR(255)" +
                    ",packageName VARCHAR(255)"+
                    ",viewTime integer"+
                    ",categoryId VARCHAR(255)" +
                    ",categoryName VARCHAR(255)" +
                    ",oldVideoId VARCHAR(255)" +
                    ",idChanged VARCHAR(255)" +
                    ",appId VARCHAR(255)" +
                    ",keyEncrypt INTEGER" +
                    ",encryptTencent INTEGER" +
                    ",replacedNowSrcApp VARCHAR(255)" +
                    ",replacedNowVideoId VARCHAR(255)" +
                    ",replacedNowEpisodeId VARCHAR(255)" +
                    ",replacedNowPackageName VARCHAR(255)" +
                    ",replacedNowRunning INTEGER" +
                    ")")
            // App table without the version 8 columns, identical to onCreate.
            db.execSQL("CREATE TABLE AppTableName(" +
                    "_id integer primary key,"+
                    "startUpMode VARCHAR(255)," +
                    "srcApp VARCHAR(255),"+
                    "videoId VARCHAR(255),"+
                    "videoName VARCHAR(255),"+
                    "videoImgUrl VARCHAR(255),"+
                    "episodeId VARCHAR(255),"+
                    "episodeName VARCHAR(255)," +
                    "episodeCount integer," +
                    "currentPosition integer," +
                    "duration integer," +
                    "cmdstring VARCHAR(255)," +
                    "cmdInfo VARCHAR(255)," +
                    "identifierType VARCHAR(255)," +
                    "receivedtime VARCHAR(255)," +
                    "receivedDatetime VARCHAR(255) " +
                    ",definition VARCHAR(255)" +
                    ",userKey VARCHAR(255)" +
                    ",updateInfo VARCHAR(255)" +
                    ",packageName VARCHAR(255)"+
                    ",viewTime integer"+
                    ",categoryId VARCHAR(255)" +
                    ",categoryName VARCHAR(255)" +
                    ",oldVideoId VARCHAR(255)" +
                    ",idChanged VARCHAR(255)" +
                    ")")

            // Favorites table with appId, keyEncrypt and encryptTencent, identical to onCreate.
            db.execSQL("CREATE TABLE FavoritableName(" +
                    "_id integer primary key,"+
                    "startUpMode VARCHAR(255)," +
                    "srcApp VARCHAR(255),"+
                    "videoId VARCHAR(255),"+
                    "videoName VARCHAR(255),"+
                    "videoImgUrl VARCHAR(255),"+
                    "episodeId VARCHAR(255),"+
                    "episodeName VARCHAR(255)," +
                    "episodeCount integer," +
                    "currentPosition integer," +
                    "duration integer," +
                    "cmdstring VARCHAR(255)," +
                    "cmdInfo VARCHAR(255)," +
                    "identifierType VARCHAR(255)," +
                    "receivedtime VARCHAR(255)," +
                    "receivedDatetime VARCHAR(255) " +
                    ",definition VARCHAR(255)" +
                    ",userKey VARCHAR(255)" +
                    ",updateInfo VARCHAR(255)" +
                    ",packageName VARCHAR(255)"+
                    ",viewTime integer"+
                    ",categoryId VARCHAR(255)" +
                    ",categoryName VARCHAR(255)" +
                    ",oldVideoId VARCHAR(255)" +
                    ",idChanged VARCHAR(255)" +
                    ",appId VARCHAR(255)" +
                    ",keyEncrypt INTEGER" +
                    ",encryptTencent INTEGER" +
                    ")")
            // Report table, identical to onCreate.
            db.execSQL("CREATE TABLE FavHisReportName(" +
                    "_id integer primary key,"+
                    "videoId VARCHAR(255)," +
                    "videoName VARCHAR(255)," +
                    "episodeId VARCHAR(255)," +
                    "receivedTime VARCHAR(255)," +
                    "currentPosition VARCHAR(255)," +
                    "mac VARCHAR(255)," +
                    "videoSrc VARCHAR(255)," +
                    "type VARCHAR(255)," +
                    "recTag VARCHAR(255)," +
                    "reportTime VARCHAR(255) " +
                    ")")
        } else {
            // Rebuild for a newVersion below 9. Its four statements match the branch above, so the
            // result doesn't depend on which branch runs.
            db.execSQL("CREATE TABLE HistoryTableName( " +
                    "_id integer primary key," +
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
                    "receivedDatetime VARCHAR(255) " +
                    ",definition VARCHAR(255)" +
                    ",userKey VARCHAR(255)" +
                    ",updateInfo VARCHAR(255)" +
                    ",packageName VARCHAR(255)" +
                    ",viewTime integer"+
                    ",categoryId VARCHAR(255)" +
                    ",categoryName VARCHAR(255)" +
                    ",oldVideoId VARCHAR(255)" +
                    ",idChanged VARCHAR(255)" +
                    ",appId VARCHAR(255)" +
                    ",keyEncrypt INTEGER" +
                    ",encryptTencent INTEGER" +
                    ",replacedNowSrcApp VARCHAR(255)" +
                    ",replacedNowVideoId VARCHAR(255)" +
                    ",replacedNowEpisodeId VARCHAR(255)" +
                    ",replacedNowPackageName VARCHAR(255)" +
                    ",replacedNowRunning INTEGER" +
                    ")")
            // App table again without appId, keyEncrypt, encryptTencent or replacedNow columns.
            db.execSQL("CREATE TABLE AppTableName(" +
                    "_id integer primary key," +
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
                    "receivedDatetime VARCHAR(255) " +
                    ",definition VARCHAR(255)" +
                    ",userKey VARCHAR(255)" +
                    ",updateInfo VARCHAR(255)" +
                    ",packageName VARCHAR(255)" +
                    ",viewTime integer" +
                    ",categoryId VARCHAR(255)" +
                    ",categoryName VARCHAR(255)" +
                    ",oldVideoId VARCHAR(255)" +
                    ",idChanged VARCHAR(255)" +
                    ")")

            // Favorites table again without the replacedNow columns.
            db.execSQL("CREATE TABLE FavoritableName(" +
                    "_id integer primary key," +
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
                    "receivedDatetime VARCHAR(255) " +
                    ",definition VARCHAR(255)" +
                    ",userKey VARCHAR(255)" +
                    ",updateInfo VARCHAR(255)" +
                    ",packageName VARCHAR(255)" +
                    ",viewTime integer" +
                    ",categoryId VARCHAR(255)" +
                    ",categoryName VARCHAR(255)" +
                    ",oldVideoId VARCHAR(255)" +
                    ",idChanged VARCHAR(255)" +
                    ",appId VARCHAR(255)" +
                    ",keyEncrypt INTEGER" +
                    ",encryptTencent INTEGER" +
                    ")")
            // Report table again with currentPosition as text.
            db.execSQL("CREATE TABLE FavHisReportName(" +
                    "_id integer primary key," +
                    "videoId VARCHAR(255)," +
                    "videoName VARCHAR(255)," +
                    "episodeId VARCHAR(255)," +
                    "receivedTime VARCHAR(255)," +
                    "currentPosition VARCHAR(255)," +
                    "mac VARCHAR(255)," +
                    "videoSrc VARCHAR(255)," +
                    "type VARCHAR(255)," +
                    "recTag VARCHAR(255)," +
                    "reportTime VARCHAR(255) " +
                    ")")
        }
            // Marks success before ending. Without it, ending the nested transaction would cause
            // the whole outer transaction to roll back, including the version change.
            db.setTransactionSuccessful()
            db.endTransaction()
    }
}
