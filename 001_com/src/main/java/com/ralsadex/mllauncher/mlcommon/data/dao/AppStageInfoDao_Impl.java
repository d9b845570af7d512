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

import com.ralsadex.mllauncher.mlcommon.data.bean.AppStageInfo;
import com.ralsadex.mllauncher.mlcommon.data.bean.StageInfoTypeConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * Room's implementation of AppStageInfoDao; the stage list is one JSON column.
 */
public final class AppStageInfoDao_Impl implements AppStageInfoDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<AppStageInfo> __insertionAdapterOfAppStageInfo;

    private final EntityDeletionOrUpdateAdapter<AppStageInfo> __updateAdapterOfAppStageInfo;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByPackageName;

    private final StageInfoTypeConvert __stageInfoTypeConvert = new StageInfoTypeConvert();

    public AppStageInfoDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppStageInfo = new EntityInsertionAdapter<AppStageInfo>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `AppStageInfo` (`packageName`,`activityName`,`stageInfoList`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppStageInfo value) {
                stmt.bindString(1, value.getPackageName());
                stmt.bindString(2, value.getActivityName());
                stmt.bindString(3, __stageInfoTypeConvert.storeThumbToString(value.getStageInfoList()));
            }
        };
        this.__updateAdapterOfAppStageInfo = new EntityDeletionOrUpdateAdapter<AppStageInfo>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `AppStageInfo` SET `packageName` = ?,`activityName` = ?,`stageInfoList` = ? WHERE `packageName` = ? AND `activityName` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AppStageInfo value) {
                stmt.bindString(1, value.getPackageName());
                stmt.bindString(2, value.getActivityName());
                stmt.bindString(3, __stageInfoTypeConvert.storeThumbToString(value.getStageInfoList()));
                stmt.bindString(4, value.getPackageName());
                stmt.bindString(5, value.getActivityName());
            }
        };
        this.__preparedStmtOfDeleteByPackageName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM AppStageInfo WHERE packageName = ? AND activityName = ?";
            }
        };
    }

    @Override
    public void insert(final AppStageInfo info) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfAppStageInfo.insert(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final AppStageInfo info) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfAppStageInfo.handle(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByPackageName(final String packageName, final String activityName) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPackageName.acquire();
        _stmt.bindString(1, packageName);
        _stmt.bindString(2, activityName);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByPackageName.release(_stmt);
        }
    }

    @Override
    public AppStageInfo query(final String packageName, final String activityName) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM AppStageInfo WHERE packageName = ? AND activityName = ?", 2);
        _statement.bindString(1, packageName);
        _statement.bindString(2, activityName);
        List<AppStageInfo> _result = read(_statement);
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public List<AppStageInfo> queryAll() {
        return read(RoomSQLiteQuery.acquire("SELECT * FROM AppStageInfo", 0));
    }

    private List<AppStageInfo> read(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfActivityName = CursorUtil.getColumnIndexOrThrow(_cursor, "activityName");
            final int _cursorIndexOfStageInfoList = CursorUtil.getColumnIndexOrThrow(_cursor, "stageInfoList");
            final List<AppStageInfo> _result = new ArrayList<AppStageInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new AppStageInfo(_cursor.getString(_cursorIndexOfPackageName),
                        _cursor.getString(_cursorIndexOfActivityName),
                        __stageInfoTypeConvert.getStageInfoListFromString(_cursor.getString(_cursorIndexOfStageInfoList))));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
