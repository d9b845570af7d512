/*
 * Loads one wallpaper item from disk. The item's folder holds image files plus one property file,
 * which supplies a title and each image's start time and colors. fetch() returns these as a
 * WallpaperImage with images ordered by start time, or null when the folder, its listing or the
 * property file is missing.
 */
package com.ralsadex.mllauncher.mlpersonalized.cache

import android.content.Context
import android.util.Log
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.mllauncher.mlpersonalized.data.WallpaperImage
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.Property
import java.io.File

class WallpaperImageFetcher(val context: Context) {

    /**
     * Built through InternalImageCacheFactory, so getParent(itemId) is
     * cacheDir/ml_wallpaper_image_cache/itemId, and that folder is created with mkdir if absent.
     */
    private val wallpaperImageWrapper: ImageCache<String> = InternalImageCacheFactory(context).build()

    companion object {
        private const val TAG = "WallpaperImageFetcher"
    }


    fun fetch(itemId: String): WallpaperImage? {
        val parentFolder: File = wallpaperImageWrapper.getParent(itemId)
        if (!parentFolder.exists() || !parentFolder.isDirectory) {
            return null
        }
        parentFolder.listFiles()?.run {
            var propertyFile: File? = null
            for (file in this) {
                if (file.name == itemId + ImageCache.WALLPAPER_PROPERTY_SUFFIX) {
                    propertyFile = file
                    break
                }
            }
            return propertyFile?.let {
                val property = Property(it.absolutePath)

                // Every other entry in the folder, apart from names that contain the property
                // suffix, is treated as an image.
                val imageFiles = filter {
                    !it.name.contains(ImageCache.WALLPAPER_PROPERTY_SUFFIX)
                }
                LogUtils.i(TAG, "fetch $imageFiles")

                val title = property.get("_title") ?: ""
                // Property keys are the image file name plus a suffix. A missing key falls back to
                // 0 or the fixed default color, while a non-numeric value makes toLong or toInt
                // throw. The list is then sorted by startTime, so a at 300 and b with no key come
                // out as b, a.
                imageFiles.map {
                    WallpaperImage.ImageDisplay(
                            it.absolutePath,
                            property.get(it.name + "_startTime")?.toLong() ?: 0L,
                            property.get(it.name + "_startColor")?.toInt() ?: 0xFFFFFFFF.toInt(),
                            property.get(it.name + "_endColor")?.toInt() ?: 0xFFFFFFFF.toInt()

                    ).also {
                        Log.i(TAG, "fetch: startTime: ${it.startTime}, startColor: ${it.startColor}, endColor: ${it.endColor}")
                    }
                }.sortedBy { it.startTime }.let {
                    WallpaperImage(title, it)
                }
            }
        } ?: return null
    }

    class InternalImageCacheFactory(val context: Context) : ImageCacheFactory(context) {
        override fun build(): ImageCache<String> {
            val cacheDir = cacheDirectoryGetter.cacheDirectory() ?: return errorImageCache
            return WallpaperImageCache(cacheDir.absolutePath).let {
                WallpaperImageWrapper(wallpaperImageCache = it)
            }
        }
    }

}
