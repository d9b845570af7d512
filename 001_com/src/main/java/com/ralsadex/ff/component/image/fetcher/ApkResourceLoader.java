/*
 * A Glide model loader that turns an ApkResourceDrawable model into a Drawable. buildLoadData
 * pairs the model, which serves as the cache key, with an ApkResourceFetcher that does the actual
 * loading. handles accepts every model, and the nested Factory creates a new stateless loader on
 * each build call with nothing to release on teardown.
 */
package com.ralsadex.ff.component.image.fetcher;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.ralsadex.ff.component.image.model.ApkResourceDrawable;

public class ApkResourceLoader implements ModelLoader<ApkResourceDrawable, Drawable> {

    @Override
    public LoadData<Drawable> buildLoadData(ApkResourceDrawable apkResourceDraw, int width, int height, Options options) {
        // Because the model itself is the key, its equals and hashCode decide when Glide treats
        // two requests as the same resource.
        return new LoadData<>(apkResourceDraw, new ApkResourceFetcher(apkResourceDraw));
    }

    @Override
    public boolean handles(ApkResourceDrawable apkResourceDraw) {
        // Handle all apk resource.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<ApkResourceDrawable, Drawable> {

        @Override
        public ModelLoader<ApkResourceDrawable, Drawable> build(MultiModelLoaderFactory multiFactory) {
            return new ApkResourceLoader();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
