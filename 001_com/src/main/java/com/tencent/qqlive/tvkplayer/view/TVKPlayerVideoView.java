/*
 * Builds its layers in the constructor, with the surface view as display view at the bottom and
 * the mid layer added above it, then listens to the surface view's holder. Each holder event first
 * updates surfaceReady, then calls the app's view callbacks and after them the player's surface
 * callbacks, each list in the order its callbacks were added. Both callback lists refuse null and
 * duplicates.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view a player draws into: a RenderSurfaceView for the picture and a middle layer above it
 * for overlays such as subtitles. It tells the app's and the player's callbacks when its surface
 * is created, changed and destroyed.
 */
public class TVKPlayerVideoView extends TVKPlayerContainer implements ITVKVideoViewBase, RenderSurfaceHost {
    private final RenderSurfaceView surfaceView;
    private final FrameLayout midLayout;
    /**
     * Copy-on-write lists let a callback add or remove callbacks while an event is being
     * dispatched: the loop in progress goes on over the list as it was when it began.
     */
    private final List<IVideoViewCallBack> viewCallbacks = new CopyOnWriteArrayList<>();
    private final List<SurfaceCallback> surfaceCallbacks = new CopyOnWriteArrayList<>();
    private boolean surfaceReady;
    private float scale = 1.0f;
    private int xyAxis;

    public TVKPlayerVideoView(Context context) {
        super(context);
        surfaceView = new RenderSurfaceView(context);
        setDisplayView(surfaceView);
        midLayout = new FrameLayout(context);
        addView(midLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Set before the callbacks run, so a callback that asks isSurfaceReady already
                // gets true.
                surfaceReady = true;
                for (IVideoViewCallBack callback : viewCallbacks) {
                    callback.onSurfaceCreated(holder);
                }
                for (SurfaceCallback callback : surfaceCallbacks) {
                    callback.onSurfaceCreated(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // View callbacks get only the holder; the new size goes to surface callbacks
                // alone, and the format to neither.
                for (IVideoViewCallBack callback : viewCallbacks) {
                    callback.onSurfaceChanged(holder);
                }
                for (SurfaceCallback callback : surfaceCallbacks) {
                    callback.onSurfaceChanged(holder, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared before the callbacks, so none of them sees the surface as ready while it
                // is being destroyed.
                surfaceReady = false;
                for (IVideoViewCallBack callback : viewCallbacks) {
                    callback.onSurfaceDestroy(holder);
                }
                for (SurfaceCallback callback : surfaceCallbacks) {
                    callback.onSurfaceDestroy(holder);
                }
            }
        });
    }

    @Override
    public ViewGroup getMidLayout() {
        return midLayout;
    }

    @Override
    public void addViewCallBack(IVideoViewCallBack callback) {
        // Refusing duplicates means a callback added twice is still called once per event, and one
        // removeViewCallBack drops it.
        if (callback != null && !viewCallbacks.contains(callback)) {
            viewCallbacks.add(callback);
        }
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callback) {
        viewCallbacks.remove(callback);
    }

    @Override
    public void addSurfaceCallBack(SurfaceCallback callback) {
        if (callback != null && !surfaceCallbacks.contains(callback)) {
            surfaceCallbacks.add(callback);
        }
    }

    @Override
    public void removeSurfaceCallBack(SurfaceCallback callback) {
        surfaceCallbacks.remove(callback);
    }

    @Override
    public SurfaceHolder getRenderHolder() {
        return surfaceView.getHolder();
    }

    @Override
    public Surface getRenderObject() {
        return surfaceView.getHolder().getSurface();
    }

    @Override
    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    @Override
    public void setFixedSize(int width, int height) {
        // A zero or negative width or height leaves the holder's size as it is.
        if (width > 0 && height > 0) {
            surfaceView.getHolder().setFixedSize(width, height);
        }
    }

    /** Zooms the picture by the factor (1 is the view's size). */
    public void setScaleParam(float scale) {
        // Any value not above zero, NaN included, becomes 1: setScaleParam(0) draws at the view's
        // size, setScaleParam(2) doubles it.
        this.scale = scale > 0 ? scale : 1.0f;
        surfaceView.setScaleX(this.scale);
        surfaceView.setScaleY(this.scale);
    }

    /** Keeps how the picture is to fit the view. */
    public void setXYaxis(int mode) {
        xyAxis = mode;
    }
}
