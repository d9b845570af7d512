package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;

class RenderSurfaceCallback implements RenderSurfaceHost.SurfaceCallback {

    final PlayerRenderSurface owner;

    RenderSurfaceCallback(PlayerRenderSurface owner) {
        this.owner = owner;
    }

    @Override
    public void onSurfaceDestroy(Object surface) {
        Logger2.info(owner.logTag, "TVKPlayerWrapperRenderSurface onSurfaceDestroy start");
        // The destroy task is posted while the write lock is held. The task takes the same lock
        // before signalling, so it cannot signal until this method waits (which gives the lock
        // up); the view goes on to destroy its surface only once the player has let it go, or
        // after the wait's 500 ms.
        owner.readWriteLock.writeLock();
        owner.handler.post(new SurfaceDestroyTask(this, surface));
        owner.waitAndLog("player_surface_destroyed");
        owner.readWriteLock.writeUnlock();
        Logger2.info(owner.logTag, "TVKPlayerWrapperRenderSurface onSurfaceDestroy end");
    }

    @Override
    public void onSurfaceChanged(Object surface, int width, int height) {
        Logger2.info(owner.logTag, "TVKPlayerWrapperRenderSurface onSurfaceChanged");
        owner.handler.post(new SurfaceChangedTask(this, surface, width, height));
    }

    @Override
    public void onSurfaceCreated(Object surface) {
        Logger2.info(owner.logTag, "TVKPlayerWrapperRenderSurface onSurfaceCreated");
        owner.handler.post(new SurfaceCreatedTask(this, surface));
    }
}
