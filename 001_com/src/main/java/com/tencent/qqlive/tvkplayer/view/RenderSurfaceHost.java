package com.tencent.qqlive.tvkplayer.view;

import android.view.Surface;
import android.view.SurfaceHolder;

/** Something that owns a drawing surface for the engine, and tells its callbacks when it comes and goes. */
public interface RenderSurfaceHost {
    void addSurfaceCallBack(SurfaceCallback callback);

    void removeSurfaceCallBack(SurfaceCallback callback);

    SurfaceHolder getRenderHolder();

    Surface getRenderObject();

    boolean isSurfaceReady();

    void setFixedSize(int width, int height);

    interface SurfaceCallback {
        void onSurfaceCreated(Object surface);

        void onSurfaceChanged(Object surface, int width, int height);

        void onSurfaceDestroy(Object surface);
    }
}
