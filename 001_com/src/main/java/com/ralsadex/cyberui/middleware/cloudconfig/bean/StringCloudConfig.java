/*
 * Exposes a config entry's raw value as a String, turning a null value into an empty string so
 * callers need no null check.
 */
package com.ralsadex.cyberui.middleware.cloudconfig.bean;

public class StringCloudConfig extends BaseCloudConfig<String> {
    public StringCloudConfig(NetCloudConfigBean bean) {
        super(bean);
    }

    @Override
    public String getData() {
        return netBean.getValue() != null ? netBean.getValue() : "";
    }
}
