package com.ralsadex.cyberui.middleware.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The gzip that the user-data report uploads holds exactly the file's bytes; a copy that fails says so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    @Test
    public void gzipHoldsTheBytesOfAFileThatIsNotWholeKilobytes() throws Exception {
        byte[] data = new byte[1500];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) ('a' + i % 26);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.ToGzip(new ByteArrayInputStream(data), new DataOutputStream(out));

        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(out.toByteArray()));
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        for (int len; (len = in.read(buffer)) != -1; ) {
            back.write(buffer, 0, len);
        }
        assertArrayEquals(data, back.toByteArray());
    }

    /** A copy onto a full disk (Linux's /dev/full) fails, rather than passing off the cut-short file as the copy. */
    @Test
    public void aCopyOntoAFullDiskFails() throws Exception {
        File src = File.createTempFile("guide", ".png");
        src.deleteOnExit();
        Files.write(src.toPath(), new byte[4096]);
        assertFalse(FileUtils.copy(src.getPath(), "/dev/full"));
    }
}
