/*
 * Builds a LogoPlugin only when the is_use_logo player config is on; otherwise it logs and returns
 * null, so callers must handle having no logo plugin.
 */
package com.tencent.qqlive.tvkplayer.plugin.logo.factory;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.plugin.logo.LogoPlugin;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

public class LogoPluginFactory {

    public static ITVKPluginBase createLogoPlugin(Context context, ViewGroup container) {
        Logger2.info(LOGTAG, "createLogoPluin!");
        if(TVKMediaPlayerConfig.PlayerConfig.is_use_logo.getValue()) {
            return new LogoPlugin(context, container);
        } else {
            Logger2.info(LOGTAG, "is_use_logo is false!");
            return null;
        }
    }

    private static final String LOGTAG = "TVKPlayer[TVKLogoPluginFactory]";
}
