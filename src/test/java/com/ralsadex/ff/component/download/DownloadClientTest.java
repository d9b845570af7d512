/*
 * Drives DownloadClient against a local HttpServer that serves the CONTENT bytes at /file.zip.
 * Each test checks the one outcome the listener reports and whether the target file is left
 * behind. download() builds a SingleDownloadTaskRecord from the URL, save path, update size, MD5
 * and a recording listener, executes it, and pumps the main looper until an outcome arrives. The
 * targets sit in a TemporaryFolder, so every test starts with no file at the save path.
 */
package com.ralsadex.ff.component.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralsadex.ff.component.download.callback.DownloadTaskListener;
import com.ralsadex.ff.component.download.core.DownloadClient;
import com.ralsadex.ff.component.download.core.DownloadTask;
import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord;
import com.ralsadex.ff.component.utils.common.EncryptUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A download is saved only when its MD5 matches; a wrong MD5 or a failed request ends in
 * onError with the code that tells them apart, and leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadClientTest {

    /**
     * The bytes served at /file.zip; the success test derives its expected MD5 from them, and the
     * unknown-length route sends them twice.
     */
    private static final byte[] CONTENT = "weather animation frames".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port; base keeps the real one for building URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.zip", exchange -> {
            exchange.sendResponseHeaders(200, CONTENT.length);
            exchange.getResponseBody().write(CONTENT);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Downloads and returns what the listener was told: "completed" or "error <code>", once. */
    private String download(String url, File target, String md5) {
        return download(url, target, md5, false);
    }

    /** As above; with cancel, the task is cancelled when its first bytes are reported. */
    private String download(String url, File target, String md5, boolean cancel) {
        // A list rather than a single value, so a second outcome shows up joined in the result,
        // e.g. "cancelled, completed", and fails the equality checks.
        java.util.List<String> outcome = new java.util.ArrayList<>();
        // updateSize is 1 with cancel, so onDownloading fires on the first bytes; otherwise
        // Integer.MAX_VALUE keeps progress reports from reaching that callback in practice.
        SingleDownloadTaskRecord record = new SingleDownloadTaskRecord.Builder().url(url)
                .savePath(target.getPath()).updateSize(cancel ? 1 : Integer.MAX_VALUE).md5(md5)
                .listener(new DownloadTaskListener() {
                    public void onStart(DownloadTask task) {
                    }

                    public void onDownloading(DownloadTask task) {
                        // Cancelling from inside the progress callback stops the task mid-body,
                        // before any checksum or save step.
                        if (cancel) {
                            task.cancel();
                        }
                    }

                    public void onCompleted(DownloadTask task) {
                        outcome.add("completed");
                    }

                    public void onError(DownloadTask task, int errorCode) {
                        outcome.add("error " + errorCode);
                    }

                    public void onCancel(DownloadTask task) {
                        outcome.add("cancelled");
                    }
                }).build();
        // execute only starts the task; the loop below waits for its outcome.
        new DownloadClient.Builder().build().execute(record);
        long end = System.currentTimeMillis() + 30_000;
        // Idles the main looper, where the listener is called, until an outcome arrives or 30
        // seconds pass; an empty list then yields "".
        while (outcome.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Anything told after the first outcome would be a second, contradicting one.
        try {
            Thread.sleep(300);
        } catch (InterruptedException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idle();
        return String.join(", ", outcome);
    }

    @Test
    public void aFileWithTheRightMd5IsSaved() throws IOException {
        File target = new File(tmp.getRoot(), "ok.zip");
        // The expected checksum is computed from the same bytes the server sends, and passed in
        // lowercased.
        String md5 = EncryptUtils.encryptMD5ToString(new String(CONTENT, StandardCharsets.UTF_8));
        assertEquals("completed", download(base + "/file.zip", target, md5.toLowerCase()));
        assertArrayEquals(CONTENT, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aWrongMd5OrAFailedRequestIsAnErrorAndSavesNothing() {
        File bad = new File(tmp.getRoot(), "bad.zip");
        // The mismatching checksum must end in MD5_CHECKSUM_ERROR, and the downloaded bytes must
        // not be kept at the save path.
        assertEquals("error " + DownloadTaskListener.MD5_CHECKSUM_ERROR,
                download(base + "/file.zip", bad, "00000000000000000000000000000000"));
        assertFalse(bad.exists());
        File missing = new File(tmp.getRoot(), "missing.zip");
        // No context serves /nothing-here.zip, so the JDK server answers 404; the failure must be
        // reported as an IO error and leave no file, before any checksum check.
        assertEquals("error " + DownloadTaskListener.DOWNLOAD_ERROR_IO_ERROR,
                download(base + "/nothing-here.zip", missing, "0123"));
        assertFalse(missing.exists());
    }

    @Test
    public void aCancelledDownloadOfUnknownLengthIsNotSaved() {
        // Length 0 sends the body chunked, without a content length; the rest follows a second later.
        server.createContext("/unknown-length.zip", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(CONTENT);
            exchange.getResponseBody().flush();
            try {
                // The pause holds the rest of the body back long enough for the first chunk to be
                // reported and the task to cancel.
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            exchange.getResponseBody().write(CONTENT);
            exchange.close();
        });
        File target = new File(tmp.getRoot(), "cancelled.zip");
        // The MD5 is empty because the download is never meant to reach the checksum; only
        // "cancelled" may be reported, and nothing may be saved.
        assertEquals("cancelled", download(base + "/unknown-length.zip", target, "", true));
        assertFalse(target.exists());
    }
}
