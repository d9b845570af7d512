/*
 * Reads check_period from a JSON object and stores it as an int preference.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

import org.json.JSONObject;

public class LoginCheckPeriodConfigItem extends ConfigItem {

    @Override
    public void apply(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            // optInt yields 0 when check_period is absent, so a valid JSON object without the
            // field still writes 0; text that is not JSON writes nothing.
            int period = jsonObject.optInt("check_period");
            MtaPreferences.putMtaInt(UniSDKShell.getContext(), "", period);
        } catch (Exception ex) {
            CommonLog.error("ConfigBaseItem", "ConfigLoginCheckPeriod Exception:" + ex.toString());
        }
    }
}
