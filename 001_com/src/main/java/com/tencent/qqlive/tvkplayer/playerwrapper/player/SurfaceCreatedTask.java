/*
 * Posted by RenderSurfaceCallback onto the owner's handler; when run, passes the new surface to
 * the owner's surfaceCallback, or does nothing if none is set.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

class SurfaceCreatedTask implements Runnable {

    final RenderSurfaceCallback callback;
    final Object surface;

    SurfaceCreatedTask(RenderSurfaceCallback callback, Object surface) {
        this.callback = callback;
        this.surface = surface;
    }

    @Override
    public void run() {
        if (callback.owner.surfaceCallback != null) {
            callback.owner.surfaceCallback.onSurfaceCreated(surface);
        }
    }
}
