/*
 * Holds one ad click string, empty until set.
 */
package com.ralsadex.adsdk.info;

public class AdClickTpm {
    private String mAdClickTpm = "";

    public void setAdClicktpm(String tpm) {
        mAdClickTpm = tpm;
    }

    public String getAdClicktpm() { return mAdClickTpm; }
}
