package com.ralsadex.cyberui.image.glide.target;

import android.graphics.drawable.Drawable;

/**
 * Receives the outcome of one load. On failure it gets the reason and the URL instead of a
 * drawable.
 */
public interface OnImageLoadCallback {
    void onResourceReady(Drawable drawable);
    void onResourceFailed(String reason, String url);
}
