/*
 * Handles the center background of one mode item for a frame view. A local drawable goes straight
 * into the incoming center image view. A URL goes to the page wrapper's image loader, and its
 * result is handled by a CenterLoaderCallback that links back to this object.
 */
package com.ralsadex.multimode.changeui.widget;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.multimode.changeui.surface.image.ImageLoader;
import com.ralsadex.multimodemanager.Mode;

public class CenterBackgroundCallback implements Mode.ILoadBackgroundCallback {

    public final ModeChangeFrameView frameView;

    public final BaseModeItem item;

    public CenterBackgroundCallback(ModeChangeFrameView frameView, BaseModeItem item) {
        this.frameView = frameView;
        this.item = item;
    }

    @Override
    public void onLoadBackgroundUrl(Mode.BackgroundAttrs backgroundAttrs, String url) {
        ImageLoader loader = frameView.pageWrapper.getImageLoader();
        // Both image views fill the frame with MATCH_PARENT, so bottomNextImage gives the same
        // size as the center view.
        loader.loadImage(frameView.getContext(), frameView.bottomNextImage.getWidth(), frameView.bottomNextImage.getHeight(), url,
                new CenterLoaderCallback(this));
    }

    @Override
    public void onLocalDrawable(Mode.BackgroundAttrs backgroundAttrs, Drawable drawable) {
        Log.w("MultiModeUi_Frame", "mode:" + item.getModeName() + " getCenterBackground onLocalDrawable");
        frameView.centerNextImage.setImageDrawable(drawable);
    }

}
