package com.ralsadex.mllauncher.mlmain;

/**
 * One day of the weather card's forecast. Values are kept as the server sends them.
 */
public class CardDayWeather {
    private final String date;

    private final String type;

    private final String maxTemp;

    private final String minTemp;

    public CardDayWeather(String date, String type, String maxTemp, String minTemp) {
        this.date = date;
        this.type = type;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }
}
