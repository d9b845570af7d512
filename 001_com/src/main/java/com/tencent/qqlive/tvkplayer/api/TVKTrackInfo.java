package com.tencent.qqlive.tvkplayer.api;

/** One selectable track of the playing video (an audio track or a subtitle). */
public class TVKTrackInfo {
    public int trackType;
    public String name = "";
    public boolean isSelected;
}
