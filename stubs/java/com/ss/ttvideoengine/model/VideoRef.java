package com.ss.ttvideoengine.model;

import org.json.JSONObject;

/**
 * Stand-in for TTVideoEngine's VideoRef: a video's play information, its fields by key (2 is the
 * video id).
 */
public class VideoRef extends VideoInfo {
    public static final int TYPE_VIDEO = 0;

    /** Takes the fields of a play info JSON object. */
    public void extractFields(JSONObject json) {
        if (json != null && json.has("video_id")) {
            setValue(2, json.optString("video_id"));
        }
    }

    /** Takes the fields of a protobuf play info. */
    public void parseFromPb(VideoModelPb.VideoInfo info) {
        if (info != null && info.videoId != null) {
            setValue(2, info.videoId);
        }
    }
}
