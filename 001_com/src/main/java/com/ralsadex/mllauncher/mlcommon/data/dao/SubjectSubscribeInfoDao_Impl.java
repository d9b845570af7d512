/*
 * Implements SubjectSubscribeInfoDao over a RoomDatabase for rows holding a topic id, a data
 * string, a stage list and a time. One StageInfoTypeConvert instance is shared by the insert
 * adapter, which turns the StageInfo list into a string column, and by both query methods, which
 * turn that string back into an ArrayList of StageInfo. Every write runs in its own transaction,
 * and deleteByTopicId reuses one shared compiled statement. The queries take a pooled
 * RoomSQLiteQuery, bind the topic, and release the cursor and the query in finally.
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

import com.ralsadex.mllauncher.mlcommon.data.bean.StageInfo;
import com.ralsadex.mllauncher.mlcommon.data.bean.StageInfoTypeConvert;
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectSubscribeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SubjectSubscribeInfoDao_Impl implements SubjectSubscribeInfoDao {
	private final RoomDatabase __db;

	private final EntityInsertionAdapter<SubjectSubscribeInfo>
		__insertionAdapterOfSubjectSubscribeInfo;

	private final EntityDeletionOrUpdateAdapter<SubjectSubscribeInfo>
		__deletionAdapterOfSubjectSubscribeInfo;

	private final SharedSQLiteStatement __preparedStmtOfDeleteByTopicId;

  /**
   * Held for the whole life of the DAO; both directions of the stageInfoList conversion go through
   * this one object.
   */
  private final StageInfoTypeConvert __stageInfoTypeConvert = new StageInfoTypeConvert();
	public SubjectSubscribeInfoDao_Impl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfSubjectSubscribeInfo = new EntityInsertionAdapter<SubjectSubscribeInfo>(__db) {
			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `SubjectSubscribeInfo` (`topic_id`,`data`,`stageInfoList`,`time`) VALUES (?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, SubjectSubscribeInfo subjectSubscribeInfo) {
				if (subjectSubscribeInfo.getTopic_id() == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, subjectSubscribeInfo.getTopic_id());
				}

				if (subjectSubscribeInfo.getData() == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, subjectSubscribeInfo.getData());
				}

        // The list is stored as the converter's string form; if the converter returns null, the
        // column gets SQL NULL.
        final String _tmp =__stageInfoTypeConvert.storeThumbToString(subjectSubscribeInfo.getStageInfoList());
				if (_tmp == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, _tmp);
				}

				// time is a primitive long, so it is always bound as a number and never as NULL.
				statement.bindLong(4, subjectSubscribeInfo.getTime());
			}
		};

		this.__deletionAdapterOfSubjectSubscribeInfo = new EntityDeletionOrUpdateAdapter<SubjectSubscribeInfo>(
			__db) {
			@Override
			public String createQuery() {
				// Keyed on topic_id only; other fields of the passed entity are ignored, and a
				// null topic id deletes nothing because topic_id = NULL is never true.
				return "DELETE FROM `SubjectSubscribeInfo` WHERE `topic_id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement statement, SubjectSubscribeInfo subjectSubscribeInfo) {
				if (subjectSubscribeInfo.getTopic_id() == null) {
					statement.bindNull(1);
				} else {
					statement.bindString(1, subjectSubscribeInfo.getTopic_id());
				}
			}
		};

		this.__preparedStmtOfDeleteByTopicId = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE from subjectsubscribeinfo where topic_id=?";
				return _query;
			}
		};
	}

	@Override
	public void insert(final SubjectSubscribeInfo info) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			__insertionAdapterOfSubjectSubscribeInfo.insert(info);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void delete(final SubjectSubscribeInfo info) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			__deletionAdapterOfSubjectSubscribeInfo.handle(info);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void deleteByTopicId(final String topicId) {
		__db.assertNotSuspendingTransaction();
		// The topic is bound on the shared statement before the transaction begins, and release in
		// finally hands the statement back even if the delete fails.
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTopicId.acquire();
		int _argIndex = 1;
		// A null topicId binds NULL, which matches no row, so the call removes nothing.
		if (topicId == null) {
			_stmt.bindNull(_argIndex);
		} else {
			_stmt.bindString(_argIndex, topicId);
		}
		__db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
			__preparedStmtOfDeleteByTopicId.release(_stmt);
		}
	}

	@Override
	public SubjectSubscribeInfo queryByTopic(final String topicId) {
		final String _sql = "select * from subjectsubscribeinfo where topic_id=?";
		// The 1 is the number of ? placeholders, so the pooled query holds exactly the one topic
		// argument.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		if (topicId == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, topicId);
		}
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_id");
			final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
			final int _cursorIndexOfStageInfoList = CursorUtil.getColumnIndexOrThrow(_cursor, "stageInfoList");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");

			final SubjectSubscribeInfo _result;
			// Only the first matching row is read; when none matches, including for a null
			// topicId, the method returns null instead of throwing.
			if(_cursor.moveToFirst()) {
				final String _tmpTopicId;
				if (_cursor.isNull(_cursorIndexOfTopicId)) {
					_tmpTopicId = null;
				} else {
					_tmpTopicId = _cursor.getString(_cursorIndexOfTopicId);
				}
				final String _tmpData;
				if (_cursor.isNull(_cursorIndexOfData)) {
					_tmpData = null;
				} else {
					_tmpData = _cursor.getString(_cursorIndexOfData);
				}
				final String _tmpStages;
				if (_cursor.isNull(_cursorIndexOfStageInfoList)) {
					_tmpStages = null;
				} else {
					_tmpStages = _cursor.getString(_cursorIndexOfStageInfoList);
				}
        // The raw string is passed even when it is null, so what an empty column turns into is up
        // to the converter.
        final ArrayList<StageInfo> _tmpStagesData = __stageInfoTypeConvert.getStageInfoListFromString(_tmpStages);
        final long _tmpTime;
        // Read straight as a long with no null check, matching the primitive binding used on
        // insert.
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);

				_result = new SubjectSubscribeInfo(_tmpTopicId,_tmpData,_tmpStagesData,_tmpTime);
			} else {
				_result = null;
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public List<SubjectSubscribeInfo> queryAll() {
		final String _sql = "SELECT * FROM subjectsubscribeinfo order by time desc";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_id");
			final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfStageInfoList = CursorUtil.getColumnIndexOrThrow(_cursor, "stageInfoList");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");

			// Rows arrive sorted by time descending from the SQL, and the list keeps that order
			// because items are appended one by one.
			final List<SubjectSubscribeInfo> _result = new ArrayList<SubjectSubscribeInfo>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final SubjectSubscribeInfo _item;
				final String _tmpTopicId;
				if (_cursor.isNull(_cursorIndexOfTopicId)) {
					_tmpTopicId = null;
				} else {
					_tmpTopicId = _cursor.getString(_cursorIndexOfTopicId);
				}
				final String _tmpData;
				if (_cursor.isNull(_cursorIndexOfData)) {
					_tmpData = null;
				} else {
					_tmpData = _cursor.getString(_cursorIndexOfData);
				}

        final String _tmpStages;
        if (_cursor.isNull(_cursorIndexOfStageInfoList)) {
          _tmpStages = null;
        } else {
          _tmpStages = _cursor.getString(_cursorIndexOfStageInfoList);
        }
        final ArrayList<StageInfo> _tmpStagesData = __stageInfoTypeConvert.getStageInfoListFromString(_tmpStages);

        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);

				_item = new SubjectSubscribeInfo(_tmpTopicId,_tmpData,_tmpStagesData,_tmpTime);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
