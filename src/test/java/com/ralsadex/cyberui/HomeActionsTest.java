package com.ralsadex.cyberui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.cyberui.block.base.BaseBlockView;
import com.ralsadex.cyberui.middleware.util.MSystemProperties;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.cyberui.tab.TabView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The classic home's actions (H4, H10, H11) and the receivers that run beside it (U5, U7), on a
 * home started as HOME on a TV set to the classic home.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = HomeActionsTest.ShadowMemoryActivityManager.class)
public class HomeActionsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    /** The device's memory report: this process's PSS, in kB. */
    @Implements(ActivityManager.class)
    public static class ShadowMemoryActivityManager extends ShadowActivityManager {
        static int pssKb;

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            info.dalvikPss = pssKb;
            return new Debug.MemoryInfo[]{info};
        }
    }

    /**
     * H4: an app block opens its app when it is installed, else the app store's page of it. H10:
     * BACK from a lower row brings the focus back to the tabs, and BACK on a later tab goes back to
     * the first tab. H11: HOME while the home is on top goes back to the first tab. U7: each time
     * the home comes back, the launcher ends its process when it holds more than its memory
     * threshold. U5: a warm boot (STR resume) marks the template for update and clears the crash
     * count.
     */
    @Test
    public void blocksOpenTheirAppsBackAndHomeReturnToTheFirstTabAndTheReceiversKeepTheProcess() throws Exception {
        StartSetup.beforeApplication();
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        home = controller.get();
        Application app = home.getApplication();
        install(app, "com.ralsadex.appmarket2", "com.ralsadex.appmarket2.MainActivity");
        for (int i = 0; i < 200 && !(focus() != null && focus().getParent() instanceof TabView); i++) {
            if (focus() != null && blocks().size() >= 3) {
                // a first-start guide, where it shows, takes the first key
                press(KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
            } else {
                idle(100);
            }
        }
        assertTrue(focus().getParent() instanceof TabView);

        // H4: down to the app row; the app store (installed) opens, live TV (not installed) opens its store page
        for (int i = 0; i < 4 && !blockText().contains("Live TV"); i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        }
        press(KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertTrue(blockText(), blockText().contains("App Store"));
        shadowOf(app).clearNextStartedActivities();
        press(KeyEvent.KEYCODE_DPAD_CENTER, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralsadex.appmarket2", opened.getComponent() != null
                ? opened.getComponent().getPackageName() : opened.getPackage());
        press(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertTrue(blockText(), blockText().contains("Live TV"));
        press(KeyEvent.KEYCODE_DPAD_CENTER, 0);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralsadex.appmarket2", store.getComponent().getPackageName());
        assertTrue(String.valueOf(store.getExtras()), String.valueOf(store.getExtras()).contains("com.ralsadex.tv"));

        // H10: BACK from the app row: the focus goes back to the tabs
        press(KeyEvent.KEYCODE_BACK, 0);
        assertTrue(focus().getParent() instanceof TabView);
        // BACK on the next tab: the first tab again
        press(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals("Movies", focusedTabText());
        press(KeyEvent.KEYCODE_BACK, 0);
        assertEquals("Home", focusedTabText());

        // H11: HOME while the home shows the next tab's content: the first tab again
        press(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertFalse(focus().getParent() instanceof TabView);
        idle(1200);
        controller.pause().newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).resume();
        idle(1500);
        // the first tab's TV window (with its source list) takes the focus
        assertTrue(blockText(), blockText().contains("HDMI1"));

        // U7: the home comes back holding 80 MB: the process stays; holding 150 MB: it ends
        ShadowProcess.clearKilledProcesses();
        ShadowMemoryActivityManager.pssKb = 80 * 1024;
        controller.pause().resume();
        idle(2000);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        ShadowMemoryActivityManager.pssKb = 150 * 1024;
        controller.pause().resume();
        idle(2000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // U5: a warm boot marks the template for update and clears the crash count
        LauncherApp.getInstance().saveCrashTime(3);
        MSystemProperties.getInstance().set("sys.cyberui.is_need_update", "false");
        app.sendBroadcast(new Intent("android.intent.action.STR_RESUME_COMPLETED"));
        for (int i = 0; i < 50 && !"true".equals(MSystemProperties.getInstance().get("sys.cyberui.is_need_update", "")); i++) {
            idle(100);
        }
        assertEquals("true", MSystemProperties.getInstance().get("sys.cyberui.is_need_update", ""));
        assertEquals(0, LauncherApp.getInstance().getCrashTime());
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

    private List<BaseBlockView> blocks() {
        List<BaseBlockView> blocks = new ArrayList<>();
        collect(home.findViewById(R.id.fragmentContainer), BaseBlockView.class, blocks);
        blocks.removeIf(b -> !b.isShown());
        return blocks;
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private View focus() {
        return home.getWindow().getDecorView().findFocus();
    }

    /** A remote key: an arrow key that no view takes moves the focus, as the system's input queue does. */
    private void press(int code, int direction) throws Exception {
        if (!home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && direction != 0) {
            View next = focus().focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(600);
    }

    /** The texts of the focused block. */
    private String blockText() {
        View v = focus();
        while (v != null && !(v instanceof BaseBlockView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        List<TextView> texts = new ArrayList<>();
        collect(v, TextView.class, texts);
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
