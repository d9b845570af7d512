/*
 * Start and end times in milliseconds; the class does not enforce any ordering between them.
 */
package com.tencent.qqlive.tvkplayer.plugin;

public class TimeRange {

    public long startMs;

    public long endMs;
}
