package com.ralsadex.mllauncher.mlcommon.data.dto.weather;

/**
 * A region of a city in the weather server's city list.
 */
public class WeatherRegion {
}
