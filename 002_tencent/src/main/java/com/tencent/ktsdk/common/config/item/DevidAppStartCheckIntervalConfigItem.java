/*
 * Parses the raw value as a decimal integer and saves it in MtaPreferences under
 * devid_app_start_check_interval.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.log.CommonLog;

public class DevidAppStartCheckIntervalConfigItem extends ConfigItem {

    @Override
    public void apply(String info) {
        try {
            // Null or non-numeric input throws here, and the catch only logs it, so the previously
            // stored interval stays as it was.
            int devidCheckInterval = Integer.parseInt(info);
            MtaPreferences.putMtaInt(null, "devid_app_start_check_interval", devidCheckInterval);
            CommonLog.info("ConfigBaseItem", "### Save devid_app_start_check_interval :" + devidCheckInterval);
        } catch (Exception ex) {
            CommonLog.error("ConfigBaseItem", "ConfigDevidAppStartCheckInterval Exception:" + ex.toString());
        }
    }
}
