/*
 * Request listener for PictureDrawable loads that switches the target ImageView to a software
 * layer when the SVG picture arrives and back to no layer on failure. It leaves Glide's normal
 * result handling in place.
 */
package com.ralsadex.mllauncher.mlwidget.svg;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class SvgSoftwareLayerSetter implements RequestListener<PictureDrawable> {

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<PictureDrawable> target,
                                boolean isFirstResource) {
        // Assumes the target is an ImageViewTarget; any other target type throws
        // ClassCastException here.
        ImageView view = ((ImageViewTarget<?>) target).getView();
        // Restore the default layer type
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        ImageView view = ((ImageViewTarget<?>) target).getView();
        // Draw the picture with a software layer
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Returning false lets Glide still hand the drawable to the target.
        return false;
    }
}
