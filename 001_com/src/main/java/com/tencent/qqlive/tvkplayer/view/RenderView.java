package com.tencent.qqlive.tvkplayer.view;

/** A view the picture is drawn on. */
public interface RenderView {
    /** Hears the drawing surface come and go. */
    interface SurfaceCallback {
        void onSurfaceCreated(Object surface);

        void onSurfaceChanged(Object surface, int width, int height);

        void onSurfaceDestroy(Object surface);
    }
}
