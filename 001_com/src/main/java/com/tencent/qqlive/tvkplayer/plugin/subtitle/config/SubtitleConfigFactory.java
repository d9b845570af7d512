/*
 * Builds a new SubtitleConfig with fixed text size, spacing, shadow, margin and alpha values, and
 * a screen width read through the application context.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.config;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.CpuUtils;

public class SubtitleConfigFactory {

    public static SubtitleConfig createConfig() {
        SubtitleConfig config = new SubtitleConfig();
        config.screenWidth = CpuUtils.getScreenWidth(TVKCommParams.getApplicationContext());
        config.textSize = 24;
        config.padding = 16;
        config.lineSpacing = 36;
        config.shadowOffset = 12;
        config.bottomMargin = 60;
        config.bgAlpha = 100;
        config.textAlpha = 100;
        // A width of zero or less falls back to 1920, so maxTextWidth below is 1920 minus 200,
        // which is 1720, instead of a negative value.
        if (config.screenWidth <= 0) {
            config.screenWidth = 1920;
        }
        config.maxTextWidth = config.screenWidth - 200;
        config.topMargin = 30;
        config.leftMargin = 60;
        config.rightMargin = 60;
        return config;
    }
}
