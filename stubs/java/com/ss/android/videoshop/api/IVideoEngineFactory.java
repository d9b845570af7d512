package com.ss.android.videoshop.api;

import android.content.Context;

import com.ss.android.videoshop.context.VideoContext;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.ttvideoengine.TTVideoEngine;

/** Stand-in for the video shop's engine factory: makes the engine of a play and sets it up. */
public interface IVideoEngineFactory {
    TTVideoEngine newVideoEngine(Context context, int engineType, PlayEntity entity, VideoContext videoContext);

    void onPrePlay(TTVideoEngine engine, PlayEntity entity, int engineType, VideoContext videoContext);
}
