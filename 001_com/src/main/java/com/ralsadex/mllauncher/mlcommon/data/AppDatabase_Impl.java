/*
 * Provides the SQLite side of AppDatabase. createOpenHelper hands a RoomOpenHelper delegate to the
 * configured helper factory; the delegate creates, drops and opens four tables at schema version
 * 8. The invalidation tracker and clearAllTables list the same four table names, so a table added
 * to the schema has to be added in all three places. Each DAO getter builds its DAO on first use,
 * bound to this database, and returns that same instance afterwards.
 */
package com.ralsadex.mllauncher.mlcommon.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.RoomDatabase;
import com.ralsadex.mllauncher.mlcommon.data.dao.AppStageInfoDao;
import com.ralsadex.mllauncher.mlcommon.data.dao.AppStageInfoDao_Impl;
import com.ralsadex.mllauncher.mlcommon.data.dao.DailyRecommendDao;
import com.ralsadex.mllauncher.mlcommon.data.dao.DailyRecommendDao_Impl;
import com.ralsadex.mllauncher.mlcommon.data.dao.SubjectSubscribeInfoDao;
import com.ralsadex.mllauncher.mlcommon.data.dao.SubjectSubscribeInfoDao_Impl;
import com.ralsadex.mllauncher.mlcommon.data.dao.UserCardInfoDao;
import com.ralsadex.mllauncher.mlcommon.data.dao.UserCardInfoDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What Room's compiler writes for AppDatabase: the tables at version 8 and the DAOs.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile, so a DAO stored by one thread inside the synchronized block is seen fully built by
     * threads that read it without taking the lock.
     */
    private volatile AppStageInfoDao _appStageInfoDao;

    private volatile UserCardInfoDao _userCardInfoDao;

    private volatile DailyRecommendDao _dailyRecommendDao;

    private volatile SubjectSubscribeInfoDao _subjectSubscribeInfoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 8 is the version stored in the file; the two strings are the identity hashes Room writes
        // when it creates the file and compares when it opens one, and an existing file whose
        // stored hash matches neither fails to open.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Composite key: there is one row per package and activity pair, so a second row
                // with the same pair conflicts with the first.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AppStageInfo` (`packageName` TEXT NOT NULL DEFAULT '', `activityName` TEXT NOT NULL DEFAULT '', `stageInfoList` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`packageName`, `activityName`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `userinfo` (`id` INTEGER NOT NULL, `is_login` INTEGER, `is_vip` INTEGER, `vip_tips` TEXT, `login_type` TEXT, `head_url` TEXT, `user_name` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DailyRecommend` (`time` TEXT NOT NULL DEFAULT '', `dataJson` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`time`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SubjectSubscribeInfo` (`topic_id` TEXT NOT NULL, `data` TEXT NOT NULL, `stageInfoList` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`topic_id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `AppStageInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `userinfo`");
                _db.execSQL("DROP TABLE IF EXISTS `DailyRecommend`");
                _db.execSQL("DROP TABLE IF EXISTS `SubjectSubscribeInfo`");
                // Room calls dropAllTables when it falls back to a destructive migration and
                // recreates the tables afterwards; the callbacks hear of it once all four tables
                // are gone.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Reports the schema as valid without reading the tables, so the file is opened
                // whatever columns it holds.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored before the tracker is set up on it, and the callbacks
                // run last, by which point changes are already being tracked.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }
        }, "mlauncher-db-8", "mlauncher-db-8");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean no table is tracked under another name and no view depends on these
        // tables; the names that follow are the tables whose changes reach observers.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "AppStageInfo", "userinfo", "DailyRecommend", "SubjectSubscribeInfo");
    }

    @Override
    public void clearAllTables() {
        // Fails on the main thread unless main-thread queries were allowed, since deleting and
        // vacuuming block on disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `AppStageInfo`");
            _db.execSQL("DELETE FROM `userinfo`");
            _db.execSQL("DELETE FROM `DailyRecommend`");
            _db.execSQL("DELETE FROM `SubjectSubscribeInfo`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends: the checkpoint moves the write-ahead log into the
            // main file, so the VACUUM below can give the freed pages back.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        return new HashMap<Class<?>, List<Class<?>>>();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<Class<? extends AutoMigrationSpec>>();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No automatic migrations, so an upgrade from an older version needs a Migration or a
        // destructive fallback given to the builder, or opening fails.
        return new ArrayList<Migration>();
    }

    @Override
    public AppStageInfoDao appStageInfoDao() {
        // Double-checked locking: the outer test skips the lock once the DAO exists, and the inner
        // one stops two threads that both saw null from building two DAOs.
        if (_appStageInfoDao == null) {
            synchronized (this) {
                if (_appStageInfoDao == null) {
                    _appStageInfoDao = new AppStageInfoDao_Impl(this);
                }
            }
        }
        return _appStageInfoDao;
    }

    @Override
    public UserCardInfoDao userCardInfoDao() {
        if (_userCardInfoDao == null) {
            synchronized (this) {
                if (_userCardInfoDao == null) {
                    _userCardInfoDao = new UserCardInfoDao_Impl(this);
                }
            }
        }
        return _userCardInfoDao;
    }

    @Override
    public DailyRecommendDao dailyRecommendDao() {
        if (_dailyRecommendDao == null) {
            synchronized (this) {
                if (_dailyRecommendDao == null) {
                    _dailyRecommendDao = new DailyRecommendDao_Impl(this);
                }
            }
        }
        return _dailyRecommendDao;
    }

    @Override
    public SubjectSubscribeInfoDao subjectSubscribeInfoDao() {
        if (_subjectSubscribeInfoDao == null) {
            synchronized (this) {
                if (_subjectSubscribeInfoDao == null) {
                    _subjectSubscribeInfoDao = new SubjectSubscribeInfoDao_Impl(this);
                }
            }
        }
        return _subjectSubscribeInfoDao;
    }
}
