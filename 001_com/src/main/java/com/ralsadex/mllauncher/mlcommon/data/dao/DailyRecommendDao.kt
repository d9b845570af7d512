/*
 * Room access to the daily_recommend table: insert or delete a single record, read every row, or
 * empty the table. All calls run synchronously on the calling thread.
 */
package com.ralsadex.mllauncher.mlcommon.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralsadex.mllauncher.mlcommon.data.bean.DailyRecommend

@Dao
interface DailyRecommendDao {

    /**
     * REPLACE overwrites an existing row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(dailyRecommend: DailyRecommend)

    @Delete
    fun delete(dailyRecommend: DailyRecommend)

    @Query("select * from daily_recommend")
    fun queryAll():List<DailyRecommend>

    @Query("delete from daily_recommend")
    fun deleteAll()
}
