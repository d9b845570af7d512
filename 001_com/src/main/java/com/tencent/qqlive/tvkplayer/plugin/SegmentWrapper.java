/*
 * Wraps a single SegmentInfo reference, null until it is assigned.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class SegmentWrapper {
    public SegmentInfo segment;
}
