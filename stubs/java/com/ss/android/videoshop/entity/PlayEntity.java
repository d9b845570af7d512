package com.ss.android.videoshop.entity;

import android.os.Bundle;

import com.ss.android.videoshop.settings.PlaySettings;
import com.ss.ttvideoengine.model.VideoModel;

/** Stand-in for the video shop's PlayEntity: what one play is of, and its extras. */
public class PlayEntity {
    private String videoId;
    private String videoUrl;
    private String tag;
    private String title;
    private long startPosition;
    private Bundle bundle;
    private PlaySettings playSettings = new PlaySettings();
    private VideoModel videoModel;

    public String getVideoId() {
        return videoId;
    }

    public PlayEntity setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public PlayEntity setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public PlayEntity setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PlayEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public PlayEntity setStartPosition(long startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public PlayEntity setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public PlaySettings getPlaySettings() {
        return playSettings;
    }

    public PlayEntity setPlaySettings(PlaySettings playSettings) {
        this.playSettings = playSettings;
        return this;
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public PlayEntity setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
        return this;
    }
}
