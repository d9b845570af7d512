/*
 * Config handler that copies is_support_hevc_live into an int preference of the same name; a
 * missing key stores 0.
 */
package com.tencent.ktsdk.common.device;

import android.support.annotation.NonNull;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;

import org.json.JSONObject;

public class DeviceHevcLiveItem extends CfgHandler
{
    @Override
    public void apply(@NonNull JSONObject json)
    {
        int tagValue = json.optInt("is_support_hevc_live");
        CommonShellAPI.setIntForKey("is_support_hevc_live", tagValue);
        CommonLog.infoExternal("DeviceBaseItem", "### support live hevc:" + tagValue);
    }
}
