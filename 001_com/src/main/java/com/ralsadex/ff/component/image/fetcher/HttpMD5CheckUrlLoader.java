/*
 * A Glide model loader for MD5CheckUrl models that produces an InputStream through
 * HttpMD5CheckUrlFetcher. buildLoadData first reuses an equal model from an optional ModelCache.
 * It then reads a timeout and a disk cache strategy from the request Options and passes both to
 * the fetcher. The Factory owns a single ModelCache of 500 entries and shares it with every loader
 * it builds.
 */
package com.ralsadex.ff.component.image.fetcher;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.ralsadex.ff.component.image.model.MD5CheckUrl;

import java.io.InputStream;

public class HttpMD5CheckUrlLoader implements ModelLoader<MD5CheckUrl, InputStream> {
    /**
     * An integer indicating the number of milliseconds to wait for a http response.
     */
    public static final Option<Integer> TIMEOUT =
            Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    public static final Option<DiskCacheStrategy> DISKCACHESTRATEGY =
            Option.memory("com.bumptech.glide.load.engine.DiskCacheStrategy", DiskCacheStrategy.AUTOMATIC);

    private final ModelCache<MD5CheckUrl, MD5CheckUrl> modelCache;

    public HttpMD5CheckUrlLoader() {
        this(null);
    }

    public HttpMD5CheckUrlLoader(ModelCache<MD5CheckUrl, MD5CheckUrl> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public LoadData<InputStream> buildLoadData(MD5CheckUrl model, int width, int height, Options options) {
        MD5CheckUrl url = model;
        if (modelCache != null) {
            // Both coordinates are 0, so the cache is keyed by the model alone. An equal model
            // cached earlier is returned in place of this instance, and a miss stores the model
            // itself.
            url = modelCache.get(model, 0 /*x*/, 0 /*y*/);
            if (url == null) {
                modelCache.put(model, 0 /*x*/, 0 /*y*/, model);
                url = model;
            }
        }
        // Options.get falls back to each option's default, so both values are set even when the
        // request never supplied them.
        int timeout = options.get(TIMEOUT);
        DiskCacheStrategy diskCacheStrategy = options.get(DISKCACHESTRATEGY);
        return new LoadData<>(url, new HttpMD5CheckUrlFetcher(url, timeout,diskCacheStrategy));
    }

    @Override
    public boolean handles(MD5CheckUrl model) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<MD5CheckUrl, InputStream> {
        private final ModelCache<MD5CheckUrl, MD5CheckUrl> modelCache = new ModelCache<>(500);

        @Override
        public ModelLoader<MD5CheckUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpMD5CheckUrlLoader(modelCache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
