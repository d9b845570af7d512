/*
 * Declares a key-to-File cache contract for wallpaper images, along with shared names: the default
 * cache folder and size limit (500 × 1024 × 1024 bytes) used by factories, and the suffix that
 * marks an item's property file.
 */
package com.ralsadex.mllauncher.mlpersonalized.cache

import java.io.File

interface ImageCache<in K> {

    fun get(key: K): File

    fun getParent(key: K): File

    fun delete(key: K): Boolean

    fun getSize(): Long

    fun clear()

    fun getRoot(): File

    interface Factory<V> {
        fun build(): ImageCache<V>

        companion object {
            const val DEFAULT_WALLPAPER_IMAGE_CACHE_DIR = "ml_wallpaper_image_cache"
            const val DEFAULT_IMAGE_CACHE_SIZE: Long = 500 * 1024 * 1024
        }
    }

    companion object {
        const val WALLPAPER_SP_FILE_NAME = "ml_wallpaper_sp"
        const val WALLPAPER_USED_ITEM = "ml_wallpaper_used_item"
        const val WALLPAPER_PROPERTY_SUFFIX = ".property"
    }

}
