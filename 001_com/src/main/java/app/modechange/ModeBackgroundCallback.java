/*
 * Receives a mode's background from Mode.getBackgroundDrawable and applies it to the activity's
 * contentFrame: a local drawable is set at once, while a URL is fetched through the page handler's
 * ImageLoader at the frame's size and applied through the frame's post only if its mode is still
 * the selected one.
 */
package app.modechange;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.multimode.changeui.ModeChangeActivity;
import com.ralsadex.multimode.changeui.surface.data.BaseModeItem;
import com.ralsadex.multimode.changeui.surface.image.ImageLoader;
import com.ralsadex.multimode.changeui.surface.image.ImageLoaderCallback;
import com.ralsadex.multimodemanager.Mode;

/**
 * 描述： 处理Mode加载ModeChange界面背景逻辑
 */

public class ModeBackgroundCallback implements Mode.ILoadBackgroundCallback {

    public final BaseModeItem item;
    public final ModeChangeActivity activity;

    public ModeBackgroundCallback(ModeChangeActivity activity, BaseModeItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onLoadBackgroundUrl(Mode.BackgroundAttrs attrs, String url) {
        ImageLoader imageLoader = activity.pageHandler.getImageLoader();
        // The frame's current width and height are the target size, so a frame not yet laid out
        // asks for 0 by 0.
        imageLoader.loadImage(activity, activity.contentFrame.getWidth(),
                activity.contentFrame.getHeight(), url, new ImageLoaderCallback() {
                    @Override
                    public void onLoadingCompleted(final Bitmap bitmap) {
                        activity.contentFrame.post(new Runnable() {
                            @Override
                            public void run() {
                                // Drops results for a mode the user has moved away from, e.g. a
                                // slow download for mode A arriving after mode B was selected.
                                if (!TextUtils.equals(item.getModeUID(),
                                        activity.selectedItem.getModeUID())) {
                                    Log.d("MultiModeUi", "getModeBackground not " +
                                            "currentMode return");
                                    return;
                                }
                                activity.contentFrame.setBackground(
                                        new BitmapDrawable(bitmap));
                            }
                        });

                    }

                    // Failure leaves the existing background unchanged.
                    @Override
                    public void onLoadingFailed() {

                    }
                });
    }

    @Override
    public void onLocalDrawable(Mode.BackgroundAttrs attrs, Drawable drawable) {
        // Unlike the URL path, there is no selected-mode check here.
        activity.contentFrame.setBackground(drawable);
    }

}
