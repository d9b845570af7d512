/*
 * Adapts the multimode ImageLoader interface onto ImageLoaderUtil: the url is loaded with the null
 * display option, and the outcome goes to the callback, the bitmap on completion and a bare
 * failure signal otherwise. The context, width and height arguments are only logged or ignored, so
 * sizing is left to ImageLoaderUtil.
 */
package com.ralsadex.cyberui.modechange.impl.uiconfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.ralsadex.cyberui.middleware.util.DisplayViewUtil;
import com.ralsadex.cyberui.middleware.util.ImageLoaderUtil;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.modechange.logic.ImageLoaderListenerAdapter;
import com.ralsadex.multimode.changeui.surface.image.ImageLoader;
import com.ralsadex.multimode.changeui.surface.image.ImageLoaderCallback;

public class ImageLoaderImpl implements ImageLoader {

    private static final String TAG = ImageLoaderImpl.class.getSimpleName();

    @Override
    public void loadImage(Context context, int width, int height, String url,
            ImageLoaderCallback imageLoaderCallback) {
        Logger.d(TAG, "loadImage: context " + context + ",url " + url);
        //context 未使用
        ImageLoaderUtil.ImageLoaderLoadImage(url,
                DisplayViewUtil.getNullDisplayOption(),
                new ImageLoaderListenerAdapter() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        Logger.d(TAG, "loadImage: onLoadingComplete: url " + imageUri);

                        // The callback is optional. With null, the loaded bitmap is simply
                        // dropped.
                        if (imageLoaderCallback != null) {
                            imageLoaderCallback.onLoadingCompleted(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The adapter's own failure handling runs before the callback is told. The
                        // fail reason is only logged, because onLoadingFailed takes no arguments.
                        super.onLoadingFailed(imageUri, view, failReason);

                        Logger.d(TAG, "loadImage: onLoadingFailed: url " + imageUri
                                + ",failReason "
                                + failReason);

                        if (imageLoaderCallback != null) {
                            imageLoaderCallback.onLoadingFailed();
                        }
                    }
                });
    }
}
