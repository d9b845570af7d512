package com.tencent.qqlive.tvkplayer.plugin;

/**
 * A part of the player that PluginManager tells of the player's events (the ids of TVKEventId):
 * the reports, the logo, the subtitles, the speed advice.
 */
public interface ITVKPluginBase {
    void onEvent(int eventId, int arg1, int arg2, String extraStr, Object extraObj);
}
