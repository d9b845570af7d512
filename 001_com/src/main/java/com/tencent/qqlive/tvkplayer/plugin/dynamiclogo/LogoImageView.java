package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** An ImageView that also keeps its logo's bitmap, for drawing it on a surface. */
public class LogoImageView extends ImageView {
    private Bitmap bitmap;

    public LogoImageView(Context context) {
        super(context);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
