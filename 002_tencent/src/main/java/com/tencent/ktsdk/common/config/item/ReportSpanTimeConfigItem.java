/*
 * Applies reporting settings from one JSON object: it persists the report span and passes the
 * can-report switch to ReportManager.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.report.ReportManager;

import org.json.JSONObject;

public class ReportSpanTimeConfigItem extends ConfigItem {

    @Override
    public void apply(String info) {
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(info);
            // Defaults to 5 when time_span_min is missing, and it is saved before the switch is
            // applied.
            int spanTime = jsonObject.optInt("time_span_min", 5);
            MtaPreferences.putMtaInt(UniSDKShell.getContext(), "msg_report_span_cfg", spanTime);

            jsonObject = new JSONObject(info);
            // A missing is_can_report means reporting is allowed; the switch is handed to
            // ReportManager and is not written to preferences by this method.
            boolean isCanReport = jsonObject.optBoolean("is_can_report", true);
            ReportManager.getInstance().setCanReport(isCanReport);

            CommonLog.info("ConfigBaseItem", "ConfigReportSpanTime spanTime " + spanTime + ", isCanReport:" + isCanReport);
        } catch (Exception ex) {
            CommonLog.error("ConfigBaseItem", "ConfigReportSpanTime Exception:" + ex.toString());
        }
    }
}
