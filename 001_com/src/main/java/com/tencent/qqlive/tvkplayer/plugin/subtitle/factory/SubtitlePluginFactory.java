/*
 * Creates a new SubtitlePlugin on each call; the plugin takes a pooled message thread in its
 * constructor and holds it until it handles a release event.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.factory;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.plugin.subtitle.SubtitlePlugin;
import com.tencent.qqlive.tvkplayer.tools.utils.PlayerLogger;

/**
 * 负责创建字幕插件
 */
public class SubtitlePluginFactory {

    public static ITVKPluginBase createSubtitlePlugin(Context context, ViewGroup container) {
        PlayerLogger.info("MediaPlayerMgr[LOGO]", "createSubtitlePluin!");
        return new SubtitlePlugin(context, container);
    }
}
