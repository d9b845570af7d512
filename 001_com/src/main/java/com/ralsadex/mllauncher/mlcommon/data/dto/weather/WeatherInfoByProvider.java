/*
 * Holds one weather reading as public string fields that callers read and write directly. Every
 * field starts as an empty string, so none is null until someone assigns null. Even the default
 * marker `isDefault` is text, not a boolean.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto.weather;

public class WeatherInfoByProvider {
    public String cityId = "";
    public String cityNames = "";
    public String currentTemp = "";
    public String weatherType = "";
    public String iconName = "";
    public String isDefault = "";

    @Override
    public String toString() {
        return "WeatherInfo{" +
               "cityId='" + cityId + '\'' +
               "cityNames='" + cityNames + '\'' +
               ", currentTemp='" + currentTemp + '\'' +
               ", weatherType='" + weatherType + '\'' +
               ", iconName='" + iconName + '\'' +
               ", isDefault='" + isDefault + '\'' +
               '}';
    }
}
