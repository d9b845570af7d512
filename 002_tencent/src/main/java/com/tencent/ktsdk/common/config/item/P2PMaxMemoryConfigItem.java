/*
 * Chooses a P2P memory cap from a JSON table, picking the entry by total device memory, and
 * persists it as p2p_max_memory.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.MtaPreferences;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;

import org.json.JSONObject;

public class P2PMaxMemoryConfigItem extends ConfigItem {

    @Override
    public void apply(String info) {
        try {
            int toal = CommonDeviceUtils.getTotalMemory();
            int p2pMemory = 0;
            // Thresholds are in the units getTotalMemory returns: below 512000 uses device_512M,
            // below 716800 device_768M, below 1048576 device_1G, otherwise device_above_1G; for
            // example, 600000 selects device_768M.
            if (toal < 512 * 1000) {
                JSONObject jsonObject = new JSONObject(info);
                // getInt throws when the chosen key is missing or not numeric, so in that case the
                // catch logs it and no value is written.
                p2pMemory = jsonObject.getInt("device_512M");
            } else if (toal < 700 * 1024) {
                JSONObject jsonObject = new JSONObject(info);
                p2pMemory = jsonObject.getInt("device_768M");
            } else if (toal < 1024 * 1024) {
                JSONObject jsonObject = new JSONObject(info);
                p2pMemory = jsonObject.getInt("device_1G");
            } else {
                JSONObject jsonObject = new JSONObject(info);
                p2pMemory = jsonObject.getInt("device_above_1G");
            }

            MtaPreferences.putMtaInt(UniSDKShell.getContext(), "p2p_max_memory", p2pMemory);
        } catch (Exception ex) {
            CommonLog.error("ConfigBaseItem", "ConfigP2PMaxMemory Exception:" + ex.toString());
        }
    }
}
