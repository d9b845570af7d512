/*
 * Config handler that copies is_support_hdcp from the device config JSON into preferences as text;
 * a missing or non-numeric value is stored as "0".
 */
package com.tencent.ktsdk.common.device;

import android.support.annotation.NonNull;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;

import org.json.JSONObject;

public class DeviceHdcpItem extends CfgHandler
{
    @Override
    public void apply(@NonNull JSONObject json)
    {
        int tagValue = json.optInt("is_support_hdcp");
        CommonShellAPI.setStringForKey("is_support_hdcp", tagValue + "");
        CommonLog.infoExternal("DeviceBaseItem", "### " + "is_support_hdcp:" + tagValue);
    }
}
