/*
 * Room database with four entity tables at schema version 8, opened as a process-wide singleton.
 * getInstance builds it on the first call and registers three migrations: 5 to 6, 6 to 7 and 7 to
 * 8. Room chains them in order, so a version-5 file runs all three. Callers then get each table's
 * DAO through the abstract accessors, which Room implements.
 */
package com.ralsadex.mllauncher.mlcommon.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ralsadex.mllauncher.mlcommon.data.bean.AppStageInfo
import com.ralsadex.mllauncher.mlcommon.data.bean.DailyRecommend
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectSubscribeInfo
import com.ralsadex.mllauncher.mlcommon.data.bean.UserCardInfo
import com.ralsadex.mllauncher.mlcommon.data.dao.AppStageInfoDao
import com.ralsadex.mllauncher.mlcommon.data.dao.DailyRecommendDao
import com.ralsadex.mllauncher.mlcommon.data.dao.SubjectSubscribeInfoDao
import com.ralsadex.mllauncher.mlcommon.data.dao.UserCardInfoDao

@Database(
    entities = [
        AppStageInfo::class,
        UserCardInfo::class,
        DailyRecommend::class,
        SubjectSubscribeInfo::class],
    version = 8
)
abstract class AppDatabase : RoomDatabase() {

    companion object {
        private const val DATABASE_NAME = "mlauncher-db"

        // For Singleton instantiation
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Uses double-checked locking. The volatile field is read without a lock, and only when it
         * is null do callers synchronize and check again, so just one instance is built. The
         * context of the first caller is the one used to build it.
         */
        fun getInstance(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
                .addMigrations(object :Migration(5, 6){
                    override fun migrate(db: SupportSQLiteDatabase) {
                        db.execSQL("CREATE TABLE `userinfo` (`id` INTEGER NOT NULL, `is_login` BOOLEAN, `is_vip` BOOLEAN, `vip_tips` TEXT, `login_type` TEXT, `head_url` TEXT, `user_name` TEXT, PRIMARY KEY(`id`))")
                    }
                })
                .addMigrations(object :Migration(6, 7){
                    override fun migrate(db: SupportSQLiteDatabase) {
                        // SQLite cannot change a primary key in place, so AppStageInfo is rebuilt
                        // in a new table keyed on packageName and activityName, and the rows are
                        // then copied over.
                        db.execSQL("CREATE TABLE new_AppStageInfo (\n" +
                                "    packageName TEXT NOT NULL DEFAULT '',\n" +
                                "    activityName TEXT NOT NULL DEFAULT '',\n" +
                                "    stageInfoList TEXT NOT NULL DEFAULT '',\n" +
                                "    PRIMARY KEY ('packageName','activityName')\n" +
                                ")")
                        // Adds activityName to the old table first so the copy below can select
                        // it; each old row gets '' there, e.g. a row for "pkg" becomes ("pkg",
                        // "").
                        db.execSQL("ALTER TABLE `AppStageInfo` ADD 'activityName' TEXT NOT NULL DEFAULT''")
                        db.execSQL("INSERT INTO new_AppStageInfo (packageName, activityName, stageInfoList)\n" +
                                "SELECT packageName, activityName, stageInfoList FROM AppStageInfo")
                        db.execSQL("DROP TABLE AppStageInfo")
                        db.execSQL("ALTER TABLE new_AppStageInfo RENAME TO AppStageInfo")
                    }
                })
                .addMigrations(object :Migration(7, 8){
                    override fun migrate(db: SupportSQLiteDatabase) {
                        db.execSQL("CREATE TABLE DailyRecommend (\n" +
                                "    time TEXT NOT NULL DEFAULT '',\n" +
                                "    dataJson TEXT NOT NULL DEFAULT '',\n" +
                                "    PRIMARY KEY ('time')\n" +
                                ")")
                    }
                })
                .build()
        }
    }
    abstract fun appStageInfoDao(): AppStageInfoDao
    abstract fun userCardInfoDao(): UserCardInfoDao
    abstract fun dailyRecommendDao(): DailyRecommendDao
    abstract fun subjectSubscribeInfoDao(): SubjectSubscribeInfoDao
}
