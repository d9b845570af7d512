package com.ralsadex.cyberui.image.glide.cache;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;

/**
 * The images' disk cache in the given directory, up to the given size: Glide's LRU disk cache,
 * whose entries are named by the digest of their keys.
 */
public class TclMD5DiskCacheWrapper {
    private TclMD5DiskCacheWrapper() {
    }

    public static DiskCache create(File directory, long maxSize) {
        return DiskLruCacheWrapper.create(directory, maxSize);
    }
}
