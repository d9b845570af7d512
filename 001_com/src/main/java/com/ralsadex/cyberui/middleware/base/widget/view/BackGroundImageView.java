package com.ralsadex.cyberui.middleware.base.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ralsadex.cyberui.middleware.ICommonRunnable;

/**
 * The wallpaper view behind an activity's content. When the wallpaper bitmap it shows has been
 * recycled meanwhile, it shows the default wallpaper that the given runnable returns instead.
 */
public class BackGroundImageView extends ImageView {
    private final ICommonRunnable mDefaultWallpaper;

    public BackGroundImageView(Context context, ICommonRunnable defaultWallpaper) {
        super(context);
        mDefaultWallpaper = defaultWallpaper;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                Object def = mDefaultWallpaper == null ? null : mDefaultWallpaper.run();
                setImageDrawable(def instanceof Drawable ? (Drawable) def : null);
            }
        }
        super.onDraw(canvas);
    }
}
