package com.ss.ttvideoengine.model;

import android.util.SparseArray;

import com.ss.ttvideoengine.Resolution;

/** Stand-in for TTVideoEngine's VideoInfo: one stream of a video, its fields by key (7 definition). */
public class VideoInfo {
    private final SparseArray<String> values = new SparseArray<>();
    private Resolution resolution = Resolution.Undefine;

    public Resolution getResolution() {
        return resolution;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public String getValueStr(int key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    public void setValue(int key, String value) {
        values.put(key, value);
    }
}
