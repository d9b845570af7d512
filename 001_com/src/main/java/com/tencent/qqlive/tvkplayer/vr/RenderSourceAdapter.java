/*
 * Supplies VR config by reading the render control's vrConfig field at each call, so it follows
 * later reassignments.
 */
package com.tencent.qqlive.tvkplayer.vr;

import com.tencent.qqlive.tvkplayer.vr.config.VrConfig;
import com.tencent.qqlive.tvkplayer.vr.config.VrConfigProvider;

class RenderSourceAdapter implements VrConfigProvider {
    final VrRenderControl renderControl;

    RenderSourceAdapter(VrRenderControl control) {
        renderControl = control;
    }

    @Override
    public VrConfig getConfig() {
        return renderControl.vrConfig;
    }
}
