package com.tencent.qqlive.tvkplayer.plugin;

/**
 * Plain mutable holder; nothing ties positionMs to the range of durationMs.
 */
public class ProgressSnapshot {

    public long positionMs;

    public long durationMs;
}
