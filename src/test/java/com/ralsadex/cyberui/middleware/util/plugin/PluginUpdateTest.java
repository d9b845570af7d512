package com.ralsadex.cyberui.middleware.util.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.play.core.splitinstall.SplitInstallService;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.plugin.TPlugin;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plug-in update check that the application queues for its first idle moment downloads
 * the plug-ins that the plug-in server has newer versions of, and records their versions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginUpdateTest {
    @Test
    public void theChangedPluginsAreDownloaded() {
        Application app = AppsHost.start();
        // as the launcher's application does when its context is attached
        TPlugin.attachBaseContext(app, null);
        PluginHelper.checkPluginUpdate();

        File apk = new File(app.getFilesDir(), "qigsaw/1.0.1/application.apk");
        AppsHost.waitFor(() -> "1.0.1".equals(SplitInstallService.get().version("cyber_subject_1")));
        assertEquals("1.0.1", SplitInstallService.get().version("application"));
        assertEquals("1.0.1", SplitInstallService.get().version("cyber_subject_1"));
        assertTrue(apk.isFile());
    }
}
