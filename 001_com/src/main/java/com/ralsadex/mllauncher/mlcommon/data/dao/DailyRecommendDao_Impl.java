/*
 * Stores and reads DailyRecommend rows, each a time string paired with a JSON string, through
 * Room's RoomDatabase. The constructor builds three reusable pieces bound to the same database: an
 * insert-or-replace adapter, a delete adapter matched on time, and a shared statement that empties
 * the table. Each write method wraps its work in its own transaction. queryAll maps every row back
 * into a new DailyRecommend, so callers get plain objects and no open cursor.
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

import com.ralsadex.mllauncher.mlcommon.data.bean.DailyRecommend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DailyRecommendDao_Impl implements DailyRecommendDao {
	private final RoomDatabase __db;

	/**
	 * Writes both columns with INSERT OR REPLACE, so a row that clashes on a unique key is
	 * overwritten rather than raising a constraint error.
	 */
	private final EntityInsertionAdapter<DailyRecommend>
		__insertionAdapterOfDailyRecommend;

	private final EntityDeletionOrUpdateAdapter<DailyRecommend>
		__deletionAdapterOfDailyRecommend;

	private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

	public DailyRecommendDao_Impl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfDailyRecommend = new EntityInsertionAdapter<DailyRecommend>(__db) {
			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `DailyRecommend` (`time`,`dataJson`) VALUES (?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, DailyRecommend dailyRecommend) {
				// Null getters are bound with bindNull instead of being passed to bindString,
				// which takes only non-null text in Android's SQLite binding.
				if (dailyRecommend.getTime() == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, dailyRecommend.getTime());
				}

				if (dailyRecommend.getDataJson() == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, dailyRecommend.getDataJson());
				}
			}
		};

		// Matches rows on time only; an entity whose time is null binds NULL, and since time =
		// NULL is never true in SQL, nothing is deleted.
		this.__deletionAdapterOfDailyRecommend = new EntityDeletionOrUpdateAdapter<DailyRecommend>(
			__db) {
			@Override
			public String createQuery() {
				return "DELETE FROM `DailyRecommend` WHERE `time` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, DailyRecommend dailyRecommend) {
				if (dailyRecommend.getTime() == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, dailyRecommend.getTime());
				}
			}
		};

		// One compiled statement is reused across deleteAll calls: acquire hands it out and
		// release returns it, so every use must release it in a finally block.
		this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "delete from DailyRecommend";
				return _query;
			}
		};
	}

	@Override
	public void insert(final DailyRecommend dailyRecommend) {
		__db.assertNotSuspendingTransaction();
		// If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
		// write back.
		__db.beginTransaction();
		try {
			__insertionAdapterOfDailyRecommend.insert(dailyRecommend);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void delete(final DailyRecommend dailyRecommend) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			__deletionAdapterOfDailyRecommend.handle(dailyRecommend);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void deleteAll() {
		__db.assertNotSuspendingTransaction();
		// The shared statement is taken before the transaction opens and released only after it
		// ends, so a failed delete still hands the statement back for the next call.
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
	public List<DailyRecommend> queryAll() {
		final String _sql = "select * from DailyRecommend";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		// The false argument skips copying the cursor into memory, and the null argument means the
		// query cannot be cancelled.
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			// getColumnIndexOrThrow throws if the result lacks the column, so a table without time
			// or dataJson fails here before any row is read.
			final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
			final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "dataJson");
			// Sized from the row count; an empty table yields an empty list, not null.
			final List<DailyRecommend> _result = new ArrayList<DailyRecommend>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final DailyRecommend _item;
				final String _tmpTime;
				if (_cursor.isNull(_cursorIndexOfTime)) {
					_tmpTime = null;
				} else {
					_tmpTime = _cursor.getString(_cursorIndexOfTime);
				}
				final String _tmpDataJson;
				if (_cursor.isNull(_cursorIndexOfDataJson)) {
					_tmpDataJson = null;
				} else {
					_tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
				}
				_item = new DailyRecommend(_tmpTime,_tmpDataJson);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			// The cursor and the pooled query object are both freed even when mapping a row
			// throws.
			_statement.release();
		}
	}

	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
