/*
 * Holds one event's id, message, payload, tag and SegmentInfo as public fields.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class PluginEventMessage {
    public int eventId;

    public String message;

    public Object payload;

    public String tag;

    public SegmentInfo segment;
}
