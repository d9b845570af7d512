package com.ss.android.videoshop.event;

/** Stand-in for the video shop's full-screen change event (type 300). */
public class FullScreenChangeEvent extends CommonLayerEvent {
    private final boolean fullScreen;

    public FullScreenChangeEvent(boolean fullScreen) {
        super(300);
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
