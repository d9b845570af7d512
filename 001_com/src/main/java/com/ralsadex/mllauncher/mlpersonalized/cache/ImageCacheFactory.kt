/*
 * Creates an ImageCache rooted in a directory supplied by a CacheDirectoryGetter, which by default
 * is a folder under the app cache dir. build() resolves the directory, makes sure it exists as a
 * directory and returns a WallpaperImageCache there. On failure it returns errorImageCache instead
 * of throwing.
 */
package com.ralsadex.mllauncher.mlpersonalized.cache

import android.content.Context
import java.io.File

open class ImageCacheFactory(
        val cacheDirectoryGetter: CacheDirectoryGetter,
        private val diskCacheSize: Long
) : ImageCache.Factory<String> {

    interface CacheDirectoryGetter {
        /**
         * Returns a directory to use for a disk cache.
         */
        fun cacheDirectory(): File?
    }

    /**
     * Fallback returned when the directory cannot be resolved or used: it reports size 0, deletes
     * nothing, and its clear() is a no-op.
     */
    val errorImageCache: ImageCache<String> = object : ImageCache<String> {
        override fun get(key: String): File = File("")
        override fun getParent(key: String): File = File("")
        override fun getRoot(): File = File("")
        override fun delete(key: String): Boolean = false
        override fun getSize(): Long = 0
        override fun clear() {
            // do nothing
        }
    }

    /**
     * @param cacheFolder the relative path from [Context.getCacheDir] to the desired cache directory.
     */
    constructor(
            context: Context,
            cacheFolder: String = ImageCache.Factory.DEFAULT_WALLPAPER_IMAGE_CACHE_DIR,
            cacheSize: Long = ImageCache.Factory.DEFAULT_IMAGE_CACHE_SIZE
    ) : this(
            object : CacheDirectoryGetter {
                override fun cacheDirectory(): File? = context.cacheDir?.let { File("$it${File.separator}$cacheFolder") }
            }, cacheSize
    )

    override fun build(): ImageCache<String> {
        val cacheDir = cacheDirectoryGetter.cacheDirectory() ?: return errorImageCache

        // mkdirs() returns false when the directory already exists, so the second check accepts an
        // existing directory and rejects only a missing path or a regular file.
        if (!cacheDir.mkdirs() && (!cacheDir.exists() || !cacheDir.isDirectory)) {
            return errorImageCache
        }

        return WallpaperImageCache(cacheDir.absolutePath, diskCacheSize)
    }
}
