/*
 * Holds a start and end time as unparsed strings, both empty until set. Each is one entry of an
 * AdExpiryDate's list.
 */
package com.ralsadex.adsdk.info;

public class AdExpiryTime {
    private String mAdStartTime = "";
    private String mAdEndTime = "";

    public void setAdStartTime(String time) {
        mAdStartTime = time;
    }

    public String getAdStartTime() {
        return mAdStartTime;
    }

    public void setAdEndTime(String time) {
        mAdEndTime = time;
    }

    public  String getAdEndTime() {
        return mAdEndTime;
    }
}
