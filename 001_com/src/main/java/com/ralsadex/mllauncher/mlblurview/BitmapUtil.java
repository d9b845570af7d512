package com.ralsadex.mllauncher.mlblurview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Bitmap helpers of the widget cards.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Lets go of the image a recycled card still shows.
     */
    public static void clearImageView(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Draws the drawable scaled to width x height into a new bitmap.
     */
    public static Bitmap zoomDrawable(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable target = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable;
        target.setBounds(0, 0, width, height);
        target.draw(canvas);
        return bitmap;
    }
}
