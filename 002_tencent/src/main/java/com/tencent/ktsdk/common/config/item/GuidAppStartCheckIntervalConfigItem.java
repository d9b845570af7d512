/*
 * Parses the raw value as a decimal integer and saves it in MtaPreferences under
 * guid_app_start_check_interval.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.log.CommonLog;

public class GuidAppStartCheckIntervalConfigItem extends ConfigItem {

    @Override
    public void apply(String info) {
        try {
            // Null or non-numeric input throws here, and the catch only logs it, so the earlier
            // saved interval is kept.
            int guidCheckInterval = Integer.parseInt(info);
            MtaPreferences.putMtaInt(null, "guid_app_start_check_interval", guidCheckInterval);
            CommonLog.info("ConfigBaseItem", "### Save guid_app_start_check_interval :" + guidCheckInterval);
        } catch (Exception ex) {
            CommonLog.error("ConfigBaseItem", "ConfigGuidAppStartCheckInterval Exception:" + ex.toString());
        }
    }
}
