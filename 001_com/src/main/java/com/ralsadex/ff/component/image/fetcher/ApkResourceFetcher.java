/*
 * Glide fetcher that turns the model's package name into that app's Resources through this app's
 * PackageManager, then reads the drawable by its id. It hands the drawable to the callback, or
 * reports the failure there. No stream or connection stays open, so cleanup and cancel have
 * nothing to do, and results are reported as local data.
 */
package com.ralsadex.ff.component.image.fetcher;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.ralsadex.ff.component.image.model.ApkResourceDrawable;
import com.ralsadex.ff.component.utils.common.Utils;

/** Loads a drawable from the resources of the installed app that the model names. */
public class ApkResourceFetcher implements DataFetcher<Drawable> {

    private final ApkResourceDrawable model;

    public ApkResourceFetcher(ApkResourceDrawable model) {
        this.model = model;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Drawable> callback) {
        try {
            // A package that is not installed throws NameNotFoundException and an id the package
            // lacks throws Resources.NotFoundException; both reach onLoadFailed below. The null
            // theme loads the drawable without theme attributes.
            Resources res = Utils.getApp().getPackageManager().getResourcesForApplication(model.getPackageName());
            callback.onDataReady(res.getDrawable(model.getResId(), null));
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public Class<Drawable> getDataClass() {
        return Drawable.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
