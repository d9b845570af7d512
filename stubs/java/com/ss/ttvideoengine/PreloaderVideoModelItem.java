package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoModel;

/** Stand-in for TTVideoEngine's preload item: a video model to preload, and its size. */
public class PreloaderVideoModelItem {
    public boolean mForbidP2p;
    private final VideoModel videoModel;
    private final Resolution resolution;
    private final long preloadSize;
    private IPreLoaderItemCallBackListener listener;

    public PreloaderVideoModelItem(VideoModel videoModel, Resolution resolution, long preloadSize, Object extra) {
        this.videoModel = videoModel;
        this.resolution = resolution;
        this.preloadSize = preloadSize;
    }

    public void setCallBackListener(IPreLoaderItemCallBackListener listener) {
        this.listener = listener;
    }
}
