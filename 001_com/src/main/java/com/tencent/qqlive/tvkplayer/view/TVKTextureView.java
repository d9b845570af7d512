package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.view.TextureView;

/** The picture drawn on a TextureView; the player binds the engine to its surface. */
public class TVKTextureView extends TextureView implements RenderView {
    public TVKTextureView(Context context) {
        super(context);
    }
}
