/*
 * Copies one integer switch from a device config item into the shared key-value store, and logs
 * it.
 */
package com.tencent.ktsdk.common.device;

import android.support.annotation.NonNull;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;

import org.json.JSONObject;

/** Keeps the device's switch for hooking the native library paths. */
public class HookSoPathCfg extends CfgHandler {
    @Override
    public void apply(@NonNull JSONObject json) {
        // optInt gives 0 when the key is absent or not a number, so a missing switch is stored as
        // 0.
        int tagValue = json.optInt("hook_all_sopath");
        CommonShellAPI.setIntForKey("hook_all_sopath", tagValue);
        CommonLog.infoExternal("DeviceBaseItem", "### hookAllSoPath:" + tagValue);
    }
}
