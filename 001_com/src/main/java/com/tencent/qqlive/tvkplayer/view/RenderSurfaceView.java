package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.view.SurfaceView;

/** The picture drawn on a SurfaceView; the player binds the engine to its holder. */
public class RenderSurfaceView extends SurfaceView implements RenderView {
    public RenderSurfaceView(Context context) {
        super(context);
    }
}
