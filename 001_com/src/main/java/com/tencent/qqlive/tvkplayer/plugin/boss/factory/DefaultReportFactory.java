/*
 * Fallback factory whose only product is a LivePeriodQualityReport; its other two creation methods
 * return null for every input.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.factory;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.plugin.boss.report.ReportBase;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.LivePeriodQualityReport;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.QualityReportListener;

/**
 *
 * 默认的工厂方法
 *
 */
public class DefaultReportFactory extends ReportFactory {

    @Override
    public QualityReportListener createReporter(Context context, String type) {
        return null;
    }

    @Override
    public LivePeriodQualityReport createQualityReporter(Context context, String type) {
        // type is ignored: each call creates a new LivePeriodQualityReport whatever is passed.
        return new LivePeriodQualityReport(context);
    }


    @Override
    public ReportBase createDataReporter(Context context, String type) {
        return null;
    }
}
