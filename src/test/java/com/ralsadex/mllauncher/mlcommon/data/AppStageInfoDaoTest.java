/*
 * Checks the Room DAO for per-app scene lists: rows keyed by package and activity, replaced whole
 * when written again, and deleted one activity at a time. The second test writes a version-5 file
 * by hand and opens it through AppDatabase's singleton so Room's migration runs on it. Both tests
 * close their database; the second also clears the singleton before and after, so neither test
 * sees the other's instance.
 */
package com.ralsadex.mllauncher.mlcommon.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import com.ralsadex.mllauncher.mlcommon.data.bean.AppStageInfo;
import com.ralsadex.mllauncher.mlcommon.data.bean.StageInfo;
import com.ralsadex.mllauncher.mlcommon.data.dao.AppStageInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The scenes that hold each app's card: one row per app activity, written back whole (the stage
 * list is one JSON column) and removed with the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStageInfoDaoTest {

    @Test
    public void anAppsScenesAreStoredPerActivityAndRemovedWithIt() {
        // An in-memory database leaves no file behind; allowMainThreadQueries is needed because
        // every DAO call runs on the test thread.
        AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        AppStageInfoDao dao = db.appStageInfoDao();
        ArrayList<StageInfo> stages = new ArrayList<>();
        stages.add(new StageInfo("Explore", 1));
        dao.insert(new AppStageInfo("com.example.tv", "com.example.tv.Main", stages));
        // Same package, second activity: both rows are kept, which shows the activity name is part
        // of the key.
        dao.insert(new AppStageInfo("com.example.tv", "com.example.tv.Other", new ArrayList<>()));

        AppStageInfo info = dao.query("com.example.tv", "com.example.tv.Main");
        assertEquals("Explore", info.getStageInfoList().get(0).getStageName());
        info.getStageInfoList().add(new StageInfo("Movies", 2));
        // Inserting a row whose key already exists replaces it: the list grows to 2 and queryAll
        // still counts 2 rows.
        dao.insert(info);
        assertEquals(2, dao.query("com.example.tv", "com.example.tv.Main").getStageInfoList().size());
        assertEquals(2, dao.queryAll().size());

        // Despite its name, the delete takes the activity too and removes only the Main row,
        // leaving Other.
        dao.deleteByPackageName("com.example.tv", "com.example.tv.Main");
        assertNull(dao.query("com.example.tv", "com.example.tv.Main"));
        assertEquals(1, dao.queryAll().size());
        db.close();
    }

    @Test
    public void aVersion5DatabaseOpensAfterTheAppUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = app.openOrCreateDatabase("mlauncher-db", Context.MODE_PRIVATE, null);
        // The old schema keys rows by packageName alone and has no activityName column.
        old.execSQL("CREATE TABLE `AppStageInfo` (`packageName` TEXT NOT NULL DEFAULT '', `stageInfoList` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`packageName`))");
        old.execSQL("INSERT INTO `AppStageInfo` VALUES ('com.example.tv', '[]')");
        // Version 5 makes Room treat the file as an old database and migrate it on open.
        old.setVersion(5);
        old.close();
        // getInstance would otherwise return a database already opened on another file.
        ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
        AppDatabase db = AppDatabase.Companion.getInstance(app);
        try (Cursor c = db.getOpenHelper().getWritableDatabase().query("SELECT packageName, activityName FROM AppStageInfo")) {
            assertTrue(c.moveToFirst());
            assertEquals("com.example.tv", c.getString(0));
            // The migrated row keeps its package and gets an empty activity name.
            assertEquals("", c.getString(1));
        } finally {
            db.close();
            // Cleared again so later tests open a fresh database instead of this closed one.
            ReflectionHelpers.setStaticField(AppDatabase.class, "instance", null);
        }
    }
}
