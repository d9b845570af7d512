/*
 * Factory for BOSS data reporters: createDataReporter maps a type string, ignoring case, to one of
 * four report classes, each built with the given context. The listener and quality-reporter
 * methods return null here, so BOSS reporters come only from createDataReporter.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.factory;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.plugin.boss.report.BossCmdLiveReport;
import com.tencent.qqlive.tvkplayer.plugin.boss.report.BossCmdLoopQualityReport;
import com.tencent.qqlive.tvkplayer.plugin.boss.report.BossCmdVodReport;
import com.tencent.qqlive.tvkplayer.plugin.boss.report.BossCmdVvReport;
import com.tencent.qqlive.tvkplayer.plugin.boss.report.ReportBase;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.LivePeriodQualityReport;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.QualityReportListener;

/**
 *
 * BOSS上报的工厂
 *
 */
public class BossReportFactory extends ReportFactory {

    @Override
    public ReportBase createDataReporter(Context context, String type) {

        // type must be non-null because equalsIgnoreCase is called on it; since case is ignored,
        // "BOSS_CMD_VOD" also selects the VOD reporter.
        if (type.equalsIgnoreCase("boss_cmd_vod")) {
            return new BossCmdVodReport(context);

        } else if (type.equalsIgnoreCase("boss_cmd_live")) {
            return new BossCmdLiveReport(context);

        } else if (type.equalsIgnoreCase("boss_cmd_loop")) {
            return new BossCmdLoopQualityReport(context);

        } else if (type.equalsIgnoreCase("boss_cmd_vv")) {
            return new BossCmdVvReport(context);

        }

        // An unrecognised type gives null, so callers must check the result.
        return null;
    }

    @Override
    public QualityReportListener createReporter(Context context, String type) {
        return null;
    }

    @Override
    public LivePeriodQualityReport createQualityReporter(Context context, String type) {
        return null;
    }
}
