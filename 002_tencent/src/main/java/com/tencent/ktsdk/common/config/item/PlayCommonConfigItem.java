/*
 * Persists the is_use_hw_hevc flag from a JSON object and defaults it to true when the field is
 * absent.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

import org.json.JSONObject;

public class PlayCommonConfigItem extends ConfigItem {

    @Override
    public void apply(String info) {
        try {
            // Text that is not a JSON object throws here, and the catch logs it, so the stored
            // flag keeps its earlier value.
            JSONObject jsonObject = new JSONObject(info);
            boolean useHw = jsonObject.optBoolean("is_use_hw_hevc", true);
            CommonLog.info("ConfigBaseItem", "### ConfigPlayCommonConfig Save isUseHwHevc :" + useHw);
            MtaPreferences.putMtaBoolean(UniSDKShell.getContext(), "is_use_hw_hevc", useHw);
        } catch (Exception ex) {
            CommonLog.error("ConfigBaseItem", "ConfigPlayCommonConfig Exception:" + ex.toString());
        }
    }
}
