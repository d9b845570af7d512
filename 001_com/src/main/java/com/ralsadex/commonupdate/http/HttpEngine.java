/*
 * Singleton that runs update checks and update downloads one at a time on a single background
 * HandlerThread. Each entry point takes a ReentrantLock with tryLock and checks an AtomicInteger
 * counter, so a call made while another of the same kind is pending or running is dropped instead
 * of queued. The posted work decrements the counters when it finishes; the caller does not.
 * Download state such as downloadingStatus, cancelRequested and retryCount lives here and is
 * updated by DownloadTask2 on the handler thread.
 */
package com.ralsadex.commonupdate.http;

import android.os.Handler;
import android.os.HandlerThread;

import com.ralsadex.commonupdate.http.listener.IDataNotifyListener;
import com.ralsadex.commonupdate.http.listener.IDownloadInfoListener;
import com.ralsadex.commonupdate.update.UpdateBean;
import com.ralsadex.commonupdate.utils.LogHelper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 用于更新的http请求,并且请求单线程
 */
public class HttpEngine {

    static final String logTag = LogHelper.makeLogTag(HttpEngine.class);

    /**
     * These are the values of downloadingStatus; the _SILENCE variants are used for type 0
     * downloads.
     */
    public static final int INIT = 1;
    public static final int DOWNLOADING = 2;
    public static final int DOWNLOAD_COMPLETE = 3;
    public static final int DOWNLOAD_FAIL = 4;
    public static final int DOWNLOADING_SILENCE = 5; //静默下载
    public static final int DOWNLOAD_COMPLETE_SILENCE = 6; //静默下载完成

    private static HttpEngine instance;

    /**
     * Requests and downloads share this one looper, so a running download delays any update check
     * posted after it.
     */
    Handler handler; //在产生Http请求及下载后台的handler
    private HandlerThread handlerThread;//handler所处的线程

    private IDataNotifyListener<UpdateBean> dataListener;//用于获取更新信息的listener
    IDownloadInfoListener downloadListener; //用户下载更新包的listener

    private ReentrantLock requestLock; //用于同步更新请求的lock
    private ReentrantLock downloadLock; //用于同步更新下载的lock
    private AtomicInteger requestCount; //用于计算更新请求的request
    /**
     * Incremented by downloadFile and decremented in DownloadTask2's finally block; a value above
     * 0 means a download is queued or running.
     */
    AtomicInteger downloadCount; //用来计算下载更新apk请求的数量,保证每次只会有一个下载请求在执行

    /**
     * Set by setCancelDownload and cleared by whichever side consumes it: DownloadTask2 or the
     * next downloadFile call.
     */
    boolean cancelRequested = false; //标识下载apk时是否取消下载
    int downloadingStatus = INIT; //识别当前是否正在进行更新的下载
    int retryCount = 0; //重试次数

    private HttpEngine() {
        initialize();
    }

    public static HttpEngine getInstance() {
        if (instance == null) {
            synchronized (HttpEngine.class) {
                if (instance == null) {
                    instance = new HttpEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 用于联网请求检查更新
     */
    public void checkUpdateInfo(final UpgradeRequest request, IDataNotifyListener<UpdateBean> dataListener) {
        // tryLock does not wait: if another thread is inside this block, the request is only
        // logged and dropped.
        if (requestLock.tryLock()) {
            if (requestCount.get() > 0) {
                LogHelper.w(logTag,"has request ....");
                requestLock.unlock();
                return;
            }

            // The counter is claimed before posting and released in the task's finally block, so a
            // second check is rejected until the first finishes, even after the lock is unlocked.
            requestCount.addAndGet(1);

            this.dataListener = dataListener;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogHelper.d(logTag,"request is=" + request.toString());

                        GsonResponse response = HttpHelper.invokeGsonResponse(request);

                        UpdateBean bean = response.getGsonBean(UpdateBean.class);

                        if (bean != null){
                            LogHelper.d(logTag,"server complete , code = " + bean.getCode()
                                    + " msg = " + bean.getMsg());
                            // The listener is read when the result arrives, so a later
                            // setDataNotifyListener or checkUpdateInfo call redirects this result.
                            if (HttpEngine.this.dataListener != null){
                                HttpEngine.this.dataListener.dataNotifySuccess(bean);
                            }else {
                                LogHelper.d(logTag,"none IData callback");
                            }
                        } else {
                            if (HttpEngine.this.dataListener != null){
                                // A null bean covers no response, an HTTP error and an empty body;
                                // the response code is -1 when nothing came back.
                                HttpEngine.this.dataListener.dataError("error code is : " + response.getResponseCode());
                            } else {
                                LogHelper.d(logTag,"none IData callback");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (HttpEngine.this.dataListener != null){
                            HttpEngine.this.dataListener.dataError("get the update info error ." + e.toString());
                        } else {
                            LogHelper.e(logTag,"get the update info error ." + e.toString());
                        }
                    } finally {
                        requestCount.decrementAndGet();
                    }
                }
            });
            requestLock.unlock();
        } else {
            LogHelper.d(logTag,"已经有请求在执行了，暂时不做动作");
        }
    }

    /**
     * 下载更新文件
     * @param url 更新文件的url
     * @param appSize 更新文件的大小
     * @param type 区别下载类型
     * @param filePath 更新文件的本地路径
     * @param listener 下载结果的监听器
     */
    public void downloadFile(final String url, final long appSize, final int type,
                             final String filePath, final IDownloadInfoListener listener){
        if (downloadLock.tryLock()){
            if (downloadCount.get() > 0){
                LogHelper.w(logTag,"downloading ..");
                downloadLock.unlock();
                return;
            }
            downloadCount.addAndGet(1);
            downloadListener = listener;
            // Each new download starts from INIT, whatever the previous one ended with.
            downloadingStatus = INIT;
            // A cancel left over from earlier is consumed here: the new download is reported as
            // cancelled and not started.
            if (cancelRequested){
                LogHelper.d(logTag,"user cancel download");
                cancelRequested = false;
                downloadListener.cancelDownloaded(type,filePath);
                downloadCount.decrementAndGet();
                downloadLock.unlock();
                return;
            }
            handler.post(new DownloadTask2(this, type, filePath, url, appSize, listener));
            downloadLock.unlock();
        } else {
            LogHelper.w(logTag,"downloading update file .");
        }
    }

    public int getDownloadingStatus(){
        return this.downloadingStatus;
    }

    /**
     * 标识取消当前的下载
     */
    public void setCancelDownload(){
        // Only flags a cancel while a download holds the counter; the task checks the flag after
        // the response and between chunks.
        if (downloadCount.get() > 0){
            LogHelper.d(logTag,"set cancel download");
            cancelRequested = true;
        } else {
            LogHelper.d(logTag,"no update, no need to set cancel download");
        }
    }

    public void setDataNotifyListener(IDataNotifyListener<UpdateBean> listener){
        this.dataListener = listener;
    }

    public void setDownloadListener(IDownloadInfoListener listener){
        this.downloadListener = listener;
    }

    public void setDownloadingStatus(int status){
        this.downloadingStatus = status;
    }

    /**
     * Called once from the private constructor, so the thread and counters exist before
     * getInstance returns.
     */
    private void initialize() {
        handlerThread = new HandlerThread("UpdateThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        requestLock = new ReentrantLock();
        downloadLock = new ReentrantLock();
        requestCount = new AtomicInteger(0);
        downloadCount = new AtomicInteger(0);
    }
}
