package com.ralsadex.cyberui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A5: the install-necessary screen opens through its plug-in proxy and lists the server's apps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class InstallListTest {

    @Test
    public void theProxyOpensTheListOfTheServersApps() {
        Application app = AppsHost.start();
        InstallListActivity proxy = Robolectric.buildActivity(InstallListActivity.class).setup().get();
        AppsHost.waitFor(() -> proxy.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallListActivityPlugin.class.getName(), next.getComponent().getClassName());

        InstallListActivityPlugin list = Robolectric.buildActivity(InstallListActivityPlugin.class, next).setup().get();
        View root = list.getWindow().getDecorView();
        AppsHost.waitFor(() -> AppsHost.texts(root).contains("Music Box"));
        assertTrue(AppsHost.texts(root).toString(), AppsHost.texts(root).containsAll(java.util.Arrays.asList("Video Plus", "Music Box")));
    }
}
