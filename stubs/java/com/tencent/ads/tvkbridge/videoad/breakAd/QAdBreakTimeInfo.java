package com.tencent.ads.tvkbridge.videoad.breakAd;

/** Stand-in for the video ad SDK's ad break in a video (the ad SDK can't be had): when, which break and which ad. */
public class QAdBreakTimeInfo {
    /** Milliseconds into the video. */
    public int adBreakTime;
    public int index;
    public int requestAdType;
    /** 1 is a super mid-roll. */
    public int midAdType;
    public boolean isPlayed;

    @Override
    public String toString() {
        return "QAdBreakTimeInfo{time=" + adBreakTime + ", index=" + index + ", type=" + requestAdType + "}";
    }
}
