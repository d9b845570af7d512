/*
 * Stores and reads `UserCardInfo` objects as rows of the `userinfo` table in a Room database. The
 * constructor builds three statement adapters once, each pairing an SQL string with a bind method
 * that fills positional parameters from an object's getters. `insertUser`, `delete` and
 * `updateUser` each run one adapter call inside its own transaction. `loadAllUsers` walks a cursor
 * over every row and rebuilds objects into an array. The two Boolean fields are stored as 1/0
 * integers, and every nullable column maps SQL NULL to Java null in both directions.
 */
package com.ralsadex.mllauncher.mlcommon.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralsadex.mllauncher.mlcommon.data.bean.UserCardInfo;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserCardInfoDao_Impl implements UserCardInfoDao {
    // Shared by all three adapters and by the query in loadAllUsers; supplied by the caller and
    // never replaced.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<UserCardInfo> __insertionAdapterOfUserCardInfo;

    private final EntityDeletionOrUpdateAdapter<UserCardInfo> __deletionAdapterOfUserCardInfo;

    private final EntityDeletionOrUpdateAdapter<UserCardInfo> __updateAdapterOfUserCardInfo;

    public UserCardInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE makes an insert with an existing id overwrite that row instead of
        // failing, so insertUser also works as an upsert.
        this.__insertionAdapterOfUserCardInfo = new EntityInsertionAdapter<UserCardInfo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `userinfo` (`id`,`is_login`,`is_vip`,`vip_tips`,`login_type`,`head_url`,`user_name`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserCardInfo value) {
                stmt.bindLong(1, value.getId());
                final Integer _tmp;
                // Nullable Boolean becomes 1, 0 or null; for example isLogin TRUE binds 1 and an
                // unset isLogin binds SQL NULL rather than 0.
                _tmp = value.isLogin() == null ? null : (value.isLogin() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp);
                }
                final Integer _tmp_1;
                _tmp_1 = value.isVip() == null ? null : (value.isVip() ? 1 : 0);
                if (_tmp_1 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp_1);
                }
                // Each text column binds as a string or as SQL NULL, so a null field is stored as
                // NULL, not as an empty string.
                if (value.getVipTips() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVipTips());
                }
                if (value.getLoginType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLoginType());
                }
                if (value.getHeadUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getHeadUrl());
                }
                if (value.getName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getName());
                }
            }
        };
        // Deletion matches on id alone; every other field of the passed object is ignored, so an
        // object with only its id set removes the whole row.
        this.__deletionAdapterOfUserCardInfo = new EntityDeletionOrUpdateAdapter<UserCardInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `userinfo` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserCardInfo value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfUserCardInfo = new EntityDeletionOrUpdateAdapter<UserCardInfo>(__db) {
            @Override
            public String createQuery() {
                // The WHERE id uses the last placeholder, and OR ABORT makes a constraint conflict
                // abort this statement instead of replacing rows.
                return "UPDATE OR ABORT `userinfo` SET `id` = ?,`is_login` = ?,`is_vip` = ?,`vip_tips` = ?,`login_type` = ?,`head_url` = ?,`user_name` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserCardInfo value) {
                // Parameters 1 to 7 mirror the insert binding; the id bound here sets the column
                // to the value it is also matched on.
                stmt.bindLong(1, value.getId());
                final Integer _tmp;
                _tmp = value.isLogin() == null ? null : (value.isLogin() ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp);
                }
                final Integer _tmp_1;
                _tmp_1 = value.isVip() == null ? null : (value.isVip() ? 1 : 0);
                if (_tmp_1 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmp_1);
                }
                if (value.getVipTips() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVipTips());
                }
                if (value.getLoginType() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLoginType());
                }
                if (value.getHeadUrl() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getHeadUrl());
                }
                if (value.getName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getName());
                }
                // Parameter 8 feeds the WHERE clause, so the row is found by the object's id; with
                // no row of that id nothing changes and no row is added.
                stmt.bindLong(8, value.getId());
            }
        };
    }

    @Override
    public void insertUser(UserCardInfo objs) {
        // Room's guard on the database before this blocking call runs; the same check opens every
        // method here.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // setTransactionSuccessful is reached only when the insert did not throw, so
            // endTransaction in finally commits on success and rolls back otherwise.
            __insertionAdapterOfUserCardInfo.insert(objs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(UserCardInfo userInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of affected rows, which is dropped here, so deleting a
            // missing id is silent.
            __deletionAdapterOfUserCardInfo.handle(userInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateUser(UserCardInfo objs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // As with delete, the updated-row count is discarded; a missing row gives no error.
            __updateAdapterOfUserCardInfo.handle(objs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public UserCardInfo[] loadAllUsers() {
        final String _sql = "SELECT * FROM userinfo";
        // The query has no arguments, so the statement is acquired with zero bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The false flag means the cursor is read directly rather than copied first; it is closed
        // in the finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop, and any missing column
            // throws before rows are read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIsLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_login");
            final int _cursorIndexOfIsVip = CursorUtil.getColumnIndexOrThrow(_cursor, "is_vip");
            final int _cursorIndexOfVipTips = CursorUtil.getColumnIndexOrThrow(_cursor, "vip_tips");
            final int _cursorIndexOfLoginType = CursorUtil.getColumnIndexOrThrow(_cursor, "login_type");
            final int _cursorIndexOfHeadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "head_url");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
            // Sized from the row count up front, and each row fills the next slot; an empty table
            // yields a zero-length array, never null.
            final UserCardInfo[] _result = new UserCardInfo[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                final UserCardInfo _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final Boolean _tmpIsLogin;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsLogin)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsLogin);
                }
                // Any nonzero integer reads back as true, so a stored 2 gives TRUE, 0 gives FALSE
                // and NULL stays null.
                _tmpIsLogin = _tmp == null ? null : _tmp != 0;
                final Boolean _tmpIsVip;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsVip)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsVip);
                }
                _tmpIsVip = _tmp_1 == null ? null : _tmp_1 != 0;
                final String _tmpVipTips;
                if (_cursor.isNull(_cursorIndexOfVipTips)) {
                    _tmpVipTips = null;
                } else {
                    _tmpVipTips = _cursor.getString(_cursorIndexOfVipTips);
                }
                final String _tmpLoginType;
                if (_cursor.isNull(_cursorIndexOfLoginType)) {
                    _tmpLoginType = null;
                } else {
                    _tmpLoginType = _cursor.getString(_cursorIndexOfLoginType);
                }
                final String _tmpHeadUrl;
                if (_cursor.isNull(_cursorIndexOfHeadUrl)) {
                    _tmpHeadUrl = null;
                } else {
                    _tmpHeadUrl = _cursor.getString(_cursorIndexOfHeadUrl);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                // Constructor argument order must match the entity's constructor: id, login flag,
                // VIP flag, tips, login type, head URL, name.
                _item = new UserCardInfo(_tmpId,_tmpIsLogin,_tmpIsVip,_tmpVipTips,_tmpLoginType,_tmpHeadUrl,_tmpName);
                _result[_index] = _item;
                _index ++;
            }
            return _result;
        } finally {
            // Runs even when reading throws, so the cursor is closed and the statement is handed
            // back to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    // Empty because every column maps to a built-in type without a custom converter.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
