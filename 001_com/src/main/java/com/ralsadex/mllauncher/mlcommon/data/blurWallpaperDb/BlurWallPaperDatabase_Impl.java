/*
 * Provides the SQLite side of BlurWallPaperDatabase, a single ml_blur_wallpaper table at schema
 * version 1. createOpenHelper gives the helper factory a RoomOpenHelper delegate that creates,
 * drops and opens the table. The invalidation tracker and clearAllTables use the same table name,
 * and blurBackgroundDao builds one BlurWallpaperDao_Impl on first use, then returns that same
 * instance on later calls.
 */
package com.ralsadex.mllauncher.mlcommon.data.blurWallpaperDb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What Room's compiler writes for BlurWallPaperDatabase: the tables at version 1 and the DAOs.
 */
public final class BlurWallPaperDatabase_Impl extends BlurWallPaperDatabase {
    /**
     * Volatile, so the DAO written under the lock is seen fully built by threads reading it
     * without the lock.
     */
    private volatile BlurWallpaperDao _blurBackgroundDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 goes into a new file along with the identity string; an existing file with a
        // different stored hash is not opened.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is the text primary key, but dynamicWallpaperId is not unique, so several
                // rows may share it; every column is NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ml_blur_wallpaper` (`id` TEXT NOT NULL, `bitmap_url` TEXT NOT NULL, `start_color` INTEGER NOT NULL, `end_color` INTEGER NOT NULL, `time` INTEGER NOT NULL, `wallpaperType` INTEGER NOT NULL, `dynamicWallpaperId` TEXT NOT NULL, PRIMARY KEY(`id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `ml_blur_wallpaper`");
                // Reached on a destructive fallback; the callbacks are told once the table is
                // dropped, and createAllTables recreates it afterwards.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onDestructiveMigration(_db);
                    }
                }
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
                // The connection is kept before the tracker is set up on it, so writes to
                // ml_blur_wallpaper are tracked from the start.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }
        }, "ml_blur_wallpaper_db-1", "ml_blur_wallpaper_db-1");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "ml_blur_wallpaper");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ml_blur_wallpaper`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint, run after the transaction, moves logged pages into the file so
            // VACUUM can shrink it; VACUUM is left out while an outer transaction is open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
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
        // No automatic migrations; a later version bump would need a Migration or a destructive
        // fallback on the builder.
        return new ArrayList<Migration>();
    }

    @Override
    public BlurWallpaperDao blurBackgroundDao() {
        // Checked again under the lock, so two threads arriving at the same time still share one
        // DAO.
        if (_blurBackgroundDao == null) {
            synchronized (this) {
                if (_blurBackgroundDao == null) {
                    _blurBackgroundDao = new BlurWallpaperDao_Impl(this);
                }
            }
        }
        return _blurBackgroundDao;
    }
}
