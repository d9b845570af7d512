package com.ralsadex.mllauncher.mlcommon.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ralsadex.mllauncher.mlcommon.data.bean.UserCardInfo

@Dao
interface UserCardInfoDao {
    /**
     * REPLACE: the member card keeps its user as the one row of id 0, which each new user info
     * overwrites.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(user: UserCardInfo?)

    @Query("SELECT * FROM userinfo")
    fun loadAllUsers(): Array<UserCardInfo?>

    @Update
    fun updateUser(user: UserCardInfo?)

    @Delete
    fun delete(user: UserCardInfo?)
}
