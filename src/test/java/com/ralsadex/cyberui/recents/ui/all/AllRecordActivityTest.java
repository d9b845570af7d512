/*
 * Drives the history record list under Robolectric. Both tests initialise the same modules, seed
 * the history provider, build AllRecordActivity from entry extras, wait for it to finish, and
 * build the PluginAllRecordActivity it started. The first checks the title, the count, the episode
 * text on the first poster, deletion of one record by OK, and deletion of all through the
 * confirmation dialog with a broadcast to the video app. The second checks that OK on a record
 * with a command string broadcasts its command info, flagged to reach stopped packages.
 */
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
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralsadex.component.arch.CA;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsadex.cyberui.middleware.MiddleWareApiImpl;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper;
import com.ralsadex.cyberui.recents.R;
import com.ralsadex.cyberui.start.StartSetup;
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
 * The record list opens through its entry in delete mode with the watched videos and the
 * episodes that the episode server reports; OK on a card deletes that record, deleting all
 * empties the history, and the videos' app is told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class AllRecordActivityTest {
    /**
     * The history table, used by both tests for seeding and reading back.
     */
    private static final Uri HISTORY = Uri.parse(
            "content://com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER/HistoryTableName");

    /**
     * Gives up without failing after 30 seconds of real time; callers assert afterwards, so a
     * timeout shows as a failed assertion. Each round advances the paused main looper by 100 ms
     * and sleeps 20 ms for background threads.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(20);
        }
    }

    /**
     * srcApp and packageName name the same package, which the delete-all broadcast later reports
     * as srcApp.
     */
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
        // Sorted by videoName for a stable result: the two seeded rows read "Mountain;River;".
        try (Cursor c = app.getContentResolver().query(HISTORY, new String[]{"videoName"}, null, null, "videoName")) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append(';');
            }
        }
        return out.toString();
    }

    /** The episode text that the server's answer put on a poster. */
    private static String updateOf(RecyclerView grid, int position) {
        // The holder is null while that position is not laid out, and the method then returns "",
        // so waitFor keeps polling.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        TextView update = holder == null ? null : holder.itemView.findViewById(R.id.tv_update_period);
        return update == null ? "" : update.getText().toString();
    }

    @Test
    public void theListShowsTheHistoryAndDeletesOneAndAll() {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        // The same initialisation runs in both tests before any row is seeded or any activity
        // built.
        ContextUtil.init(app, false);
        Const.LocalRes.init(app);
        MiddleWareApiImpl.initModule(app);
        CA.init(app);
        PluginHelper.initPlugin();
        watched(app, "v1", "River");
        watched(app, "v2", "Mountain");

        // deleteNow true opens the list in delete mode, which is why OK below deletes rather than
        // plays.
        Intent entry = new Intent().putExtra("recentTitle", "title2").putExtra("recentName", "History")
                .putExtra("deleteNow", true);
        AllRecordActivity proxy = Robolectric.buildActivity(AllRecordActivity.class, entry).setup().get();
        // The entry activity only starts the plug-in's list and finishes; the intent it started is
        // used to build the real list.
        waitFor(proxy::isFinishing);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PluginAllRecordActivity.class.getName(), opened.getComponent().getClassName());

        PluginAllRecordActivity list = Robolectric.buildActivity(PluginAllRecordActivity.class, opened).setup().get();
        TextView count = list.findViewById(R.id.all_record_count);
        // The count text is filled asynchronously, so the title and count are compared only once
        // it is non-empty.
        waitFor(() -> count.getText().length() > 0);
        assertEquals("All History", ((TextView) list.findViewById(R.id.all_record_name)).getText().toString());
        // Formatted with "2", one for each seeded row.
        assertEquals(list.getString(R.string.recent_secondary_total_count, "2"), count.getText().toString());

        RecyclerView grid = list.findViewById(R.id.record_gv);
        waitFor(() -> updateOf(grid, 0).length() > 0);
        // The expected episode text that the episode server's answer puts on the first poster.
        assertEquals("更新至10集", updateOf(grid, 0));

        // OK on a card deletes that record alone
        grid.requestFocus();
        // Only ACTION_DOWN is sent; the grid holds focus, so the key reaches its focused card.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // With two rows "Mountain;River;".split(";") has length 2, and with one row left, such as
        // "River;", it has length 1.
        waitFor(() -> history(app).split(";").length == 1);
        assertEquals(1, history(app).split(";").length);
        // The count on screen follows the deletion down to "1".
        assertEquals(list.getString(R.string.recent_secondary_total_count, "1"), count.getText().toString());

        // The dialog's left button confirms; the list then empties the history and finishes.
        list.findViewById(R.id.btn_delete_all).performClick();
        ((TCLDialog) ShadowDialog.getLatestDialog()).getLeftButton().performClick();
        waitFor(() -> history(app).isEmpty());
        assertEquals("", history(app));
        assertTrue(list.isFinishing());
        // The deletion is reported by this broadcast, whose srcApp is the package of the deleted
        // rows.
        Intent told = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "com.tv.history.del.toapp".equals(sent.getAction())).findFirst().get();
        assertEquals("com.ralsadex.vod", told.getStringExtra("srcApp"));
    }

    /** OK on an iQiyi record replays it by the broadcast that iQiyi's app takes, also while that app is stopped. */
    @Test
    public void okOnAnIqiyiRecordReplaysItToTheStoppedApp() {
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        Const.LocalRes.init(app);
        MiddleWareApiImpl.initModule(app);
        CA.init(app);
        PluginHelper.initPlugin();
        // The replay broadcast uses the package as its action and carries cmdInfo under an extra
        // named by cmdstring, here "playInfo".
        ContentValues values = new ContentValues();
        values.put("videoId", "q1");
        values.put("videoName", "Lake");
        values.put("srcApp", "com.qiyi.video");
        values.put("packageName", "com.qiyi.video");
        values.put("cmdstring", "playInfo");
        values.put("cmdInfo", "{\"id\":\"q1\"}");
        app.getContentResolver().insert(HISTORY, values);

        // Without deleteNow the list is not in delete mode, so OK replays the record.
        Intent entry = new Intent().putExtra("recentTitle", "title2").putExtra("recentName", "History");
        AllRecordActivity proxy = Robolectric.buildActivity(AllRecordActivity.class, entry).setup().get();
        waitFor(proxy::isFinishing);
        PluginAllRecordActivity list = Robolectric.buildActivity(PluginAllRecordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView grid = list.findViewById(R.id.record_gv);
        // Waits until at least one card is laid out before giving the grid focus.
        waitFor(() -> grid.getChildCount() > 0);
        grid.requestFocus();
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Intent replay = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "com.qiyi.video".equals(sent.getAction())).findFirst().get();
        assertEquals("{\"id\":\"q1\"}", replay.getStringExtra("playInfo"));
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach a package that is stopped or was
        // never started.
        assertTrue((replay.getFlags() & Intent.FLAG_INCLUDE_STOPPED_PACKAGES) != 0);
    }
}
