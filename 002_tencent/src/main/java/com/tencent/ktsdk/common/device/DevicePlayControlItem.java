/*
 * Config handler that stores a non-empty play_control_param string and then passes it to
 * PlayerConfigUtils.initPlayerConfig; an empty or missing value leaves both the preference and the
 * player config unchanged.
 */
package com.tencent.ktsdk.common.device;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.mediaplayer.PlayerConfigUtils;

import org.json.JSONObject;

public class DevicePlayControlItem extends CfgHandler
{
    @Override
    public void apply(@NonNull JSONObject json)
    {
        String tagValue = json.optString("play_control_param");
        if(!TextUtils.isEmpty(tagValue))
        {
            CommonShellAPI.setStringForKey("play_control_param", tagValue);
            CommonLog.infoExternal("DeviceBaseItem", "### playControlParam:" + tagValue);
            // Applied right after storing so that the player config matches the stored value.
            PlayerConfigUtils.initPlayerConfig(tagValue);
        }
    }
}
