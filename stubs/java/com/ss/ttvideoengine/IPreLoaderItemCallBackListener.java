package com.ss.ttvideoengine;

/** Stand-in for TTVideoEngine's preload listener. */
public interface IPreLoaderItemCallBackListener {
    void preloadItemInfo(PreLoaderItemCallBackInfo info);
}
