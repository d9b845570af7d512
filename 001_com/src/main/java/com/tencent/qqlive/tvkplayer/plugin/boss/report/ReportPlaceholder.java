package com.tencent.qqlive.tvkplayer.plugin.boss.report;

/**
 * placeholder
 */
class ReportPlaceholder {
}
