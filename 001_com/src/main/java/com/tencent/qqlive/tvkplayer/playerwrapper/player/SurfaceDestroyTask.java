/*
 * Runs on the owner's handler: hands the destroyed surface to the owner's surfaceCallback, then
 * signals all waiters on the write lock's condition, releasing the thread blocked in
 * RenderSurfaceCallback.onSurfaceDestroy.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class SurfaceDestroyTask implements Runnable {

    final RenderSurfaceCallback callback;
    final Object surface;

    SurfaceDestroyTask(RenderSurfaceCallback callback, Object surface) {
        this.callback = callback;
        this.surface = surface;
    }

    @Override
    public void run() {
        Logger2.info(callback.owner.logTag, "TVKPlayerWrapperRenderSurface run");
        // The signal below runs even without a surfaceCallback, so the waiting thread is not held
        // until its timeout.
        if (callback.owner.surfaceCallback != null) {
            callback.owner.surfaceCallback.onSurfaceDestroy(surface);
        }
        callback.owner.readWriteLock.writeLock();
        Logger2.info(callback.owner.logTag, "TVKPlayerWrapperRenderSurface writeLockCondSignalAll");
        callback.owner.readWriteLock.writeLockCondSignalAll();
        callback.owner.readWriteLock.writeUnlock();
    }
}
