/*
 * Receives either the loaded bitmap or a failure notice from an ImageLoader.
 */
package com.ralsadex.multimode.changeui.surface.image;

import android.graphics.Bitmap;

public interface ImageLoaderCallback {
    void onLoadingCompleted(Bitmap bitmap);
    void onLoadingFailed();
}
