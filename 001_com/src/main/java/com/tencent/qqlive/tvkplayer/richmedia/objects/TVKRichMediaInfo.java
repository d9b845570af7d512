package com.tencent.qqlive.tvkplayer.richmedia.objects;

/** Rich-media state of the playing video, sent to the info listener; 1 in aiSpeedFlag: smart speed is on. */
public class TVKRichMediaInfo {
    public int aiSpeedFlag;
}
