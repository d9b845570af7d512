package com.tencent.ads.tvkbridge.data;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the video ad SDK's info of the video the ads go with (the ad SDK can't be had). */
public class QAdVideoInfo {
    private String cid = "";
    private String nextVid = "";
    private String playMode = "";
    private int playType;
    private long videoDuration;
    private long skipEndMilsec;
    private final Map<String, Object> adRequestParamMap = new HashMap<>();

    public QAdVideoInfo() {
    }

    /** The player's video: its cover id, play type and the end it skips (ms). */
    public QAdVideoInfo(String cid, int playType, long skipEndMilsec) {
        this.cid = cid == null ? "" : cid;
        this.playType = playType;
        this.skipEndMilsec = skipEndMilsec;
    }

    public String getCid() {
        return cid;
    }

    public String getNextVid() {
        return nextVid;
    }

    public String getPlayMode() {
        return playMode;
    }

    /** 1 is live. */
    public int getPlayType() {
        return playType;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public long getSkipEndMilsec() {
        return skipEndMilsec;
    }

    public Map<String, Object> getAdRequestParamMap() {
        return adRequestParamMap;
    }

    @Override
    public String toString() {
        return "QAdVideoInfo{cid=" + cid + ", playType=" + playType + ", duration=" + videoDuration + "}";
    }
}
