/*
 * Config handler that picks a P2P memory cap to suit the device's total memory and stores it as an
 * int preference. The caps come from a JSON object that is nested as a string under
 * p2p_sdk_memory. A missing or empty entry stores -1; a malformed nested object is logged and
 * leaves the stored value unchanged.
 */
package com.tencent.ktsdk.common.device;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;

import org.json.JSONObject;

public class DeviceP2pMemoryItem extends CfgHandler
{
    @Override
    public void apply(@NonNull JSONObject json)
    {
        try
        {
            int maxP2PMemory = -1;
            String p2pMemory = json.optString("p2p_sdk_memory");
            if(!TextUtils.isEmpty(p2pMemory))
            {
                JSONObject p2pMemoryObj = new JSONObject(p2pMemory);
                int deivceMemory = CommonDeviceUtils.getTotalMemory();
                // Buckets the total memory against 512000, 716800 and 1048576; e.g. 600000 falls
                // in device_768M, and 1048576 or more uses device_above_1G. A missing bucket key
                // yields 0.
                if(deivceMemory < 500 * 1024)
                {
                    maxP2PMemory = p2pMemoryObj.optInt("device_512M");
                }
                else if(deivceMemory < 700 * 1024)
                {
                    maxP2PMemory = p2pMemoryObj.optInt("device_768M");
                }
                else if(deivceMemory < 1024 * 1024)
                {
                    maxP2PMemory = p2pMemoryObj.optInt("device_1G");
                }
                else
                {
                    maxP2PMemory = p2pMemoryObj.optInt("device_above_1G");
                }
            }
            CommonShellAPI.setIntForKey("p2p_sdk_memory", maxP2PMemory);
            CommonLog.infoExternal("DeviceBaseItem", "### DeviceP2PMemoryConfig maxP2pMemory:" + maxP2PMemory);
        }
        catch(Exception ex)
        {
            CommonLog.errorExternal("DeviceBaseItem", "DeviceP2pMemoryConfig Exception:" + ex.toString());

        }

    }
}
