/*
 * Image loader displayer that wraps each loaded bitmap in the library's RoundedDrawable with the
 * configured corner radius and margin. Any exception thrown while setting the drawable is logged
 * instead of propagating.
 */
package com.ralsadex.cyberui.middleware.widget;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.ralsadex.cyberui.middleware.util.Logger;

/**
 * Displays {@link Bitmap} with rounded corners; failures while displaying are logged.
 */
public class HisRoundedBitmapDisplayer extends RoundedBitmapDisplayer {
    public HisRoundedBitmapDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // loadedFrom is not consulted, so memory, disc and network results are displayed alike.
        try {
            imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, margin));
        } catch (Exception e) {
            Logger.d("HisRoundedBitmapDisplayer", Logger.getStackTraceString(e));
        }
    }
}
