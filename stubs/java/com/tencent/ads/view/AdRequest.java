package com.tencent.ads.view;

import java.util.UUID;

/** Stand-in for the video ad SDK's ad request (the ad SDK can't be had): what the player asks for. */
public class AdRequest {
    private final String requestId = UUID.randomUUID().toString();
    private final int adType;
    private final String vid;
    private final String cid;
    private final AdMonitor adMonitor = new AdMonitor();
    private int volumeStatus;
    private int zcIndex;
    private int zcTime;
    private boolean preload;

    public AdRequest(String vid, String cid, int adType) {
        this.vid = vid;
        this.cid = cid;
        this.adType = adType;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getAdType() {
        return adType;
    }

    public int getVolumeStatus() {
        return volumeStatus;
    }

    public void setVolumeStatus(int volumeStatus) {
        this.volumeStatus = volumeStatus;
    }

    public void setZCIndex(int index) {
        zcIndex = index;
    }

    public void setZCTime(int time) {
        zcTime = time;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public AdMonitor getAdMonitor() {
        return adMonitor;
    }

    @Override
    public String toString() {
        return "AdRequest{type=" + adType + ", vid=" + vid + ", cid=" + cid + "}";
    }

    /** When the request started. */
    public static class AdMonitor {
        private long startTime;

        public void start() {
            startTime = System.currentTimeMillis();
        }
    }
}
