/*
 * Downloads one URL into a file on whatever thread calls run(), resuming from a temp file kept
 * beside the target. run() first loads or creates the database record and skips the network when
 * the target already exists. Otherwise it sends a Range request starting at the temp file's length
 * and appends the body to the temp file. It then checks the MD5 and renames the temp file onto
 * savePath. Progress is stored every updateSize bytes only when the server honours ranges.
 * Listener callbacks are posted to the main thread, and the volatile downloadStatus lets cancel()
 * on another thread stop the copy loop.
 */
package com.ralsadex.ff.component.download.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralsadex.ff.component.download.callback.DownloadTaskListener;
import com.ralsadex.ff.component.download.db.DownloadDBHelper;
import com.ralsadex.ff.component.download.db.TaskDBRecord;
import com.ralsadex.ff.component.download.task.Task;
import com.ralsadex.ff.component.utils.common.EncryptUtils;
import com.ralsadex.ff.component.utils.common.FileUtils;
import com.ralsadex.ff.component.utils.common.LogUtils;
import com.ralsadex.ff.component.utils.common.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * @Description : 下载任务
 */
public class DownloadTask implements Task<DownloadTask> {

    private static final String TAG = DownloadTask.class.getSimpleName();

    /**
     * Bound to the main looper; every listener callback goes through runOnUiThread, so listeners
     * run on the UI thread whichever thread executes run().
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * 设置的下载路径
     */
    public String savePath;
    /**
     * 下载任务监听
     */
    public DownloadTaskListener listener;
    /**
     * download的下载地址
     */
    public String url;
    /**
     * 当前下载文件的大小
     */
    public long completedSize;
    /**
     * 文件的总大小
     */
    public long totalSize;
    /**
     * 文件的MD5值
     */
    public String md5;
    /**
     * 多少字节更新一次
     */
    public int updateSize;
    /**
     * 下载状态
     */
    public volatile int downloadStatus = -1;
    /**
     * 是否缓存当前任务，为true时不删除临时文件和数据库记录
     */
    public boolean cache;
    /**
     * 是否支持断点续传
     */
    public boolean hasRange = true;
    /**
     * 文件随机读写
     */
    public RandomAccessFile file;
    /**
     * 临时的文件路径
     */
    private String tempPath;

    /**
     * Read once when the task is constructed, so a client later installed through
     * OkHttpManager.setClient is not seen by tasks that already exist.
     */
    volatile OkHttpClient client = OkHttpManager.getInstance().getClient();

    /**
     * Row for this url; run() replaces it and writes it back for total size, progress, rename and
     * final status.
     */
    public TaskDBRecord dbEntity;
    /**
     * Kept in a field so the finally block in run() can cancel it on every exit path.
     */
    public Call call;
    /**
     * 任务执行监听器
     */
    public ThreadMonitor<DownloadTask> threadMonitor;

    public DownloadTask() {

    }

    /**
     * tempPath is a sibling of savePath with a temp_ prefix, e.g. /cache/abc gives
     * /cache/temp_abc; savePath must be non-null because new File(null) throws
     * NullPointerException.
     */
    public DownloadTask(String url, String savePath, int updateSize, String md5,
                        DownloadTaskListener listener) {
        this.url = url;
        this.savePath = savePath;
        this.updateSize = updateSize;
        this.md5 = md5;
        this.listener = listener;
        File file = new File(this.savePath);
        this.tempPath = file.getParent() + File.separator + "temp_" + file.getName();
    }

    /**
     * Performs the whole download synchronously and reports through the listener; it returns early
     * on status 6, on an existing target file and on every failure.
     */
    @Override
    public void run() {
        //状态为6的任务不再执行
        if (downloadStatus == 6) {
            return;
        }
        // Reset before any work, so a cancel() issued before run() starts has no effect.
        downloadStatus = 0;
        BufferedInputStream bufferedInputStream = null;
        InputStream inputStream = null;
        try {
            // A stored record for the same url supplies totalSize; without one a fresh record is
            // inserted.
            dbEntity = DownloadDBHelper.getInstance(Utils.getApp().getApplicationContext()).queryByUrl(url);
            if (dbEntity == null) {
                LogUtils.d(TAG, "dbEntity = null");
                dbEntity = new TaskDBRecord(totalSize, totalSize, url, savePath, downloadStatus, md5, cache);
                LogUtils.d(TAG, "dbEntity = " + dbEntity);
                DownloadDBHelper.getInstance(Utils.getApp().getApplicationContext()).insert(dbEntity);
            } else {
                totalSize = dbEntity.totalSize;
                LogUtils.d(TAG, "dbEntity = " + dbEntity);
            }

            // An existing target counts as finished: the record is rewritten with status 5 and
            // onCompleted is posted with no request and no MD5 check.
            if (new File(savePath).exists()) {
                downloadStatus = 5;
                dbEntity = new TaskDBRecord(totalSize, totalSize, url, savePath, downloadStatus, md5, cache);
                DownloadDBHelper.getInstance(Utils.getApp().getApplicationContext()).update(dbEntity);
                onCompleted();
                return;
            } else {
                //如果临时文件不存在从头开始下载
                if (!new File(tempPath).exists()) {
                    completedSize = 0;
                } else {
                    //如果临时文件存在，拿到当前临时文件的大小，作为已经下载的文件
                    completedSize = new File(tempPath).length();
                }

                //开始下载
                downloadStatus = 1;
                // onStart is posted before the request is sent, so it fires even when the request
                // then fails.
                onStart();

                LogUtils.d(TAG, "completedSize = " + completedSize);

                // With completedSize 0 the header is bytes=0-, which asks for the whole file.
                Request request = new Request.Builder().url(url).header("RANGE", "bytes=" + completedSize + "-").build();
                Response response;
                call = client.newCall(request);
                response = call.execute();
                // isSuccessful accepts only 2xx codes, so both 200 and 206 continue here.
                if (response.isSuccessful()) {

                    LogUtils.d(TAG, "response != null && response.isSuccessful()");
                    ResponseBody responseBody = response.body();

                    if (responseBody != null) {
                        LogUtils.d(TAG, "responseBody != null");

                        downloadStatus = 2;

                        // Filled from the response only while still unknown; OkHttp reports -1
                        // when the server sends no length.
                        if (totalSize == 0) {
                            totalSize = responseBody.contentLength();
                            dbEntity.totalSize = totalSize;
                            DownloadDBHelper.getInstance(Utils.getApp().getApplicationContext()).update(dbEntity);
                            LogUtils.d(TAG, "totalSize = " + totalSize);
                        }

                        // Mode rwd writes file content synchronously to storage on each write.
                        file = new RandomAccessFile(tempPath, "rwd");

                        //如果不支持断点，就重新下载
                        if (TextUtils.isEmpty(response.header("Content-Range"))) {
                            //删除已经存在的
                            file.close();
                            // A reply with no Content-Range header is taken as the whole file. The
                            // temp file and record are deleted, writing restarts at offset 0, and
                            // hasRange turns false, which stops progress and final-status saves.
                            // With cache set, delete() keeps the file and the new bytes overwrite
                            // it from the start.
                            delete();
                            file = new RandomAccessFile(tempPath, "rwd");
                            completedSize = 0;
                            hasRange = false;
                        }

                        //跳到指定位置开始写
                        file.seek(completedSize);
                        inputStream = responseBody.byteStream();
                        bufferedInputStream = new BufferedInputStream(inputStream);
                        // 2048-byte read buffer; total counts bytes written since the last
                        // progress report.
                        byte[] data = new byte[2048];
                        int total = 0;
                        int length;
                        if (dbEntity == null) {
                            dbEntity = new TaskDBRecord(totalSize, 0, url, tempPath, downloadStatus, md5, cache);
                            DownloadDBHelper.getInstance(Utils.getApp().getApplicationContext()).insert(dbEntity);
                        }
                        // The loop ends at end of stream or once another thread sets status 6 or
                        // 3. A cancel leaves the temp file in place, so the next run() resumes
                        // from its length.
                        while ((length = bufferedInputStream.read(data)) > 0 && downloadStatus != 6 && downloadStatus != 3) {
                            file.write(data, 0, length);
                            completedSize += length;
                            total += length;
                            // One report per updateSize bytes. With 512000 and full 2048-byte
                            // reads, that is every 250 reads. total resets to 0 rather than
                            // carrying the excess, and bytes after the last report are not
                            // reported inside the loop.
                            if (total >= updateSize) {
                                total = 0;

                                // Only ranged downloads persist completedSize to the record.
                                if (hasRange) {
                                    dbEntity.completedSize = completedSize;
                                    DownloadDBHelper.getInstance(Utils.getApp().getApplicationContext()).update(dbEntity);
                                }
                                // 下载中
                                onDownloading();
                            }
                        }
                    }
                } else {
                    LogUtils.d(TAG, "response is null or failed");
                    downloadStatus = 4;
                    // A non-2xx reply reports the same code as an IOException, and like it skips
                    // the verification below.
                    onError(-2);
                    return;
                }
            }

        } catch (FileNotFoundException e) {
            // Error codes: -1 when a file cannot be opened, -2 for I/O errors and non-2xx replies,
            // -4 for any other exception; -3 comes from the MD5 check below.
            downloadStatus = 4;
            onError(-1);
            return;
        } catch (IOException e) {
            downloadStatus = 4;
            onError(-2);
            return;
        } catch (Exception e) {
            downloadStatus = 4;
            onError(-4);
            return;
        } finally {
            //取消网络请求
            if (call != null && !call.isCanceled()) {
                // Runs on success as well as failure, so the call is always cancelled once run()
                // leaves the try block.
                try {
                    call.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // file is a field, so the finally block closes it on every exit.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //如果完成了，需要校验MD5
        if (completedSize >= totalSize && downloadStatus != 3) {
            LogUtils.d(TAG, "\u6587\u4ef6md5 = " + md5);
            LogUtils.d(TAG, "\u8ba1\u7b97\u540e\u7684md5 = " + EncryptUtils.encryptMD5File2String(tempPath));
            // An empty or null expected md5 skips the check and renames directly; otherwise the
            // hash of the temp file is compared ignoring case.
            if (!TextUtils.isEmpty(md5)) {
                if (md5.equalsIgnoreCase(EncryptUtils.encryptMD5File2String(tempPath))) {
                    //通过的话，把临时文件copy 文件
                    copy();
                    downloadStatus = 5;
                    LogUtils.d(TAG, "\u6821\u9a8c\u901a\u8fc7");
                } else {
                    //失败的话删除文件
                    downloadStatus = 4;
                    // On mismatch onError(-3) is posted, then delete() removes the temp file and
                    // record unless cache is set.
                    onError(-3);
                    delete();
                    LogUtils.d(TAG, "\u6821\u9a8c\u5931\u8d25");
                }

            } else {
                //直接copy到新文件下
                copy();
                downloadStatus = 5;
            }
        }

        //支持断点且缓存时才更新数据库中的状态
        if (hasRange && cache) {
            // Final status is saved only for cached tasks whose server honoured ranges; other
            // records keep what was written earlier.
            dbEntity.downloadStatus = downloadStatus;
            DownloadDBHelper.getInstance(Utils.getApp().getApplicationContext()).update(dbEntity);
        }

        // Only status 5 and status 3 post a callback here; failures were already reported where
        // they happened.
        switch (downloadStatus) {
            case 5:
                onCompleted();
                break;
            case 3:
                onCancel();
                break;
        }
    }

    /**
     * 拷贝文件
     */
    private void copy() {
        // Moves the temp file onto savePath by renaming instead of copying bytes; when the rename
        // fails the record's savePath is left as it was.
        File tempFile = new File(tempPath);
        if (!tempFile.exists()) {
            return;
        }

        File saveFile = new File(savePath);

        boolean re = tempFile.renameTo(saveFile);
        if (re) {
            tempFile.delete();

            dbEntity.savePath = savePath;
            DownloadDBHelper.getInstance(Utils.getApp().getApplicationContext()).update(dbEntity);
        }
    }

    /**
     * 取消当前任务
     */
    public void cancel() {
        LogUtils.d(TAG, "cancel = " + this.hashCode());
        // Only sets the status; the copy loop sees it at its next read, and run() then posts
        // onCancel.
        this.downloadStatus = 3;
    }

    /**
     * 下载开始
     */
    private void onStart() {
        runOnUiThread(() -> listener.onStart(this));
    }

    /**
     * 下载中
     */
    private void onDownloading() {
        runOnUiThread(() -> listener.onDownloading(this));
    }

    /**
     * 下载完成
     */
    private void onCompleted() {
        // After the listener, threadMonitor is told the task stopped; threadMonitor must be set
        // before run(), as this and onError dereference it.
        runOnUiThread(() -> {
            listener.onCompleted(this);
            //需要告诉监听器，当前任务已完成
            threadMonitor.onStop(this);
        });
    }

    /**
     * 下载取消
     */
    private void onCancel() {
        runOnUiThread(() -> listener.onCancel(this));
    }

    /**
     * @param errorCode 错误码
     */
    private void onError(int errorCode) {
        // Like onCompleted, this also calls threadMonitor.onStop in the same main-thread post.
        runOnUiThread(() -> {
            listener.onError(this, errorCode);
            threadMonitor.onStop(this);
        });
    }

    /**
     * 删除文件
     *
     * @return true or false
     */
    public boolean delete() {
        //如果支持缓存，就不删除文件
        if (cache) {
            // With cache set nothing is removed and false is returned, keeping the temp file and
            // record for a later resume.
            return false;
        }

        //移除数据库
        DownloadDBHelper.getInstance(Utils.getApp().getApplicationContext()).delete(dbEntity);
        // The record is removed before the file; the returned value reflects only the file
        // deletion.
        return FileUtils.delete(tempPath);
    }

    @Override
    public String toString() {
        return "DownloadTask{" +
                "dbEntity=" + dbEntity +
                ", client=" + client +
                ", md5='" + md5 + '\'' +
                ", totalSize=" + totalSize +
                ", completedSize=" + completedSize +
                ", cache=" + cache +
                ", url='" + url + '\'' +
                ", file=" + file +
                ", updateSize=" + updateSize +
                ", downloadStatus=" + downloadStatus +
                ", savePath='" + savePath + '\'' +
                ", listener=" + listener +
                ", hasRange=" + hasRange +
                ", call=" + call +
                ", threadMonitor=" + threadMonitor +
                '}';
    }

    /**
     * 回到主线程
     *
     * @param runnable {@link Runnable}
     */
    private void runOnUiThread(Runnable runnable) {
        sHandler.post(runnable);
    }

    @Override
    public int compareTo(DownloadTask o) {
        // Every task compares equal to every other.
        return 0;
    }
}
