/*
 * Gives Glide a view-bound target whose callbacks do nothing: a finished, failed or cleared load
 * leaves the view untouched, and onStart only runs the CustomViewTarget behavior. The view serves
 * only as the size and lifecycle anchor that CustomViewTarget takes from it.
 */
package com.ralsadex.cyberui.image.glide.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public final class TclNetImageCustomViewTarget extends CustomViewTarget<View, Drawable> {

    public TclNetImageCustomViewTarget(View view) {
        super(view);
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {

    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

    }
}
