/* Stand-in for the player's panoramic (VR) renderer, a GL renderer that is not rebuilt here: it keeps
 * the surface it is to draw on and passes sizes through to it, and draws nothing. */
package com.tencent.qqlive.tvkplayer.vr;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.tvkplayer.view.RenderSurfaceHost;
import com.tencent.qqlive.tvkplayer.view.RenderView;

public class VrRenderControl implements ITVKInnerVRControl, RenderSurfaceHost, RenderView.SurfaceCallback {
    private RenderSurfaceHost renderSurface;
    private SurfaceCallback callback;

    public VrRenderControl(Context context, RenderSurfaceHost renderSurface, Object config) {
        this.renderSurface = renderSurface;
    }

    @Override
    public void setRenderSurface(RenderSurfaceHost surface) {
        renderSurface = surface;
    }

    @Override
    public void readyRender() {
    }

    @Override
    public void releaseRender() {
        renderSurface = null;
    }

    @Override
    public void addSurfaceCallBack(SurfaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void removeSurfaceCallBack(SurfaceCallback callback) {
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    @Override
    public SurfaceHolder getRenderHolder() {
        return renderSurface == null ? null : renderSurface.getRenderHolder();
    }

    @Override
    public Surface getRenderObject() {
        return renderSurface == null ? null : renderSurface.getRenderObject();
    }

    @Override
    public boolean isSurfaceReady() {
        return renderSurface != null && renderSurface.isSurfaceReady();
    }

    @Override
    public void setFixedSize(int width, int height) {
        if (renderSurface != null) {
            renderSurface.setFixedSize(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(Object surface) {
        if (callback != null) {
            callback.onSurfaceCreated(surface);
        }
    }

    @Override
    public void onSurfaceChanged(Object surface, int width, int height) {
        if (callback != null) {
            callback.onSurfaceChanged(surface, width, height);
        }
    }

    @Override
    public void onSurfaceDestroy(Object surface) {
        if (callback != null) {
            callback.onSurfaceDestroy(surface);
        }
    }
}
