package com.tencent.qqlive.tvkplayer.plugin;

/**
 * A part of the player that PluginManager tells of the player's events (the ids of TVKEventId):
 * the reports, the logo, the subtitles, the speed advice. ITVKPluginBase and ITVKPluginBase are this type
 * under the names some of its implementations give it.
 */
public interface ITVKPluginBase {
    void onEvent(int eventId, int arg1, int arg2, String extraStr, Object extraObj);
}
