/*
 * Downloads one update file to a local path on HttpEngine's handler thread, resuming from the
 * bytes already on disk. It shares state with HttpEngine through the fields downloadingStatus,
 * cancelRequested, retryCount and downloadCount, which downloadFile and setCancelDownload also
 * touch. Progress, completion, cancel and error go to the listeners. A first failure posts a
 * RetryDownloadTask that re-enters downloadFile.
 */
package com.ralsadex.commonupdate.http;

import com.ralsadex.commonupdate.http.listener.IDownloadInfoListener;
import com.ralsadex.commonupdate.utils.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import okhttp3.Response;

/**
 * Holds the arguments of one downloadFile call so that RetryDownloadTask can rerun it; type 0
 * marks a silent download.
 */
class DownloadTask2 implements Runnable{
    final HttpEngine engine;
    final int type;
    final String filePath;
    final String url;
    final long appSize;
    final IDownloadInfoListener listener;
    DownloadTask2(HttpEngine engine, int type, String filePath, String url, long appSize, IDownloadInfoListener listener) {
        this.engine = engine;
        this.type = type;
        this.filePath = filePath;
        this.url = url;
        this.appSize = appSize;
        this.listener = listener;
    }
    public void run() {
        //type为0时为静默下载
        if (type == 0){
            engine.downloadingStatus = HttpEngine.DOWNLOADING_SILENCE;
        } else {
            engine.downloadingStatus = HttpEngine.DOWNLOADING;
        }

        long current = 0;
        long start = 0;
        // Starting at -1 lets the first chunk, even at 0%, report progress.
        int proportion = -1;
        InputStream in = null;
        FileOutputStream out = null;
        RequestInfo requestInfo;
        int len;
        byte[] bytes = new byte[1024];
        final File file = new File(filePath);

        //本地文件大于更新文件大小时报错,等于时直接视为下载完成,否则断点续传
        try {
            start = System.currentTimeMillis();
            LogHelper.i(HttpEngine.logTag,"Start download");
            requestInfo = new RequestInfo(url);
            // File.length() is 0 for a missing file, which means a fresh download.
            current = file.length();

            // A larger local file cannot be resumed, so the download fails without contacting the
            // server.
            if (current > appSize){
                LogHelper.d(HttpEngine.logTag,"local apk file size>appSize, "+
                        "size/appSize=" + current +"/"+ appSize);
                listener.downloadError(type,"local apk file size>appSize",file.getAbsolutePath());
                engine.downloadingStatus = HttpEngine.DOWNLOAD_FAIL;
                return;
            } else if (current == appSize) {
                LogHelper.d(HttpEngine.logTag,"local apk size=appSizse, "+
                        "download finish, size/appSize=" + current +"/"+ appSize);
                boolean result = listener.downloadComplete(type,file.getAbsolutePath());
                if (!result) {
                    LogHelper.e(HttpEngine.logTag,"start Install service erro");
                    engine.downloadListener.startInstallServiceFailed(type,filePath);
                    engine.downloadingStatus = HttpEngine.INIT;
                }
                return;
            } else if (current > 0){
                // Asks only for the missing tail, e.g. 1000 bytes on disk gives bytes=1000-.
                String range = "bytes=" + current + "-";
                LogHelper.d(HttpEngine.logTag, "download file range=" + range);
                requestInfo.addHeader("Range", range);
            }
            Response response = HttpHelper.invoke(requestInfo);

            // A cancel set while the request was in flight is honoured before any byte is written,
            // and the flag is cleared so that it does not hit the next download.
            if (engine.cancelRequested) {
                LogHelper.d(HttpEngine.logTag,"response is null and cancel download");
                engine.downloadingStatus = HttpEngine.INIT;
                engine.cancelRequested = false;
                engine.downloadListener.cancelDownloaded(type,filePath);
                if (response != null) {
                    response.close();
                }
                return;
            }
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("download failed, code=" + response.code());
            }
            // Anything but 206 Partial Content means the server sent the whole file, so counting
            // restarts at 0 and the file is overwritten instead of appended.
            if (response.code() != 206) {
                current = 0;
            }
            in = response.body().byteStream();

            out = new FileOutputStream(file,current > 0);

            // The cancel flag is checked once per 1024-byte chunk.
            while ((len = in.read(bytes)) != -1 && !engine.cancelRequested) {
                out.write(bytes, 0, len);

                current += len;

                // This is the percentage of the whole file including resumed bytes, e.g. 500,000
                // of 2,000,000 gives 25; only a rise reports progress.
                int percent = (int) (current * 1.0f / appSize * 100);
                if (engine.downloadListener != null
                        && proportion < percent) {
                    if (percent - proportion >= 1) {
                        engine.downloadListener.downloadProgress(type,percent);
                    }

                    LogHelper.i(HttpEngine.logTag,"total is " + appSize + " current download "
                            + current + ", " + percent + "%");

                    proportion = percent;
                }
            }

            out.flush();
            // A stream that ends short without a cancel is treated as a failure and takes the
            // retry path.
            if (!engine.cancelRequested && current < appSize) {
                throw new IOException("download incomplete, size/appSize=" + current + "/" + appSize);
            }
            LogHelper.i(HttpEngine.logTag,"download success , "+(System.currentTimeMillis()-start));
            if (type == 0) {
                engine.downloadingStatus = HttpEngine.DOWNLOAD_COMPLETE_SILENCE;
            } else {
                engine.downloadingStatus = HttpEngine.DOWNLOAD_COMPLETE;
            }

            if (engine.cancelRequested) {
                engine.downloadingStatus = HttpEngine.INIT;
                engine.cancelRequested = false;
                engine.downloadListener.cancelDownloaded(type,filePath);
            } else {
                boolean result = engine.downloadListener.downloadComplete(type,file.getAbsolutePath());
                if (!result) {
                    LogHelper.e(HttpEngine.logTag,"start Install service erro");
                    engine.downloadListener.startInstallServiceFailed(type,filePath);
                    engine.downloadingStatus = HttpEngine.INIT;
                }
            }
        } catch (Exception e) {
            LogHelper.i(HttpEngine.logTag,"download failed: " + e.getMessage());
            // Only one automatic retry is made: the first failure reruns after 5 seconds, and the
            // second reports the error and resets the counter.
            if (engine.retryCount < 1) {
                engine.retryCount++;
                // The retry runs after this finally block has released downloadCount, so its
                // downloadFile call is not rejected as a duplicate.
                engine.handler.postDelayed(new RetryDownloadTask(this),5000);
                return;
            }

            engine.retryCount = 0;

            // Timeouts get a downloadTimeout callback in addition to downloadError.
            if (e instanceof TimeoutException || e instanceof SocketTimeoutException){
                if (engine.downloadListener != null) {
                    engine.downloadListener.downloadTimeout(type,filePath);
                }
            }

            if (engine.downloadListener != null) {
                engine.downloadListener.downloadError(type,e.getMessage(),file.getAbsolutePath());
            }

            engine.downloadingStatus = HttpEngine.DOWNLOAD_FAIL;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Releases the slot claimed in downloadFile on every path through the try, including
            // the early returns.
            engine.downloadCount.decrementAndGet();
        }
    }
}
