/*
 * Room access to the TopList table: replace-on-conflict insert, single-row delete, full read and
 * full clear, all as blocking calls.
 */
package com.ralsadex.mllauncher.mlcommon.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralsadex.mllauncher.mlcommon.data.bean.TopList

@Dao
interface TopListDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(topList: TopList)

    @Delete
    fun delete(topList: TopList)

    @Query("select * from TopList")
    fun queryAll():List<TopList>

    @Query("delete from TopList")
    fun deleteAll()
}
