/*
 * Adapter for image-loading callbacks. Start, failure and cancellation are ignored; only a
 * completed load is forwarded to onSuccess with the URI and bitmap, and the view is dropped.
 * Subclasses implement onSuccess alone.
 */
package com.nostra13.universalimageloader.cyber;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class SimpleImageListener implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        onSuccess(imageUri, bitmap);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    abstract public void onSuccess(String imageUri, Bitmap bitmap);
}
