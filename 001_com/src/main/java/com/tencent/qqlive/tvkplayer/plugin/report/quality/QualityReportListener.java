package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;

/** A quality report that a ReportFactory makes: a plugin told of the player's events. */
public interface QualityReportListener extends ITVKPluginBase {
}
