package com.ss.android.videoshop.event;

/** Stand-in for the video shop's CommonLayerEvent: an event of a type, with optional parameters. */
public class CommonLayerEvent implements IVideoLayerEvent {
    private final int type;
    private final Object params;

    public CommonLayerEvent(int type) {
        this(type, null);
    }

    public CommonLayerEvent(int type, Object params) {
        this.type = type;
        this.params = params;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public Object getParams() {
        return params;
    }
}
