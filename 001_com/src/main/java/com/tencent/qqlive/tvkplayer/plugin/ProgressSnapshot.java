package com.tencent.qqlive.tvkplayer.plugin;

/**
 * Plain mutable holder; nothing ties positionMs to the range of durationMs.
 */
public class ProgressSnapshot {

    public long positionMs;

    public long durationMs;

    /** The error code of the play at this point, null for none. */
    public String errorCode;
}
