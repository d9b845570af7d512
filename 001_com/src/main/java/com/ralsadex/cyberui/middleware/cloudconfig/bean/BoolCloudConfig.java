/*
 * Exposes a config entry as a Boolean: only "true", in any letter case, gives true, and null or
 * any other text gives false.
 */
package com.ralsadex.cyberui.middleware.cloudconfig.bean;

public class BoolCloudConfig extends BaseCloudConfig<Boolean> {
    public BoolCloudConfig(NetCloudConfigBean bean) {
        super(bean);
    }

    @Override
    public Boolean getData() {
        return Boolean.parseBoolean(netBean.getValue());
    }
}
