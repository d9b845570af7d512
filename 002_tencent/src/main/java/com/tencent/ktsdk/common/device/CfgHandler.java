package com.tencent.ktsdk.common.device;

import android.support.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;

import org.json.JSONObject;

/** Applies one item of the device configuration (DeviceFunctionMng) to the SDK's settings. */
public abstract class CfgHandler {

    public abstract void apply(@NonNull JSONObject json);

    /** A bad item is logged and skipped, so that it leaves the other items applied. */
    public void handleConfig(@NonNull JSONObject json) {
        try {
            apply(json);
        } catch (Exception e) {
            CommonLog.error("CfgHandler", "### " + getClass().getSimpleName() + " ex: " + e);
        }
    }
}
