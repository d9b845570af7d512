package com.ralsadex.soundboxlibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.ralsadex.cyberui.LauncherApp;
import com.ralsadex.cyberui.LauncherModel;
import com.ralsadex.cyberui.MainActivity;
import com.ralsadex.cyberui.R;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.start.StartSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The TV that leaves the smart soundbox (screenless) mode after the hours that the launcher's
 * config names (3) shows the home anew: the home goes back to its tabs and clears its columns; after
 * a shorter stay it stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class SoundBoxTest {
    private static final String SOUNDBOX = "com.ralsadex.walleve.soundbox.action";

    @After
    public void forgetTheHome() throws Exception {
        AppsHost.forgetTheHome();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void leavingTheSoundboxAfterItsHoursTakesTheHomeBackToItsTabs() throws Exception {
        ShadowChoreographer.setPaused(true);
        StartSetup.beforeApplication();
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        MainActivity home = controller.get();
        View tabs = home.findViewById(R.id.tabsView);
        for (long end = System.currentTimeMillis() + 20000;
                home.getWindow().getDecorView().findFocus() == null && System.currentTimeMillis() < end; ) {
            idle();
        }
        // the user goes down into the rows
        if (!home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))) {
            home.getWindow().getDecorView().findFocus().focusSearch(View.FOCUS_DOWN).requestFocus(View.FOCUS_DOWN);
        }
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        idle();
        assertFalse(tabs.hasFocus());

        home.sendBroadcast(new Intent(SOUNDBOX).putExtra("msg", "enter"));
        idle();
        // the app reads the JVM's clock, which no test can move: the hours in the soundbox are
        // passed by moving the time that the model took on entering back
        LauncherModel model = LauncherApp.getInstance().getLauncherModel();
        long entered = ReflectionHelpers.getField(model, "enterSoundBoxTime");
        ReflectionHelpers.setField(model, "enterSoundBoxTime", entered - Duration.ofMinutes(170).toMillis());
        home.sendBroadcast(new Intent(SOUNDBOX).putExtra("msg", "exit"));
        idle();
        assertFalse(tabs.hasFocus());

        ReflectionHelpers.setField(model, "enterSoundBoxTime", entered - Duration.ofHours(3).toMillis());
        home.sendBroadcast(new Intent(SOUNDBOX).putExtra("msg", "exit"));
        idle();
        assertTrue(tabs.hasFocus());
        controller.pause().stop().destroy();
    }
}
