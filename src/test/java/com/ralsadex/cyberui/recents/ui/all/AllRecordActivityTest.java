package com.ralsadex.cyberui.recents.ui.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper;
import com.ralsadex.cyberui.recents.R;
import com.ralsadex.uicompat.TCLDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * R4: the record list opens through its entry in delete mode with the watched videos; deleting
 * all empties the history and tells the videos' app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class AllRecordActivityTest {
    private static final Uri HISTORY = Uri.parse(
            "content://com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER/HistoryTableName");

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(20);
        }
    }

    private static void watched(Application app, String id, String name) {
        ContentValues values = new ContentValues();
        values.put("videoId", id);
        values.put("videoName", name);
        values.put("srcApp", "com.ralsadex.vod");
        values.put("packageName", "com.ralsadex.vod");
        app.getContentResolver().insert(HISTORY, values);
    }

    private static String history(Application app) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(HISTORY, new String[]{"videoName"}, null, null, "videoName")) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append(';');
            }
        }
        return out.toString();
    }

    @Test
    public void theListShowsTheHistoryAndDeletesItAll() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        PluginHelper.initPlugin();
        watched(app, "v1", "River");
        watched(app, "v2", "Mountain");

        Intent entry = new Intent().putExtra("recentTitle", "title2").putExtra("recentName", "History")
                .putExtra("deleteNow", true);
        AllRecordActivity proxy = Robolectric.buildActivity(AllRecordActivity.class, entry).setup().get();
        waitFor(proxy::isFinishing);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PluginAllRecordActivity.class.getName(), opened.getComponent().getClassName());

        PluginAllRecordActivity list = Robolectric.buildActivity(PluginAllRecordActivity.class, opened).setup().get();
        TextView count = list.findViewById(R.id.all_record_count);
        waitFor(() -> count.getText().length() > 0);
        assertEquals("All History", ((TextView) list.findViewById(R.id.all_record_name)).getText().toString());
        assertEquals(list.getString(R.string.recent_secondary_total_count, "2"), count.getText().toString());

        list.findViewById(R.id.btn_delete_all).performClick();
        ((TCLDialog) ShadowDialog.getLatestDialog()).getLeftButton().performClick();
        waitFor(() -> history(app).isEmpty());
        assertEquals("", history(app));
        assertTrue(list.isFinishing());
        Intent told = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "com.tv.history.del.toapp".equals(sent.getAction())).findFirst().get();
        assertEquals("com.ralsadex.vod", told.getStringExtra("srcApp"));
    }
}
