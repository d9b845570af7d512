/*
 * Ignores the raw value and asks PlayDefinitionUtils to reload its control config.
 */
package com.tencent.ktsdk.common.config.item;

import com.tencent.ktsdk.mediaplayer.PlayDefinitionUtils;

public class MediaPlayerConfigItem extends ConfigItem {

    @Override
    public void apply(String info) {
        PlayDefinitionUtils.refreshControlConfig();
    }
}
