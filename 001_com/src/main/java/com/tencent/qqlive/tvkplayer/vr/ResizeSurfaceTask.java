/*
 * Passes the glRenderer's current width and height to the sphere renderer's size-change callback
 * when run.
 */
package com.tencent.qqlive.tvkplayer.vr;

class ResizeSurfaceTask implements Runnable {
    final VrRenderControl renderControl;

    ResizeSurfaceTask(VrRenderControl control) {
        renderControl = control;
    }

    @Override
    public void run() {
        renderControl.sphereRenderer.onSurfaceSizeChanged(renderControl.glRenderer.getWidth(), renderControl.glRenderer.getHeight());
    }
}
