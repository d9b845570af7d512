/*
 * Room database holding only CheckUpdateInfo at schema version 2, opened as a lazily built
 * singleton. getInstance uses the same double-checked locking as the other databases, and callers
 * reach the table through checkUpdateDao. No migrations are registered, so Room fails to open a
 * file at another version.
 */
package com.ralsadex.mllauncher.mlcommon.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ralsadex.mllauncher.mlcommon.data.bean.CheckUpdateInfo
import com.ralsadex.mllauncher.mlcommon.data.dao.CheckUpdateDao

@Database(entities = [CheckUpdateInfo::class], version = 2)
abstract class CheckUpdateDatabase : RoomDatabase() {

    companion object {
        private const val DATABASE_NAME = "ml_check_update_db"

        // For Singleton instantiation
        @Volatile
        private var instance: CheckUpdateDatabase? = null

        fun getInstance(context: Context): CheckUpdateDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): CheckUpdateDatabase {
            return Room.databaseBuilder(context, CheckUpdateDatabase::class.java, DATABASE_NAME)
                .build()
        }
    }
    abstract fun checkUpdateDao(): CheckUpdateDao
}
