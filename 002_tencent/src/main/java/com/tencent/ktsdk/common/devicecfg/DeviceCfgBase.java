/*
 * Holds a key-to-handler map that a subclass fills in initHandlers, and lets every handler read
 * one JSON config object.
 */
package com.tencent.ktsdk.common.devicecfg;

import android.support.annotation.NonNull;

import com.tencent.ktsdk.common.device.CfgHandler;

import java.util.Map;

import org.json.JSONObject;

abstract class DeviceCfgBase {
    protected Map<String, CfgHandler> handlers = null;

    /**
     * Setting the map to null lets a later initHandlers call build it again.
     */
    protected void clear() {
        if (handlers != null) {
            handlers.clear();
            handlers = null;
        }
    }

    protected abstract void initHandlers();

    /**
     * The map key does not select part of the JSON. Each non-null handler receives the whole
     * object, in HashMap order.
     */
    protected void applyToHandlers(@NonNull JSONObject json) {
        if (handlers == null || handlers.isEmpty()) {
            return;
        }

        for (String key : handlers.keySet()) {
            CfgHandler handler = handlers.get(key);
            if (handler != null) {
                handler.handleConfig(json);
            }
        }
    }
}
