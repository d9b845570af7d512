/*
 * Two kinds of report share the flag. The first stores the flag and its absolute expiry time in
 * the MTA preferences and sends a tv_ott_flag event. The second sends a tv_guid_update event
 * carrying the guid, the flag as StatReportUtils reads it, and 1 or 0 for whether the guid
 * changed.
 */
package com.tencent.ktsdk.report;

import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the OTT flag that the flag server answered, with the time it expires ("box_ott_flag",
 * read back by StatReportUtils.getOttFlag), and reports it and each guid the SDK obtains.
 */
public class OttFlagReporter {
    private static final String TAG = "OttFlagReporter";
    private static final OttFlagReporter instance = new OttFlagReporter();

    public static OttFlagReporter getInstance() {
        return instance;
    }

    public void reportOttFlag(int ottFlag, int expireSeconds) {
        MtaPreferences.putMtaInt(UniSDKShell.getContext(), "box_ott_flag", ottFlag);
        // The expiry is stored as now plus expireSeconds in ms. The 1000L keeps the product in
        // long arithmetic, so 86400 s adds 86,400,000 ms with no int overflow.
        MtaPreferences.putMtaString(UniSDKShell.getContext(), "box_ott_flag_expire",
                String.valueOf(System.currentTimeMillis() + expireSeconds * 1000L));
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("ott_flag", String.valueOf(ottFlag));
        properties.put("expire", String.valueOf(expireSeconds));
        CommonLog.info(TAG, "### reportOttFlag ottFlag: " + ottFlag + ", expire: " + expireSeconds);
        MtaReportMng.reportMtaData(StatReportUtils.buildEventJson(3, "tv_ott_flag", properties, UniSDKShell.getPr()));
    }

    public void reportOttFlag(String guid, String guidSecret, boolean isChanged) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("guid", guid);
        // The flag is read back through StatReportUtils rather than passed in, so it reflects what
        // was stored earlier.
        properties.put("ott_flag", String.valueOf(StatReportUtils.getOttFlag()));
        properties.put("is_changed", isChanged ? "1" : "0");
        MtaReportMng.reportMtaData(StatReportUtils.buildEventJson(3, "tv_guid_update", properties, UniSDKShell.getPr()));
    }
}
