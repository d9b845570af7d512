package com.ralsadex.mllauncher.mlcommon.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralsadex.mllauncher.mlcommon.data.bean.CheckUpdateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Room's implementation of CheckUpdateDao over the table check_update_info.
 */
public final class CheckUpdateDao_Impl implements CheckUpdateDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CheckUpdateInfo> __insertionAdapterOfCheckUpdateInfo;

    private final EntityDeletionOrUpdateAdapter<CheckUpdateInfo> __deletionAdapterOfCheckUpdateInfo;

    private final EntityDeletionOrUpdateAdapter<CheckUpdateInfo> __updateAdapterOfCheckUpdateInfo;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public CheckUpdateDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCheckUpdateInfo = new EntityInsertionAdapter<CheckUpdateInfo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `check_update_info` (`id`,`cyberUiUpdateInfo`) VALUES (nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CheckUpdateInfo value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getCyberUiUpdateInfo());
            }
        };
        this.__deletionAdapterOfCheckUpdateInfo = new EntityDeletionOrUpdateAdapter<CheckUpdateInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `check_update_info` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CheckUpdateInfo value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfCheckUpdateInfo = new EntityDeletionOrUpdateAdapter<CheckUpdateInfo>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `check_update_info` SET `id` = ?,`cyberUiUpdateInfo` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CheckUpdateInfo value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getCyberUiUpdateInfo());
                stmt.bindLong(3, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from check_update_info";
            }
        };
    }

    @Override
    public void insert(final CheckUpdateInfo checkUpdateInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCheckUpdateInfo.insert(checkUpdateInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateInfo(final CheckUpdateInfo checkUpdateInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfCheckUpdateInfo.handle(checkUpdateInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final CheckUpdateInfo checkUpdateInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfCheckUpdateInfo.handle(checkUpdateInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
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
    public List<CheckUpdateInfo> queryAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from check_update_info", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "cyberUiUpdateInfo");
            final List<CheckUpdateInfo> _result = new ArrayList<CheckUpdateInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new CheckUpdateInfo(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfInfo)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
