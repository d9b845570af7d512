/*
 * Listens for new frames on the render control's SurfaceTexture and, once the control is
 * initialized with a positive size, wakes one thread waiting on its render lock.
 */
package com.tencent.qqlive.tvkplayer.vr;

import android.graphics.SurfaceTexture;

import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

class FrameAvailableHandler implements SurfaceTexture.OnFrameAvailableListener {
    final VrRenderControl renderControl;

    FrameAvailableHandler(VrRenderControl control) {
        renderControl = control;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Frames arriving before initialization or before both dimensions are positive are
        // ignored, with no wake-up.
        if (renderControl.height <= 0 || renderControl.width <= 0 || !renderControl.initialized) {
            return;
        }
        Logger2.info("TVKPlayer[TVKVrRenderControl.java]", "onFrameAvailable first");
        renderControl.surfaceTexture.setDefaultBufferSize(renderControl.width, renderControl.height);
        synchronized (renderControl.renderLock) {
            renderControl.released = true;
            renderControl.renderLock.notify();
        }
    }
}
