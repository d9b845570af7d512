/*
 * Config handler that stores a non-empty short_video_portrait_max_def string;
 * CommonShellAPI.getDeviceFunctionItem reads this same preference, and an empty or missing value
 * keeps the earlier one.
 */
package com.tencent.ktsdk.common.device;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;

import org.json.JSONObject;

public class DeviceShortVideoItem extends CfgHandler {
    @Override
    public void apply(@NonNull JSONObject json)
    {
        String tagValue = json.optString("short_video_portrait_max_def");
        if (!TextUtils.isEmpty(tagValue)) {
            CommonShellAPI.setStringForKey("short_video_portrait_max_def", tagValue);
            CommonLog.infoExternal("DeviceBaseItem", "### short_video_portrait_max_def:" + tagValue);
        }
    }
}
