/*
 * Wraps a WallpaperImageCache to give each item its own subfolder. getParent(key) returns the
 * key's folder under the root and creates it with mkdir. get(key) names a file in the itemId
 * folder by EncryptUtils.encryptMD5ToString(key). All other calls pass straight through to the
 * inner cache.
 */
package com.ralsadex.mllauncher.mlpersonalized.cache

import com.ralsadex.ff.component.utils.common.EncryptUtils
import java.io.File

class WallpaperImageWrapper(
        private val itemId: String = "",
        private val wallpaperImageCache: WallpaperImageCache
) : ImageCache<String> {
    override fun get(key: String): File {
        return File("${getParent(itemId).absolutePath}${File.separator}${EncryptUtils.encryptMD5ToString(key)}")
    }

    override fun getParent(key: String): File {
        return wallpaperImageCache.get(key).apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    override fun delete(key: String): Boolean {
        return wallpaperImageCache.delete(key)
    }

    override fun getSize(): Long {
        return wallpaperImageCache.getSize()
    }

    override fun clear() {
        wallpaperImageCache.clear()
    }

    override fun getRoot(): File {
        return wallpaperImageCache.getRoot()
    }

}
