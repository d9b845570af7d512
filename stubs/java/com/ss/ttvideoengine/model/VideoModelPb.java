package com.ss.ttvideoengine.model;

/** Stand-in for TTVideoEngine's protobuf play info messages. */
public final class VideoModelPb {
    private VideoModelPb() {
    }

    /** A play info message; only the video id is kept. */
    public static class VideoInfo {
        public String videoId;
    }
}
