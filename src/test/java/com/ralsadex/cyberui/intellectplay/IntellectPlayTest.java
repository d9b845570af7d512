package com.ralsadex.cyberui.intellectplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.ralsadex.cyberui.MainActivity;
import com.ralsadex.cyberui.intellectplay.dialog.IntellectPlayDialog;
import com.ralsadex.cyberui.intellectplay.dialog.PlayToastDialog;
import com.ralsadex.cyberui.middleware.base.data.Const;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.start.StartSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.time.Duration;

/**
 * A TV that boots to the launcher plays a recommended video: once the home is up, its first
 * tab's guide has had its template, columns and refresh, and the user is unlocked, smart play's
 * card counts down the config's wait over the home, then the recommendation server's video opens:
 * another than the one recommended at an earlier boot.
 * Smart play's toast shows over the video, and the launcher coming back to the front closes it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class IntellectPlayTest {

    @Test
    public void theHomeCountsDownAndPlaysTheRecommendedVideo() throws Exception {
        StartSetup.beforeApplication();
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), "boot_app_mode", "boot_launcher");
        ShadowSystemProperties.override("persist.sys.foregroundapp", app.getPackageName());
        PackageInfo vod = new PackageInfo();
        vod.packageName = "com.ralsadex.vod";
        vod.applicationInfo = new ApplicationInfo();
        vod.applicationInfo.packageName = vod.packageName;
        shadowOf(app.getPackageManager()).installPackage(vod);
        ComponentName detail = new ComponentName("com.ralsadex.vod", "com.ralsadex.vod.DetailActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(detail);
        IntentFilter filter = new IntentFilter("com.ralsadex.vod.action.detail");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(detail, filter);
        // the video that smart play recommended at an earlier boot
        IntellectPlayProperties.saveVidLicenceId("v9001", "");
        // smart play's config, as its server gave it at an earlier boot
        File config = new File(Const.LocalRes.DIR_JSON, "intellect_play_config.json");
        FileUtils.saveStringToFile("{\"error_code\": 1000, \"priority\": 2, \"cold_switch\": true, \"waiting_seconds\": 3}",
                config.getPath());
        try {
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
            idle(3000);
            app.sendBroadcast(new Intent(Intent.ACTION_USER_UNLOCKED));
            // the TV's network comes up after the home: the home pulls the first tab's columns
            app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            Dialog card = null;
            for (long end = System.currentTimeMillis() + 30000; !(card instanceof IntellectPlayDialog) && System.currentTimeMillis() < end; ) {
                idle(100);
                card = ShadowDialog.getLatestDialog();
            }
            assertTrue(card instanceof IntellectPlayDialog);
            Intent started = null;
            for (int i = 0; i < 100 && started == null; i++) {
                idle(100);
                started = shadowOf(app).getNextStartedActivity();
                if (started != null && !"com.ralsadex.vod.action.detail".equals(started.getAction())) {
                    started = null;
                }
            }
            assertTrue(started != null);
            assertEquals("com.ralsadex.vod", started.getPackage());
            // the video that the recommendation server gave, another than the earlier boot's
            assertEquals("v9002", IntellectPlayProperties.getVid());

            // the toast shows over the video; the launcher back in front closes it
            home.pause();
            for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof PlayToastDialog); i++) {
                idle(100);
            }
            Dialog toast = ShadowDialog.getLatestDialog();
            assertTrue(toast instanceof PlayToastDialog && toast.isShowing());
            home.resume();
            assertFalse(toast.isShowing());
        } finally {
            config.delete();
        }
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
