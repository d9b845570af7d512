/*
 * Serves the video history table through a ContentProvider, sending each query, insert, delete and
 * update for the collection URI to the matching history method of HistoryFavoriteDBManager. All
 * calls share one writable SQLiteDatabase that getDatabase creates on demand from
 * HistoryFavoriteDBHelper and then reuses. Without an attached Context there is no database, so
 * query and insert return null and delete and update return -1. Cursors are registered for change
 * notification on the request URI, and each write calls notifyChange so observers can reload.
 */
package com.ralsadex.cyberui.historydb.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.ralsadex.cyberui.historydb.db.HistoryFavoriteDBHelper;
import com.ralsadex.cyberui.historydb.db.HistoryFavoriteDBManager;

public class HistoryProvider extends ContentProvider {

    private static final String AUTOHORITY = "com.ralsadex.cyberui.historyVideofavourites";
    private static final String TAG = "HistoryProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" +
            "HistoryTableName");

    public static final int ITEM = 1;
    public static final int ITEM_ID = 2;
    private static final UriMatcher mUriMatcher;

    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(AUTOHORITY, "HistoryTableName", ITEM);
        mUriMatcher.addURI(AUTOHORITY, "HistoryTableName" + "/#", ITEM_ID);
    }

    private SQLiteDatabase mDatabase;

    /**
     * Leaves the database closed; the first request opens it through getDatabase.
     */
    @Override
    public boolean onCreate() {
        Log.v(TAG, "onCreate");
        return true;
    }

    /**
     * Only ITEM queries the manager, so an ITEM_ID URI yields null. A non-null cursor is bound to
     * the request URI for change notification.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        if (getDatabase() != null) {
            switch (mUriMatcher.match(uri)) {
                case ITEM:
                    c = HistoryFavoriteDBManager.INSTANCE.queryVideoHistory(getDatabase(), projection,
                            selection, selectionArgs, sortOrder);
                    Log.v(TAG, "query c:" + c);
                    break;
                case ITEM_ID:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI" + uri);
            }

            if (c != null && getContext() != null) {
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }
        }

        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * A positive manager result becomes the trailing ID segment, e.g. 9 gives
     * .../HistoryTableName/9, which is notified and returned. A non-ITEM URI leaves count at 0, so
     * it throws, as does any result of 0 or less.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (getDatabase() != null) {
            long count = 0;
            Uri insertResultUri;
            if (mUriMatcher.match(uri) == ITEM) {
                count = HistoryFavoriteDBManager.INSTANCE.insertVideoHistoryInfo(getDatabase(),
                        contentValues);
                Log.v(TAG, "insert count:" + count);
            }

            if (count > 0) {
                insertResultUri = ContentUris.withAppendedId(CONTENT_URI, count);
            } else {
                throw new IllegalArgumentException("Unknown URI" + uri);
            }

            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(insertResultUri, null);
            }
            return insertResultUri;
        }
        return null;
    }

    /**
     * Yields the manager's count for ITEM and 0 for an ID URI; the notification on the request URI
     * goes out whether or not rows were affected.
     */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (getDatabase() != null) {
            int count = 0;
            switch (mUriMatcher.match(uri)) {
                case ITEM:
                    count = HistoryFavoriteDBManager.INSTANCE.deleteVideoHistoryInfo(getDatabase(),
                            selection, args);
                    Log.v(TAG, "delete count:" + count);
                    break;
                case ITEM_ID:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI" + uri);
            }

            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        }

        return -1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        if (getDatabase() != null) {
            int count = 0;
            switch (mUriMatcher.match(uri)) {
                case ITEM:
                    count = HistoryFavoriteDBManager.INSTANCE.updateVideoHistoryInfo(getDatabase(),
                            values, selection, selectionArgs);
                    Log.v(TAG, "update count:" + count);
                    break;
                case ITEM_ID:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI" + uri);
            }

            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        }

        return -1;
    }

    /**
     * The lock ensures only one HistoryFavoriteDBHelper database is opened across concurrent
     * calls; a null Context returns null and keeps mDatabase empty so a later call can retry.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (mDatabase == null && getContext() != null) {
            mDatabase = new HistoryFavoriteDBHelper(getContext()).getWritableDatabase();
        }

        return mDatabase;
    }
}
