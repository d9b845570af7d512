/*
 * Abstract factory contract: each concrete factory builds one family of reporters from a context
 * and a type string, and returns null for the kinds it does not supply.
 */
package com.tencent.qqlive.tvkplayer.plugin.boss.factory;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.plugin.boss.report.ReportBase;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.LivePeriodQualityReport;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.QualityReportListener;

/**
 *
 * 数据的工厂方法
 *
 */
public abstract class ReportFactory {

    public abstract QualityReportListener createReporter(Context context, String type);

    public abstract LivePeriodQualityReport createQualityReporter(Context context, String type);

    public abstract ReportBase createDataReporter(Context context, String type);

}
