package com.ss.android.videoshop.event;

/** Stand-in for the video shop's layer event: a type number and optional parameters. */
public interface IVideoLayerEvent {
    int getType();

    Object getParams();
}
