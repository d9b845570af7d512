/*
 * Loads an image from a URL at a target size and reports the result through a callback.
 */
package com.ralsadex.multimode.changeui.surface.image;

import android.content.Context;

public interface ImageLoader {
    void loadImage(Context context, int width, int height, String url,  ImageLoaderCallback callback);
}
