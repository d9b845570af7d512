/*
 * A Fresco SimpleDraweeView that loads images from URL strings. When the player setting enables
 * resizing and the view's layout params give a fixed size, it asks for a decode scaled to that
 * size. It also has helpers that set the placeholder image and corner rounding on the drawee
 * hierarchy.
 */
package com.ss.android.ott.uisdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ss.android.ott.ottplayersdk.settings.PlayerSettings;

public class AsyncImageView extends SimpleDraweeView {
    /**
     * Read once when the class loads; later changes to the setting don't affect this flag.
     */
    private static boolean resizeEnabled = PlayerSettings.inst().mFrescoResizeOption.enable();
    private static View dummyView = null;

    /**
     * Creates the shared static dummy view once, from the application context, and returns the
     * given context unchanged for the super constructor.
     */
    private static Context prepareContext(Context context) {
        if (dummyView == null) {
            dummyView = new View(context.getApplicationContext());
        }

        if (dummyView.isInEditMode()) {
        }
        return context;
    }

    public AsyncImageView(Context context) {
        this(context, null, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(prepareContext(context), attrs, defStyle);
    }

    /*
     * @param url 加载的图片地址
     */
    public void setUrl(String url) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Resizing needs positive pixel sizes in the layout params. MATCH_PARENT and WRAP_CONTENT
        // are negative constants, so such views, and views without params, fall back to a plain
        // full-size URI load.
        if (resizeEnabled && lp != null && lp.height > 0 && lp.width > 0) {
            loadResizedUrl(url, lp.width, lp.height);
        } else {
            // A null URL passes a null URI, which clears the current image.
            setImageURI(url == null ? null : Uri.parse(url));
            setVisibility(getVisibility());
        }
    }

    /**
     * 加载指定大小的图片
     *
     * @param url 图片地址
     * @param width 图片宽度
     * @param height 图片高度
     */
    public void loadResizedUrl(String url, int width, int height) {
        // A non-positive size returns at once without touching the current image or controller.
        if (width <= 0 || height <= 0) return;
        ImageRequest request = null;
        // An empty URL leaves the request null, so the new controller has no image to load.
        if (!TextUtils.isEmpty(url)) {
            // ResizeOptions asks the pipeline to decode near the given size instead of at full
            // resolution, and autoRotate applies the image's stored orientation.
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setRotationOptions(RotationOptions.autoRotate())
                    .setResizeOptions(new ResizeOptions(width, height));
            request = requestBuilder.build();

        }
        // Passing the old controller lets Fresco reuse it instead of creating a fresh one.
        setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController())
                .build());
        setVisibility(getVisibility());
    }

    /**
     * 设置占位图
     *
     * @param resId 占位图的res id
     */
    public void setPlaceHolderImage(int resId) {
        getHierarchy().setPlaceholderImage(resId);
    }

    public void setPlaceHolderImage(Drawable drawable) {
        getHierarchy().setPlaceholderImage(drawable);
    }

    /**
     * set round radius
     */
    public void setRoundRadius(int radius) {
        // A new RoundingParams replaces any earlier rounding, including corner radii set by
        // setCornersRadii.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(radius);
        getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Radii go clockwise from the top-left corner.
     */
    public void setCornersRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
        getHierarchy().setRoundingParams(roundingParams);
    }

}
