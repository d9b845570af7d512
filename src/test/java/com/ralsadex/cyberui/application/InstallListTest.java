package com.ralsadex.cyberui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The install-necessary screen opens through its plug-in proxy and lists the server's apps; an
 * app's Download button downloads it from the store and has it installed.
 */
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

        // Its Download button fetches the apk from the store and hands it to the TV's package installer.
        PackageInfo installer = new PackageInfo();
        installer.packageName = "com.ralsadex.packageinstaller.service.renew";
        installer.applicationInfo = new ApplicationInfo();
        installer.applicationInfo.packageName = installer.packageName;
        shadowOf(app.getPackageManager()).installPackage(installer);
        root.findViewById(R.id.download_bt).performClick();
        Intent install = AppsHost.waitForStartedService(app, AppsHost.INSTALLER);
        assertNotNull(install);
        assertEquals("com.example.videoplus", install.getStringExtra("currentPackageName"));
        assertTrue(new java.io.File(android.net.Uri.parse(install.getStringExtra("uri")).getPath()).isFile());
        // the download thread posts the row's installing state to the main looper
        AppsHost.waitFor(() -> AppsHost.texts(root).contains("Installing"));
        assertTrue(AppsHost.texts(root).toString(), AppsHost.texts(root).contains("Installing"));
    }
}
