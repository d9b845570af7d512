package com.ralsadex.cyberui.image.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.module.AppGlideModule;
import com.ralsadex.cyberui.image.glide.cache.TclDiskLruCacheFactory;
import com.ralsadex.cyberui.image.glide.okhttp.md5.Md5OkHttpUrlLoader;
import com.ralsadex.ff.component.image.model.MD5CheckUrl;

import java.io.File;
import java.io.InputStream;

/**
 * The app's Glide setup, from which Glide's annotation processor generates GlideApp: images are
 * cached on disk by TclDiskLruCacheFactory, and MD5-checked image URLs are fetched through the
 * shared OkHttp client by Md5OkHttpUrlLoader.
 */
@GlideModule
public class CyberGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setDiskCache(new TclDiskLruCacheFactory(context,
                new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR).getPath(),
                DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(MD5CheckUrl.class, InputStream.class, new Md5OkHttpUrlLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
