/*
 * Provides the SQLite side of CheckUpdateDatabase, a single check_update_info table at schema
 * version 2. The RoomOpenHelper delegate creates, drops and opens that table, and the factory from
 * the configuration wraps it into the open helper Room uses. The tracker and clearAllTables name
 * the same table, and checkUpdateDao builds one DAO on first use and then keeps returning it.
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
import com.ralsadex.mllauncher.mlcommon.data.dao.CheckUpdateDao;
import com.ralsadex.mllauncher.mlcommon.data.dao.CheckUpdateDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What Room's compiler writes for CheckUpdateDatabase: the tables at version 2 and the DAOs.
 */
public final class CheckUpdateDatabase_Impl extends CheckUpdateDatabase {
    private volatile CheckUpdateDao _checkUpdateDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 2 is written into a new file; an existing file whose stored identity hash
        // matches neither string is not opened.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // With AUTOINCREMENT, SQLite hands out ids above any id used before, so the ids of
                // deleted rows do not come back; each row carries its data in the one text column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `check_update_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cyberUiUpdateInfo` TEXT NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `check_update_info`");
                // The callbacks learn of a destructive migration only after the table is dropped;
                // Room then rebuilds it through createAllTables.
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
                // The connection is set before the tracker is initialised on it, so changes to
                // check_update_info are tracked from the first query.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback _callback : mCallbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }
        }, "ml_check_update_db-2", "ml_check_update_db-2");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "check_update_info");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `check_update_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the delete commits, the checkpoint folds the write-ahead log into the file so
            // VACUUM can shrink it; VACUUM is skipped while an outer transaction is open, where
            // SQLite refuses it.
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
        // Returns no automatic migrations, so moving a file up from an older version needs a
        // Migration or a destructive fallback set on the builder.
        return new ArrayList<Migration>();
    }

    @Override
    public CheckUpdateDao checkUpdateDao() {
        // Tested once without the lock and again inside it, so concurrent first calls still end up
        // sharing a single DAO.
        if (_checkUpdateDao == null) {
            synchronized (this) {
                if (_checkUpdateDao == null) {
                    _checkUpdateDao = new CheckUpdateDao_Impl(this);
                }
            }
        }
        return _checkUpdateDao;
    }
}
