/*
 * Downloads a session's files one after another on a single background thread, streaming each HTTP
 * response into the file that its request names. Progress is reported after every chunk as a
 * running byte total across all files of the call. The first failure reports an error and stops
 * the rest, and completion is reported only after every file is written.
 */
package com.ralsadex.plugin.downloader;

import android.content.Context;
import android.util.Log;

import com.iqiyi.android.qigsaw.core.splitdownload.DownloadCallback;
import com.iqiyi.android.qigsaw.core.splitdownload.DownloadRequest;
import com.iqiyi.android.qigsaw.core.splitdownload.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 插件下载器：在后台线程依次下载每个插件文件到请求给出的目录，下载失败时回调错误码 -10
 */
public class SampleDownloader implements Downloader {
    private static final String TAG = "SampleDownloader";
    private static final int ERROR_DOWNLOAD = -10;

    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * One thread serves all sessions, so a second startDownload call waits until the first one's
     * loop ends.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public SampleDownloader(Context context) {
    }

    @Override
    public void startDownload(int sessionId, List<DownloadRequest> requests, DownloadCallback callback) {
        mExecutor.execute(() -> {
            // Counts across every request of the call, not per file: files of 100 and 50 bytes end
            // at 150.
            long total = 0;
            byte[] buf = new byte[8192];
            for (DownloadRequest request : requests) {
                File dir = new File(request.getFileDir());
                File file = new File(dir, request.getFileName());
                Request httpRequest = new Request.Builder().url(request.getUrl()).get().build();
                try (Response response = mClient.newCall(httpRequest).execute()) {
                    // A failed status, a missing body, or a folder that neither exists nor can be
                    // made all go to the catch below, with the status code in the message.
                    if (!response.isSuccessful() || response.body() == null || (!dir.isDirectory() && !dir.mkdirs())) {
                        throw new IOException("HTTP " + response.code() + " for " + request.getUrl());
                    }
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            total += n;
                            callback.onProgress(total);
                        }
                    }
                    Log.d(TAG, "session " + sessionId + ": " + request.getModuleName() + " -> " + file);
                } catch (IOException e) {
                    Log.e(TAG, "session " + sessionId + ": " + request.getModuleName() + " failed: " + e);
                    callback.onError(ERROR_DOWNLOAD);
                    // Returning here skips the remaining requests and onCompleted; a partly
                    // written file is left on disk.
                    return;
                }
            }
            callback.onCompleted();
        });
    }
}
