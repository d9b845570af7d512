package com.tencent.ktsdk.common.device;

import android.support.annotation.NonNull;

import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.CommonLog;

import org.json.JSONObject;

/** Keeps the WebView layer types of the H5 pages ({"layer_type":[{page, type}]}), read by H5Utils. */
public class H5LayerTypeCfg extends CfgHandler {
    @Override
    public void apply(@NonNull JSONObject json) {
        JSONObject layerTypes = json.optJSONObject("h5_layer_type");
        CommonShellAPI.setStringForKey("h5_layer_type", layerTypes == null ? "" : layerTypes.toString());
        CommonLog.infoExternal("DeviceBaseItem", "### h5LayerType:" + layerTypes);
    }
}
