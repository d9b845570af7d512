/*
 * Config handler that copies is_support_play_speed into an int preference of the same name; a
 * missing or non-numeric value is stored as 0.
 */
package com.tencent.ktsdk.common.device;

import android.support.annotation.NonNull;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;

import org.json.JSONObject;

public class DevicePlaySpeedItem extends CfgHandler
{
    @Override
    public void apply(@NonNull JSONObject json)
    {
        int tagValue = json.optInt("is_support_play_speed");
        CommonShellAPI.setIntForKey("is_support_play_speed", tagValue);
        CommonLog.infoExternal("DeviceBaseItem", "### " + "is_support_play_speed:" + tagValue);
    }
}
