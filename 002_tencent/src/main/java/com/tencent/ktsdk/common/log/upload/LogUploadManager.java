/*
 * Runs each upload as a task on the common pool. CommonLog is flushed first. Logcat is then read
 * into a queue if asked for, and the queue is saved to logcat.txt and gzipped to log.gz in the
 * logcat directory. Last, that file is posted to an address built from the guid, the request code
 * and the extra values. Any exception while collecting or sending is logged and counts as a failed
 * upload, so it never leaves the pool thread.
 */
package com.tencent.ktsdk.common.log.upload;

import android.content.Context;

import com.tencent.ktsdk.common.common.ApiUrls;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.AppFilePaths;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.logupload.OkHttpLogUploader;
import com.tencent.ktsdk.common.logupload.collect.LogQueue;
import com.tencent.ktsdk.common.logupload.collect.LogcatProxy;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Uploads the SDK's log: the app's logcat is saved, gzipped and sent to the client-log server
 * (by hand or automatically), and the listener set last hears whether it went through.
 */
public class LogUploadManager {
    private static final String TAG = "LogUploadManager";
    private static final LogUploadManager instance = new LogUploadManager();

    /**
     * Guarded by this object's lock. It may be null, in which case the outcome is only logged.
     */
    private TvTencentSdk.OnLogUploadListener listener;

    public static LogUploadManager getInstance() {
        return instance;
    }

    public synchronized void setLogUploadListener(TvTencentSdk.OnLogUploadListener listener) {
        this.listener = listener;
    }

    /**
     * @param manual    true sends to the hand-upload address, false to the automatic one
     * @param msgCode   what asked for the upload (100 auto, 102 the app, 103 an H5 page)
     * @param subType   the page's own code
     * @param logInfo   extra parameters of the upload, may be null
     * @param withLogcat whether the app's logcat goes along
     */
    public void uploadLog(final Context context, final boolean manual, final int msgCode, final int subType,
                          final Map<String, String> logInfo, final boolean withLogcat) {
        // The listener is read under the lock before the task is queued, so the task reports to
        // the listener set at the time of the call, even if a new one is set meanwhile.
        final TvTencentSdk.OnLogUploadListener lsn;
        synchronized (this) {
            lsn = listener;
        }
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Stays false when collect or upload throws, so the listener still hears of the
                // failure.
                boolean success = false;
                try {
                    File gz = collect(context, withLogcat);
                    success = new OkHttpLogUploader(context, msgCode).upload(gz, buildUrl(manual, msgCode, subType, logInfo));
                } catch (Exception e) {
                    CommonLog.error(TAG, "### uploadLog ex: " + e);
                }
                CommonLog.info(TAG, "### uploadLog msgCode: " + msgCode + ", success: " + success);
                // Called on the pool thread, not the caller's thread.
                if (lsn != null) {
                    lsn.onLogUpload(success);
                }
            }
        });
    }

    static String buildUrl(boolean manual, int msgCode, int subType, Map<String, String> logInfo) throws Exception {
        // guid= is appended straight after the base address, so that base must already end in a
        // query separator. For example, msgCode 102, subType 5 and logInfo {k: "a b"} give base +
        // guid=<encoded guid>&msg_code=102&sub_type=5&k=a+b.
        StringBuilder sb = new StringBuilder(manual ? ApiUrls.getClientLogUrl() : ApiUrls.getClientLogAutoUrl());
        sb.append("guid=").append(URLEncoder.encode(CommonShellAPI.getGuid(), "UTF-8"));
        sb.append("&msg_code=").append(msgCode).append("&sub_type=").append(subType);
        if (logInfo != null) {
            for (Map.Entry<String, String> e : logInfo.entrySet()) {
                sb.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static File collect(Context context, boolean withLogcat) throws Exception {
        // Flushed first, so that lines still buffered reach the log before it is collected.
        CommonLog.flush(true);
        File dir = new File(AppFilePaths.getLogcatDir(context));
        File log = new File(dir, "logcat.txt");
        LogQueue queue = new LogQueue();
        // When withLogcat is false, nothing is read into the queue before it is saved.
        if (withLogcat) {
            LogcatProxy.readLogcat(queue);
        }
        LogcatProxy.saveLogs(queue, log.getAbsolutePath());
        // Fixed file names: each upload overwrites the log.gz of the previous one.
        File gz = new File(dir, "log.gz");
        InputStream in = new FileInputStream(log);
        OutputStream out = new GZIPOutputStream(new FileOutputStream(gz));
        try {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            // Closing out also writes the gzip trailer. Both closes run even when a read or write
            // fails.
            in.close();
            out.close();
        }
        return gz;
    }
}
