/*
 * Recreates the glRenderer surface on the render surface's render object; renderSurface must be
 * non-null when it runs.
 */
package com.tencent.qqlive.tvkplayer.vr;

class SetRenderObjectTask implements Runnable {
    final VrRenderControl renderControl;

    SetRenderObjectTask(VrRenderControl control) {
        renderControl = control;
    }

    @Override
    public void run() {
        renderControl.glRenderer.createWindowSurface(renderControl.renderSurface
                .getRenderObject());
    }
}
