/*
 * Implements MlmainApi by delegation. Weather requests go to a new WeatherViewModel on each call,
 * and app lookups go to the shared MyAppManager singleton. The caller's callback is passed
 * straight through, so results arrive only by that route.
 */
package com.ralsadex.mllauncher.mlmain;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;

import com.ralsadex.mllauncher.mlscene.myapp.MyAppManager;
import com.ralsadex.mllauncher.mlscene.weather.WeatherViewModel;

import java.util.Map;

public class MlmainApiImpl implements MlmainApi {
    @Override
    public void getWeatherInfo(Context context, WeatherCardCallback callback) {
        WeatherViewModel weatherViewModel = new WeatherViewModel();
        // The context is used only for its ContentResolver, which updateWeather receives together
        // with the callback.
        ContentResolver resolver = context.getContentResolver();
        weatherViewModel.updateWeather(resolver, callback);
    }

    @Override
    public void getAppIconInfo(String packageName, AppIconInfoCallback appsInfoCallback) {
        MyAppManager.INSTANCE.getAppIcon(packageName, appsInfoCallback);
    }

    @Override
    public void getAppInfo(String packageName, AppIconInfoCallback appsInfoCallback) {
        MyAppManager.INSTANCE.getAppInfo(packageName, appsInfoCallback);
    }

    @Override
    public void getWeatherAnimationInfo(String currentItemId, WeatherAnimationInfoCallback callback) {
        WeatherViewModel weatherViewModel = new WeatherViewModel();
        weatherViewModel.getWeatherAnimationInfo(currentItemId, callback);
    }

    /**
     * Both attach and detach are empty because this component sets up and releases nothing.
     */
    @Override
    public void attach(Application application, Map<String, String> map) {

    }

    @Override
    public void detach() {

    }
}
