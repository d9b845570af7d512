/*
 * Starts the application through AppsHost and creates the update service. It then waits first for
 * a dialog and checks its text, and next for an intent sent to the installer service. On that
 * intent it checks the package name, the version code "2", and that the uri extra names an
 * existing file.
 */
package com.ralsadex.cyberui.launcherupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.cyberui.launcherupdate.service.LauncherUpdateService;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher update service asks the update server, announces a forced update, downloads
 * the apk and hands it, checked against its MD5, to the TV's package installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LauncherUpdateTest {

    @Test
    public void aForcedUpdateIsDownloadedAndHandedToTheInstaller() {
        Application app = AppsHost.start();
        Robolectric.buildService(LauncherUpdateService.class).create();

        // Polls until a dialog exists, because right after create() the service's work may not
        // have shown one yet.
        AppsHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog announced = ShadowDialog.getLatestDialog();
        assertNotNull(announced);
        // The assertion message lists every text found in the dialog, so a failure shows what the
        // dialog said instead.
        assertTrue(AppsHost.texts(announced.getWindow().getDecorView()).toString(),
                AppsHost.texts(announced.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("Faster home screen")));

        Intent install = AppsHost.waitForStartedService(app, AppsHost.INSTALLER);
        assertNotNull(install);
        assertEquals(app.getPackageName(), install.getStringExtra("currentPackageName"));
        assertEquals("2", install.getStringExtra("version_code"));
        // The uri extra is parsed and its path is checked as a regular file, so the downloaded apk
        // must be on disk when the install intent is sent.
        assertTrue(new File(Uri.parse(install.getStringExtra("uri")).getPath()).isFile());
    }
}
