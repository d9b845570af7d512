package com.ralsadex.commonupdate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.view.View;

import com.ralsadex.commonupdate.update.CommonUpdateService;
import com.ralsadex.commonupdate.utils.GetApkPathUtil;
import com.ralsadex.cyberui.application.AppsHost;
import com.ralsadex.mlauncher.subject.update.download.UpdateCyberUIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * With no screen of its own to report to, the launcher's update service checks through the
 * common update SDK, whose own dialog offers the server's plan; updating now downloads it and
 * hands it to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUpdateTest {
    @Test
    public void theDefaultDialogOffersThePlanAndDownloadsIt() {
        Application app = AppsHost.start();
        // installed, the launcher is signed: a plan must carry its certificate
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082")};
        Robolectric.buildService(UpdateCyberUIService.class).create();

        AppsHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View root = dialog.getWindow().getDecorView();
        assertTrue(AppsHost.texts(root).toString(), AppsHost.texts(root).contains("Faster home screen"));

        root.findViewById(com.ralsadex.cyberui.R.id.btn_dialog_left).performClick();
        // downloaded and checked, the apk goes to the system's package installer
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        AppsHost.waitFor(() -> !installer.getAllSessions().isEmpty());
        assertFalse(installer.getAllSessions().isEmpty());
    }

    /** The start of the apk, left by a download that was cut off, is not kept before an answer that starts anew. */
    @Test
    public void aDownloadCutOffBeforeIsDownloadedWhole() throws Exception {
        // the update SDK keeps the first test's application, and with it its package installer
        ReflectionHelpers.setStaticField(CommonUpdateService.class, "instance", null);
        Application app = AppsHost.start();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082")};
        Robolectric.buildService(UpdateCyberUIService.class).create();
        AppsHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();

        File part = new File(GetApkPathUtil.getAPKPath(app));
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), "PK".getBytes());
        root.findViewById(com.ralsadex.cyberui.R.id.btn_dialog_left).performClick();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        AppsHost.waitFor(() -> !installer.getAllSessions().isEmpty());
        assertFalse(installer.getAllSessions().isEmpty());
        part.delete();
        ReflectionHelpers.setStaticField(CommonUpdateService.class, "instance", null);
    }
}
