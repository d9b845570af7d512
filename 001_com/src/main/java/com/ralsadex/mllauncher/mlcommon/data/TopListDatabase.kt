/*
 * Room database holding only the TopList entity at schema version 2, stored in its own file and
 * opened as a lazily built singleton through double-checked locking. Callers reach the table
 * through topListDao. Since no migrations are registered, a file at another version cannot be
 * opened.
 */
package com.ralsadex.mllauncher.mlcommon.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ralsadex.mllauncher.mlcommon.data.bean.TopList
import com.ralsadex.mllauncher.mlcommon.data.dao.TopListDao

@Database(entities = [TopList::class], version = 2)
abstract class TopListDatabase : RoomDatabase() {

    companion object {
        private const val DATABASE_NAME = "ml_topList_db"

        // For Singleton instantiation
        @Volatile
        private var instance: TopListDatabase? = null

        fun getInstance(context: Context): TopListDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): TopListDatabase {
            return Room.databaseBuilder(context, TopListDatabase::class.java, DATABASE_NAME)
                .build()
        }
    }
    abstract fun topListDao(): TopListDao
}
