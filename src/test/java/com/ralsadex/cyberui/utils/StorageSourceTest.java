package com.ralsadex.cyberui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ralsadex.cyberui.MainActivity;
import com.ralsadex.cyberui.R;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.start.StartSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.time.Duration;

/**
 * A TV that was on a source when it went down boots to the launcher; once the home is up, its
 * first tab's guide has had its template, columns and refresh, and the user is unlocked, a tip
 * counts down the config's wait and then the TV opens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class StorageSourceTest {

    @After
    public void forgetTheEarlierBootsConfig() {
        new File(Const.LocalRes.DIR_JSON, "configbean.json").delete();
    }

    @Test
    public void theHomeCountsDownBackToTheLastSource() throws Exception {
        bootToTheCountdown();
        Dialog tip = ShadowDialog.getLatestDialog();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(tip instanceof StorageSourceDialog);
        assertEquals(app.getString(R.string.storage_source_countdown_tip, 5),
                ((TextView) tip.findViewById(R.id.toastText)).getText().toString());
        idle(5000);
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !"com.ralsadex.tv".equals(started.getComponent() == null ? null : started.getComponent().getPackageName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(started != null);
        assertEquals("com.ralsadex.tv.TVActivity", started.getComponent().getClassName());
    }

    /** A key pressed during the countdown closes the tip, and the home stays: the TV is not opened. */
    @Test
    public void aKeyDuringTheCountdownStaysOnTheHome() throws Exception {
        MainActivity home = bootToTheCountdown();
        Dialog tip = ShadowDialog.getLatestDialog();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(tip instanceof StorageSourceDialog);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        assertFalse(tip.isShowing());
        idle(6000);
        for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
            assertNotEquals("com.ralsadex.tv", started.getComponent() == null ? null : started.getComponent().getPackageName());
        }
    }

    /** Boots to the home with the last source to go back to, and waits for the countdown's tip. */
    private static MainActivity bootToTheCountdown() throws Exception {
        StartSetup.beforeApplication();
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        ShadowSystemProperties.override("persist.sys.storageSource", "true");
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), "boot_app_mode", "boot_launcher");
        // the config server's answer that an earlier boot saved; the home reads it as it loads its
        // template and at the user's unlock (LauncherModel.replaceHistory), not when the process starts
        File config = new File(Const.LocalRes.DIR_JSON, "configbean.json");
        FileUtils.saveStringToFile("{\"wait_times\": 5}", config.getPath());
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        idle(3000);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_UNLOCKED));
        // the TV's network comes up after the home: the home pulls the first tab's columns
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        for (long end = System.currentTimeMillis() + 30000;
                !(ShadowDialog.getLatestDialog() instanceof StorageSourceDialog) && System.currentTimeMillis() < end; ) {
            idle(100);
        }
        return home;
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
