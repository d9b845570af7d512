/*
 * Applies a loaded center background to the frame view, but only while the item that asked for it
 * is still the view's current item. Results for any other item are dropped. A successful load is
 * first posted to the view's thread. If the switch animation has ended, the image replaces the
 * current one at once. Otherwise it waits in the incoming view until the animation end applies it.
 */
package com.ralsadex.multimode.changeui.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.multimode.changeui.surface.image.ImageLoaderCallback;

public class CenterLoaderCallback implements ImageLoaderCallback {
    public final CenterBackgroundCallback backgroundCallback;

    public CenterLoaderCallback(CenterBackgroundCallback backgroundCallback) {
        this.backgroundCallback = backgroundCallback;
    }

    @Override
    public void onLoadingCompleted(Bitmap bitmap) {
        backgroundCallback.frameView.post(()
                -> showCenterBitmap(backgroundCallback.item, bitmap));
    }

    @Override
    public void onLoadingFailed() {
        // The UID check comes before the log, so failures for items that are no longer current are
        // logged only at debug level.
        if (!TextUtils.equals(backgroundCallback.frameView.currentItem.getModeUID(), backgroundCallback.item.getModeUID())) {
            Log.d("MultiModeUi_Frame", "getCenterBackground onLoadingFailed not currentMode return");
            return;
        }
        Log.w("MultiModeUi_Frame", "mode:" + backgroundCallback.item.getModeName() + " load cg failed");
        backgroundCallback.frameView.centerNextImage.setImageDrawable(null);
    }

    private void showCenterBitmap(BaseModeItem item, Bitmap bitmap) {
        if (!TextUtils.equals(backgroundCallback.frameView.currentItem.getModeUID(), item.getModeUID())) {
            Log.d("MultiModeUi_Frame", "getCenterBackground not currentMode return");
            return;
        }
        Log.w("MultiModeUi_Frame", "mode:" + item.getModeName() + " getCenterBackground isAnimationEnd:" + backgroundCallback.frameView.animationEnded);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        // While the animation runs, the image is left in centerNextImage, and the end listener
        // copies it into the current view.
        if (backgroundCallback.frameView.animationEnded) {
            ModeChangeFrameView.applyCenterBackground(backgroundCallback.frameView, drawable);
        } else {
            backgroundCallback.frameView.centerNextImage.setImageDrawable(drawable);
        }
    }

}
