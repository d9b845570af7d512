/*
 * Callback that receives the weather entry and its newly downloaded animation file.
 */
package com.ralsadex.mllauncher.mlwidget.weatherdownload;

import java.io.File;

public interface IWeatherAnimFetchListener {
    void onWeatherAnimFetch(WeatherData weatherData, File file);
}
