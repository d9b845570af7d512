package com.ralsadex.cyberui.apputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.apputil.core.IAppUtilApi;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A block of an app that is not installed opens the download window, which downloads the app
 * from the store with its progress and hands it to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class BlockDownloadTest {

    @Test
    public void aMissingAppsBlockDownloadsItInTheDownloadWindow() {
        Application app = AppsHost.start();
        PackageInfo installer = new PackageInfo();
        installer.packageName = "com.ralsadex.packageinstaller.service.renew";
        installer.applicationInfo = new ApplicationInfo();
        installer.applicationInfo.packageName = installer.packageName;
        shadowOf(app.getPackageManager()).installPackage(installer);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // as the home's activity does
        ImageLoaderUtil.initImageLoader(app);

        // the block's action, with its resource, as the template gives it
        CA.of(IAppUtilApi.class).goToShopPage(home, "{\"behavior\":\"activity\",\"action\":\"com.ralsadex.vod.action.detail\","
                + "\"package_name\":\"com.ralsadex.vod\",\"resource\":{\"res_id\":1010,\"type\":\"video\",\"download_type\":3}}");
        AppsHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog window = ShadowDialog.getLatestDialog();
        assertNotNull(window);
        assertTrue(AppsHost.texts(window.getWindow().getDecorView()).toString(),
                AppsHost.texts(window.getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith("%")));

        Intent install = AppsHost.waitForStartedService(app, AppsHost.INSTALLER);
        assertNotNull(install);
        // the download thread posts the window's installing state before it starts the installer
        AppsHost.waitFor(() -> AppsHost.texts(window.getWindow().getDecorView()).contains("Installing"));
        assertTrue(AppsHost.texts(window.getWindow().getDecorView()).contains("Installing"));
        assertEquals("com.ralsadex.vod", install.getStringExtra("currentPackageName"));
    }

    /** A block whose resource has the default download type (1) opens the store's page of its app, as the TV's store takes it. */
    @Test
    public void aMissingAppsBlockOpensTheStoresPage() {
        Application app = AppsHost.start();
        // as on the device, an intent that no app answers fails to start
        shadowOf(app).checkActivities(true);
        AppsHost.installApp("com.ralsadex.appmarket2", "ui.appdetail.AppDetailActivity", false);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoaderUtil.initImageLoader(app);

        CA.of(IAppUtilApi.class).goToShopPage(home, "{\"behavior\":\"activity\",\"package_name\":\"com.ralsadex.tv\","
                + "\"resource\":{\"res_id\":1020,\"type\":\"app\"}}");
        AppsHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertNotNull(store);
        assertEquals("com.ralsadex.appmarket2.ui.appdetail.AppDetailActivity", store.getComponent().getClassName());
        assertEquals("com.ralsadex.tv", store.getStringExtra("apkpkgname"));
    }
}
