/*
 * Stores download tasks in one SQLite table, with one row per task, through a single helper from
 * getInstance. insert writes a TaskDBRecord, query and queryByUrl turn rows back into records,
 * update rewrites the byte counts, and delete drops rows. Every method opens the database through
 * getWritableDatabase, so the first call creates the table via onCreate. url is the only selector,
 * but the schema does not make it unique.
 */
package com.ralsadex.ff.component.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsadex.ff.component.download.core.DownloadClient;

import java.util.ArrayList;
import java.util.List;

public class DownloadDBHelper extends SQLiteOpenHelper {

    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * built helper.
     */
    private static volatile DownloadDBHelper sDownloadDBHelper;

    /**
     * The lock is taken only while the instance is null, and the second check stops two threads
     * that both passed the first check from building two helpers. The helper is built with the
     * context passed on the first call, and later contexts are ignored.
     */
    public static DownloadDBHelper getInstance(Context context) {
        if (sDownloadDBHelper == null) {
            synchronized (DownloadClient.class) {
                if (sDownloadDBHelper == null) {
                    sDownloadDBHelper = new DownloadDBHelper(context);
                }
            }
        }
        return sDownloadDBHelper;
    }

    private static final String NAME = "download.db";
    private static final int VERSION = 1;
    private static final String TABLE_NAME_TASKDBRECORD = "task_db_record";

    private DownloadDBHelper(Context context) {
        this(context, NAME, null, VERSION);
    }

    public DownloadDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite fills it from the rowid and insert never sets it.
        // LONG and VARCHAR are not native SQLite types; they only set column affinity.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_TASKDBRECORD + "(" +
                " id INTEGER PRIMARY KEY," +
                " url VARCHAR NOT NULL," +
                " totalSize LONG," +
                " completedSize LONG," +
                " filePath VARCHAR," +
                " md5 VARCHAR," +
                " downloadStatus INTEGER," +
                " cache TINYINT(1) DEFAULT 0" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the row, for example a null url against NOT
     * NULL. Two calls with the same url leave two rows.
     */
    public long insert(TaskDBRecord record) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Key.URL, record.url);
        values.put(Key.TOTAL_SIZE, record.totalSize);
        values.put(Key.COMPLETED_SIZE, record.completedSize);
        values.put(Key.FILE_PATH, record.savePath);
        values.put(Key.MD5, record.md5);
        values.put(Key.CACHE, record.cache);
        values.put(Key.DOWNLOAD_STATUS, record.downloadStatus);
        return db.insert(TABLE_NAME_TASKDBRECORD, null, values);
    }

    /**
     * Only url, the sizes, savePath and md5 are copied, so downloadStatus and cache stay 0 and
     * false. An empty table gives an empty list, not null.
     */
    public List<TaskDBRecord> query() {
        List<TaskDBRecord> list = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME_TASKDBRECORD, null, null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TaskDBRecord record = new TaskDBRecord();
                record.url = cursor.getString(cursor.getColumnIndex(Key.URL));
                record.totalSize = cursor.getLong(cursor.getColumnIndex(Key.TOTAL_SIZE));
                record.completedSize = cursor.getLong(cursor.getColumnIndex(Key.COMPLETED_SIZE));
                record.savePath = cursor.getString(cursor.getColumnIndex(Key.FILE_PATH));
                record.md5 = cursor.getString(cursor.getColumnIndex(Key.MD5));
                list.add(record);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the first row whose url matches, or null when no row matches or the cursor is null.
     * In those cases the record built up front is dropped.
     */
    public TaskDBRecord queryByUrl(String url) {
        TaskDBRecord record = new TaskDBRecord();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME_TASKDBRECORD, null, Key.URL + "=?", new String[] {url}, null, null, null, null);
        if (cursor == null) {
            return null;
        }else if (cursor.moveToFirst()) {
            record.url = cursor.getString(cursor.getColumnIndex(Key.URL));
            record.totalSize = cursor.getLong(cursor.getColumnIndex(Key.TOTAL_SIZE));
            record.completedSize = cursor.getLong(cursor.getColumnIndex(Key.COMPLETED_SIZE));
            record.savePath = cursor.getString(cursor.getColumnIndex(Key.FILE_PATH));
            record.md5 = cursor.getString(cursor.getColumnIndex(Key.MD5));
            cursor.close();
            return record;
        }
        cursor.close();
        return null;
    }

    /**
     * Sets totalSize and completedSize on every row with record.url. Other columns are left as
     * they are, and an unknown url changes nothing.
     */
    public void update(TaskDBRecord record) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Key.TOTAL_SIZE, record.totalSize);
        values.put(Key.COMPLETED_SIZE, record.completedSize);
        db.update(TABLE_NAME_TASKDBRECORD,values, Key.URL + "=?", new String[] {record.url});
    }

    /**
     * Removes every row whose url equals record.url; no other field of record is read.
     */
    public void delete(TaskDBRecord record) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME_TASKDBRECORD,Key.URL + "=?", new String[] {record.url});
    }

    public void delete(String url) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME_TASKDBRECORD,Key.URL + "=?", new String[] {url});
    }
}
