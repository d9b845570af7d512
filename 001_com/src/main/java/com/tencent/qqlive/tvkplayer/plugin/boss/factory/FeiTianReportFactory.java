/*
 * Factory for quality-report listeners keyed by a type string. "feitian_report" yields a
 * TVKFeiTianQualityReportImpl that is already started. "private_report" yields a
 * PlayerParamReporter only while the is_private_data_report switch is on. Every other request,
 * including the data and quality reporter methods, gives null.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.factory;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.plugin.boss.report.ReportBase;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.LivePeriodQualityReport;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.PlayerParamReporter;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.QualityReportListener;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

/**
 * 飞天上报的工厂
 */
public class FeiTianReportFactory extends ReportFactory {

    @Override
    public ReportBase createDataReporter(Context context, String type) {
        return null;
    }

    @Override
    public LivePeriodQualityReport createQualityReporter(Context context, String type) {
        return null;
    }

    @Override
    public QualityReportListener createReporter(Context context, String type) {
        // type must be non-null, and the match ignores case.
        if (type.equalsIgnoreCase("feitian_report")) {
            TVKFeiTianQualityReportImpl obj = new TVKFeiTianQualityReportImpl(context);
            // start runs on every new instance before the caller receives it.
            obj.start();
            return obj;
        } else if (type.equalsIgnoreCase("private_report")) {
            // The switch is read on each call, so changing the config changes what later calls
            // return; when it is off, callers get null just as for an unknown type.
            if (TVKMediaPlayerConfig.PlayerConfig.is_private_data_report.getValue()) {

                return new PlayerParamReporter(context);
            } else {
                return null;
            }
        }
        return null;
    }
}
