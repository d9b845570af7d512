/*
 * Loads a drawable resource with rounded corners. It decodes the resource as a bitmap and wraps it
 * in RoundedDrawable with the given radius and style.
 */
package com.ralsadex.cyberui.displayblockview.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.widget.RoundedDrawable;

public final class DrawableUtil {
    private static final String TAG = "DrawableUtil";

    private DrawableUtil() {
    }

    public static Drawable getRoundedDrawable(Resources res, int id, float radius, int styleType) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        Drawable dra = null;
        if (bitmap != null) {
            dra = new RoundedDrawable(bitmap, radius, styleType);
        } else {
            Logger.d(TAG, "BitmapFactory.decodeResource failed...");
            dra = res.getDrawable(id);
        }
        return dra;
    }
}
