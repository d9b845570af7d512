/*
 * Fetches one weather animation file, named by the prefix plus its MD5, either from local storage
 * after an MD5 check or by network download. The record field marks a download in flight, so
 * fetchNetAnim starts at most one until reset cancels it and clears the field. The listener must
 * be set before the download completes for it to be notified.
 */
package com.ralsadex.mllauncher.mlwidget.weatherdownload;

import android.content.Context;

import com.ralsadex.ff.component.download.callback.DownloadTaskListener;
import com.ralsadex.ff.component.download.core.DownloadTask;
import com.ralsadex.ff.component.download.core.SingleDownloadTaskRecord;

import java.io.File;

public class WeatherAnimFetch {
    private SingleDownloadTaskRecord record;
    private WeatherData weatherData;
    private IWeatherAnimFetchListener weatherAnimFetchListener;

    public WeatherAnimFetch(WeatherData weatherData) {
        this.weatherData = weatherData;
    }

    public void setWeatherAnimFetchListener(IWeatherAnimFetchListener weatherAnimFetchListener) {
        this.weatherAnimFetchListener = weatherAnimFetchListener;
    }

    /**
     * 获取网络动画
     */
    public void fetchNetAnim(Context context) {
        // record is not cleared on completion, so a finished fetch also blocks new ones until
        // reset is called.
        if (record != null) return;
        String saveFolderPath = WeatherAnimDownloader.getInstance().getSavePath(context);
        if (saveFolderPath == null) return;
        File file = new File(saveFolderPath, WeatherData.NAME_PREFIX + weatherData.getMd5());
        // Any old file with this name is removed so the download writes a fresh copy.
        if (file.exists()) file.delete();

        record = WeatherAnimDownloader.getInstance().downloadSingleData(file.getAbsolutePath(), weatherData, new DownloadTaskListener() {
            @Override
            public void onStart(DownloadTask task) {

            }

            @Override
            public void onDownloading(DownloadTask task) {

            }

            @Override
            public void onCompleted(DownloadTask task) {

                // Only completion is reported; cancel and error produce no callback.
                if (weatherAnimFetchListener != null) {
                    weatherAnimFetchListener.onWeatherAnimFetch(weatherData, file);
                }
            }

            @Override
            public void onCancel(DownloadTask task) {

            }

            @Override
            public void onError(DownloadTask task, int error) {
            }
        });
    }

    public File fetchLocalAnimData(Context context) {
        String saveFolderPath = WeatherAnimDownloader.getInstance().getSavePath(context);
        if (saveFolderPath == null) return null;
        File file = new File(saveFolderPath, WeatherData.NAME_PREFIX + weatherData.getMd5());
        if (file.exists()) {

            // Compares the file's hash with the expected MD5, ignoring case; a mismatching file is
            // deleted so the next network fetch rewrites it.
            if (MD5Util.getFileMD5(file).equalsIgnoreCase(weatherData.getMd5())) {
                return file;
            } else {
                file.delete();
            }
        }
        return null;
    }

    public void reset() {
        if (record != null) {
            WeatherAnimDownloader.getInstance().cancelDownload(record);
        }
        record = null;
    }
}
