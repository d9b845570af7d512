/*
 * Collects the settings of one play request; every setter returns this, so a request can be built
 * in one chained expression. Unset fields keep their defaults: SuperHigh resolution, a start time
 * of 0 ms, autoplay on, and a null gid and URL.
 */
package com.ss.android.ott.ottplayersdk;

import com.ss.ttvideoengine.Resolution;

/** What the Player is asked to play: a group id to authorize, or a direct URL. */
public class PlayVideoInfo {
    private String gid;
    private String directUrl;
    private Resolution resolution = Resolution.SuperHigh;
    private int startTime;
    private boolean autoPlay = true;

    public String getGid() {
        return gid;
    }

    public PlayVideoInfo setGid(String gid) {
        this.gid = gid;
        return this;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    public PlayVideoInfo setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
        return this;
    }

    public boolean isDirectUrlPlay() {
        // An empty string counts as no URL, and gid is not consulted, so a request with both
        // values set is a direct-URL play.
        return directUrl != null && !directUrl.isEmpty();
    }

    public Resolution getResolution() {
        return resolution;
    }

    public PlayVideoInfo setResolution(Resolution resolution) {
        this.resolution = resolution;
        return this;
    }

    /** In ms. */
    public int getStartTime() {
        return startTime;
    }

    public PlayVideoInfo setStartTime(int startTime) {
        this.startTime = startTime;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public PlayVideoInfo setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }
}
