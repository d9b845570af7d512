/*
 * Exposes the three reporting objects through IReportApi. attach and detach do nothing, so the
 * getters need no setup, and the QmsReportUtils and ReportProxy getters return the same shared
 * instance on every call.
 */
package com.ralsadex.cyberui.report;

import android.app.Application;

import com.ralsadex.cyberui.report.api.BIReporterApi;
import com.ralsadex.mlbase.report.BIReporter;
import com.ralsadex.cyberui.report.api.QmsReportApi;
import com.ralsadex.cyberui.report.api.ReportProxyApi;

import java.util.Map;

public class ReportApiImpl implements IReportApi {
    @Override
    public void attach(Application application, Map<String, String> scapeParams) {

    }

    @Override
    public void detach() {

    }

    @Override
    public BIReporterApi getBIReportApi() {
        return BIReporter.getSingleton();
    }

    @Override
    public QmsReportApi getQmsReportApi() {
        return QmsReportUtils.getSingleton();
    }

    @Override
    public ReportProxyApi getReportProxyApi() {
        return ReportProxy.getSingleton();
    }
}
