/*
 * Static facade that forwards weather lookups to the WeatherUtil singleton. It returns weather
 * text for an icon index, an icon drawable resolved by name, and a background drawable or
 * animation index chosen by weather type and card type, logging those two inputs first.
 */
package com.ralsadex.mllauncher.mlwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ralsadex.cyberui.middleware.util.Logger;

public class WeatherInfoUtil {

    public static String getWeatherInfo(String iconIndex) {
        return WeatherUtil.INSTANCE.getWeatherTypeMap().get(iconIndex);
    }

    public static Drawable getWeatherInfoIcon(Context context, String iconIndex) {
        // The icon index must be a decimal integer string. Integer.parseInt throws
        // NumberFormatException on null or non-numeric input, and nothing here catches it.
        return WeatherUtil.INSTANCE.getDrawableSource(context,
                WeatherUtil.INSTANCE.getIconDrawableName(Integer.parseInt(iconIndex)));
    }

    public static int getWeatherBgDrawable(String type, int cardType) {
        Logger.d("WeatherInfoUtil", "type: " + type + ", cardType: " + cardType);
        return WeatherUtil.INSTANCE.getWeatherBgDrawable(type, cardType);
    }

    public static int getWeatherAnimIndex(String type, int cardType) {
        Logger.d("getWeatherAnimIndex", "type: " + type + ", cardType: " + cardType);
        return WeatherUtil.INSTANCE.getWeatherAnimIndex(type, cardType);
    }
}
