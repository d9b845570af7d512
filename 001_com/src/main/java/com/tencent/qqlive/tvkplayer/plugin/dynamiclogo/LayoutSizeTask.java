/*
 * Runnable that passes the container's current size to the plugin.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.view.ViewGroup;

class LayoutSizeTask implements Runnable {

    final DynamicLogoPluginV2 owner;
    final ViewGroup container;

    LayoutSizeTask(DynamicLogoPluginV2 owner, ViewGroup container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public void run() {
        if (container == null) {
            return;
        }
        // During a pending layout pass, getWidth and getHeight may still report the old size, so
        // the update is skipped.
        if (!container.isLayoutRequested()) {
            owner.updateSize(container.getWidth(), container.getHeight());
        }
    }

}
