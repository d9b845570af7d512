package com.ralsadex.mllauncher.mlcommon.data.dto.weather;

import java.util.List;

/**
 * Answer of the weather server's getWeather.do: the days' forecast and the air quality.
 */
public class WeatherInfo {
    private List<ForecastWeather> forecastWeather;

    private Aqi aqi;

    public List<ForecastWeather> getForecastWeather() {
        return forecastWeather;
    }

    public Aqi getAqi() {
        return aqi;
    }

    public static class ForecastWeather {
        private String date;

        private String weatherType;

        private String maxTemp;

        private String minTemp;

        public String getDate() {
            return date;
        }

        public String getWeatherType() {
            return weatherType;
        }

        public String getMaxTemp() {
            return maxTemp;
        }

        public String getMinTemp() {
            return minTemp;
        }
    }

    public static class Aqi {
        private String quality;

        private String aqi;

        public String getQuality() {
            return quality;
        }

        public String getAqi() {
            return aqi;
        }
    }
}
