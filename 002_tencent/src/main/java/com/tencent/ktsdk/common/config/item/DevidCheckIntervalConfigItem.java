/*
 * Parses the raw value as a decimal integer and saves it in MtaPreferences under
 * devid_check_interval.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.log.CommonLog;

public class DevidCheckIntervalConfigItem extends ConfigItem {

    @Override
    public void apply(String info) {
        try {
            // A null or non-numeric value throws NumberFormatException, which is logged, and
            // nothing is written.
            int devidCheckInterval = Integer.parseInt(info);
            MtaPreferences.putMtaInt(null, "devid_check_interval", devidCheckInterval);
            CommonLog.info("ConfigBaseItem", "### Save devid_check_interval :" + devidCheckInterval);
        } catch (Exception ex) {
            CommonLog.error("ConfigBaseItem", "ConfigDevidCheckInterval Exception:" + ex.toString());
        }
    }
}
