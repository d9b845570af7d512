/*
 * Queues posted commands on the render control's glTaskQueue instead of running them on the
 * caller's thread.
 */
package com.tencent.qqlive.tvkplayer.vr;

import com.tencent.qqlive.tvkplayer.vr.thread.ThreadPoster;

class RenderThreadPoster extends ThreadPoster {
    final VrRenderControl renderControl;

    RenderThreadPoster(VrRenderControl control) {
        renderControl = control;
    }

    @Override
    public void post(Runnable command) {
        renderControl.glTaskQueue.enqueue(command);
    }
}
