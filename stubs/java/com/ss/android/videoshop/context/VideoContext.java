package com.ss.android.videoshop.context;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.ss.android.videoshop.api.IVideoPlayListener;
import com.ss.android.videoshop.api.VideoStateInquirer;
import com.ss.android.videoshop.entity.PlayEntity;
import com.ss.android.videoshop.mediaview.SimpleMediaView;

/**
 * Stand-in for the video shop's VideoContext: the controller of the media view that it is set
 * on. Its play listeners hear that view's changes.
 */
public class VideoContext {
    private final Context context;
    private SimpleMediaView mediaView;
    private ViewGroup fullScreenRoot;
    private boolean focusMode;
    private boolean hideHostWhenRelease;

    public VideoContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Called by SimpleMediaView.setVideoContext. */
    public void attach(SimpleMediaView view) {
        mediaView = view;
    }

    public SimpleMediaView getSimpleMediaView() {
        return mediaView;
    }

    /** Adds the handler (a lifecycle observer) to the lifecycle. */
    public void registerLifeCycleVideoHandler(Lifecycle lifecycle, LifecycleObserver handler) {
        if (lifecycle != null && handler != null) {
            lifecycle.addObserver(handler);
        }
    }

    public void registerVideoPlayListener(IVideoPlayListener listener) {
        if (mediaView != null) {
            mediaView.registerVideoPlayListener(listener);
        }
    }

    public void unregisterVideoPlayListener(IVideoPlayListener listener) {
        if (mediaView != null) {
            mediaView.unregisterVideoPlayListener(listener);
        }
    }

    public void setFullScreenRoot(ViewGroup root) {
        fullScreenRoot = root;
    }

    public ViewGroup getFullScreenRoot() {
        return fullScreenRoot;
    }

    /** While in focus mode the player's own key handling is off; a layer takes the keys. */
    public void setFocusModeState(boolean focusMode) {
        this.focusMode = focusMode;
    }

    public boolean isFocusMode() {
        return focusMode;
    }

    public void setHideHostWhenRelease(boolean hide) {
        hideHostWhenRelease = hide;
        if (mediaView != null) {
            mediaView.setHideHostWhenRelease(hide);
        }
    }

    /** Hands a key to the player as if pressed on it. */
    public void dispatchKeyCodeClick(int keyCode) {
        if (mediaView != null) {
            mediaView.handleKey(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
    }

    public PlayEntity getPlayEntity() {
        return mediaView == null ? null : mediaView.getPlayEntity();
    }

    public VideoStateInquirer getVideoStateInquirer() {
        return mediaView == null ? null : mediaView.getVideoStateInquirer();
    }

    public boolean isFullScreen() {
        return mediaView != null && mediaView.isFullScreen();
    }

    public boolean isPaused() {
        return mediaView != null && mediaView.isPaused();
    }

    public boolean isPlaying() {
        return mediaView != null && mediaView.isPlaying();
    }

    public void play() {
        if (mediaView != null) {
            mediaView.play();
        }
    }

    public void pause() {
        if (mediaView != null) {
            mediaView.pause();
        }
    }

    public void release() {
        if (mediaView != null) {
            mediaView.release();
        }
    }

    public void seekTo(int position) {
        if (mediaView != null) {
            mediaView.seekTo(position);
        }
    }
}
