package com.tencent.ads.data;

/** Stand-in for the video ad SDK's ad video of an answer (the ad SDK can't be had; it never has an ad). */
public class AdVideoItem {
    private String vid;
    private String url;
    private String cachePath;
    private long duration;

    public String getVid() {
        return vid;
    }

    public String getUrl() {
        return url;
    }

    public String getCachePath() {
        return cachePath;
    }

    public long getDuration() {
        return duration;
    }
}
