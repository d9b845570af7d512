/*
 * Handles the bottom background of one mode item for a frame view. A local drawable goes straight
 * into the incoming bottom image view. A URL goes to the page wrapper's image loader, sized to
 * that view, and its result is handled by a BottomLoaderCallback that links back to this object.
 */
package com.ralsadex.multimode.changeui.widget;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.multimode.changeui.surface.image.ImageLoader;
import com.ralsadex.multimodemanager.Mode;

public class BottomBackgroundCallback implements Mode.ILoadBackgroundCallback {

    public final ModeChangeFrameView frameView;

    public final BaseModeItem item;

    public BottomBackgroundCallback(ModeChangeFrameView frameView, BaseModeItem item) {
        this.frameView = frameView;
        this.item = item;
    }

    @Override
    public void onLocalDrawable(Mode.BackgroundAttrs backgroundAttrs, Drawable drawable) {
        Log.w("MultiModeUi_Frame", "mode:" + item.getModeName() + " getCenterBackground onLocalDrawable");
        frameView.bottomNextImage.setImageDrawable(drawable);
    }

    @Override
    public void onLoadBackgroundUrl(Mode.BackgroundAttrs backgroundAttrs, String url) {
        ImageLoader loader = frameView.pageWrapper.getImageLoader();
        // Width and height are the view's current size, which is zero if the view has not been
        // laid out yet.
        loader.loadImage(frameView.getContext(), frameView.bottomNextImage.getWidth(), frameView.bottomNextImage.getHeight(), url,
                new BottomLoaderCallback(this));
    }

}
