/*
 * Reads and writes BlurWallpaper rows in ml_blur_wallpaper. The constructor prepares an insert
 * adapter, a delete-by-id adapter and a shared delete-all statement, each tied to the given
 * database. Each write method runs one of them inside its own transaction, and both queries go
 * through read, which turns cursor rows into BlurWallpaper objects.
 */
package com.ralsadex.mllauncher.mlcommon.data.blurWallpaperDb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room's implementation of BlurWallpaperDao over the table ml_blur_wallpaper.
 */
public final class BlurWallpaperDao_Impl implements BlurWallpaperDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<BlurWallpaper> __insertionAdapterOfBlurWallpaper;

    private final EntityDeletionOrUpdateAdapter<BlurWallpaper> __deletionAdapterOfBlurWallpaper;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public BlurWallpaperDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBlurWallpaper = new EntityInsertionAdapter<BlurWallpaper>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE: inserting a wallpaper whose id is already stored deletes the old row
                // and writes the new one, so insert also acts as an update keyed on id.
                return "INSERT OR REPLACE INTO `ml_blur_wallpaper` (`id`,`bitmap_url`,`start_color`,`end_color`,`time`,`wallpaperType`,`dynamicWallpaperId`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BlurWallpaper value) {
                // Bind positions 1 to 7 must follow the column order of the INSERT above; the
                // colours and the type are ints widened to long, and read gets them back with
                // getInt.
                stmt.bindString(1, value.getId());
                stmt.bindString(2, value.getBitmapUrl());
                stmt.bindLong(3, value.getStartColor());
                stmt.bindLong(4, value.getEndColor());
                stmt.bindLong(5, value.getTime());
                stmt.bindLong(6, value.getWallpaperType());
                stmt.bindString(7, value.getDynamicWallpaperId());
            }
        };
        this.__deletionAdapterOfBlurWallpaper = new EntityDeletionOrUpdateAdapter<BlurWallpaper>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound, so delete removes the row with that id whatever its other
                // fields hold; an id with no row just deletes nothing.
                return "DELETE FROM `ml_blur_wallpaper` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BlurWallpaper value) {
                stmt.bindString(1, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ml_blur_wallpaper";
            }
        };
    }

    @Override
    public long insert(final BlurWallpaper info) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns SQLite's rowid for the written row; since id is a TEXT key, this number is
            // not the wallpaper id.
            long _result = __insertionAdapterOfBlurWallpaper.insertAndReturnId(info);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insert(final List<BlurWallpaper> info) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is written in one transaction, so a row that throws rolls back the
            // rows before it; the returned ids follow the list order.
            List<Long> _result = __insertionAdapterOfBlurWallpaper.insertAndReturnIdsList(info);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final BlurWallpaper info) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfBlurWallpaper.handle(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so it
        // can be handed out again even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<BlurWallpaper> queryDynamicWallpaper(final String dynamicWallpaperId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM ml_blur_wallpaper WHERE dynamicWallpaperId = ?", 1);
        _statement.bindString(1, dynamicWallpaperId);
        // Several rows may share a dynamicWallpaperId, so every match is returned, or an empty
        // list when there is none.
        return read(_statement);
    }

    @Override
    public BlurWallpaper queryWallpaper(final String id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ml_blur_wallpaper WHERE id = ?", 1);
        _statement.bindString(1, id);
        List<BlurWallpaper> _result = read(_statement);
        // id is the primary key, so at most one row comes back; null stands for no match.
        return _result.isEmpty() ? null : _result.get(0);
    }

    private List<BlurWallpaper> read(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        // false asks for no in-memory copy of the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name, so the column order of SELECT * does not matter; a
            // missing column throws IllegalArgumentException.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBitmapUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bitmap_url");
            final int _cursorIndexOfStartColor = CursorUtil.getColumnIndexOrThrow(_cursor, "start_color");
            final int _cursorIndexOfEndColor = CursorUtil.getColumnIndexOrThrow(_cursor, "end_color");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfWallpaperType = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaperType");
            final int _cursorIndexOfDynamicWallpaperId = CursorUtil.getColumnIndexOrThrow(_cursor, "dynamicWallpaperId");
            final List<BlurWallpaper> _result = new ArrayList<BlurWallpaper>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new BlurWallpaper(_cursor.getString(_cursorIndexOfId),
                        _cursor.getString(_cursorIndexOfBitmapUrl),
                        _cursor.getInt(_cursorIndexOfStartColor),
                        _cursor.getInt(_cursorIndexOfEndColor),
                        _cursor.getLong(_cursorIndexOfTime),
                        _cursor.getInt(_cursorIndexOfWallpaperType),
                        _cursor.getString(_cursorIndexOfDynamicWallpaperId)));
            }
            return _result;
        } finally {
            // Both run even when mapping throws: the cursor is closed and the query goes back to
            // Room's shared pool, so the statement must not be used after read returns.
            _cursor.close();
            _statement.release();
        }
    }
}
