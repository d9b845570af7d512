/*
 * Recreates the glRenderer surface on the render surface's render object, or with null when no
 * render surface is set at run time.
 */
package com.tencent.qqlive.tvkplayer.vr;

class SetRenderSurfaceTask implements Runnable {
    final VrRenderControl renderControl;

    SetRenderSurfaceTask(VrRenderControl control) {
        renderControl = control;
    }

    @Override
    public void run() {
        if (renderControl.renderSurface != null) {
            renderControl.glRenderer.createWindowSurface(renderControl.renderSurface.getRenderObject());
        } else {
            renderControl.glRenderer.createWindowSurface(null);
        }
    }
}
