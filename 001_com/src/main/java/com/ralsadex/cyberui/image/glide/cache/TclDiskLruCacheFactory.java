/*
 * Builds the Glide disk cache in a directory chosen at build time, creating it when needed; both
 * constructors end in the same getter-plus-size pair, and build returns null instead of a cache
 * when no usable directory exists.
 */
package com.ralsadex.cyberui.image.glide.cache;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

public class TclDiskLruCacheFactory implements DiskCache.Factory {
    private final long diskCacheSize;
    private final CacheDirectoryGetter cacheDirectoryGetter;

    public interface CacheDirectoryGetter {
        File getCacheDirectory();
    }

    /**
     * The path string is wrapped in a getter, so the File is made only when build runs.
     */
    public TclDiskLruCacheFactory(Context context, final String diskCachePath, long diskCacheSize){
        this(new CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
              return new File(diskCachePath);
            }
        }, diskCacheSize);
    }

    public TclDiskLruCacheFactory(
            CacheDirectoryGetter cacheDirectoryGetter, long diskCacheSize) {
        this.diskCacheSize = diskCacheSize;
        this.cacheDirectoryGetter = cacheDirectoryGetter;
    }

    @Override
    public DiskCache build() {
        File cacheDir = cacheDirectoryGetter.getCacheDirectory();
        if (cacheDir == null) {
            return null;
        }
        // mkdirs returns false when the directory already exists, so the second test accepts an
        // existing directory and rejects a missing path or a plain file.
        if (!cacheDir.mkdirs() && (!cacheDir.exists() || !cacheDir.isDirectory())) {
            return null;
        }

        return TclMD5DiskCacheWrapper.create(cacheDir, diskCacheSize);
    }
}
