/*
 * Holds an ad's start and end dates as text, plus a list of AdExpiryTime windows. The list starts
 * empty, and the getter returns the stored list itself, so a caller's changes show up here. The
 * setter also accepts null.
 */
package com.ralsadex.adsdk.info;

import java.util.ArrayList;

public class AdExpiryDate {
    private String mAdStartDate = "";
    private String mAdEndDate = "";
    private ArrayList<AdExpiryTime> mAdExpiryTimeList = new ArrayList<AdExpiryTime>();

    public void setAdStartDate(String date) {
        mAdStartDate = date;
    }

    public String getAdStartDate() {
        return mAdStartDate;
    }

    public void setAdEndDate(String date) {
        mAdEndDate = date;
    }

    public String getAdEndDate() {
        return mAdEndDate;
    }

    public ArrayList<AdExpiryTime> getAdExpiryTimeList() {
        return mAdExpiryTimeList;
    }

    public void setAdExpiryTimeList(ArrayList<AdExpiryTime> list) {
        mAdExpiryTimeList = list;
    }

}
