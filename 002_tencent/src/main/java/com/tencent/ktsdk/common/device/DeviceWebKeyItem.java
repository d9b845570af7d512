/*
 * Config handler that copies webkeyFlag into a string preference of the same name, turning the int
 * into text; a missing or non-numeric value is stored as "0".
 */
package com.tencent.ktsdk.common.device;

import android.support.annotation.NonNull;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;

import org.json.JSONObject;

public class DeviceWebKeyItem extends CfgHandler
{
    @Override
    public void apply(@NonNull JSONObject json)
    {
        int tagValue = json.optInt("webkeyFlag");
        CommonShellAPI.setStringForKey("webkeyFlag", tagValue + "");
        CommonLog.infoExternal("DeviceBaseItem", "### " + "webKeyFlag:" + tagValue);
    }
}
