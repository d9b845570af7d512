/*
 * Stores per-app advertising data in a local SQLite database. It holds tracking URLs for ad spots
 * and for the start and end of videos, secondary URLs keyed by a spot URL, exposure counts, and
 * material file names. Each data method opens the database through the helper and runs one delete,
 * query or batch of inserts while holding the static dbLock. It then closes the connection before
 * returning, so no connection stays open between calls. The per-app add methods delete that key's
 * rows before inserting the new list, so they replace rather than append, and the readers map rows
 * by column position, so they depend on the column order set in onCreate. Each data method catches
 * SQLiteException and logs it, and returns its default: -1, 0, an empty string or an empty list.
 */
package com.ralsadex.adsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.adsdk.info.AdUploadInfo;
import com.ralsadex.adsdk.info.AdsContent;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper subclass. Constructing it does not open the file. The first getWritableDatabase
 * or getReadableDatabase call creates the file and runs onCreate, or runs onUpgrade when the
 * stored version is below DATABASE_VERSION.
 */
public class AdInforDatabase extends SQLiteOpenHelper {
    private static final String TAG = "AdInforDatabase";
    /**
     * Used only as a lock. Every read and write in this class holds it, so deletes, inserts and
     * queries from different threads do not interleave, and no close ends another thread's read.
     * The material methods lock the instance first and then dbLock. Keep that order in any new
     * method, or two threads can deadlock.
     */
    private static final byte[] dbLock = new byte[0];
    /**
     * File name of the database in the app's database directory. Changing it makes the helper open
     * a new, empty database and leaves the old file unused.
     */
    public static final String DATABASE_NAME = "ad_db";

    public static final String AD_SPOT_PVM = "ad_pvm";
    public static final String AD_SPOT_PVM_COOKIE = "ad_pvm_cookie";
    public static final String AD_SPOT_PVM_UA = "ad_pvm_ua";
    /**
     * AD_ID and AD_EXPOSURE_APPID share the value "adid" but name columns in different tables, the
     * material table and the exposure table.
     */
    public static final String AD_ID = "adid";
    public static final String AD_MATERIAL = "adMaterial";
    /**
     * Key column of the spot table and of both video spot tables. Every per-app query and delete
     * on those three tables filters on it.
     */
    public static final String AD_SPOT_APPID = "appid";
    public static final String AD_EXPOSURE_APPID = "adid";
    public static final String AD_EXPOSURE_TIMES = "exposure_times";
    /**
     * Columns of the secondary-URL table. AD_SPOTPVM is its lookup key: reads and deletes match on
     * it, not on an app id.
     */
    public static final String AD_SPOTPVM = "ad_spotpvm";
    public static final String AD_SPOTPVTPM = "ad_spotpvtpm";
    public static final String AD_SPOTPVTPM_COOKIE = "ad_spotpvtpm_cookie";
    public static final String AD_SPOTPVTPM_UA = "ad_spotpvtpm_ua";
    public static final String AD_SPOT_TABLE = "ad_spot_table";
    public static final String AD_EXPOSURE_TABLE = "ad_exposure_table";
    public static final String AD_MATERIAL_TABLE = "ad_material_table";
    public static final String AD_SPOT_PVTPM_TABLE = "ad_spotpvtpm_table";
    public static final String AD_START_VIDEO_SPOT_TABLE = "ad_start_video_spot_table";
    public static final String AD_END_VIDEO_SPOT_TABLE = "ad_end_video_spot_table";
    /**
     * Raising this number makes onUpgrade run on the next open. For example, moving from 10 to 11
     * drops every table and recreates it empty, so all stored ad data is lost.
     */
    public static final int DATABASE_VERSION = 10;


    public AdInforDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates all six tables. In every table _id is column 0 and the declared columns follow at 1,
     * 2, 3 and 4 in the order appended here. The readers use those indices, so reordering or
     * inserting a column here changes what they return.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(AD_EXPOSURE_TABLE);
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows. The ids returned by the add
        // methods therefore keep growing across replace cycles instead of restarting.
        builder.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append(AD_EXPOSURE_APPID + " TEXT, ");
        builder.append(AD_EXPOSURE_TIMES + " INTEGER) ");
        db.execSQL(builder.toString());
        // Spot table: 1 = appid, 2 = ad_pvm URL, 3 = cookie, 4 = user agent. getAdSpotInfoList
        // reads these four positions.
        StringBuilder spotbuilder = new StringBuilder();
        spotbuilder.append("CREATE TABLE IF NOT EXISTS ");
        spotbuilder.append(AD_SPOT_TABLE);
        spotbuilder.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        spotbuilder.append(AD_SPOT_APPID + " TEXT, ");
        spotbuilder.append(AD_SPOT_PVM + " TEXT, ");
        spotbuilder.append(AD_SPOT_PVM_COOKIE + " TEXT, ");
        spotbuilder.append(AD_SPOT_PVM_UA + " TEXT)");
        db.execSQL(spotbuilder.toString());
        // The start-video and end-video tables copy the spot table's layout. Their add methods
        // always write empty strings into the cookie and UA columns.
        StringBuilder StartVideoSpotBuilder = new StringBuilder();
        StartVideoSpotBuilder.append("CREATE TABLE IF NOT EXISTS ");
        StartVideoSpotBuilder.append(AD_START_VIDEO_SPOT_TABLE);
        StartVideoSpotBuilder.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        StartVideoSpotBuilder.append(AD_SPOT_APPID + " TEXT, ");
        StartVideoSpotBuilder.append(AD_SPOT_PVM + " TEXT, ");
        StartVideoSpotBuilder.append(AD_SPOT_PVM_COOKIE + " TEXT, ");
        StartVideoSpotBuilder.append(AD_SPOT_PVM_UA + " TEXT)");
        db.execSQL(StartVideoSpotBuilder.toString());
        StringBuilder EndVideoSpotBuilder = new StringBuilder();
        EndVideoSpotBuilder.append("CREATE TABLE IF NOT EXISTS ");
        EndVideoSpotBuilder.append(AD_END_VIDEO_SPOT_TABLE);
        EndVideoSpotBuilder.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        EndVideoSpotBuilder.append(AD_SPOT_APPID + " TEXT, ");
        EndVideoSpotBuilder.append(AD_SPOT_PVM + " TEXT, ");
        EndVideoSpotBuilder.append(AD_SPOT_PVM_COOKIE + " TEXT, ");
        EndVideoSpotBuilder.append(AD_SPOT_PVM_UA + " TEXT)");
        db.execSQL(EndVideoSpotBuilder.toString());
        // Secondary-URL table: 1 = the spot URL used as key, 2 = the secondary URL, 3 = cookie, 4
        // = user agent.
        StringBuilder spotPvtpmbuilder = new StringBuilder();
        spotPvtpmbuilder.append("CREATE TABLE IF NOT EXISTS ");
        spotPvtpmbuilder.append(AD_SPOT_PVTPM_TABLE);
        spotPvtpmbuilder.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        spotPvtpmbuilder.append(AD_SPOTPVM + " TEXT, ");
        spotPvtpmbuilder.append(AD_SPOTPVTPM + " TEXT, ");
        spotPvtpmbuilder.append(AD_SPOTPVTPM_COOKIE + " TEXT, ");
        spotPvtpmbuilder.append(AD_SPOTPVTPM_UA + " TEXT)");
        db.execSQL(spotPvtpmbuilder.toString());
        // Material table: 1 = adid, 2 = material file name. There is no unique constraint, so the
        // same pair can be stored more than once.
        StringBuilder materialbuilder = new StringBuilder();
        materialbuilder.append("CREATE TABLE IF NOT EXISTS ");
        materialbuilder.append(AD_MATERIAL_TABLE);
        materialbuilder.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        materialbuilder.append(AD_ID + " TEXT, ");
        materialbuilder.append(AD_MATERIAL + " TEXT)");
        db.execSQL(materialbuilder.toString());
    }

    /**
     * Drops all six tables whatever oldVersion and newVersion are, then rebuilds them through
     * onCreate. No rows are carried over. The drops must come first, because CREATE TABLE IF NOT
     * EXISTS would otherwise keep the old tables and their old columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuilder dropExposurebuilder = new StringBuilder();
        dropExposurebuilder.append("DROP TABLE IF EXISTS ");
        dropExposurebuilder.append(AD_EXPOSURE_TABLE);
        db.execSQL(dropExposurebuilder.toString());
        StringBuilder dropSpotbuilder = new StringBuilder();
        dropSpotbuilder.append("DROP TABLE IF EXISTS ");
        dropSpotbuilder.append(AD_SPOT_TABLE);
        db.execSQL(dropSpotbuilder.toString());
        StringBuilder dropStartVideoSpotTable = new StringBuilder();
        dropStartVideoSpotTable.append("DROP TABLE IF EXISTS ");
        dropStartVideoSpotTable.append(AD_START_VIDEO_SPOT_TABLE);
        db.execSQL(dropStartVideoSpotTable.toString());
        StringBuilder dropEndVideoSpotTable = new StringBuilder();
        dropEndVideoSpotTable.append("DROP TABLE IF EXISTS ");
        dropEndVideoSpotTable.append(AD_END_VIDEO_SPOT_TABLE);
        db.execSQL(dropEndVideoSpotTable.toString());
        StringBuilder dropSpotPvtpmbuilder = new StringBuilder();
        dropSpotPvtpmbuilder.append("DROP TABLE IF EXISTS ");
        dropSpotPvtpmbuilder.append(AD_SPOT_PVTPM_TABLE);
        db.execSQL(dropSpotPvtpmbuilder.toString());
        StringBuilder dropMaterial = new StringBuilder();
        dropMaterial.append("DROP TABLE IF EXISTS ");
        dropMaterial.append(AD_MATERIAL_TABLE);
        db.execSQL(dropMaterial.toString());
        onCreate(db);
    }

    /**
     * Replaces the start-video URLs stored for appid. Returns the row id of the last insert, or -1
     * when the list is null or empty or the first insert fails. For example, three URLs given ids
     * 5, 6 and 7 return 7. A null or empty list only clears the rows for appid.
     */
    public long addAdStartVideoSpotInfor(String appid, List<String> videoStartAddresses){
        SelfLog.show(TAG, "addAdStartVideoSpotInfor in--------------- ");
        long row = -1L;
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // clear old data
                String whereClause = AD_SPOT_APPID + "=?";
                String[] whereArgs = {
                        appid
                };
                // The delete and the inserts run without a transaction. If an insert throws, the
                // old rows are already gone and the URLs inserted before it remain. row then still
                // holds the id of the last successful insert.
                db.delete(AD_START_VIDEO_SPOT_TABLE, whereClause, whereArgs);
                // insert new data
                if (videoStartAddresses != null && videoStartAddresses.size() > 0) {
                    ContentValues values = null;
                    SelfLog.show(TAG, "addAdStartVideoSpotInfor videoStartAddress " + videoStartAddresses.size());
                    for (int i = 0; i < videoStartAddresses.size(); i++) {
                        values = new ContentValues();
                        values.put(AD_SPOT_APPID, appid);
                        values.put(AD_SPOT_PVM, videoStartAddresses.get(i));
                        // Stores empty strings rather than NULL, so a later read of these columns
                        // gives "" instead of null.
                        values.put(AD_SPOT_PVM_COOKIE, "");
                        values.put(AD_SPOT_PVM_UA, "");
                        row = db.insertOrThrow(AD_START_VIDEO_SPOT_TABLE, null, values);
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                SelfLog.showError(TAG, "addAdStartVideoSpotInfor " +e.toString());
            } finally {
                // Each call closes the database, and the next call reopens it through the helper.
                // The null check covers a failed getWritableDatabase, and isOpen avoids closing an
                // already-closed handle.
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "addAdStartVideoSpotInfor row " + row);
        return row;
    }

    /**
     * Returns the start-video URLs for appid in the order SQLite yields them. The list is empty
     * when none exist or the query fails. This reader holds dbLock while it reads.
     */
    public List<String> getAdStartVideoSpotInfoList(String appid) {
        List<String> ArrayList = new ArrayList<String>();
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                String selection = AD_SPOT_APPID + "=?";
                String[] selectionArgs = {
                        appid
                };
                // A null projection returns every column in table order. That is why index 2 below
                // is the ad_pvm URL.
                cursor = db.query(AD_START_VIDEO_SPOT_TABLE, null, selection, selectionArgs, null,
                        null, null);
                // On an empty result the getCount check ends the read before moveToFirst, so no
                // row is read and the list stays empty.
                if (cursor != null && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        String url = cursor.getString(2);
                        ArrayList.add(url);
                    } while (cursor.moveToNext());
                }
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, "getAdStartVideoSpotInfoList " +e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "getAdStartVideoSpotInfoList list " + ArrayList.size());
        return ArrayList;
    }

    /**
     * Removes every start-video row for appid, the same delete that begins
     * addAdStartVideoSpotInfor. Deleting a key that has no rows changes nothing.
     */
    public void deleteStartVideoSpotPvmItem(String appid) {
        SelfLog.show(TAG, "deleteStartVideoSpotPvmItem in--------------- ");
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                String whereClause = AD_SPOT_APPID + "=?";
                String[] whereArgs = {
                        appid
                };
                db.delete(AD_START_VIDEO_SPOT_TABLE, whereClause, whereArgs);
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, "deleteStartVideoSpotPvmItem " +e.toString());
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
    }

    /**
     * Same replace-then-insert flow as addAdStartVideoSpotInfor, applied to the end-video table.
     * It returns the last inserted row id, or -1 for a null or empty list or a first-insert
     * failure.
     */
    public long addAdEndVideoSpotInfor(String appid, List<String> videoEndAddresses){
        SelfLog.show(TAG, "addAdEndVideoSpotInfor in--------------- ");
        long row = -1L;
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // clear old data
                String whereClause = AD_SPOT_APPID + "=?";
                String[] whereArgs = {
                        appid
                };
                db.delete(AD_END_VIDEO_SPOT_TABLE, whereClause, whereArgs);
                // insert new data
                if (videoEndAddresses != null && videoEndAddresses.size() > 0) {
                    ContentValues values = null;
                    SelfLog.show(TAG, "addAdEndVideoSpotInfor videoStartAddress " + videoEndAddresses.size());
                    for (int i = 0; i < videoEndAddresses.size(); i++) {
                        values = new ContentValues();
                        values.put(AD_SPOT_APPID, appid);
                        values.put(AD_SPOT_PVM, videoEndAddresses.get(i));
                        values.put(AD_SPOT_PVM_COOKIE, "");
                        values.put(AD_SPOT_PVM_UA, "");
                        row = db.insertOrThrow(AD_END_VIDEO_SPOT_TABLE, null, values);
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                SelfLog.showError(TAG, "addAdEndVideoSpotInfor " +e.toString());
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "addAdEndVideoSpotInfor row " + row);
        return row;
    }

    /**
     * Returns the end-video URLs for appid from column 2 of the end-video table. The list is empty
     * when none exist or the query fails, and the read holds dbLock.
     */
    public List<String> getAdEndVideoSpotInfoList(String appid) {
        List<String> ArrayList = new ArrayList<String>();
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                String selection = AD_SPOT_APPID + "=?";
                String[] selectionArgs = {
                        appid
                };
                cursor = db.query(AD_END_VIDEO_SPOT_TABLE, null, selection, selectionArgs, null,
                        null, null);
                if (cursor != null && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        // Index 2 is AD_SPOT_PVM in the layout shared with the spot table.
                        String url = cursor.getString(2);
                        ArrayList.add(url);
                    } while (cursor.moveToNext());
                }
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, "getAdEndVideoSpotInfoList " +e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "getAdEndVideoSpotInfoList list " + ArrayList.size());
        return ArrayList;
    }

    /**
     * Removes every end-video row for appid. This is the same delete addAdEndVideoSpotInfor runs
     * before inserting.
     */
    public void deleteEndVideoSpotPvmItem(String appid) {
        SelfLog.show(TAG, "deleteEndVideoSpotPvmItem in--------------- ");
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                String whereClause = AD_SPOT_APPID + "=?";
                String[] whereArgs = {
                        appid
                };
                db.delete(AD_END_VIDEO_SPOT_TABLE, whereClause, whereArgs);
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, "deleteEndVideoSpotPvmItem " +e.toString());
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
    }

    /**
     * Replaces the spot rows for appid from one of two lists. adUploadInfoList wins whenever it
     * has entries, and adPvmList is used only when the first list is null or empty. For example, 2
     * upload infos and 3 plain URLs insert just the 2 upload rows, each with its cookie and UA.
     * Passing an empty first list with the same 3 URLs inserts 3 rows with empty cookie and UA.
     * With both lists empty, the method only deletes and returns -1.
     */
    public long addAdSpotInfor(String appid, ArrayList<AdUploadInfo> adUploadInfoList, ArrayList<String> adPvmList) {
        SelfLog.show(TAG, "addAdSpotInfor in--------------- ");
        long row = -1L;
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // clear old data
                String whereClause = AD_SPOT_APPID + "=?";
                String[] whereArgs = {
                        appid
                };
                db.delete(AD_SPOT_TABLE, whereClause, whereArgs);
                // insert new data
                if (adUploadInfoList != null && (adUploadInfoList.size() > 0)) {
                    ContentValues values = null;
                    SelfLog.show(TAG, "addAdSpotInfor adUploadInfoList " + adUploadInfoList.size());
                    for (int i = 0; i < adUploadInfoList.size(); i++) {
                        values = new ContentValues();
                        values.put(AD_SPOT_APPID, appid);
                        // URL, cookie and user agent all come from the same list element, so one
                        // row keeps the three values that belong together.
                        values.put(AD_SPOT_PVM, adUploadInfoList.get(i).getmUrl());
                        values.put(AD_SPOT_PVM_COOKIE, adUploadInfoList.get(i).getmCookie());
                        values.put(AD_SPOT_PVM_UA, adUploadInfoList.get(i).getmUA());
                        row = db.insertOrThrow(AD_SPOT_TABLE, null, values);
                    }
                } else  if (adPvmList != null && (adPvmList.size() > 0)) {
                    ContentValues values = null;
                    SelfLog.show(TAG, "addAdSpotInfor adPvmList " + adPvmList.size());
                    for (int i = 0; i < adPvmList.size(); i++) {
                        values = new ContentValues();
                        values.put(AD_SPOT_APPID, appid);
                        values.put(AD_SPOT_PVM, adPvmList.get(i));
                        values.put(AD_SPOT_PVM_COOKIE, "");
                        values.put(AD_SPOT_PVM_UA, "");
                        row = db.insertOrThrow(AD_SPOT_TABLE, null, values);
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                SelfLog.showError(TAG, "addAdSpotInfor " +e.toString());
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "addAdSpotInfor out-------------- ");
        SelfLog.show(TAG, "addAdSpotInfor row " + row);
        return row;
    }

    /**
     * Returns one AdDatabaseInfo per spot row for appid. mKey is the appid (column 1), mUrl the
     * URL, mCookie the cookie and mUA the user agent. Rows written by the fallback branch of
     * addAdSpotInfor come back with "" for cookie and UA. The list is empty when there are no rows
     * or the query fails.
     */
    public ArrayList<AdDatabaseInfo> getAdSpotInfoList(String appid) {
        ArrayList<AdDatabaseInfo> ArrayList = new ArrayList<AdDatabaseInfo>();
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                String selection = AD_SPOT_APPID + "=?";
                String[] selectionArgs = {
                        appid
                };
                cursor = db.query(AD_SPOT_TABLE, null, selection, selectionArgs, null,
                        null, null);
                if (cursor != null && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        // AdDatabaseInfo is a non-static inner class. It can be built here because
                        // the enclosing helper instance is implicit.
                        AdDatabaseInfo info = new AdDatabaseInfo();
                        info.mKey = cursor.getString(1);
                        info.mUrl = cursor.getString(2);
                        info.mCookie = cursor.getString(3);
                        info.mUA = cursor.getString(4);
                        ArrayList.add(info);
                    } while (cursor.moveToNext());
                }
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, "getAdSpotInfoList " +e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "getAdSpotInfoList list " + ArrayList.size());
        return ArrayList;
    }

    /**
     * Clears the spot rows for appid without inserting anything, which leaves getAdSpotInfoList
     * empty for that key.
     */
    public void deletePvmItem(String appid) {
        SelfLog.show(TAG, "deletePvmItem in--------------- ");
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                String whereClause = AD_SPOT_APPID + "=?";
                String[] whereArgs = {
                        appid
                };
                db.delete(AD_SPOT_TABLE, whereClause, whereArgs);
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, "deletePvmItem " +e.toString());
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "deletePvmItem out--------------- ");
    }

    /**
     * Appends one secondary-URL row keyed by pvm. Nothing is deleted first, so repeated calls with
     * the same arguments store duplicates until deleteBootPvtpmItem removes them. Returns the new
     * row id, or -1 when the insert fails.
     */
    public long addAdSpotPvtpmInfor(String pvm, String pvtpm, String mCookie, String mUA) {
        SelfLog.show(TAG, "addAdSpotPvtpmInfor in--------------- ");
        long row = -1L;
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(AD_SPOTPVM, pvm);
                values.put(AD_SPOTPVTPM, pvtpm);
                values.put(AD_SPOTPVTPM_COOKIE, mCookie);
                values.put(AD_SPOTPVTPM_UA, mUA);
                row = db.insertOrThrow(AD_SPOT_PVTPM_TABLE, null, values);
            } catch (SQLiteException e) {
                e.printStackTrace();
                SelfLog.showError(TAG, "addAdSpotPvtpmInfor " +e.toString());
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "addAdSpotPvtpmInfor out-------------- ");
        SelfLog.show(TAG, "addAdSpotPvtpmInfor row " + row);
        return row;
    }

    /**
     * Returns every secondary-URL row whose key column equals apppvm. In this table mKey is the
     * spot URL (column 1) and mUrl the secondary URL (column 2). For example, two calls to
     * addAdSpotPvtpmInfor with pvm "p" give two entries for "p", in the order SQLite returns them.
     */
    public ArrayList<AdDatabaseInfo> getAdBootSpotPvtpmInfoList(String apppvm) {
        ArrayList<AdDatabaseInfo> ArrayList = new ArrayList<AdDatabaseInfo>();
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                String selection = AD_SPOTPVM + "=?";
                String[] selectionArgs = {
                        apppvm
                };
                cursor = db.query(AD_SPOT_PVTPM_TABLE, null, selection, selectionArgs, null,
                        null, null);
                if (cursor != null && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        AdDatabaseInfo info = new AdDatabaseInfo();
                        info.mKey = cursor.getString(1);
                        info.mUrl = cursor.getString(2);
                        info.mCookie = cursor.getString(3);
                        info.mUA = cursor.getString(4);
                        ArrayList.add(info);
                    } while (cursor.moveToNext());
                }
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, "getAdBootSpotPvtpmInfoList " +e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "getAdBootSpotPvtpmInfoList list " + ArrayList.size());
        return ArrayList;
    }

    /**
     * Removes every secondary-URL row stored under pvm. Apart from an upgrade, this is the only
     * way the shown code shrinks that table.
     */
    public void deleteBootPvtpmItem(String pvm) {
        SelfLog.show(TAG, "deleteBootPvtpmItem in--------------- ");
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                String whereClause = AD_SPOTPVM + "=?";
                String[] whereArgs = {
                        pvm
                };
                db.delete(AD_SPOT_PVTPM_TABLE, whereClause, whereArgs);
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, "deleteBootPvtpmItem " +e.toString());
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "deleteBootPvtpmItem out--------------- ");
    }

    /**
     * Stores times as the exposure count for appid, replacing any earlier row. The value is
     * written as given, not added to the old one, so counting is left to the caller. Returns the
     * new row id, or -1 when the insert fails.
     */
    public long addAdExposure(String appid, int times) {
        SelfLog.show(TAG, "addAdExposure in--------------- ");
        long row = -1L;
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                String whereClause = AD_EXPOSURE_APPID + "=?";
                String[] whereArgs = {
                        appid
                };
                // Deleting first keeps at most one row per appid, so getAdExposureTimes reads the
                // current count. If the insert then fails, no row is left and the count reads as
                // 0.
                db.delete(AD_EXPOSURE_TABLE, whereClause, whereArgs);
                ContentValues values = new ContentValues();
                values.put(AD_EXPOSURE_APPID, appid);
                values.put(AD_EXPOSURE_TIMES, times);
                row = db.insertOrThrow(AD_EXPOSURE_TABLE, null, values);
            } catch (SQLiteException e) {
                e.printStackTrace();
                SelfLog.showError(TAG, "addAdExposure " +e.toString());
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "addAdExposure out-------------- ");
        return row;
    }

    /**
     * Returns the stored exposure count for appid. It returns 0 when there is no row or the query
     * fails, so a stored 0 and a missing row look the same to callers.
     */
    public int getAdExposureTimes(String appid) {
        int times = 0;
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                String selection = AD_EXPOSURE_APPID + "=?";
                String[] selectionArgs = {
                        appid
                };
                cursor = db.query(AD_EXPOSURE_TABLE, null, selection, selectionArgs, null,
                        null, null);
                if (cursor != null && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                    // Column 2 is exposure_times. Only the first matching row is read.
                    times = cursor.getInt(2);
                }
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        return times;
    }

    /**
     * Deletes the exposure row for appid. After this, getAdExposureTimes returns 0 for that key.
     */
    public void deleteAdExposureItem(String appid) {
        SelfLog.show(TAG, "deleteAdExposureItem in--------------- ");
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                String whereClause = AD_EXPOSURE_APPID + "=?";
                String[] whereArgs = {
                        appid
                };
                db.delete(AD_EXPOSURE_TABLE, whereClause, whereArgs);
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, "deleteAdExposureItem " +e.toString());
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "deleteAdExposureItem out--------------- ");
    }


    /**
     * Replaces the material file names stored under appid, which is matched against the adid
     * column. The method lock and dbLock are both taken, this first. Returns the last row id, or -1
     * when the list is null or empty or an insert fails. The old rows are deleted whenever the
     * delete is reached.
     */
    public synchronized long addAdMaterialInfor(String appid, ArrayList<AdsContent> adsContentslist) {
        SelfLog.show(TAG, "addAdMaterialInfor in------ ");
        long row = -1L;
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // clear old data
                String whereClause = AD_ID + "=?";
                String[] whereArgs = {
                        appid
                };
                // Deletion matches only the adid column. Rows with the same file name under other
                // ad ids are kept.
                db.delete(AD_MATERIAL_TABLE, whereClause, whereArgs);
                // insert new data
                if (adsContentslist != null && (adsContentslist.size() > 0)) {
                    ContentValues values = null;
                    SelfLog.show(TAG, "addAdMaterialInfor adsContentList " + adsContentslist.size());
                    for (int i = 0; i < adsContentslist.size(); i++) {
                        values = new ContentValues();
                        values.put(AD_ID, appid);
                        // Only the file name from each AdsContent is persisted. The list order
                        // sets the insert order, and duplicates in the list become duplicate rows.
                        values.put(AD_MATERIAL, (adsContentslist.get(i).getAdsFileName()));
                        row = db.insertOrThrow(AD_MATERIAL_TABLE, null, values);
                    }
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                SelfLog.showError(TAG, "addAdMaterialInfor " +e.toString());
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "addAdMaterialInfor out-------------- ");
        SelfLog.show(TAG, "addAdMaterialInfor row " + row);
        return row;
    }

    /**
     * Returns the material file names (column 2) stored under adId, keeping any duplicates. The
     * list is empty when nothing matches or the query fails. The read holds the instance monitor
     * and then dbLock.
     */
    public synchronized ArrayList<String> getAdMaterialList(String adId) {
        SelfLog.show(TAG, "getAdMaterialList in adid-- " + adId);
        ArrayList<String> ArrayList = new ArrayList<String>();
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                String selection = AD_ID + "=?";
                String[] selectionArgs = {
                        adId
                };
                cursor = db.query(AD_MATERIAL_TABLE, null, selection, selectionArgs, null,
                        null, null);
                if (cursor != null && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        String dbpath = cursor.getString(2);
                        ArrayList.add(dbpath);
                    } while (cursor.moveToNext());
                }
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, "getAdMaterialList " +e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "getAdMaterialList list " + ArrayList.size());
        return ArrayList;
    }

    /**
     * Reverse lookup: returns the ad id (column 1) of every row whose file name equals adMaterial.
     * For example, "a.mp4" stored under ids X and Y gives [X, Y]. The same name stored twice under
     * X gives X twice.
     */
    public synchronized ArrayList<String> getAdIDListByAdMaterial(String adMaterial) {
        SelfLog.show(TAG, "getAdIDListByAdMaterial in adMaterial-- " + adMaterial);
        ArrayList<String> ArrayList = new ArrayList<String>();
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                String selection = AD_MATERIAL + "=?";
                String[] selectionArgs = {
                        adMaterial
                };
                cursor = db.query(AD_MATERIAL_TABLE, null, selection, selectionArgs, null,
                        null, null);
                if (cursor != null && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                    do {
                        String dbpath = cursor.getString(1);
                        ArrayList.add(dbpath);
                    } while (cursor.moveToNext());
                }
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, "getAdIDListByAdMaterial " +e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "getAdIDListByAdMaterial list " + ArrayList.size());
        return ArrayList;
    }

    /**
     * Reads the whole material table with no filter and no ORDER BY and returns column 2 of the
     * first row SQLite yields. It returns "" when the table is empty or the query fails.
     */
    public synchronized String getLastAdMaterial() {
        SelfLog.show(TAG, "getLastAdMaterial in--------------- ");
        String adMaterial = "";
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getReadableDatabase();
                cursor = db.query(AD_MATERIAL_TABLE, null, null, null, null,
                        null, null);
                if (cursor != null && (cursor.getCount() > 0) && cursor.moveToFirst()) {
                    adMaterial = cursor.getString(2);
                }
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "getLastAdMaterial adMaterial " + adMaterial);
        return adMaterial;
    }

    /**
     * Deletes every row with this file name, whatever its ad id. This can empty other ads' lists
     * in getAdMaterialList.
     */
    public synchronized void deleteAdMaterialItem(String adMaterial) {
        SelfLog.show(TAG, "deleteAdMaterialItem in----adMaterial---- " + adMaterial);
        SQLiteDatabase db = null;
        synchronized (dbLock) {
            try {
                db = getWritableDatabase();
                String whereClause = AD_MATERIAL + "=?";
                String[] whereArgs = {
                        adMaterial
                };
                db.delete(AD_MATERIAL_TABLE, whereClause, whereArgs);
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, "deleteAdMaterialItem " +e.toString());
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "deleteAdMaterialItem out--------------- ");
    }

    /**
     * Removes all material rows for one ad id. This is the same delete addAdMaterialInfor runs
     * before inserting.
     */
    public synchronized void deleteAdMaterialItemByAdid(String adid) {
        SelfLog.show(TAG, "deleteAdMaterialItemByAdid in----adid---- " + adid);
        SQLiteDatabase db = null;
        synchronized (dbLock) {
            try {
                db = getWritableDatabase();
                String whereClause = AD_ID + "=?";
                String[] whereArgs = {
                    adid
                };
                db.delete(AD_MATERIAL_TABLE, whereClause, whereArgs);
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, "deleteAdMaterialItemByAdid " +e.toString());
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "deleteAdMaterialItemByAdid out--------------- ");
    }

    /**
     * A null where clause deletes every row in the material table. The table itself stays, so
     * later inserts still work.
     */
    public synchronized void deleteAdMaterial() {
        SelfLog.show(TAG, "deleteAdMaterial in------ ");
        synchronized (dbLock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.delete(AD_MATERIAL_TABLE, null, null);
            } catch (SQLiteException e) {
                SelfLog.showError(TAG, "deleteAdMaterial " +e.toString());
            } finally {
                if (db != null && db.isOpen()) {
                    db.close();
                    db = null;
                }
            }
        }
        SelfLog.show(TAG, "deleteAdMaterial out--------------- ");
    }

    /**
     * Plain holder for one row from the spot or secondary-URL table. What mKey and mUrl mean
     * depends on which reader filled them. Being a non-static inner class, each instance keeps a
     * reference to its helper, and code outside this class must create it through a helper
     * instance.
     */
    public class AdDatabaseInfo {
        public String mKey;
        public String mUrl;
        public String mCookie;
        public String mUA;

        /**
         * Prints all four fields in full, including the cookie and user agent, so anything that
         * logs this string also logs those values.
         */
        @Override
        public String toString() {
            return "AdDatabaseInfo{" +
                    "mKey='" + mKey + '\'' +
                    ", mUrl='" + mUrl + '\'' +
                    ", mCookie='" + mCookie + '\'' +
                    ", mUA='" + mUA + '\'' +
                    '}';
        }
    }

}
