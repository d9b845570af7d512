package com.tencent.qqlive.tvkplayer.plugin;

/** One item of the ad request's answer: its format id, length in seconds, name and place in the list. */
public class FormatItem {
    public String format;
    public float duration;
    public String name;
    public int index;
}
