package com.ss.android.videoshop.command;

/** Stand-in for the video shop's layer command: what a layer asks the player to do. */
public interface IVideoLayerCommand {
    int getCommand();

    Object getParams();
}
