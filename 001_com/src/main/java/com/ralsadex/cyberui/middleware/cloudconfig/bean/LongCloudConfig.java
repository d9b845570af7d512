/*
 * Exposes a config entry as a Long, falling back to 0 when the value is missing or is not a
 * decimal long.
 */
package com.ralsadex.cyberui.middleware.cloudconfig.bean;

import com.ralsadex.cyberui.middleware.util.Logger;

public class LongCloudConfig extends BaseCloudConfig<Long> {
    public LongCloudConfig(NetCloudConfigBean bean) {
        super(bean);
    }

    @Override
    public Long getData() {
        try {
            // Null, non-numeric text and values past long range all throw NumberFormatException,
            // which is logged here.
            return Long.parseLong(netBean.getValue());
        } catch (NumberFormatException e) {
            Logger.e("LongCloudConfig", "getData() error: " + e.getMessage());
        }
        return 0L;
    }
}
