package com.ralsadex.mllauncher.mlcommon.data.dto.weather;

import java.util.List;

/**
 * Answer of the weather server's get24HWeather.do: the next hours.
 */
public class WeatherDetailedInfo {
    private List<Hourly> hourly;

    public List<Hourly> getHourly() {
        return hourly;
    }

    public static class Hourly {
        private String hour;

        private String weatherType;

        private String temp;

        public String getHour() {
            return hour;
        }

        public String getWeatherType() {
            return weatherType;
        }

        public String getTemp() {
            return temp;
        }
    }
}
