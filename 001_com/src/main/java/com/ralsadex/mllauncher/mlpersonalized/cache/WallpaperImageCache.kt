/*
 * Maps each key to a file of that name directly under one root folder; getParent ignores the key
 * and returns the root.
 */
package com.ralsadex.mllauncher.mlpersonalized.cache

import com.ralsadex.ff.component.utils.common.FileUtils
import java.io.File

class WallpaperImageCache(private val cacheDirPath: String, private val cacheSize: Long = ImageCache.Factory.DEFAULT_IMAGE_CACHE_SIZE) : ImageCache<String> {
    override fun get(key: String): File {
        return File("${cacheDirPath}${File.separator}$key")
    }

    override fun getParent(key: String): File {
        return File(cacheDirPath)
    }

    override fun delete(key: String): Boolean {
        return FileUtils.delete("${cacheDirPath}${File.separator}$key")
    }

    override fun getSize(): Long {
        // Returns the configured limit, not the bytes actually on disk.
        return cacheSize
    }

    override fun clear() {
        FileUtils.delete(cacheDirPath)
    }

    override fun getRoot(): File {
        return File(cacheDirPath)
    }
}
