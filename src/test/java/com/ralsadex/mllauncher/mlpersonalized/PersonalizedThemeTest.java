/*
 * Opens the theme page against the wallpaper server and follows a background from focus to choice.
 * The start-up helpers must run first; then the test waits for the page to show the server's
 * groups and finds the "Deep sea" item by its place in the views. Focusing it must update the
 * preview title; clicking it must send one local change-background broadcast and store its id in
 * the wallpaper preferences.
 */
package com.ralsadex.mllauncher.mlpersonalized;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.start.StartSetup;
import com.ralsadex.ff.component.utils.common.SPUtils;
import com.ralsadex.mllauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The theme page lists the wallpaper server's groups; focusing a background downloads and
 * previews it, choosing it stores it and tells the desktop to change its background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class PersonalizedThemeTest {

    /**
     * Polls for at most 15 s of wall time. Each round advances the main looper's fake clock by 100
     * ms and sleeps 20 ms of real time so background downloads can finish. It returns quietly on
     * timeout, leaving the assert that follows to report the failure.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            SystemClock.sleep(20);
        }
    }

    @Test
    public void aChosenBackgroundIsPreviewedStoredAndSentToTheDesktop() {
        // Start-up setup, the context and CA are set up in this order before the activity is
        // built, as the launcher's start does.
        StartSetup.beforeApplication();
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.init(app, false);
        CA.init(app);
        // StatFs for the data directory reports 1,048,576 blocks, half of them free and available,
        // rather than an empty disk.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        int[] changed = new int[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changed[0]++;
            }
        }, new IntentFilter("aciton_change_background"));

        PersonalizedThemeActivity activity = Robolectric.buildActivity(PersonalizedThemeActivity.class).setup().get();
        View content = activity.findViewById(R.id.content);
        // The content becomes visible only once the server's groups have loaded.
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewPager)).getChildAt(0);
        // The first page's first child is a group; its child 0 is the group's title.
        ViewGroup firstGroup = (ViewGroup) page.getChildAt(0);
        assertEquals("Colours", ((TextView) firstGroup.getChildAt(0)).getText().toString());

        // The group's child 1 holds its items; item 1 is the "Deep sea" background.
        View deepSea = ((ViewGroup) firstGroup.getChildAt(1)).getChildAt(1);
        deepSea.requestFocus();
        TextView title = activity.findViewById(R.id.title);
        // Focus starts the download and preview; the title changes later, so it is polled.
        waitFor(() -> "Deep sea".contentEquals(title.getText()));
        assertEquals("Deep sea", title.getText().toString());

        deepSea.performClick();
        // The local broadcast is delivered on the main looper, so it is drained before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changed[0]);
        // "11" is the id the server gives this background, stored as the one in use.
        assertEquals("11", SPUtils.getInstance("ml_wallpaper_sp").getString("ml_wallpaper_used_item"));
    }
}
