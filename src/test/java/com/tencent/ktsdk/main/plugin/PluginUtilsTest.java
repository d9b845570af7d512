/*
 * Builds a source folder "unisdk" holding an empty subfolder and a 3-byte jar. It copies it with
 * PluginUtils.copyDirToDir and checks that both entries exist under dest/unisdk.
 */
package com.tencent.ktsdk.main.plugin;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** A plugin's installed folder is copied whole. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginUtilsTest {
    /**
     * TemporaryFolder makes a fresh folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFolderWithAnEmptySubfolderIsCopiedWhole() throws Exception {
        File src = tmp.newFolder("unisdk");
        // An empty folder checks that folders are created even when no file lies inside them.
        new File(src, "empty").mkdir();
        try (FileOutputStream out = new FileOutputStream(new File(src, "unisdk.jar"))) {
            out.write(new byte[] {1, 2, 3});
        }
        File dest = tmp.newFolder("dest");

        PluginUtils.copyDirToDir(src.getPath(), dest.getPath());

        // The paths include "unisdk/", so the source folder itself lands inside dest, not just its
        // contents.
        assertTrue(new File(dest, "unisdk/empty").isDirectory());
        assertTrue(new File(dest, "unisdk/unisdk.jar").isFile());
    }
}
