/*
 * Exposes the favourites table as a ContentProvider, routing each call by URI to
 * HistoryFavoriteDBManager against a single writable SQLiteDatabase that getDatabase opens on
 * first use and then keeps. Every operation first asks getDatabase for that handle. When no
 * Context is attached it gets null, and query and insert then return null while delete and update
 * return -1. Queries register their cursor on the request URI, and each write calls notifyChange,
 * so observers hear about changes.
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

public class HisFavProvider extends ContentProvider {

    private static final String AUTOHORITY = "com.ralsadex.cyberui.historyfavourites";
    private static final String TAG = "HisFavProvider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" +
            "FavoritableName");

    public static final int ITEM = 1;
    public static final int ITEM_ID = 2;
    private static final UriMatcher mUriMatcher;

    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(AUTOHORITY, "FavoritableName", ITEM);
        mUriMatcher.addURI(AUTOHORITY, "FavoritableName" + "/#", ITEM_ID);
    }

    private SQLiteDatabase mDatabase;

    /**
     * Does no database work here; the connection is opened lazily by getDatabase on the first real
     * request.
     */
    @Override
    public boolean onCreate() {
        Log.v(TAG, "onCreate");
        return true;
    }

    /**
     * Only ITEM reaches the manager, so an ITEM_ID URI returns a null cursor. setNotificationUri
     * ties a returned cursor to the request URI so later notifyChange calls can mark it changed.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        if (getDatabase() != null) {
            switch (mUriMatcher.match(uri)) {
                case ITEM:
                    c = HistoryFavoriteDBManager.INSTANCE.queryVideoFavorite(getDatabase(), projection,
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
     * Only an ITEM URI calls the manager; otherwise count stays 0, so an ID URI or a manager
     * result of 0 or less both throw. A positive result is appended as the last segment, e.g. 5
     * gives .../FavoritableName/5, and that URI is notified and returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        if (getDatabase() != null) {
            long count = 0;
            Uri insertResultUri;
            if (mUriMatcher.match(uri) == ITEM) {
                count = HistoryFavoriteDBManager.INSTANCE.insertVideoFavoriteInfo(getDatabase(),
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
     * Returns the manager's count for ITEM and 0 for an ID URI, and notifies the request URI even
     * when no row was removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        if (getDatabase() != null) {
            int count = 0;
            switch (mUriMatcher.match(uri)) {
                case ITEM:
                    count = HistoryFavoriteDBManager.INSTANCE.deleteVideoFavoriteInfo(getDatabase(),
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
                    count = HistoryFavoriteDBManager.INSTANCE.updateVideoFavoriteInfo(getDatabase(),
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
     * Synchronized so concurrent calls open at most one helper database; while getContext() is
     * null it leaves mDatabase unset, so a later call can still open it.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (mDatabase == null && getContext() != null) {
            mDatabase = new HistoryFavoriteDBHelper(getContext()).getWritableDatabase();
        }

        return mDatabase;
    }
}
