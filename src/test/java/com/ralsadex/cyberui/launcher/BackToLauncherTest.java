/*
 * Opens a launcher WebActivity on a TV-sized landscape screen and shows the smart play toast over
 * it. It then pauses and resumes the activity and runs the main looper before checking that the
 * toast is no longer showing. The After hook clears the launcher context that AppsHost keeps, so
 * the next test starts without it.
 */
package com.ralsadex.cyberui.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ralsadex.cyberui.WebActivity;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.intellectplay.dialog.PlayToastDialog;
import com.ralsadex.cyberui.intellectplay.executor.IntellectDialogManager;
import com.ralsadex.cyberui.start.StartSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

/**
 * Back to the launcher (the voice assistant's "back to launcher" or the home key), the smart
 * play toast that the launcher showed closes as a launcher screen comes to the front.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class BackToLauncherTest {

    @After
    public void forgetTheLaunchersContext() throws Exception {
        // Runs after each test so that launcher context held by AppsHost does not carry into later
        // tests in the same process.
        AppsHost.forgetTheLaunchersContext();
    }

    @Test
    public void aLauncherScreenComingBackClosesTheSmartPlayToast() {
        // Called before buildActivity, so whatever it prepares is already in place when
        // WebActivity is created.
        StartSetup.beforeApplication();
        ActivityController<WebActivity> screen = Robolectric.buildActivity(WebActivity.class,
                new Intent("com.ralsadex.cyberui.action.WEB", Uri.parse("http://127.0.0.1/help.html"))).setup();
        IntellectDialogManager.showToastDialog(screen.get(), 0, "Evening News", "", null, 8);
        // The toast is taken from the manager's static field right after it is shown, so the test
        // keeps that same instance to check after the resume.
        PlayToastDialog toast = IntellectDialogManager.dialog;
        assertTrue(toast.isShowing());
        // Pausing and then resuming stands for the launcher screen going to the back and coming to
        // the front again.
        screen.pause();
        screen.resume();
        // Advances the main looper by 100 ms so that tasks posted during resume run before the
        // check, in case the dismissal is posted rather than done inline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(toast.isShowing());
    }
}
