/*
 * A Glide LruBitmapPool whose constructors pass their arguments straight to the parent; it differs
 * only in getDirty.
 */
package com.ralsadex.ff.component.image.bitmapool;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import java.util.Set;

public class RT95BitmapPool extends LruBitmapPool {

    public RT95BitmapPool(long maxSize) {
        super(maxSize);
    }

    public RT95BitmapPool(long initialMaxSize, Set<Bitmap.Config> allowedConfigs) {
        super(initialMaxSize, allowedConfigs);
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        // Always returns null, so this method never hands out a reused bitmap.
        return null;
    }
}
