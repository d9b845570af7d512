/*
 * Declares the Room operations for subject subscriptions keyed by topic_id: replace on insert,
 * delete by entity or by topic, lookup by topic, and a full listing newest time first.
 */
package com.ralsadex.mllauncher.mlcommon.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectSubscribeInfo;

import java.util.List;

@Dao
public interface SubjectSubscribeInfoDao {
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(SubjectSubscribeInfo info);

	@Delete()
	void delete(SubjectSubscribeInfo info);

	@Query("DELETE from subjectsubscribeinfo where topic_id=:topicId")
	void deleteByTopicId(String topicId);

	@Query("select * from subjectsubscribeinfo where topic_id=:topicId")
	SubjectSubscribeInfo queryByTopic(String topicId);

	/**
	 * Larger time values come first; for example, times 100, 300, 200 list as 300, 200, 100.
	 */
	@Query("SELECT * FROM subjectsubscribeinfo order by time desc")
	List<SubjectSubscribeInfo> queryAll();
}
