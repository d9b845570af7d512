/*
 * Gson maps a city entry into this holder; the JSON keys `cid` and `cname` become `id` and `name`.
 * `getWeateherInfoName` and `region` keep their own names as keys, and `region` holds a nested
 * list of `WeatherRegion` objects. `toString` gives a readable one-line dump for logging.
 */
package com.ralsadex.mllauncher.mlcommon.data.dto.weather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeatherCityInfo {
    @SerializedName("cid")
    private String id;
    @SerializedName("cname")
    private String name;
    /**
     * Its JSON key is the field name exactly as spelled here.
     */
    private String getWeateherInfoName;
    private List<WeatherRegion> region;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGetWeateherInfoName() {
        return getWeateherInfoName;
    }

    public void setGetWeateherInfoName(String getWeateherInfoName) {
        this.getWeateherInfoName = getWeateherInfoName;
    }

    public List<WeatherRegion> getRegion() {
        return region;
    }

    public void setRegion(List<WeatherRegion> region) {
        this.region = region;
    }

    @Override
    public String toString() {
        // Prints under the label CityInfo, with the region list rendered through each element's
        // own toString.
        return "CityInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", getWeateherInfoName='" + getWeateherInfoName + '\'' +
                ", region=" + region +
                '}';
    }
}
