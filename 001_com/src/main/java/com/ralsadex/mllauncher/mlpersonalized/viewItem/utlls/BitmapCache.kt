package com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls

import android.graphics.Bitmap
import java.util.concurrent.ConcurrentHashMap

/**
 * Bitmap cache.
 */
object BitmapCache {
    private val bitmapCache = ConcurrentHashMap<String, Bitmap>()

    /**
     * Query value according to key.
     */
    fun get(key: String): Bitmap? {
        return bitmapCache[key]
    }

    /**
     * Put value to the cache.
     */
    fun put(key: String, value: Bitmap) {
        // Replacing a key does not recycle the previous bitmap.
        bitmapCache[key] = value
    }

    /**
     * Remove all bitmap from the cache.
     */
    fun clear() {
        // Every cached bitmap is recycled, so bitmaps obtained earlier through get must not be
        // drawn after clear.
        bitmapCache.values.forEach {
            if (!it.isRecycled) it.recycle()
        }
        bitmapCache.clear()
    }
}
