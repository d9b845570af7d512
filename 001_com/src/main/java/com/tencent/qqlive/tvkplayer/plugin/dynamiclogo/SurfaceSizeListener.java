/*
 * Surface callback that keeps the plugin's size in step with the render surface. It reacts only to
 * size changes; creation and destruction do nothing.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.view.ViewGroup;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;

class SurfaceSizeListener implements RenderSurfaceHost.SurfaceCallback {

    final DynamicLogoPluginV2 owner;

    SurfaceSizeListener(DynamicLogoPluginV2 owner) {
        this.owner = owner;
    }

    @Override
    public void onSurfaceCreated(Object surface) {

    }

    @Override
    public void onSurfaceChanged(Object surface, int width, int height) {
        // Re-measure against the container rather than the surface dimensions
        ViewGroup container = owner.container;
        // The owner's container field can be null, and then the change is dropped without any size
        // update.
        if (container != null) {
            owner.updateSize(container.getWidth(), container.getHeight());
        }
    }

    @Override
    public void onSurfaceDestroy(Object surface) {

    }

}
