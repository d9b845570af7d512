/*
 * Receives the weather card bean, or an error code.
 */
package com.ralsadex.mllauncher.mlmain;

public interface WeatherCardCallback {
    void onResponse(CardWeatherInfoBean cardWeatherInfoBean);

    void onError(String code);
}
