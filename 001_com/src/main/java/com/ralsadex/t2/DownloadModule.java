/*
 * Downloads a queue of APK files one after another into a directory, resuming partial files with
 * HTTP Range requests and reporting progress to registered listeners. initDownloadModule must run
 * first: it builds the queue, skipping files whose MD5 already matches the app's update_key, and
 * sets the total and already-downloaded byte counts. startDownload then runs downloadTask on an IO
 * thread, where download() walks the queue from downloadAppIndex and calls the per-file download
 * for each entry. The per-file loop updates downloadProgress and calls onDownloading on the IO
 * thread, while end and failure results pass through mHandler. stopDownload clears downloadflag,
 * which the read loop checks before each read.
 */
package com.ralsadex.t2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralsadex.cyberui.bean.UpdateAppBean;
import com.ralsadex.cyberui.middleware.util.FileUtils;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.NetworkUtil;
import com.ralsadex.ff.component.utils.common.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

public class DownloadModule {
    /**
     * Callbacks receive byte counts summed over the whole app list, including files already
     * verified, not just the file being fetched.
     */
    public interface DownloadListener {
        /**
         * 开始下载通知。
         *
         * @param downloadedSize 已下载大小
         */
        void onDownloadStart(int downloadedSize);

        void onDownloading(int progress, int downloadedSize);

        void onDownloadEnd(boolean result, int downloadedSize);

        void onDownloadFaild(int downloadedSize);

        void onSocketTimeout(int downloadedSize, boolean result);

    }

    private static final String TAG = "DownloadModule";
    private Context mContext = null;
    /**
     * Created on the first registration and null until then, so every notification path checks it
     * for null first.
     */
    public Vector<DownloadListener> mDownloadListener = null;
    /**
     * Holds only the apps still to fetch after initDownloadModule; verified files are left out,
     * but their sizes stay in both byte counters.
     */
    public ArrayList<UpdateAppBean> mDownloadList = new ArrayList<>();
    /**
     * APK names are appended directly to this path, so it needs a trailing separator for the files
     * to land inside the directory.
     */
    public String mDownloadFilePath = "";
    public int mTotalDownloadSize = 0;
    /**
     * Bytes of files already complete, either verified at init or finished in this run; the
     * per-file download adds its in-progress bytes on top of this.
     */
    public int mHasDownloadSize = 0;
    public int downloadProgress = 0;
    /**
     * Index into mDownloadList of the next file to fetch; it only advances on success, so a retry
     * resumes at the file that failed.
     */
    public int downloadAppIndex = 0;
    /**
     * Counts consecutive failed attempts on the current file; reset to 0 on success, break or
     * final failure, and allows at most three retries.
     */
    private int downloadRetryTimes = 0;
    /**
     * Cleared by stopDownload and set again by startDownload; both the read loop and the retry
     * decision check it.
     */
    private boolean downloadflag = true;

    public DownloadModule(Context context) {
        mContext = context;
    }

    /**
     * A listener already present by reference is ignored, so registering the same object twice
     * still gives one callback per event.
     */
    public synchronized void registerDownloadListener(DownloadListener listener) {
        if (mDownloadListener != null) {
            for (DownloadListener l : mDownloadListener) {
                if (l == listener) {
                    return;
                }
            }
            mDownloadListener.add(listener);
        } else {
            mDownloadListener = new Vector<>();
            mDownloadListener.add(listener);
        }
    }

    public synchronized void unregisterDownloadListener(DownloadListener listener) {
        if (mDownloadListener != null) {
            synchronized (mDownloadListener) {
                // Removes every occurrence by reference through the iterator, so the Vector is not
                // changed under a for-each loop.
                for (Iterator<DownloadListener> ite = mDownloadListener.iterator(); ite.hasNext(); ) {
                    if (ite.next() == listener) {
                        ite.remove();
                    }
                }
            }
        }
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * Resets the queue and all counters, so a second call discards earlier progress and index.
     */
    public void initDownloadModule(ArrayList<UpdateAppBean> appList, String filePath) {
        Log.d(TAG, "initDownloadModule ---> filePath == " + filePath);
        mDownloadList.clear();
        mHasDownloadSize = 0;
        mTotalDownloadSize = 0;
        downloadProgress = 0;
        downloadAppIndex = 0;
        mDownloadFilePath = filePath;

        File parentFile = new File(mDownloadFilePath);
        // A new directory cannot hold any files yet, so every app is queued without MD5 checks and
        // progress stays 0.
        if (!parentFile.exists()) {
            Log.d(TAG, "initDownloadModule ---> parentFile ==  not exsit !!!!");
            parentFile.mkdirs();
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec("chmod 755 " + parentFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < appList.size(); i++) {
                mDownloadList.add(appList.get(i));
                mTotalDownloadSize += appList.get(i).file_size;
            }
        } else {
            for (int i = 0; i < appList.size(); i++) {
                String apkName = appList.get(i).package_name + ".apk";
                Log.d(TAG, "initDownloadModule apkName ==>" + apkName);
                File tmpfile = new File(mDownloadFilePath + apkName);
                if (tmpfile.exists()) {
                    String md5_key = Md5Utils.getFileMD5(tmpfile);
                    Log.d(TAG, "initDownloadModule ---> md5_key == " + md5_key + "--- serviceDevice update_key == " + appList.get(i).update_key);
                    // A file counts as done only if its MD5 equals update_key; any other existing
                    // file, including a partial one, is deleted and queued for a fresh fetch.
                    if (md5_key != null && md5_key.equals(appList.get(i).update_key)) {
                        mHasDownloadSize += appList.get(i).file_size;
                    } else {
                        FileUtils.deleteFile(tmpfile);
                        mDownloadList.add(appList.get(i));
                    }
                } else {
                    Log.d(TAG, "initDownloadModule ---> File ==  not exsit !!!!");
                    mDownloadList.add(appList.get(i));
                }
                // The total includes every app whether queued or already done, so progress
                // reflects the whole list.
                mTotalDownloadSize += appList.get(i).file_size;
            }

            Log.d(TAG, "initDownloadModule ---> mHasDownloadSize == " + mHasDownloadSize + " --- mTotalDownloadSize == " + mTotalDownloadSize);
            if (mTotalDownloadSize != 0) {
                // Example: sizes 30 and 70 with the first already verified give 30 / 100 = 30
                // percent; intValue truncates any fraction.
                downloadProgress = Double.valueOf((mHasDownloadSize * 1.0 / mTotalDownloadSize) * 100).intValue();
                if (mHasDownloadSize == mTotalDownloadSize || downloadProgress > 100)
                    downloadProgress = 100;
            }

        }
    }

    public void startDownload() {
        Log.d(TAG, "startDownload()");
        // With an empty queue nothing is reported, even when every file was verified during init.
        if (mDownloadList == null || mDownloadList.size() < 1) {
            return;
        }
        Log.d(TAG, "startDownload():" + downloadProgress);
        // Progress of 100 means nothing is left, so listeners get onDownloadEnd(true) at once and
        // the task is not started.
        if (downloadProgress >= 100) {
            if (null == mDownloadListener)
                return;
            for (DownloadListener l : mDownloadListener) {
                Log.d(TAG, "onDownloadEnd = onDownloadEnd ");
                if (l != null)
                    l.onDownloadEnd(true, mHasDownloadSize);
            }
            return;
        }

        if (null != mDownloadListener) {
            for (DownloadListener l : mDownloadListener) {
                if (l != null) {
                    l.onDownloadStart(mHasDownloadSize);
                }
            }
        }
        // Re-arms the flag that an earlier stopDownload cleared, before the task starts.
        downloadflag = true;
        ThreadUtils.executeByIo(downloadTask);
    }

    public void stopDownload() {
        Log.d(TAG, "stopDownload()");
        downloadflag = false;
        // The cleared flag makes a running read loop stop before its next read, which leads
        // download() to post an end message with RESULT_BREAK.
        ThreadUtils.cancel(downloadTask);
    }

    /**
     * 从 downloadAppIndex 开始依次下载
     *
     */
    private void download() {
        // Each success moves downloadAppIndex and i forward together, so the next pass fetches the
        // next file; any other result returns from the method, either after posting a message or
        // after scheduling this same task again.
        int result = -1;
        for (int i = downloadAppIndex; i < mDownloadList.size(); i++) {
            String downUrl = mDownloadList.get(i).download_url;
            String filePath = mDownloadFilePath + mDownloadList.get(i).package_name + ".apk";
            // Force-mode apps skip the one-second pause that the per-file download takes after
            // each progress change.
            boolean isFullSizeCheck = !mDownloadList.get(i).isForceMode();
            // A null URL stops the loop; downloadAppIndex then stays below the queue size, so no
            // end message is sent.
            if (downUrl == null || filePath == null) {
                break;
            }

            Log.d(TAG, "download===>downloadAppIndex:" + downloadAppIndex);

            int startPos = 0;
            FileInputStream mFileInputStream = null;
            try {
                File file = new File(filePath);
                mFileInputStream = new FileInputStream(file);
                // available() on a local file gives its current length, used as the resume offset;
                // a missing file throws and leaves the offset at 0.
                startPos = mFileInputStream.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (mFileInputStream != null)
                        mFileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A file longer than the listed size cannot be a partial of this app, so it is deleted
            // and fetched from byte 0.
            if (startPos > mDownloadList.get(i).file_size || startPos < 0) {
                startPos = 0;
                new File(filePath).delete();
            }

            Log.d(TAG, "download===>startPos:" + startPos);
            result = download(downUrl, filePath, startPos, isFullSizeCheck);
            Log.d(TAG, "download===>result:" + result + ";filePath:" + filePath);

            if (result == RESULT_SUCCESSFUL) {
                downloadAppIndex++;
                downloadRetryTimes = 0;
                // Adds the listed size rather than the bytes actually written, so later files
                // compute progress from the listed sizes.
                mHasDownloadSize += mDownloadList.get(i).file_size;
                if (downloadAppIndex == mDownloadList.size())
                    downloadProgress = 100;
            } else if (result == RESULT_BREAK) {
                downloadRetryTimes = 0;
                // The short delay hands the break result to mHandler, which reports
                // onDownloadEnd(false) unless progress already reads 100.
                Message message = mHandler.obtainMessage(MSG_DOWNLOAD_END);
                message.arg1 = result;
                mHandler.sendMessageDelayed(message, 10);
                return;
            } else {
                // A retry waits 30 seconds and reruns the whole task, which resumes at
                // downloadAppIndex from the partial file length; after three retries, with no
                // network or after a stop, the failure is posted instead.
                if (NetworkUtil.isNetworkAvailable(mContext) && downloadRetryTimes < 3 && downloadflag) {
                    downloadRetryTimes++;
                    ThreadUtils.executeByIoWithDelay(downloadTask, 30, TimeUnit.SECONDS);
                } else {
                    downloadRetryTimes = 0;
                    Message message = mHandler.obtainMessage(MSG_DOWNLOAD_FAILED);
                    message.arg1 = result;
                    mHandler.sendMessageDelayed(message, 10);
                }
                return;
            }
        }

        Log.d(TAG, "download===>downloadAppIndex:" + downloadAppIndex + ";mDownloadList.size():" + mDownloadList.size());
        // arg1 of -1 matches no result code, so the handler reports success only when
        // downloadProgress is 100 and otherwise calls onDownloadFaild.
        if (downloadAppIndex == mDownloadList.size()) {
            Message message = mHandler.obtainMessage(MSG_DOWNLOAD_END);
            message.arg1 = -1;
            mHandler.sendMessage(message);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so end
     * and failure callbacks run there while onDownloading runs on the IO thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DOWNLOAD_END: {
                    int result = msg.arg1;
                    if (null != mDownloadListener) {
                        try {
                            Log.d(TAG, "onDownloadEnd: handleMessage: downloadProgress "
                                    + downloadProgress + ",mHasDownloadSize "
                                    + mHasDownloadSize + ",mTotalDownloadSize " + mTotalDownloadSize);
                            // Byte counts that match exactly while progress was left at 99 are
                            // treated as complete.
                            if (mHasDownloadSize == mTotalDownloadSize && downloadProgress == 99) {
                                downloadProgress = 100;
                            }
                            for (DownloadListener l : mDownloadListener) {
                                Log.d(TAG, "onDownloadEnd =onDownloadEnd ");
                                if (l != null) {
                                    if (downloadProgress == 100) {
                                        l.onDownloadEnd(true, mHasDownloadSize);
                                    } else if (result == RESULT_BREAK) {
                                        l.onDownloadEnd(false, mHasDownloadSize);
                                    } else {
                                        l.onDownloadFaild(mHasDownloadSize);
                                    }
                                }
                            }
                        } catch (ConcurrentModificationException e) {
                            // A listener list changed during this loop ends the round of callbacks
                            // with a log entry instead of an exception.
                            Logger.e(TAG, Log.getStackTraceString(e));
                        }
                    }
                }
                break;
                case MSG_DOWNLOAD_FAILED:
                    int result = msg.arg1;
                    if (null != mDownloadListener) {
                        try {
                            for (DownloadListener l : mDownloadListener) {
                                if (l != null) {
                                    // No network takes priority over the code, so a lost
                                    // connection is reported as a timeout even when the failure
                                    // was RESULT_FAILED_UNKOWN.
                                    if (result == RESULT_FAILED_TIMEOUT || !NetworkUtil.isNetworkAvailable(mContext)) {
                                        l.onSocketTimeout(mHasDownloadSize, true);
                                    } else if (result == RESULT_FAILED_UNKOWN) {
                                        l.onDownloadFaild(mHasDownloadSize);
                                    }
                                }
                            }
                        } catch (ConcurrentModificationException e) {
                            Logger.e(TAG, Log.getStackTraceString(e));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Run by startDownload and scheduled again by download() for retries; onSuccess is empty
     * because results go through mHandler.
     */
    private ThreadUtils.SimpleTask<Object> downloadTask = new ThreadUtils.SimpleTask<Object>() {
        @Override
        public Object doInBackground() {
            download();
            return null;
        }

        @Override
        public void onSuccess(Object o) {

        }
    };

    /**
     * 下载文件
     *
     * @param downUrl 文件的下载地址
     * @param filePath     文件的下载路径(全路径，包括文件名)
     * @param startPos     文件的开始下载位置,用于断点续传
     * @return download 状态。 0:成功 1:失败--超时 2:失败--未知原因 3:被打断
     */
    private int download(String downUrl, String filePath, int startPos, boolean isFullSizeCheck) {
        Log.d(TAG, "START download() ---> filePath == " + filePath + "--- mTotalDownloadSize == " + mTotalDownloadSize);
        // The running count starts at the finished bytes plus the partial file, for example 30
        // done and 20 on disk give 50.
        int tmpDownloadSize = mHasDownloadSize + startPos;
        int result = RESULT_FAILED_TIMEOUT;
        HttpURLConnection conn = null;
        InputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            try {
                // The chmod runs before each fetch and waits for the process; a failure here is
                // only logged and the fetch goes on.
                Process process = runtime.exec("chmod 644 " + filePath);
                process.waitFor();
                process.destroy();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }

            URL url = new URL(downUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            if (startPos > 0)
                conn.setRequestProperty("Range", "bytes=" + startPos + "-");
            inStream = conn.getInputStream();
            // Appends only when the server answers 206 Partial Content; a full reply rewrites the
            // file from the start and drops startPos from the count.
            boolean append = startPos > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            if (!append)
                tmpDownloadSize = mHasDownloadSize;
            outStream = new FileOutputStream(filePath, append);
            byte[] buf = new byte[2048];
            int len = 0;
            int tmpProgress = 0;

            Log.d(TAG, "downloadProgress = start");
            // The flag is checked before each read, so a stop takes effect before the next
            // 2048-byte chunk is fetched.
            while (downloadflag && (len = inStream.read(buf)) != -1) {
                outStream.write(buf, 0, len);
                tmpDownloadSize += len;
                if (mTotalDownloadSize != 0) {
                    // Example: total 100000 and count 45000 give 45; only a count exactly equal to
                    // the total forces 100.
                    downloadProgress = Double.valueOf((tmpDownloadSize * 1.0 / mTotalDownloadSize) * 100).intValue();
                    Logger.d(TAG, "download: tempDownloadSize " + tmpDownloadSize
                            + ",mTotalDownloadSize " + mTotalDownloadSize + ",downloadProgress " + downloadProgress);
                    if (tmpDownloadSize == mTotalDownloadSize)
                        downloadProgress = 100;
                }
                // Listeners and the pause fire once per whole-percent change, not once per chunk.
                if (downloadProgress != tmpProgress) {
                    tmpProgress = downloadProgress;

                    if (null != mDownloadListener) {
                        // Iterates over a copy so a listener can register or unregister during the
                        // callback without breaking this loop.
                        for (DownloadListener l : new ArrayList<>(mDownloadListener)) {
                            if (l != null) {
                                Log.d(TAG, "downloadProgress = " + downloadProgress);
                                l.onDownloading(downloadProgress, tmpDownloadSize);
                            }
                        }
                    }

                    if (isFullSizeCheck) {
                        // The sleep holds the connection open, so each percent step adds one
                        // second for apps not in force mode.
                        Thread.sleep(1000);
                    }
                }
            }
            Log.d(TAG, "downloadProgress = end");

            // A cleared flag means the loop stopped early; the partial file stays on disk for a
            // later resume.
            if (!downloadflag) {
                result = RESULT_BREAK;
            } else {
                File file = new File(filePath);
                Log.d(TAG, "END download() ---> filePath == " + filePath + " -- file.exists == " + file.exists());
                result = RESULT_SUCCESSFUL;
            }

        } catch (SocketTimeoutException e) {
            // Connect and read timeouts map to RESULT_FAILED_TIMEOUT; any other exception, such as
            // a bad URL or an HTTP error, maps to RESULT_FAILED_UNKOWN.
            Log.d(TAG, "SocketTimeoutException:");
            e.printStackTrace();
            result = RESULT_FAILED_TIMEOUT;
        } catch (Exception e) {
            Log.d(TAG, "download faild:download err");
            e.printStackTrace();
            result = RESULT_FAILED_UNKOWN;
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (outStream != null) {
                    // Closing the streams keeps whatever was written, so a failed or stopped fetch
                    // leaves a partial file that the next attempt measures as its start position.
                    outStream.flush();
                    outStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Codes returned by the per-file download and carried in Message.arg1 to mHandler.
     */
    private static final int RESULT_FAILED_TIMEOUT = 1;    // 下载失败(连接失败)
    private static final int RESULT_FAILED_UNKOWN = 2;    // 下载失败(未知原因)
    private static final int RESULT_BREAK = 3;            // 下载被打断
    private static final int RESULT_SUCCESSFUL = 0;        // 下载成功

    /**
     * What values handled by mHandler; any other value is ignored.
     */
    private static final int MSG_DOWNLOAD_FAILED = 101;
    private static final int MSG_DOWNLOAD_END = 102;

    private static final int DOWNLOAD_PERIOD = 20 * 1000;
}
