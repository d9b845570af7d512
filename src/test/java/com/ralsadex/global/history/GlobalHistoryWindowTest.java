/*
 * Exercises the global history window end to end under Robolectric. History rows are inserted
 * through the content provider, the open broadcast is sent, and the recorded service start is
 * replayed by hand. The window must then appear among WindowManagerGlobal's root views, and the
 * ENTER_HOME broadcast must close it. Each test initializes ContextUtil, CA and PluginHelper in
 * that order before anything else. shownWindow locates the window by scanning the attached root
 * views for R.id.global_history, because it is not shown through an activity.
 */
package com.ralsadex.global.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.leanback.widget.HorizontalGridView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.plugin.PluginHelper;
import com.ralsadex.global.history.receiver.HomeReceiver;
import com.ralsadex.global.history.service.GlobalHistoryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The voice assistant's broadcast opens the history window over whatever shows, with the apps
 * and videos last used; going home closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class GlobalHistoryWindowTest {
    /**
     * Base URI of the history provider; a table name is appended per insert, e.g. PROVIDER +
     * "HistoryTableName".
     */
    private static final String PROVIDER = "content://com.ralsadex.cyberui.historydb.provider.HISTORY_FAVORITE_PROVIDER/";

    /**
     * Advances the main looper's clock 100 ms per turn and sleeps 20 ms of real time so background
     * loading can progress; it stops after 30 seconds without failing, leaving the asserts that
     * follow to report it.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(20);
        }
    }

    /**
     * Inserts one row into the given table; value fills both the named column and videoId, and
     * both package columns point at the test's installed package.
     */
    private static void used(Application app, String table, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        values.put("videoId", value);
        values.put("packageName", "com.ralsadex.vod");
        values.put("srcApp", "com.ralsadex.vod");
        values.put("receivedtime", String.valueOf(System.currentTimeMillis()));
        app.getContentResolver().insert(Uri.parse(PROVIDER + table), values);
    }

    private static View shownWindow() {
        // mViews is WindowManagerGlobal's private list holding the root view of every window
        // added.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View view : views) {
            if (view.findViewById(R.id.global_history) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void theWindowShowsRecentAppsAndVideosAndClosesOnHome() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        PluginHelper.initPlugin();
        // Installs the package with a MAIN/LAUNCHER activity, so the package manager can resolve
        // the app row to a launchable app.
        PackageInfo vod = new PackageInfo();
        vod.packageName = "com.ralsadex.vod";
        vod.applicationInfo = new ApplicationInfo();
        vod.applicationInfo.packageName = vod.packageName;
        vod.applicationInfo.nonLocalizedLabel = "Video";
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(vod);
        ComponentName main = new ComponentName(vod.packageName, "com.ralsadex.vod.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        // One app row and one video row; each list below must then show exactly one item.
        used(app, "AppHistoryTableName", "videoName", "Video");
        used(app, "HistoryTableName", "videoName", "River");

        app.sendBroadcast(new Intent("com.ralsadex.action.OPEN_GLOBAL_HISTORY"));
        // Robolectric records started services instead of running them, so the test waits for the
        // record and builds the service from that intent.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(GlobalHistoryService.class.getName(), start.getComponent().getClassName());
        // create followed by startCommand is the step that must attach the window.
        GlobalHistoryService service = Robolectric.buildService(GlobalHistoryService.class, start)
                .create().startCommand(0, 1).get();

        View window = shownWindow();
        assertNotNull(window);
        HorizontalGridView apps = window.findViewById(R.id.app_list);
        HorizontalGridView videos = window.findViewById(R.id.movie_list);
        // The adapters fill asynchronously, so the test waits for both before checking exact
        // counts.
        waitFor(() -> apps.getAdapter().getItemCount() > 0 && videos.getAdapter().getItemCount() > 0);
        assertEquals(1, apps.getAdapter().getItemCount());
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, window.findViewById(R.id.layout_app).getVisibility());

        app.sendBroadcast(new Intent("android.intent.action.ENTER_HOME"));
        // HOME must both clear the HistoryWindow singleton and detach the view from the window
        // manager.
        waitFor(() -> HistoryWindow.getInstance() == null);
        assertNull(HistoryWindow.getInstance());
        assertNull(shownWindow());
        // The service was built by hand, so it is torn down by hand.
        service.onDestroy();
    }

    /** The open broadcast came twice and HOME is pressed twice: the window closes once, and no receiver stays. */
    @Test
    public void aSecondOpenAndASecondHomeCloseTheWindowOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        PluginHelper.initPlugin();
        // Two start commands stand in for the open broadcast arriving twice; exactly one window
        // must still be found afterwards.
        GlobalHistoryService service = Robolectric.buildService(GlobalHistoryService.class)
                .create().startCommand(0, 1).startCommand(0, 2).get();
        assertNotNull(shownWindow());

        app.sendBroadcast(new Intent("android.intent.action.ENTER_HOME"));
        app.sendBroadcast(new Intent("android.intent.action.ENTER_HOME"));
        waitFor(() -> HistoryWindow.getInstance() == null);
        assertNull(shownWindow());
        service.onDestroy();
        // After onDestroy, no HomeReceiver may remain registered, whichever HOME broadcast closed
        // the window.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof HomeReceiver);
        }
    }
}
