package com.ss.android.videoshop.event;

/** Stand-in for the video shop's progress event (type 200), in milliseconds. */
public class ProgressChangeEvent extends CommonLayerEvent {
    private final long position;
    private final long duration;

    public ProgressChangeEvent(long position, long duration) {
        super(200);
        this.position = position;
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }
}
