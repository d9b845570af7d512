package com.ss.android.videoshop.layer;

import com.ss.android.videoshop.command.IVideoLayerCommand;
import com.ss.android.videoshop.event.IVideoLayerEvent;

/** Stand-in for the video shop's layer host: what a layer reaches of the player holding it. */
public interface ILayerHost {
    void notifyEvent(IVideoLayerEvent event);

    void execCommand(IVideoLayerCommand command);
}
