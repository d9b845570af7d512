/*
 * Wraps one DownloadClient behind a lazily created singleton. Callers get a folder under the app's
 * files directory, start a record-based download into it, and later cancel it with the returned
 * record. WeatherAnimFetch drives it for weather animations.
 */
package com.ralsadex.mllauncher.mlwidget.weatherdownload;

import android.content.Context;

import com.ralsadex.ff.component.download.callback.DownloadTaskListener;
import com.ralsadex.ff.component.download.core.DownloadClient;
import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord;
import com.ralsadex.ff.component.utils.common.LogUtils;

import java.io.File;

public class WeatherAnimDownloader {
    private DownloadClient downloadClient;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile WeatherAnimDownloader weatherAnimDownloader;

    /**
     * 获取实例
     */
    public static WeatherAnimDownloader getInstance() {
        if (weatherAnimDownloader == null) {
            synchronized (WeatherAnimDownloader.class) {
                if (weatherAnimDownloader == null) {
                    weatherAnimDownloader = new WeatherAnimDownloader();
                }
            }
        }
        return weatherAnimDownloader;
    }


    public WeatherAnimDownloader() {
        // Turns off the shared LogUtils output when the downloader is built.
        LogUtils.getConfig().setLogSwitch(false);
        downloadClient = new DownloadClient.Builder().build();
    }

    /**
     * 获取下载存储路径
     */
    public String getSavePath(Context context) {
        File savePath = new File(context.getFilesDir().getAbsolutePath(), WeatherData.SAVE_FOLDER);
        if (!savePath.exists()) {
            // Returns null when the folder cannot be created; callers stop fetching when they get
            // null.
            if (!savePath.mkdirs()) {
                return null;
            }
        }
        return savePath.getAbsolutePath();

    }

    /**
     * 开始下载单个天气数据
     */
    public SingleDownloadTaskRecord downloadSingleData(String filePath, WeatherData weatherData, DownloadTaskListener downloadTaskListener) {
        // The record carries the expected MD5 and the caller's listener; it is returned so
        // cancelDownload can later delete the same task.
        SingleDownloadTaskRecord record = new SingleDownloadTaskRecord.Builder().url(weatherData.getUrl())
                .savePath(filePath).updateSize(Integer.MAX_VALUE)
                .md5(weatherData.getMd5()).listener(downloadTaskListener).build();
        downloadClient.execute(record);
        return record;
    }

    /**
     * 停止下载
     */
    public void cancelDownload(SingleDownloadTaskRecord record) {
        if (downloadClient != null) {
            downloadClient.delete(record);
        }

    }

}
