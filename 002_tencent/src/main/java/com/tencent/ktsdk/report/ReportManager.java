package com.tencent.ktsdk.report;

import com.tencent.ktsdk.common.log.CommonLog;

/**
 * Whether the SDK may send its message reports (the "is_can_report" switch of the remote
 * config), and the moment the server time becomes known.
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();

    private volatile boolean canReport = true;

    public static ReportManager getInstance() {
        return instance;
    }

    public void setCanReport(boolean canReport) {
        this.canReport = canReport;
    }

    public void onServerTimeUpdated() {
        CommonLog.info("ReportManager", "### onServerTimeUpdated serverTime: " + ServerTimeHelper.getServerTime()
                + ", canReport: " + canReport);
    }
}
