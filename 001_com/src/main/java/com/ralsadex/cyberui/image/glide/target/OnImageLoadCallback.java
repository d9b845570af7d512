package com.ralsadex.cyberui.image.glide.target;

import android.graphics.drawable.Drawable;

/**
 * Receives the outcome of one load. On failure it gets the URL and a message instead of a
 * drawable.
 */
public interface OnImageLoadCallback {
    void onResourceReady(Drawable drawable);
    void onResourceFailed(String imageUrl, String msg);
}
