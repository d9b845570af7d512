package com.ralsadex.cyberui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralsadex.cyberui.start.StartSetup;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowSystemProperties;

/** The home, as the launcher that the app transitions ask to run something when it comes back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class HomeResumeCallbackTest {

    /** A callback added as an app opens over the home runs when the home comes back, and only then. */
    @Test
    public void aResumeCallbackRunsOnceWhenTheHomeComesBack() {
        StartSetup.beforeApplication();
        ShadowSystemProperties.override("feature_default_launcher_type", "standard");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        int[] runs = {0};
        home.get().addOnResumeCallback(() -> runs[0]++);
        home.pause().resume();
        assertEquals(1, runs[0]);
        home.pause().resume();
        assertEquals(1, runs[0]);
    }
}
