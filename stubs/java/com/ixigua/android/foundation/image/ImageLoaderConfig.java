/*
 * Wraps Fresco: initialize sets it up once with downsampling and buffer memory chunks, and the
 * other methods build requests, show an image in a SimpleDraweeView, look up the disk caches and
 * clear caches. The cache lookups and clears check Fresco.hasBeenInitialized() first, so before
 * initialize they give false or null, or do nothing. createImageRequests skips empty and repeated
 * addresses, so an image with no address gives an empty array.
 */
package com.ixigua.android.foundation.image;

import android.app.Application;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ixigua image loader setup: hands on to Fresco. */
public final class ImageLoaderConfig {
    /** Memory cache size in MB. */
    public static int cacheSize = 32;
    public static int placeholderResId;

    private ImageLoaderConfig() {
    }

    /** Starts Fresco once (Java decoders, no native code). */
    public static synchronized void initialize(Application app, Object networkFetcher, Object listeners, Object extra) {
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(app)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build();
        Fresco.initialize(app, config, null, false);
    }

    public static ImageRequest[] createImageRequests(Image image) {
        return createImageRequests(image, 0, 0);
    }

    /** One request per address of the image, the main one first. */
    public static ImageRequest[] createImageRequests(Image image, int width, int height) {
        List<ImageRequest> requests = new ArrayList<>();
        if (image != null) {
            List<String> urls = new ArrayList<>();
            if (image.url != null && !image.url.isEmpty()) {
                urls.add(image.url);
            }
            if (image.urlList != null) {
                for (String u : image.urlList) {
                    if (u != null && !u.isEmpty() && !urls.contains(u)) {
                        urls.add(u);
                    }
                }
            }
            for (String u : urls) {
                ImageRequestBuilder b = ImageRequestBuilder.newBuilderWithSource(Uri.parse(u));
                if (width > 0 && height > 0) {
                    b.setResizeOptions(new ResizeOptions(width, height));
                }
                requests.add(b.build());
            }
        }
        return requests.toArray(new ImageRequest[0]);
    }

    public static void displayImage(SimpleDraweeView view, String url, int defaultResId, int errorResId) {
        if (view == null) {
            return;
        }
        if (defaultResId != 0) {
            view.getHierarchy().setPlaceholderImage(defaultResId);
        }
        if (errorResId != 0) {
            view.getHierarchy().setFailureImage(errorResId);
        }
        view.setImageURI(url == null ? null : Uri.parse(url));
    }

    private static CacheKey diskKey(Uri uri) {
        return DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
    }

    public static boolean isImageDownloaded(Uri uri) {
        if (uri == null || !Fresco.hasBeenInitialized()) {
            return false;
        }
        CacheKey key = diskKey(uri);
        return ImagePipelineFactory.getInstance().getMainFileCache().hasKey(key)
                || ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(key);
    }

    public static File getCachedImageOnDisk(Uri uri) {
        if (!isImageDownloaded(uri)) {
            return null;
        }
        CacheKey key = diskKey(uri);
        BinaryResource r = ImagePipelineFactory.getInstance().getMainFileCache().getResource(key);
        if (r == null) {
            r = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(key);
        }
        return r instanceof FileBinaryResource ? ((FileBinaryResource) r).getFile() : null;
    }

    public static void clearMemoryCaches() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    public static void clearDiskCaches() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearDiskCaches();
        }
    }

    public static void clearCaches() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearCaches();
        }
    }
}
