package com.ralsadex.mllauncher.mlcommon.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.ralsadex.mllauncher.mlcommon.data.bean.UserCardInfo

@Dao
interface UserCardInfoDao {
    /**
     * No conflict strategy is set, so the default ABORT makes a duplicate primary key throw.
     */
    @Insert
    fun insertUser(user: UserCardInfo?)

    @Query("SELECT * FROM userinfo")
    fun loadAllUsers(): Array<UserCardInfo?>

    @Update
    fun updateUser(user: UserCardInfo?)

    @Delete
    fun delete(user: UserCardInfo?)
}
