/*
 * Extends ITVKVRControl with attaching a render surface host and with readying and releasing
 * rendering.
 */
package com.tencent.qqlive.tvkplayer.vr;

import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;

public interface ITVKInnerVRControl extends ITVKVRControl {

    void setRenderSurface(RenderSurfaceHost renderSuface);

    void readyRender();

    void releaseRender();
}
