/*
 * Config handler that stores a non-empty play_extend_param string as a preference of the same
 * name; an empty or missing value keeps whatever was stored before.
 */
package com.tencent.ktsdk.common.device;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;

import org.json.JSONObject;

public class DevicePlayExtendItem extends CfgHandler
{
    @Override
    public void apply(@NonNull JSONObject json)
    {
        String tagValue = json.optString("play_extend_param");
        if(!TextUtils.isEmpty(tagValue))
        {
            CommonShellAPI.setStringForKey("play_extend_param", tagValue);
            CommonLog.infoExternal("DeviceBaseItem", "### playExtendParam:" + tagValue);
        }
    }
}
