/*
 * Mutable holder pairing a title string with an app count; the constructor sets both, and either
 * setter replaces its value later without any validation.
 */
package com.ralsadex.mlauncher.apps.bean;

public class AppHeaderItem {

    private String mTitle;
    private int mAppCount;

    public AppHeaderItem(String title, int appCount) {
        mTitle = title;
        mAppCount = appCount;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getAppCount() {
        return mAppCount;
    }

    public void setAppCount(int appCount) {
        this.mAppCount = appCount;
    }
}
