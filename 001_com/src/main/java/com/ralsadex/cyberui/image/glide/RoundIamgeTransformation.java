/*
 * Glide runs this on decoded bitmaps. The identity methods and the disk-cache key are all built
 * from ID plus radius, so transformations with equal radii share cached results and different
 * radii are kept apart.
 */
package com.ralsadex.cyberui.image.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of a loaded image by the given radius in pixels (Glide's rounded corners);
 * a radius of 0 leaves the image as it is.
 */
public class RoundIamgeTransformation extends BitmapTransformation {
    private static final String ID = "com.ralsadex.cyberui.image.glide.RoundIamgeTransformation";

    private final int radius;

    public RoundIamgeTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A zero or negative radius returns the input bitmap itself, and nothing is taken from the
        // pool.
        if (radius <= 0) {
            return toTransform;
        }
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundIamgeTransformation && ((RoundIamgeTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Radius 12 gives the text ID + "12". This key must change whenever equals would, or Glide
        // could serve a bitmap cached with another radius.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
