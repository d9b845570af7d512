/*
 * Room access to the check_update_info table: insert, update or delete one row, and read or clear
 * the whole table. These are blocking calls, so Room rejects them on the main thread by default.
 */
package com.ralsadex.mllauncher.mlcommon.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ralsadex.mllauncher.mlcommon.data.bean.CheckUpdateInfo

@Dao
interface CheckUpdateDao {

    /**
     * REPLACE removes any row with the same primary key before inserting, so a repeated insert
     * overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(checkUpdateInfo: CheckUpdateInfo)

    @Update
    fun updateInfo(checkUpdateInfo: CheckUpdateInfo)

    @Delete
    fun delete(checkUpdateInfo: CheckUpdateInfo)

    @Query("select * from check_update_info")
    fun queryAll():List<CheckUpdateInfo>

    @Query("delete from check_update_info")
    fun deleteAll()
}
