/*
 * Exposes a config entry as an Integer, falling back to 0 when the value is missing or is not a
 * decimal int.
 */
package com.ralsadex.cyberui.middleware.cloudconfig.bean;

import com.ralsadex.cyberui.middleware.util.Logger;

public class IntCloudConfig extends BaseCloudConfig<Integer> {
    public IntCloudConfig(NetCloudConfigBean bean) {
        super(bean);
    }

    @Override
    public Integer getData() {
        try {
            // Null, text like "12a" and values past int range all throw NumberFormatException
            // here.
            return Integer.parseInt(netBean.getValue());
        } catch (NumberFormatException e) {
            Logger.e("IntCloudConfig", "getData() error: " + e.getMessage());
        }
        return 0;
    }
}
