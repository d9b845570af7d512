/*
 * Image helpers built on Fresco. Most methods pass straight through to ImageLoaderConfig for
 * request creation, display, cache lookups and cache clearing. The download overloads prefetch a
 * URL into the disk cache without decoding it. loadImageBitmap decodes an image through the
 * pipeline and hands a copy of the bitmap to an ImageCallback. The flow runs loadImageBitmap, then
 * fetch, then the subscriber, then postResult, then the shared main-looper Handler, which finally
 * calls onSuccess. Cancel and failure instead run on the UI-thread executor straight from the
 * subscriber.
 */
package com.ss.android.ott.uisdk.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixigua.android.foundation.image.Image;
import com.ixigua.android.foundation.image.ImageLoaderConfig;

import java.io.File;

public class FrescoUtils {

    public static ImageRequest[] createImageRequests(Image image) {
        return ImageLoaderConfig.createImageRequests(image);
    }

    public static ImageRequest[] createImageRequests(Image image, int width, int height) {
        return ImageLoaderConfig.createImageRequests(image, width, height);
    }

    @Deprecated
    public static void displayImage(SimpleDraweeView draweeView, String url, int defaultResId, int errorResId) {
        ImageLoaderConfig.displayImage(draweeView, url, defaultResId, errorResId);
    }

    public static boolean isImageDownloaded(Uri uri) {
        return ImageLoaderConfig.isImageDownloaded(uri);
    }

    public static File getCachedImageOnDisk(Uri uri) {
        return ImageLoaderConfig.getCachedImageOnDisk(uri);
    }

    public static void clearMemoryCaches() {
        ImageLoaderConfig.clearMemoryCaches();
    }

    public static void clearDiskCaches() {
        ImageLoaderConfig.clearDiskCaches();
    }

    public static void clearCaches() {
        ImageLoaderConfig.clearCaches();
    }

    /**
     * Stores the image in the disk cache only and decodes nothing. FULL_FETCH as the lowest
     * permitted level lets the request go to the network when no cache holds the image.
     */
    public static void download(Context context, String url, int width, int height) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setAutoRotateEnabled(true)
                .setResizeOptions(new ResizeOptions(width, height))
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.prefetchToDiskCache(imageRequest, context);
    }

    /**
     * The same disk prefetch as above, but without resize options.
     */
    public static void download(Context context, String url) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setAutoRotateEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.prefetchToDiskCache(imageRequest, context);
    }

    /**
     * An empty or null URL returns without calling the callback at all. Exceptions thrown while
     * parsing or starting the fetch reach onFailure at once, on the calling thread.
     */
    public static final void loadImageBitmap(String imgUrl, ResizeOptions roundWidth, ImageCallback<Bitmap> imageCallBack) {
        if (TextUtils.isEmpty(imgUrl)) {

        } else {
            try {
                Uri imgUri = Uri.parse(imgUrl);
                fetch(imgUri, roundWidth, imageCallBack);
            } catch (Exception e) {
                e.printStackTrace();
                if (imageCallBack != null) {
                    imageCallBack.onFailure(Uri.parse(imgUrl), e);
                }
            }

        }
    }

    /**
     * Requests nothing when there is no callback or no pipeline. Otherwise it asks for the decoded
     * image at the given resize options and subscribes on the UI-thread immediate executor, so the
     * subscriber's callbacks run on the main thread.
     */
    private static void fetch(final Uri uri, ResizeOptions roundWidth, final ImageCallback<Bitmap> callback) throws Exception {
        if (callback == null) {

        } else {
            ImagePipelineFactory imagePipelineFactory = ImagePipelineFactory.getInstance();
            ImagePipeline imagePipeline = imagePipelineFactory.getImagePipeline();
            if (imagePipeline == null) {

            } else {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(roundWidth).build();
                DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, (Object) null);


                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    public void onNewResultImpl(Bitmap bitmap) {
                        try {
                            // The pipeline's bitmap belongs to its closeable reference and may be
                            // released once this callback returns, so a copy is handed on. A null
                            // or recycled bitmap gives onSuccess a null result. An exception
                            // thrown here is dropped, and no callback fires.
                            postResult(bitmap != null && !bitmap.isRecycled() ? bitmap.copy(bitmap.getConfig(), bitmap.isMutable()) : null, uri, callback);
                        } catch (Exception e) {
                        }

                    }

                    public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        super.onCancellation(dataSource);
                        callback.onCancelled(uri);
                    }

                    public void onFailureImpl(DataSource dataSource) {
                        // The failure cause passed to onFailure is null when no data source is
                        // given.
                        Throwable throwable = dataSource != null ? dataSource.getFailureCause() : null;
                        callback.onFailure(uri, throwable);
                    }
                }, UiThreadImmediateExecutorService.getInstance());
            }
        }
    }

    /**
     * Result contract for loadImageBitmap. onSuccess receives the copied bitmap, or null.
     */
    public interface ImageCallback<T> {
        void onSuccess(Uri uri, T result);

        void onCancelled(Uri uri);

        void onFailure(Uri uri, Throwable throwable);
    }


    /**
     * Created on the first successful result and reused for every later post.
     */
    private static Handler mHandler;

    /**
     * Posts onSuccess to the main looper instead of calling it directly, so it runs after the
     * current subscriber call has returned. A null callback drops the result.
     */
    private static <T> void postResult(final T result, final Uri uri, final ImageCallback<T> callback) {
        if (callback == null) {

        } else {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        callback.onSuccess(uri, result);
                    }
                });
            }
        }
    }
}
