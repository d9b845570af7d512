/*
 * Value holder for one weather animation: the download URL, the expected MD5 (which also forms the
 * saved file name), and an optional animation file that callers attach.
 */
package com.ralsadex.mllauncher.mlwidget.weatherdownload;

import java.io.File;

public class WeatherData {
    /**
     * Folder and file-name prefix shared by the downloader and the fetcher; a saved path looks
     * like filesDir/ml_weather/ml_weather_<md5>.
     */
    public static final String SAVE_FOLDER = "ml_weather";
    public static final String NAME_PREFIX = "ml_weather_";
    private String url;
    private String md5;
    private File animFile;

    public WeatherData(String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public File getAnimFile() {
        return animFile;
    }

    public void setAnimFile(File animFile) {
        this.animFile = animFile;
    }

    @Override
    public String toString() {
        return "WeatherData{" +
                "url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", animFile=" + animFile +
                '}';
    }
}
