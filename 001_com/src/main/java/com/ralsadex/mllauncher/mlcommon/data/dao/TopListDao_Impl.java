/*
 * Persists TopList rows, each an integer id plus a billboardList string, through Room. The
 * constructor prepares an insert adapter that turns an id of 0 into NULL, a delete adapter keyed
 * on id, and a shared statement that clears the table. insert, delete and deleteAll each run in
 * their own transaction, and queryAll rebuilds every row into a TopList.
 */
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

import com.ralsadex.mllauncher.mlcommon.data.bean.TopList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TopListDao_Impl implements TopListDao {
	private final RoomDatabase __db;

	private final EntityInsertionAdapter<TopList> __insertionAdapterOfTopList;

	private final EntityDeletionOrUpdateAdapter<TopList> __deletionAdapterOfTopList;

	private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

	public TopListDao_Impl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfTopList = new EntityInsertionAdapter<TopList>(__db) {
			@Override
			public String createQuery() {
				// nullif(?, 0) stores NULL when the bound id is 0 and the id itself otherwise. So
				// id 0 is written as NULL, while id 7 is written as 7 and, with OR REPLACE,
				// overwrites a row that clashes on it. Where id is an integer primary key, SQLite
				// then picks a new rowid for the NULL.
				return "INSERT OR REPLACE INTO `TopList` (`id`,`billboardList`) VALUES (nullif(?, 0),?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, TopList topList) {
				// id is a primitive, so it is always bound as a number; the switch from 0 to NULL
				// happens in the SQL, not here.
				statement.bindLong(1, topList.getId());
				if (topList.getBillboardList() == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, topList.getBillboardList());
				}
			}
		};

		this.__deletionAdapterOfTopList = new EntityDeletionOrUpdateAdapter<TopList>(__db) {
			@Override
			public String createQuery() {
				return "DELETE FROM `TopList` WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, TopList topList) {
				// Deletion looks only at id, so a TopList still holding id 0 matches a stored row
				// only if one really has id 0.
				statement.bindLong(1, topList.getId());
			}
		};

		this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "delete from TopList";
				return _query;
			}
		};
	}

	@Override
	public void insert(final TopList musicList) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
			// the write back.
			__insertionAdapterOfTopList.insert(musicList);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void delete(final TopList musicList) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			__deletionAdapterOfTopList.handle(musicList);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void deleteAll() {
		__db.assertNotSuspendingTransaction();
		// The statement is acquired before the transaction begins and released after it ends, so
		// it is handed back even when the delete throws.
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
	public List<TopList> queryAll() {
		final String _sql = "select * from TopList";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfBillboardList = CursorUtil.getColumnIndexOrThrow(_cursor, "billboardList");
			// Sized from the row count; an empty table yields an empty list, not null.
			final List<TopList> _result = new ArrayList<TopList>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final TopList _item;
				final int _tmpId;
				_tmpId = _cursor.getInt(_cursorIndexOfId);
				final String _tmpBillboardList;
				if (_cursor.isNull(_cursorIndexOfBillboardList)) {
					_tmpBillboardList = null;
				} else {
					_tmpBillboardList = _cursor.getString(_cursorIndexOfBillboardList);
				}
				_item = new TopList(_tmpId,_tmpBillboardList);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			// The cursor and the pooled query object are both freed even if building a TopList
			// throws.
			_statement.release();
		}
	}

	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
