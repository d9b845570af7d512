/*
 * Base state for a config store: a key-to-value cache, a list of config names, and an optional
 * key-to-ConfigItem map that subclasses fill in.
 */
package com.tencent.ktsdk.common.config;

import com.tencent.ktsdk.common.config.item.ConfigItem;

import java.util.HashMap;
import java.util.Map;

abstract class AbstractConfigCache {
    protected Map<String, String> cache = new HashMap();
    protected Map<String, ConfigItem> listeners = null;
    protected String[] cfgNames = null;

    protected void resetCfgNames() {
        this.cfgNames = null;
    }

    protected void clearListeners() {
        if (this.listeners != null) {
            this.listeners.clear();
            this.listeners = null;
        }
    }

    /**
     * Does nothing unless the listener map exists and holds an item for cfgKey.
     */
    protected void notifyListener(String cfgKey, String cfgValue) {
        if (this.listeners != null) {
            ConfigItem configItem = this.listeners.get(cfgKey);
            if (configItem != null) {
                configItem.apply(cfgValue);
            }
        }
    }

    protected abstract void initCfgNames();

    protected abstract void initListeners();
}
