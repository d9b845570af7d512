package com.ralsadex.cyberui.recents.cp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.middleware.cp.VodCpManager;
import com.ralsadex.cyberui.plugin.PluginApiManager;
import com.ralsadex.cyberui.start.StartSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;

/**
 * History sync: after the video app's cp changed, the launcher asks the history sync server for
 * the new cp's action and writes the new ids and action into its history, as the home does on a
 * cp change.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HistorySyncTest {
    private static final Uri HISTORY = Uri.parse(
            "content://com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER/HistoryTableName");

    @Test
    public void aCpChangeSyncsTheHistoryThroughTheServer() throws Exception {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        // the cp manager is one for the process and keeps the names an earlier test's app read
        Field instance = VodCpManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Settings.Global.putString(app.getContentResolver(), "last_vod_cp", "vodtx");
        Settings.Global.putString(app.getContentResolver(), "vod_cp", "vodkm");
        ContentValues watched = new ContentValues();
        watched.put("videoId", "v7");
        watched.put("videoName", "Mountain");
        watched.put("episodeId", "3");
        watched.put("videoImgUrl", "poster.png");
        watched.put("srcApp", "com.ralsadex.vod.action.history.detail");
        watched.put("packageName", "com.ralsadex.vod");
        app.getContentResolver().insert(HISTORY, watched);

        // the recents plug-in loads on the first ask
        AppsHost.waitFor(() -> PluginApiManager.getRecentApi() != null);
        PluginApiManager.getRecentApi().requestCpChangedHistory(10, null);

        try (Cursor row = app.getContentResolver().query(HISTORY, null, "videoName = ?", new String[] {"Mountain"}, null)) {
            row.moveToFirst();
            assertEquals("km7", row.getString(row.getColumnIndex("videoId")));
            assertEquals("vodkm://detail?videoId=km7&episodeId=3", row.getString(row.getColumnIndex("srcApp")));
            assertEquals("{\"type\":1}", row.getString(row.getColumnIndex("cmdstring")));
        }
    }
}
