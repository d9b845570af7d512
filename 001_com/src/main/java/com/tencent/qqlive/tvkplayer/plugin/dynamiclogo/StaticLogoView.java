package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A transparent surface over the video's SurfaceView that static logos are drawn on; it keeps the
 * video size and alpha they were placed for, and whether its surface can be drawn.
 */
public class StaticLogoView extends SurfaceView implements SurfaceHolder.Callback {
    private volatile boolean surfaceReady = false;
    int offsetX;
    int offsetY;
    int alpha;

    public StaticLogoView(Context context) {
        super(context);
        setZOrderMediaOverlay(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);
    }

    public void setLogoParams(int offsetX, int offsetY, int alpha) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.alpha = alpha;
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
