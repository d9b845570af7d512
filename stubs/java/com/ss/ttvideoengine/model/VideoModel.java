package com.ss.ttvideoengine.model;

/** Stand-in for TTVideoEngine's VideoModel: holds a VideoRef. */
public class VideoModel {
    private VideoRef videoRef;

    public VideoRef getVideoRef() {
        return videoRef;
    }

    public void setVideoRef(VideoRef videoRef) {
        this.videoRef = videoRef;
    }

    /** The stream of a resolution; none is known here (no engine runs). */
    public VideoInfo getVideoInfo(com.ss.ttvideoengine.Resolution resolution, boolean exact) {
        return null;
    }

    public boolean isMp4Source() {
        return true;
    }
}
