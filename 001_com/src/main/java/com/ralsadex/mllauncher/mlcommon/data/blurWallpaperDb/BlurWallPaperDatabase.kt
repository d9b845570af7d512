/*
 * Keeps a single process-wide Room database for the blurred-wallpaper table, built lazily on the
 * first getInstance call; callers reach the table through blurBackgroundDao.
 */
package com.ralsadex.mllauncher.mlcommon.data.blurWallpaperDb

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
        entities = arrayOf(BlurWallpaper::class),
        version = 1,
        exportSchema = false
)
abstract class BlurWallPaperDatabase : RoomDatabase() {
    abstract fun blurBackgroundDao(): BlurWallpaperDao

    companion object {

        private const val DATABASE_NAME: String = "ml_blur_wallpaper_db"

        @Volatile
        private var instance: BlurWallPaperDatabase? = null

        fun getInstance(context: Context): BlurWallPaperDatabase {
            // Double-checked locking: the unlocked read skips the lock once the database exists,
            // and the second read inside the lock stops two threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context) =
                Room.databaseBuilder(context, BlurWallPaperDatabase::class.java, DATABASE_NAME)
                        .build()
    }
}
