/*
 * Config handler that copies the is_support_real_4k_corp flag into the is_support_uhd int
 * preference, a key that differs from the server's; a missing key stores 0.
 */
package com.tencent.ktsdk.common.device;

import android.support.annotation.NonNull;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;

import org.json.JSONObject;

public class DeviceUhdItem extends CfgHandler
{
    @Override
    public void apply(@NonNull JSONObject json)
    {
        int tagValue = json.optInt("is_support_real_4k_corp");
        CommonShellAPI.setIntForKey("is_support_uhd", tagValue);
        CommonLog.infoExternal("DeviceBaseItem", "### support 4k:" + tagValue);
    }
}
