package com.ss.android.ott.ottplayersdk;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.ss.android.videoshop.context.VideoContext;

/**
 * Ties a player to its screen's lifecycle: the player is released when the screen is destroyed,
 * and, when needHandleLifeCycle is set, paused while the screen is stopped.
 */
public class PlayerLifeCycleHandler implements DefaultLifecycleObserver {
    private final VideoContext videoContext;
    public boolean needHandleLifeCycle;

    public PlayerLifeCycleHandler(VideoContext videoContext) {
        this.videoContext = videoContext;
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        if (needHandleLifeCycle && videoContext.isPlaying()) {
            videoContext.pause();
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        videoContext.release();
        owner.getLifecycle().removeObserver(this);
    }
}
