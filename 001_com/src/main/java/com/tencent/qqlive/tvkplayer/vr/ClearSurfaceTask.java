/*
 * Runnable that asks the render control's glRenderer to recreate its surface with no native
 * window, passing null.
 */
package com.tencent.qqlive.tvkplayer.vr;

class ClearSurfaceTask implements Runnable {
    final VrRenderControl renderControl;

    ClearSurfaceTask(VrRenderControl control) {
        renderControl = control;
    }

    @Override
    public void run() {
        renderControl.glRenderer.createWindowSurface(null);
    }
}
