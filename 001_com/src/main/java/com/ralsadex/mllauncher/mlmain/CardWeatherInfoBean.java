/*
 * Holds the weather shown on a card: the region, the current temperature, the type and the daily
 * high and low, air-quality values, and hourly and daily forecast lists. Every scalar is held as
 * an unparsed String, so callers must format or parse the values themselves. It is filled through
 * the all-fields constructor or the setters, and read through the getters.
 */
package com.ralsadex.mllauncher.mlmain;

import java.util.List;

public class CardWeatherInfoBean {
    /**
     * The fields are package-private, so other classes in this package can read or write them
     * directly, bypassing the setters.
     */
    String region;

    String currentTemp;

    String type;

    String currentMaxTemp;

    String currentMinTemp;

    String currentAq;

    String currentAqi;

    /**
     * May be null, because the constructor and the setter store whatever they are given without
     * checking.
     */
    List<CardHoursWeather> hoursWeather;

    List<CardDayWeather> daysWeather;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCurrentMaxTemp() {
        return currentMaxTemp;
    }

    public void setCurrentMaxTemp(String currentMaxTemp) {
        this.currentMaxTemp = currentMaxTemp;
    }

    public String getCurrentMinTemp() {
        return currentMinTemp;
    }

    public void setCurrentMinTemp(String currentMinTemp) {
        this.currentMinTemp = currentMinTemp;
    }

    public String getCurrentAq() {
        return currentAq;
    }

    public void setCurrentAq(String currentAq) {
        this.currentAq = currentAq;
    }

    public String getCurrentAqi() {
        return currentAqi;
    }

    public void setCurrentAqi(String currentAqi) {
        this.currentAqi = currentAqi;
    }

    public List<CardHoursWeather> getHoursWeather() {
        return hoursWeather;
    }

    public void setHoursWeather(List<CardHoursWeather> hoursWeather) {
        this.hoursWeather = hoursWeather;
    }

    public List<CardDayWeather> getDaysWeather() {
        return daysWeather;
    }

    public void setDaysWeather(List<CardDayWeather> daysWeather) {
        this.daysWeather = daysWeather;
    }

    /**
     * The list references passed in are stored as they are, so later changes to those lists show
     * through this bean.
     */
    public CardWeatherInfoBean(String region, String currentTemp, String type, String currentMaxTemp, String currentMinTemp, String currentAq, String currentAqi, List<CardHoursWeather> hoursWeather, List<CardDayWeather> daysWeather) {
        this.region = region;
        this.currentTemp = currentTemp;
        this.type = type;
        this.currentMaxTemp = currentMaxTemp;
        this.currentMinTemp = currentMinTemp;
        this.currentAq = currentAq;
        this.currentAqi = currentAqi;
        this.hoursWeather = hoursWeather;
        this.daysWeather = daysWeather;
    }

    /**
     * The nested lists print through their own toString, so the forecast entries appear only as
     * their element types render them.
     */
    @Override
    public String toString() {
        return "CardWeatherInfoBean{" +
                "region='" + region + '\'' +
                ", currentTemp='" + currentTemp + '\'' +
                ", type='" + type + '\'' +
                ", currentMaxTemp='" + currentMaxTemp + '\'' +
                ", currentMinTemp='" + currentMinTemp + '\'' +
                ", currentAq='" + currentAq + '\'' +
                ", currentAqi='" + currentAqi + '\'' +
                ", hoursWeather=" + hoursWeather +
                ", daysWeather=" + daysWeather +
                '}';
    }
}
