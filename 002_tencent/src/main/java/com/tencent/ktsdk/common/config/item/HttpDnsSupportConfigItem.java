/*
 * Reads the use_httpdns flag from a JSON object and persists it as a boolean preference.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

import org.json.JSONObject;

public class HttpDnsSupportConfigItem extends ConfigItem {

    @Override
    public void apply(String info) {
        try {
            JSONObject jsonObject = new JSONObject(info);
            // A missing use_httpdns field falls back to true; text that is not a JSON object
            // throws in the constructor, so nothing is saved.
            boolean httpOnly = jsonObject.optBoolean("use_httpdns", true);
            CommonLog.info("ConfigBaseItem", "### Save use_httpdns :" + httpOnly);
            MtaPreferences.putMtaBoolean(UniSDKShell.getContext(), "use_httpdns", httpOnly);
        } catch (Exception ex) {
            CommonLog.error("ConfigBaseItem", "ConfigHttpDnsSupport Exception:" + ex.toString());
        }
    }
}
