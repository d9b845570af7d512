package com.ralsadex.mllauncher.mlmain;

/**
 * One hour of the weather card's 24-hour forecast.
 */
public class CardHoursWeather {
    private final String hour;

    private final String type;

    private final String temp;

    public CardHoursWeather(String hour, String type, String temp) {
        this.hour = hour;
        this.type = type;
        this.temp = temp;
    }
}
