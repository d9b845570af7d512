/*
 * Lets Glide load MD5CheckUrl models as InputStreams over the shared OkHttp client. The nested
 * Factory hands each loader it builds the same model cache, and buildLoadData turns a model into a
 * LoadData keyed by the cached model instance, with an Md5OkHttpStreamFetcher that gets the disk
 * cache strategy taken from the request options.
 */
package com.ralsadex.cyberui.image.glide.okhttp.md5;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.ralsadex.cyberui.image.glide.okhttp.OkHttpResponseMgr;
import com.ralsadex.ff.component.image.model.MD5CheckUrl;

import java.io.InputStream;

import okhttp3.Call;

public class Md5OkHttpUrlLoader implements ModelLoader<MD5CheckUrl, InputStream> {
    private final Call.Factory client;
    private final ModelCache<MD5CheckUrl, MD5CheckUrl> modelCache;
    /**
     * The default connection and read timeout (in milliseconds) before the loader gives up.
     */
    public static final Option<Integer> TIMEOUT =
            Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    /**
     * The disk cache strategy passed to the fetcher, {@link DiskCacheStrategy#NONE} by default.
     */
    public static final Option<DiskCacheStrategy> DISKCACHESTRATEGY =
            Option.memory("com.bumptech.glide.load.engine.DiskCacheStrategy", DiskCacheStrategy.NONE);


    /**
     * The factory for {@link Md5OkHttpUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<MD5CheckUrl, InputStream> {
        /**
         * One cache per factory, shared by all its loaders, holding up to 500 models.
         */
        private final ModelCache<MD5CheckUrl, MD5CheckUrl> modelCache = new ModelCache<>(500);

        @Override
        public ModelLoader<MD5CheckUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Every loader uses the singleton client, so all these requests share its connection
            // pool and interceptors.
            return new Md5OkHttpUrlLoader(OkHttpResponseMgr.getInstance().getOkHttpClint(), modelCache);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public Md5OkHttpUrlLoader(Call.Factory client, ModelCache<MD5CheckUrl, MD5CheckUrl> modelCache) {
        this.client = client;
        this.modelCache = modelCache;
    }

    @Override
    public LoadData<InputStream> buildLoadData(MD5CheckUrl model, int width, int height,
                                               Options options) {
        // Reuse an equal, already cached model instance when there is one.
        MD5CheckUrl url = model;
        if (modelCache != null) {
            // Width and height are fixed at 0, so one entry serves a model at any requested size.
            url = modelCache.get(model, 0, 0);
            if (url == null) {
                modelCache.put(model, 0, 0, model);
                url = model;
            }
        }
        // Falls back to DiskCacheStrategy.NONE, the option's default, when the request did not set
        // it.
        DiskCacheStrategy strategy = options.get(DISKCACHESTRATEGY);
        return new LoadData<>(url, new Md5OkHttpStreamFetcher(client, url, strategy));
    }

    @Override
    public boolean handles(MD5CheckUrl model) {
        // Accepts every MD5CheckUrl without inspecting it.
        return true;
    }
}
