package com.tencent.ktsdk.main.sdkinterface;

/** The report module of the SDK (implemented by MtaReportMng). */
public interface ReportInterface {
    void mtaReport(String reportData);
}
