package com.ss.android.ott.ottplayersdk.playauth;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The play authorization of a video: its video id and play info, from the play-auth server. */
public class PlayAuthBean implements Serializable {
    @SerializedName("group_id")
    public String groupId;
    @SerializedName("data")
    public DataBean dataBean;
    /** When it was fetched (ms). */
    public long currentTime = System.currentTimeMillis();
    public boolean isFullScreen;

    public static class DataBean implements Serializable {
        @SerializedName("vid")
        public String vid;
        @SerializedName("video_play_info")
        public String videoPlayInfo;
    }
}
