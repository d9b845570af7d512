package com.ralsadex.mllauncher.mlcommon.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;

import com.ralsadex.mllauncher.mlcommon.data.bean.AppStageInfo;
import com.ralsadex.mllauncher.mlcommon.data.bean.StageInfo;
import com.ralsadex.mllauncher.mlcommon.data.dao.AppStageInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        AppStageInfoDao dao = db.appStageInfoDao();
        ArrayList<StageInfo> stages = new ArrayList<>();
        stages.add(new StageInfo("Explore", 1));
        dao.insert(new AppStageInfo("com.example.tv", "com.example.tv.Main", stages));
        dao.insert(new AppStageInfo("com.example.tv", "com.example.tv.Other", new ArrayList<>()));

        AppStageInfo info = dao.query("com.example.tv", "com.example.tv.Main");
        assertEquals("Explore", info.getStageInfoList().get(0).getStageName());
        info.getStageInfoList().add(new StageInfo("Movies", 2));
        dao.insert(info);
        assertEquals(2, dao.query("com.example.tv", "com.example.tv.Main").getStageInfoList().size());
        assertEquals(2, dao.queryAll().size());

        dao.deleteByPackageName("com.example.tv", "com.example.tv.Main");
        assertNull(dao.query("com.example.tv", "com.example.tv.Main"));
        assertEquals(1, dao.queryAll().size());
        db.close();
    }
}
