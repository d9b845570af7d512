/*
 * Glide model loader that turns an ApplicationInfo into its icon bitmap. It fills in a missing
 * icon or title on the model itself, then wraps the bitmap already in memory with UnitModelLoader.
 * The bitmap is handed over as is, with no further fetch or decode step. The Factory builds a
 * fresh loader on each build call and has nothing to release.
 */
package com.ralsadex.cyberui.apputil.application.appload;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UnitModelLoader;
import com.ralsadex.cyberui.apputil.application.entity.AppTitleUtils;
import com.ralsadex.cyberui.apputil.application.entity.IconCache;
import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.Logger;

public class InputStreamLoader implements ModelLoader<ApplicationInfo, Bitmap> {
    @Override
    public LoadData<Bitmap> buildLoadData(ApplicationInfo model, int width, int height, Options options) {
        // With no icon yet, IconCache fills both icon and title on the model. If the icon is
        // present but the title is empty, only the title is looked up from the package name.
        if (model.iconBitmap == null) {
            IconCache.instance().getTitleAndIcon(model, model.getResolveInfo(), null, true);
        } else if (TextUtils.isEmpty(model.title)) {
            model.title = AppTitleUtils.getApplicationName(ContextUtil.getContext(), model.getPackageName());
        }
        Logger.i("InputStreamLoader", "title : " + model.title + " " + model.iconBitmap);
        // UnitModelLoader passes the bitmap through unchanged, so Glide serves the in-memory icon.
        return UnitModelLoader.<Bitmap>getInstance().buildLoadData(model.iconBitmap, width, height, options);
    }

    @Override
    public boolean handles(ApplicationInfo model) {
        // Claims every ApplicationInfo, so this loader is used for any such model registered with
        // Glide.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<ApplicationInfo, Bitmap> {

        @Override
        public ModelLoader<ApplicationInfo, Bitmap> build(MultiModelLoaderFactory multiFactory) {
            return new InputStreamLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
