/*
 * Receives the list of weather animations, or an error code.
 */
package com.ralsadex.mllauncher.mlmain;

import java.util.List;

public interface WeatherAnimationInfoCallback {
    void onSuccess(List<CardWeatherAnimationInfo> weatherAnimationList);

    void onError(String code);
}
