package com.tencent.odk.player;

/** Stand-in for the player-side ODK statistics SDK's report target, which can't be had here. */
public class OdkStatReportedInfo {
    private String appKey;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
