package com.tencent.qqlive.tvkplayer.plugin;

/** The progress of a play that an event carries; snapshot may be null. */
public class ProgressWrapper {
    public ProgressSnapshot snapshot;
}
