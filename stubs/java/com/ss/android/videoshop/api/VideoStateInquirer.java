package com.ss.android.videoshop.api;

import android.util.SparseArray;

import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;

/** Stand-in for the video shop's state inquirer: what the player is doing. Times are in ms. */
public interface VideoStateInquirer {
    boolean isPlaying();

    boolean isPaused();

    boolean isReleased();

    boolean isVideoPlayCompleted();

    boolean isFullScreen();

    int getDuration();

    int getCurrentPosition();

    int getWatchedDuration();

    int getStartPlayPosition();

    int getVideoWidth();

    int getVideoHeight();

    Resolution getResolution();

    SparseArray<VideoInfo> getVideoInfos();

    VideoModel getVideoModel();

    String getEngineInfo();

    PlaybackParams getPlaybackParams();
}
