package com.ralsadex.mllauncher.mlcommon.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ralsadex.mllauncher.mlcommon.data.bean.AppStageInfo

/**
 * The scenes each app's card stands in, one row per app activity.
 */
@Dao
interface AppStageInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(info: AppStageInfo)

    @Update
    fun update(info: AppStageInfo)

    @Query("SELECT * FROM AppStageInfo WHERE packageName = :packageName AND activityName = :activityName")
    fun query(packageName: String, activityName: String): AppStageInfo?

    @Query("SELECT * FROM AppStageInfo")
    fun queryAll(): List<AppStageInfo>

    @Query("DELETE FROM AppStageInfo WHERE packageName = :packageName AND activityName = :activityName")
    fun deleteByPackageName(packageName: String, activityName: String)
}
