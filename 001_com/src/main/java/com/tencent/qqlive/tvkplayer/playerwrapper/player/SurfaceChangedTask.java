/*
 * Holds one surface-changed event (surface, width, height) posted by RenderSurfaceCallback onto
 * the owner's handler. When run, it passes the event to the owner's surfaceCallback if one is set,
 * otherwise it does nothing.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class SurfaceChangedTask implements Runnable {

    final RenderSurfaceCallback callback;
    final Object surface;
    final int width;
    final int height;

    SurfaceChangedTask(RenderSurfaceCallback callback, Object surface, int width, int height) {
        this.callback = callback;
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        if (callback.owner.surfaceCallback != null) {
            callback.owner.surfaceCallback.onSurfaceChanged(surface, width, height);
        }
    }
}
