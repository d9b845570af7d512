package com.tencent.ktsdk.main.sdkinterface;

import com.tencent.ktsdk.main.shellmodule.ModuleFactory;

/** The report module of the SDK (implemented by MtaReportMng). */
public interface ReportInterface extends ModuleFactory.ModuleEntity {
    void mtaReport(String reportData);
}
