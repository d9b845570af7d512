package com.ss.android.ott.ottplayersdk;

import com.ss.ttvideoengine.Resolution;

/** The player's play configuration: the resolution to play at. */
public class CustomVideoPlayConfiger {
    private final Resolution resolution;

    public CustomVideoPlayConfiger(Resolution resolution) {
        this.resolution = resolution;
    }

    public Resolution getResolution() {
        return resolution;
    }
}
