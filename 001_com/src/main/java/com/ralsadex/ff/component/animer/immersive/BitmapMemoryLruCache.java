/*
 * A process-wide bitmap cache keyed by string and created lazily with double-checked locking.
 * Capacity is counted in bytes, because each entry is weighed by its bitmap's byte count.
 */
package com.ralsadex.ff.component.animer.immersive;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

class BitmapMemoryLruCache extends LruCache<String, Bitmap> {
    private static volatile BitmapMemoryLruCache bitmapMemoryLruCache = null;
    public static BitmapMemoryLruCache getInstance() {
        if (bitmapMemoryLruCache == null) {
            synchronized (BitmapMemoryLruCache.class) {
                if (bitmapMemoryLruCache == null) {
                    bitmapMemoryLruCache = new BitmapMemoryLruCache();
                }
            }
        }
        return bitmapMemoryLruCache;
    }
    private BitmapMemoryLruCache() {
        // Capacity is read once, when the first instance is created. ImmersiveDataFetch asks for
        // the instance only when memoryCacheSize is above zero.
        super(ImmersiveInitiator.immersiveInitiator == null ? 0 : ImmersiveInitiator.immersiveInitiator.memoryCacheSize);
    }
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
