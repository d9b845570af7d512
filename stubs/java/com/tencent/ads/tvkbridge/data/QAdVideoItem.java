package com.tencent.ads.tvkbridge.data;

/** Stand-in for the video ad SDK's one ad video to play (the ad SDK can't be had). */
public class QAdVideoItem {
    private String vid;
    private String playUrl;
    private String definition;
    private String cachePath;
    private long duration;

    public QAdVideoItem(String vid, String playUrl, String definition, String cachePath, long duration) {
        this.vid = vid;
        this.playUrl = playUrl;
        this.definition = definition;
        this.cachePath = cachePath;
        this.duration = duration;
    }

    public String getVid() {
        return vid;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getDefinition() {
        return definition;
    }

    public String getCachePath() {
        return cachePath;
    }

    public long getDuration() {
        return duration;
    }
}
