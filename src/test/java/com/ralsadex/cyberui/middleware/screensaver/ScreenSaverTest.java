/*
 * Opens a WebActivity while frame callbacks are held. It pauses the activity and waits until the
 * window carries FLAG_KEEP_SCREEN_ON, then resumes it, gives it window focus, and waits until the
 * flag is gone. The waits poll the main looper against the wall clock, because the flag may change
 * in work that is posted later. The teardown releases the frame pause and clears AppsHost's
 * launcher context.
 */
package com.ralsadex.cyberui.middleware.screensaver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import com.ralsadex.cyberui.WebActivity;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * A launcher screen in front arms the screensaver (its window lets the screen sleep); one that
 * goes to the back disarms it (its window keeps the screen on).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class ScreenSaverTest {

    @After
    public void tearDown() throws Exception {
        // The frame pause set in the test is static Robolectric state, so it is lifted here before
        // later tests run.
        ShadowChoreographer.setPaused(false);
        AppsHost.forgetTheLaunchersContext();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 s of wall-clock time; on timeout it returns quietly and the assert
        // that follows reports the failure.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // Each pass advances the main looper by 100 ms of virtual time, then sleeps 20 ms of
            // real time so that work on other threads can post its results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static boolean keepsScreenOn(Activity activity) {
        // Reads the bit from the window's current layout params; a nonzero result means the screen
        // is kept on.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void aScreenInFrontArmsTheSaverAndOneLeftDisarmsIt() throws Exception {
        ShadowChoreographer.setPaused(true);
        StartSetup.beforeApplication();
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class,
                new Intent("com.ralsadex.cyberui.action.WEB", Uri.parse("http://127.0.0.1/help.html"))).setup();
        page.pause();
        waitFor(() -> keepsScreenOn(page.get()));
        assertTrue(keepsScreenOn(page.get()));
        page.resume();
        // Window focus is given explicitly after the resume, and only then does the test wait for
        // the flag to clear.
        page.get().onWindowFocusChanged(true);
        waitFor(() -> !keepsScreenOn(page.get()));
        assertFalse(keepsScreenOn(page.get()));
    }
}
