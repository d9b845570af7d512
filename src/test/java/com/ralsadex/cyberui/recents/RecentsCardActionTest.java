package com.ralsadex.cyberui.recents;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.start.HostInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The recents screen in the start's host: the history card's own block action names no action, app or data, so the
 * host, as the device, finds no activity for it (Robolectric's resolver would take the desktop
 * settings) and it starts nothing; the video app's history intent still starts. A class of its own:
 * the recents screen's singletons keep an earlier test's requests.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = HostInstrumentation.class)
public class RecentsCardActionTest {
    @After
    public void forgetTheScreensContext() throws Exception {
        AppsHost.forgetTheLaunchersContext();
    }

    @Test
    public void theCardsBlockActionStartsNoActivity() throws Exception {
        Application app = RecentsScreenTest.pressTheCard();
        boolean resumed = false;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotNull(started.toString(), started.getAction());
            resumed |= "com.ralsadex.vod".equals(started.getPackage());
        }
        assertTrue(resumed);
    }
}
