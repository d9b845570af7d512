/*
 * Runs downloads through one shared DownloadClient after resolving each URL with HttpDnsUtil in an
 * async task. execute resolves the request, builds a copy of the caller's record that carries the
 * resolved URL and its md5, and wraps the listener so the caller is notified with its own record's
 * task. On error it sends the request again while another host level is available. runningUrls
 * links each caller URL to the resolved URL currently submitted, and cancel uses it to address the
 * task the client is running.
 */
package com.ralsadex.cyberui.middleware.util.download;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.Md5Utils;
import com.ralsadex.cyberui.middleware.util.thread.AsyncTaskHandler;
import com.ralsadex.ff.component.download.callback.DownloadTaskListener;
import com.ralsadex.ff.component.download.core.DownloadClient;
import com.ralsadex.ff.component.download.core.DownloadTask;
import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord;
import com.ralsadex.httpdns.HttpDnsUtil;
import com.ralsadex.httpdns.HttpRequest;

import java.util.concurrent.ConcurrentHashMap;

public class DownloadClientManager {

    private static final String TAG = "DownloadClientManager";
    /**
     * Created on first use by getDownloadClient under the class lock; every execute and cancel
     * goes through this one instance.
     */
    private static DownloadClient downloadClient;
    // Caller's URL -> resolved URL of the task currently submitted for it.
    private static final ConcurrentHashMap<String, String> runningUrls = new ConcurrentHashMap<>();
    public static boolean init = true;

    /**
     * synchronized so two threads calling at once cannot build two clients.
     */
    public synchronized static DownloadClient getDownloadClient() {
        if (downloadClient == null) {
            downloadClient = new DownloadClient.Builder().build();
        }
        return downloadClient;
    }

    /**
     * 下载
     *
     * @param record
     */
    public static void execute(SingleDownloadTaskRecord record) {
        Logger.d(TAG, "execute: " + record.getUrl());
        doRequest(HttpRequest.create(record.getUrl()), record);
    }

    /**
     * Called for the first attempt and again from onError with the same HttpRequest object, so
     * state the DNS helper keeps on it, such as its level, carries over between attempts.
     */
    private static void doRequest(HttpRequest httpRequest,SingleDownloadTaskRecord record) {
        Logger.d(TAG,"doRequest: " + record.getUrl()+",level " + httpRequest.getLevel());
        AsyncTaskHandler.handleAsyncExecute(new AsyncTaskHandler.IAsyncTask<HttpRequest>() {

            @Override
            public HttpRequest onExecute() {
                // Resolution happens in onExecute, and its result is handed to onCallBack;
                // getFullUrl afterwards gives the URL that is actually downloaded.
                HttpDnsUtil.getInstance().executeHttpRequestIntercept(httpRequest);
                Logger.d(TAG,"doRequest: realUrl " + httpRequest.getFullUrl()+",realLevel "+httpRequest.getLevel());
                return httpRequest;
            }

            @Override
            public void onCallBack(final HttpRequest request) {
                DownloadTaskListener listener = record.getListener();

                // The copy keeps the caller's other settings but swaps in the resolved URL, an md5
                // of that URL and a wrapping listener; the caller's record itself is never
                // submitted.
                SingleDownloadTaskRecord recordIntercept = new SingleDownloadTaskRecord.Builder(record)
                        .url(request.getFullUrl()).md5(Md5Utils.getUrlMd5(request.getFullUrl()))
                        .listener(new DownloadTaskListener() {
                            @Override
                            public void onStart(DownloadTask task) {
                                Logger.d(TAG, "onStart: " + task.url);
                                // Callbacks report record.task() from the caller's record rather
                                // than the resolved copy's task, so the caller can match them
                                // against the record it passed in.
                                if (listener != null && record != null) {
                                    listener.onStart(record.task());
                                }
                            }

                            @Override
                            public void onDownloading(DownloadTask task) {
                                if (listener != null && record != null) {
                                    listener.onDownloading(record.task());
                                }
                            }

                            @Override
                            public void onCancel(DownloadTask task) {
                                Logger.d(TAG, "onCancel: " + task.url);
                                // The two-argument remove only clears the entry if it still maps
                                // to this attempt's URL, so an ended attempt cannot erase the
                                // mapping of a newer submission for the same caller URL.
                                runningUrls.remove(record.getUrl(), request.getFullUrl());
                                if (listener != null && record != null) {
                                    listener.onCancel(record.task());
                                }
                            }

                            @Override
                            public void onCompleted(DownloadTask task) {
                                Logger.d(TAG, "onCompleted: " + task.url);
                                runningUrls.remove(record.getUrl(), request.getFullUrl());
                                if (listener != null && record != null) {
                                    listener.onCompleted(record.task());
                                }
                            }

                            @Override
                            public void onError(DownloadTask task, int errorType) {
                                Logger.d(TAG, "onError: " + task.url+", errorCode "+errorType);
                                // If another host level remains, the same request is sent again
                                // and the caller gets no onError for this attempt; only the final
                                // failure is reported.
                                boolean canDownLevelHost = HttpDnsUtil.getInstance().canDownLevelHost(request);
                                if (canDownLevelHost){
                                    //下一级host
                                    doRequest(request,record);
                                }else {
                                    //没有下一级host，回调错误
                                    runningUrls.remove(record.getUrl(), request.getFullUrl());
                                    if (listener != null && record != null) {
                                        listener.onError(record.task(), errorType);
                                    }
                                }
                            }
                        }).build();
                // Stored before execute, so a cancel issued right after submission, or a terminal
                // callback that fires during execute, finds the entry; a retry overwrites it with
                // the next resolved URL.
                runningUrls.put(record.getUrl(), request.getFullUrl());
                getDownloadClient().execute(recordIntercept);
            }
        });
    }

    /**
     * 取消对应的下载任务
     *
     * @param record
     */
    public static void cancel(SingleDownloadTaskRecord record) {
        Logger.d(TAG, "cancel: " + record.getUrl());

        // Uses the resolved URL of the running task when known, otherwise resolves the URL again
        // the same way execute does, so the cancel record carries a matching resolved URL and md5.
        AsyncTaskHandler.handleAsyncExecute(new AsyncTaskHandler.IAsyncTask<HttpRequest>() {
            @Override
            public HttpRequest onExecute() {
                HttpRequest httpRequest = HttpRequest.create(record.getUrl());
                HttpDnsUtil.getInstance().executeHttpRequestIntercept(httpRequest);
                return httpRequest;
            }

            @Override
            public void onCallBack(HttpRequest httpRequest) {
                // The mapping is absent if the task was never submitted here or has already ended;
                // the freshly resolved URL is used then.
                String runningUrl = runningUrls.get(record.getUrl());
                String fullUrl = runningUrl != null ? runningUrl : httpRequest.getFullUrl();
                SingleDownloadTaskRecord cancelRecord = new SingleDownloadTaskRecord.Builder(record).url(fullUrl).md5(Md5Utils.getUrlMd5(fullUrl)).build();
                getDownloadClient().cancel(cancelRecord);
            }
        });

    }

}
