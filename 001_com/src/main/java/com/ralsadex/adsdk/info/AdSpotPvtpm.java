/*
 * Holds one ad string, empty until set, and shows it in toString for logging.
 */
package com.ralsadex.adsdk.info;

public class AdSpotPvtpm {

    private String mAdPvtpm = "";

    public void setAdPvtpm(String pvtpm) {
        mAdPvtpm = pvtpm;
    }

    public String getAdPvtpm() {
        return mAdPvtpm;
    }

    @Override
    public String toString() {
        return "AdSpotPvtpm{" +
                "mAdPvtpm='" + mAdPvtpm + '\'' +
                '}';
    }
}
