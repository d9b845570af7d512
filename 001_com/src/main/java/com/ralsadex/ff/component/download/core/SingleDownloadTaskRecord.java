/*
 * Describes one download by its url and lazily builds the DownloadTask for it. The Builder
 * supplies defaults: an empty url, a path in the app cache directory named by the url's MD5, a
 * no-op listener, a 512000-byte progress step and an empty md5. Building a record that carries
 * interceptors rebuilds the shared OkHttpManager client with them. That change reaches every
 * DownloadTask constructed afterwards. Records are equal when their urls match, so two records for
 * one url collide in hash-based collections.
 */
package com.ralsadex.ff.component.download.core;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.ff.component.download.callback.DownloadTaskListener;
import com.ralsadex.ff.component.utils.common.EncryptUtils;
import com.ralsadex.ff.component.utils.common.LogUtils;
import com.ralsadex.ff.component.utils.common.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * @Description : 一个url 创建一个单例下载工具
 */

public final class SingleDownloadTaskRecord implements DownloadTaskRecord {

    private String url;
    private String savePath;
    /**
     * Created on the first task() call and reused afterwards, so every caller shares one status
     * and one progress count.
     */
    private DownloadTask task;
    private DownloadTaskListener listener;

    private static final String TAG = SingleDownloadTaskRecord.class.getSimpleName();
    /**
     * 多少字节更新一次任务状态
     */
    private int updateSize;
    private String md5;
    public Context context;
    private List<Interceptor> interceptors;

    private SingleDownloadTaskRecord() {
    }

    /**
     * Only a non-empty interceptor list touches the shared client. Each interceptor is checked
     * with equals against the client builder's growing list, so duplicates, whether already
     * installed or repeated in this list, are added once.
     */
    SingleDownloadTaskRecord(Builder builder) {
        this.url = builder.url;
        this.savePath = builder.savePath;
        this.listener = builder.listener;
        this.updateSize = builder.updateSize;
        this.context = builder.context;
        this.md5 = builder.md5;
        this.interceptors = builder.interceptors;

        if (!interceptors.isEmpty()) {
            OkHttpClient.Builder builder1 = OkHttpManager.getInstance().getClient().newBuilder();
            for (Interceptor interceptor : interceptors) {
                if (!builder1.interceptors().contains(interceptor)) {
                    builder1.addInterceptor(interceptor);
                }
            }
            OkHttpManager.getInstance().setClient(builder1.build());
        }
    }

    /**
     * The returned builder shares this record's interceptors list, so addInterceptor on it also
     * changes this record's list.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        String url;
        String savePath;
        DownloadTaskListener listener;
        int updateSize;
        Context context;
        String md5;
        List<Interceptor> interceptors;

        public Builder() {
            this.url = "";
            // The path is computed from the initial empty url. A later url() call updates it while
            // it still holds the default path; savePath() sets it explicitly.
            this.savePath = Utils.getApp().getCacheDir() + File.separator + EncryptUtils.encryptMD5ToString(url);
            listener = DownloadTaskListener.NONE;
            // Default progress step: 500 * 1024 = 512000 bytes.
            this.updateSize = 500 * 1024;
            this.context = Utils.getApp().getApplicationContext();
            this.md5 = "";
            this.interceptors = new ArrayList<>();
        }

        public Builder(SingleDownloadTaskRecord downloadTaskRecord) {
            this.url = downloadTaskRecord.url;
            this.savePath = downloadTaskRecord.savePath;
            this.listener = downloadTaskRecord.listener;
            this.context = downloadTaskRecord.context;
            this.updateSize = downloadTaskRecord.updateSize;
            this.md5 = downloadTaskRecord.md5;
            this.interceptors = downloadTaskRecord.interceptors;
        }

        public Builder url(String url) {
            if (!TextUtils.isEmpty(url)) {
                // Repeated calls keep following: after url(a), url(b) compares the path against
                // cacheDir/md5(a) and moves it to cacheDir/md5(b). Empty or null urls are ignored.
                String defaultPath = Utils.getApp().getCacheDir() + File.separator + EncryptUtils.encryptMD5ToString(this.url);
                if (defaultPath.equals(this.savePath)) {
                    this.savePath = Utils.getApp().getCacheDir() + File.separator + EncryptUtils.encryptMD5ToString(url);
                }
                this.url = url;
            }
            return this;
        }

        public Builder savePath(String savePath) {
            // Empty or null is ignored, keeping the current path.
            if (!TextUtils.isEmpty(savePath)) {
                this.savePath = savePath;
            }
            return this;
        }

        public Builder listener(DownloadTaskListener listener) {
            // Null is ignored, so the listener is never null.
            if (listener != null) {
                this.listener = listener;
            }
            return this;
        }

        public Builder context(Context context) {
            if (context != null) {
                this.context = context;
            }
            return this;
        }

        public Builder updateSize(int updateSize) {
            // Zero or negative values keep the current step.
            if (updateSize > 0) {
                this.updateSize = updateSize;
            }
            return this;
        }

        public Builder md5(String md5) {
            // No check: null is stored, and DownloadTask's TextUtils.isEmpty test then skips MD5
            // verification as for an empty string.
            this.md5 = md5;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            this.interceptors.add(interceptor);
            return this;
        }

        public SingleDownloadTaskRecord build() {
            return new SingleDownloadTaskRecord(this);
        }
    }

    /**
     * Values are read only on the first call; a record built later with newBuilder gets a separate
     * task.
     */
    public DownloadTask task() {
        if (task == null) {
            task = new DownloadTask(this.url, this.savePath, this.updateSize, this.md5, this.listener);
        }
        LogUtils.d(TAG, "task = " + task);
        return task;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: url hash when set, identity hash when url is empty.
        if (TextUtils.isEmpty(url)) {
            return super.hashCode();
        }
        return url.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // A differing savePath, listener or md5 does not affect equality.
        if (!(obj instanceof SingleDownloadTaskRecord)) {
            return false;
        }
        // Equality means the same url, or the same object when
        // url is empty.
        if (TextUtils.isEmpty(url) ? this == obj : url.equals(((SingleDownloadTaskRecord) obj).url)) {
            return true;
        }
        return false;
    }

    public String getUrl() {
        return this.url;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public DownloadTaskListener getListener() {
        return this.listener;
    }

    public List<Interceptor> getInterceptors() {
        // Returns the live list, not a copy.
        return interceptors;
    }

}
