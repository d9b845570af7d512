package com.ralsadex.cyberui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.data.manager.CyberService;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.start.HostActivityManager;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.tab.TabView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The classic home and the receivers that run beside it,
 * started as HOME on a TV set to the classic home.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = HostActivityManager.class)
public class HomeScreenTest {
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    /** The home started as HOME, once its first tab's blocks are shown; the blocks shown. */
    private List<BaseBlockView> startHome() throws Exception {
        StartSetup.beforeApplication();
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        // a TV has no touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        home = controller.get();
        List<BaseBlockView> blocks = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 20000; blocks.isEmpty() && System.currentTimeMillis() < end; ) {
            idle(100);
            blocks = shownBlocks();
        }
        return blocks;
    }

    private List<BaseBlockView> shownBlocks() {
        List<BaseBlockView> blocks = new ArrayList<>();
        collect(home.findViewById(R.id.fragmentContainer), BaseBlockView.class, blocks);
        blocks.removeIf(b -> !b.isShown());
        return blocks;
    }

    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(20);
    }

    private View focus() {
        return home.getWindow().getDecorView().findFocus();
    }

    /** A remote key on the home: an arrow key that no view takes moves the focus, as the system's input queue does. */
    static void press(Activity home, int code, int direction) throws Exception {
        if (!home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && direction != 0) {
            View next = home.getWindow().getDecorView().findFocus().focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(600);
    }

    /**
     * The home shows the template's tabs and the first tab's rows of blocks. UP goes from
     * the TV window to the tabs, DOWN back into the first row, RIGHT on to the next block, UP from
     * that block (under the top bar) to the tabs, and RIGHT on the tabs shows the next tab's page.
     * BACK on a later tab goes back to the first, BACK on a lower row back to the tabs. An
     * app block opens its app, or the app store's page of a missing app. HOME while the home
     * is on top goes back to the first tab. Each time the home comes back, the launcher ends
     * its process when it holds more than its memory threshold. A warm boot marks the template
     * for update and clears the crash count.
     * The plug-in tab shows the feed. The message box's refresh brings the server's newer
     * template (a fourth tab) while the home is on top. (One home start a process: the launcher's
     * model stays for the process.)
     */
    @Test
    public void theHomeShowsItsTabsTheKeysSwitchPagesAndARefreshShowsTheServersTemplate() throws Exception {
        assertTrue(startHome().size() >= 3);
        List<TextView> tabs = new ArrayList<>();
        collect(home.findViewById(R.id.tabsView), TextView.class, tabs);
        assertEquals("Home", tabs.get(0).getText().toString());
        assertEquals("Movies", tabs.get(1).getText().toString());
        for (long end = System.currentTimeMillis() + 30000; focus() == null && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        // a first-start guide, where it shows, takes the first key
        for (int i = 0; i < 2 && !(focus().getParent() instanceof TabView); i++) {
            press(home, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        }
        assertTrue(focus().getParent() instanceof TabView);
        press(home, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        BaseBlockView first = block(focus());
        assertTrue(first != null);
        for (int i = 0; i < 3 && block(focus()) == first; i++) {
            press(home, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        }
        assertTrue(block(focus()) != null);
        assertNotSame(first, block(focus()));
        press(home, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        assertTrue(focus().getParent() instanceof TabView);
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        List<TextView> tab = new ArrayList<>();
        collect(focus(), TextView.class, tab);
        assertEquals("Movies", tab.get(0).getText().toString());
        assertEquals(4, shownBlocks().size());

        // BACK on a later tab goes back to the first tab
        press(home, KeyEvent.KEYCODE_BACK, 0);
        assertEquals("Home", focusedTabText());

        // on the app row, the app store (installed) opens, live TV (not installed) opens its store page
        Application app = home.getApplication();
        install(app, "com.ralsadex.appmarket2", "com.ralsadex.appmarket2.MainActivity");
        for (int i = 0; i < 6 && !blockText().matches(".*(Videos|App Store|Live TV).*"); i++) {
            press(home, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        }
        for (int i = 0; i < 2 && !blockText().contains("Live TV"); i++) {
            press(home, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        }
        press(home, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertTrue(blockText(), blockText().contains("App Store"));
        shadowOf(app).clearNextStartedActivities();
        press(home, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralsadex.appmarket2", opened.getComponent() != null
                ? opened.getComponent().getPackageName() : opened.getPackage());
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertTrue(blockText(), blockText().contains("Live TV"));
        press(home, KeyEvent.KEYCODE_DPAD_CENTER, 0);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralsadex.appmarket2", store.getComponent().getPackageName());
        assertTrue(String.valueOf(store.getExtras()), String.valueOf(store.getExtras()).contains("com.ralsadex.tv"));

        // BACK from the app row brings the focus back to the tabs
        press(home, KeyEvent.KEYCODE_BACK, 0);
        assertTrue(focus().getParent() instanceof TabView);

        // HOME while the home shows the next tab's content: the first tab's TV window again
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        press(home, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertFalse(focus().getParent() instanceof TabView);
        idle(1200);
        controller.pause().newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).resume();
        idle(1500);
        assertTrue(blockText(), blockText().contains("HDMI1"));

        // the home comes back holding 80 MB: the process stays; holding 150 MB: it ends
        ShadowProcess.clearKilledProcesses();
        HostActivityManager.pssKb = 80 * 1024;
        controller.pause().resume();
        idle(2000);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        HostActivityManager.pssKb = 150 * 1024;
        controller.pause().resume();
        for (long end = System.currentTimeMillis() + 30000; !ShadowProcess.wasKilled(Process.myPid()) && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // a warm boot (STR resume) marks the template for update and clears the crash count
        LauncherApp.getInstance().saveCrashTime(3);
        MSystemProperties.getInstance().set("sys.cyberui.is_need_update", "false");
        app.sendBroadcast(new Intent("android.intent.action.STR_RESUME_COMPLETED"));
        // the warm boot's IO thread marks the template, then clears the crash count
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && (!"true".equals(MSystemProperties.getInstance().get("sys.cyberui.is_need_update", ""))
                || LauncherApp.getInstance().getCrashTime() != 0); ) {
            idle(100);
        }
        assertEquals("true", MSystemProperties.getInstance().get("sys.cyberui.is_need_update", ""));
        assertEquals(0, LauncherApp.getInstance().getCrashTime());

        // back on the next tab
        press(home, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals("Movies", focusedTabText());

        // the next tab is the feed's plug-in tab, which shows the feed's fragment
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        List<View> feed = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 30000; feed.isEmpty() && System.currentTimeMillis() < end; ) {
            idle(100);
            collect(home.findViewById(R.id.fragmentContainer), View.class, feed);
            feed.removeIf(v -> !v.isShown() || !v.getClass().getName().startsWith("com.ss.android.ott"));
        }
        assertTrue(feed.size() > 0);

        // the message box's refresh fetches the server's template, which the home shows at once
        home.sendBroadcast(new Intent("com.android.tcl.messagebox.MessageforThird").putExtra("CyberUIRefresh", "true"));
        Intent service = null;
        for (long end = System.currentTimeMillis() + 30000; service == null && System.currentTimeMillis() < end; ) {
            idle(100);
            service = shadowOf(home.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(CyberService.class, service).create().startCommand(0, 1);
        for (long end = System.currentTimeMillis() + 30000; tabs.size() < 4 && System.currentTimeMillis() < end; ) {
            idle(100);
            tabs.clear();
            collect(home.findViewById(R.id.tabsView), TextView.class, tabs);
        }
        assertEquals("Sports", tabs.get(2).getText().toString());
        // the home goes, so that no later test finds it or its status bar in front
        controller.pause().stop().destroy();
    }

    private static void install(Application app, String pkg, String activity) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        spm.installPackage(pi);
        ComponentName cn = new ComponentName(pkg, activity);
        spm.addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(cn, filter);
    }

    /** The texts of the focused block. */
    private String blockText() {
        List<TextView> texts = new ArrayList<>();
        collect(block(focus()), TextView.class, texts);
        StringBuilder out = new StringBuilder();
        for (TextView t : texts) {
            out.append(t.getText());
        }
        return out.toString();
    }

    private String focusedTabText() {
        List<TextView> tab = new ArrayList<>();
        collect(focus(), TextView.class, tab);
        return tab.get(0).getText().toString();
    }

    private static BaseBlockView block(View v) {
        while (v != null && !(v instanceof BaseBlockView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return (BaseBlockView) v;
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }
}
