/*
 * Loads images into a View with Glide and reports the outcome to an optional OnImageLoadCallback.
 * Assets URIs are loaded directly. Other URLs get an MD5 check parameter, are wrapped in an
 * HttpRequest, passed through HttpDnsUtil's intercept via AsyncTaskHandler, and then loaded with a
 * rounded-corner transformation. When a network load fails, HttpDnsUtil decides whether the same
 * request may be retried on a lower-level host; if so the whole resolve-and-load path runs again
 * through the shared handler, otherwise the callback gets the failure. dispatchKeyEvent pauses
 * Glide on key down and resumes it on key up.
 */
package com.ralsadex.cyberui.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralsadex.cyberui.image.glide.ImageScheme;
import com.ralsadex.cyberui.image.glide.RoundIamgeTransformation;
import com.ralsadex.cyberui.image.glide.target.OnImageLoadCallback;
import com.ralsadex.cyberui.image.glide.target.TclNetImageCustomViewTarget;
import com.ralsadex.cyberui.middleware.util.thread.AsyncTaskHandler;
import com.ralsadex.cyberui.middleware.util.thread.AsyncTaskHandler.IAsyncTask;
import com.ralsadex.ff.component.image.model.MD5CheckUrl;
import com.ralsadex.ff.component.image.request.MD5CheckRequestOption;
import com.ralsadex.httpdns.HttpDnsUtil;
import com.ralsadex.httpdns.HttpRequest;

public class GlideImageLoaderUtil {
    /**
     * A no-argument Handler binds to the Looper of the thread that first initialises this class,
     * and retries are posted to that thread.
     */
    private static Handler handler = new Handler();

    /**
     * Assets URIs skip HTTP DNS and the MD5 check URL entirely; every other scheme goes through
     * doRequest.
     */
    public static void loadImage(View view, ImageOption imageOption, String
            imageUrl, OnImageLoadCallback onImageLoadCallback) {
        if (ImageScheme.ofUri(imageUrl) == ImageScheme.ASSETS) {
            loadUriResource(view, imageOption, imageUrl, onImageLoadCallback);
            return;
        }
        String checkUrl = new MD5CheckUrl.Builder(imageUrl, "md5").build().toString();
        final HttpRequest httpRequest = HttpRequest.create(checkUrl);
        doRequest(httpRequest, imageOption, view, imageUrl, onImageLoadCallback);
    }

    /**
     * The transformation is built from imageOption.radius on every call, so each retry gets a
     * fresh instance. AsyncTaskHandler runs the intercept in onExecute and hands the same
     * HttpRequest to glideLoad in onCallBack.
     */
    private static void doRequest(final HttpRequest httpRequest, final ImageOption imageOption,
                                  final View view, final String imageUrl, final OnImageLoadCallback onImageLoadCallback) {
        final RoundIamgeTransformation mDefaultTransformation = new RoundIamgeTransformation(imageOption.radius);
        AsyncTaskHandler.handleAsyncExecute(new IAsyncTask<HttpRequest>() {
            @Override
            public HttpRequest onExecute() {
                HttpDnsUtil.getInstance().executeHttpRequestIntercept(httpRequest);
                return httpRequest;
            }

            @Override
            public void onCallBack(HttpRequest request) {
                glideLoad(request, imageOption, view, imageUrl, onImageLoadCallback, mDefaultTransformation);
            }
        });
    }

    /**
     * Loads the intercepted request's full URL. With DiskCacheStrategy.DATA, Glide caches only the
     * fetched source bytes, not the rounded result.
     */
    private static void glideLoad(final HttpRequest httpRequest, final ImageOption imageOption, final View view, final String imageUrl, final OnImageLoadCallback onImageLoadCallback, RoundIamgeTransformation mDefaultTransformation) {
        RequestBuilder<Drawable> requestBuilder =
                Glide.with(safeContext(view)).asDrawable().load(httpRequest.getFullUrl())
                        .placeholder(imageOption.placeHolderResId)
                        .error(imageOption.errorResId)
                        .transform(mDefaultTransformation)
                        .addListener(new RequestListener<Drawable>() {
                            // Returning true stops Glide from passing the failure on to the
                            // target. The retry decision is made through AsyncTaskHandler, and a
                            // retry reuses the same HttpRequest instance, so retries continue
                            // until canDownLevelHost returns false.
                            @Override
                            public boolean onLoadFailed(final GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // retry with a lower-level host if possible, otherwise report the failure
                                AsyncTaskHandler.handleAsyncExecute(new IAsyncTask<Boolean>() {
                                    @Override
                                    public Boolean onExecute() {
                                        // The handler check makes the callback fall back to
                                        // reporting the failure rather than posting a retry.
                                        return HttpDnsUtil.getInstance().canDownLevelHost(httpRequest) && handler != null;
                                    }

                                    @Override
                                    public void onCallBack(Boolean aBoolean) {
                                        if (aBoolean) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    doRequest(httpRequest, imageOption, view, imageUrl, onImageLoadCallback);
                                                }
                                            });
                                        } else {
                                            if (onImageLoadCallback != null) {
                                                onImageLoadCallback.onResourceFailed(e.getMessage(), imageUrl);
                                            }
                                        }
                                    }
                                });

                                return true;
                            }

                            // Returning true means Glide does not call the target's own
                            // onResourceReady with this drawable.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (onImageLoadCallback != null) {
                                    onImageLoadCallback.onResourceReady(resource);
                                }
                                return true;
                            }
                        });

        requestBuilder.apply(new MD5CheckRequestOption().diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(new TclNetImageCustomViewTarget(view));
    }

    /**
     * Glide refuses to start a load for a destroyed Activity, so such a context is swapped for the
     * application context; a live Activity or any other context is returned unchanged.
     */
    private static Context safeContext(View view) {
        Context context = view.getContext();
        return safeContext(context);
    }

    private static Context safeContext(Context context) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            context = context.getApplicationContext();
        }
        return context;
    }

    /**
     * Repeats the assets check, so any other scheme returns without loading. No rounded
     * transformation is applied here, so imageOption.radius has no effect on assets.
     */
    private static void loadUriResource(View view, ImageOption imageOption, final String imageUrl,
                                        final OnImageLoadCallback onImageLoadCallback) {
        if (ImageScheme.ofUri(imageUrl) != ImageScheme.ASSETS) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder =
                Glide.with(safeContext(view)).asDrawable().load(imageUrl)
                        .placeholder(imageOption.placeHolderResId)
                        .error(imageOption.errorResId)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                if (onImageLoadCallback != null) {
                                    onImageLoadCallback.onResourceFailed(e.getMessage(), imageUrl);
                                }
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (onImageLoadCallback != null) {
                                    onImageLoadCallback.onResourceReady(resource);
                                }
                                return true;
                            }
                        });

        requestBuilder.apply(new MD5CheckRequestOption().diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(new TclNetImageCustomViewTarget(view));
    }

    /**
     * Pausing on ACTION_DOWN and resuming on ACTION_UP holds image requests while a key is down;
     * other actions change nothing, and any exception from Glide.with is printed and swallowed.
     */
    public static void dispatchKeyEvent(Context context, KeyEvent event) {
        int action = event.getAction();
        try {
            if (action == KeyEvent.ACTION_DOWN) {
                Glide.with(context).pauseRequests();
            } else if (action == KeyEvent.ACTION_UP) {
                Glide.with(context).resumeRequests();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
