/*
 * Describes one segment by index, URL and duration in milliseconds.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class SegmentInfo {

    public int segmentIndex;

    public String segmentUrl;

    public long durationMs;
}
