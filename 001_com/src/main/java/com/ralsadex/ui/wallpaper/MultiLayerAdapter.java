/*
 * Swaps the drawable an ImageView shows and recycles the outgoing bitmap once it is no longer on
 * screen. setDrawable picks the path from the level: CLOSE sets the drawable directly, OPEN
 * cross-fades, and any other level cross-fades unless the device reports low memory. Each adapter
 * keeps one fading drawable between calls. The first animated call builds and starts it, later
 * animated calls only hand it the new drawable, and a direct set stops it and drops it. The static
 * recyclerDrawable holds the checks that keep the shown bitmap and default wallpapers from being
 * recycled.
 */
package com.ralsadex.ui.wallpaper;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.ralsadex.component.arch.CA;
import com.ralsadex.cyberui.middleware.util.Logger;
import com.ralsadex.cyberui.middleware.util.MemoryUtil;
import com.ralsadex.cyberui.middleware.widget.MultilayerFadingDrawable;
import com.ralsadex.ui.wallpaper.util.WallpaperUtil;

/**
 * Holds at most one fading drawable; it is created on the first animated set and reused
 * afterwards, until a direct set drops it.
 */
public class MultiLayerAdapter {
    private static final String TAG = "MultiLayerAdapter";

    /**
     * Only 1 and 2 are named here; setDrawable sends any other value, such as 0, to the
     * memory-based default branch.
     */
    @interface AnimLevel {
        int CLOSE = 1;
        int OPEN = 2;
    }

    /**
     * Shared between calls: null until the first animated set, and set back to null by each direct
     * set.
     */
    private MultilayerFadingDrawable mMultilayerFadingDrawable;

    public MultiLayerAdapter() {
    }

    public void setDrawable(final ImageView imageView, final Drawable lastDrawable, final Drawable newDrawable, int level) throws Exception {
        Logger.d(TAG, "setDrawable level:" + level);
        // Example: level 0 on a low-memory device takes the direct path, and the same level on a
        // device with free memory cross-fades.
        switch (level) {
            case AnimLevel.CLOSE:
                directSetDrawable(imageView, lastDrawable, newDrawable);
                break;
            case AnimLevel.OPEN:
                setDrawableWithAnim(imageView, lastDrawable, newDrawable);
                break;
            default:
                boolean isLowMemory = MemoryUtil.isDeviceLowMemory();
                Logger.d(TAG, "setDrawable isLowMemory:" + isLowMemory);
                if (isLowMemory) {
                    directSetDrawable(imageView, lastDrawable, newDrawable);
                } else {
                    setDrawableWithAnim(imageView, lastDrawable, newDrawable);
                }
                break;
        }
    }

    /**
     * Does nothing when no fading drawable exists, for example before any animated set or after a
     * direct set.
     */
    public void onStop() {
        if (mMultilayerFadingDrawable != null) {
            mMultilayerFadingDrawable.onStop();
        }
    }

    /**
     * 将相同的imageLoader加载出来的bitmap对象回收,否则会重复回收
     *
     * @param recycle  需要回收的bitmap
     * @param existing 正在展示的bitmap
     */
    public static void recyclerDrawable(final Drawable existing, final Drawable recycle) {
        // A drawable that is not a BitmapDrawable yields null here, so recycle falls into the null
        // check below and nothing is recycled.
        Bitmap existingBitmap = getDrawableBitmap(existing);
        Bitmap recycleBitmap = getDrawableBitmap(recycle);

        // Compares identity first, so the very bitmap still on screen is never recycled; two null
        // bitmaps also return here.
        if (existingBitmap == recycleBitmap) {
            Log.v(TAG, "recyclerDrawable()::  current == recycle");
            return;
        }

        if (recycleBitmap == null || recycleBitmap.isRecycled()) {
            Log.v(TAG, "recyclerDrawable()::  recycle recycled");
            return;
        }

        // 如果即将回收的是默认壁纸，不允许回收
        if (recycle instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) recycle).getBitmap();
            if (null != bitmap) {
                // A recorded default-wallpaper hash blocks recycling only once, because the hash
                // is removed on that match; a second call with the same bitmap passes this check
                // and depends on the checks below.
                int hashCode = bitmap.hashCode();
                if (WallpaperUtil.DEFAULT_WALL_PAPER_HASH_CODE.contains(hashCode)) {
                    Log.v(TAG, "recyclerDrawable()::  recycle is default: " + hashCode);
                    WallpaperUtil.removeHashCode(hashCode);
                    return;
                }
            }
        }

        // 如果即将回收的是默认壁纸，则不允许回收
        Drawable drawable = CA.of(WallPaperApi.class).managerApi().getCurrentDefaultWallpaperDrawable();
        Bitmap defaultBitmap = getDrawableBitmap(drawable);
        if (defaultBitmap != null && !defaultBitmap.isRecycled()) {

            // 判断一下回收的bitmap是否为默认壁纸的bitmap，如果是则不回收
            if (defaultBitmap.sameAs(recycleBitmap)) {
                Log.v(TAG, "recyclerDrawable()::  recycle is default");
                return;
            }
        }

        // 如果要回收的bitmap和当前使用的bitmap相同,则不回收
        if (existingBitmap != null && !existingBitmap.isRecycled()) {
            if (recycleBitmap.sameAs(existingBitmap)) {
                Log.v(TAG, "recyclerDrawable()::  recycle is current");
                return;
            }
        }

        // The size is read before recycle and shifted by 10 into KB for the log, e.g. 1920×1080
        // ARGB_8888 is 8,294,400 bytes, logged as 8100KB.
        int length = recycleBitmap.getAllocationByteCount();
        recycleBitmap.recycle();
        Log.v(TAG, "recyclerDrawable()::  recycle " + (length >> 10) + "KB");
    }

    /**
     * Returns null for null and for any non-bitmap drawable, which the checks in recyclerDrawable
     * rely on to skip recycling.
     */
    public static Bitmap getDrawableBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        return null;
    }

    /**
     * The fading drawable is stopped and dropped first, so the next animated set builds a fresh
     * one. The listener then gets start and end back to back with a null animator. Last,
     * lastDrawable is recycled, with newDrawable treated as the one on screen.
     */
    private void directSetDrawable(ImageView imageView, Drawable lastDrawable, Drawable newDrawable) {
        if (mMultilayerFadingDrawable != null) {
            mMultilayerFadingDrawable.onStop();
            mMultilayerFadingDrawable = null;
        }
        imageView.setImageDrawable(newDrawable);
        CA.of(WallPaperApi.class).managerApi().getWallpaperListener().onAnimationStart(null);
        CA.of(WallPaperApi.class).managerApi().getWallpaperListener().onAnimationEnd(null);
        recyclerDrawable(newDrawable, lastDrawable);
    }

    /**
     * On the first call the layers are {lastDrawable, newDrawable}, and the fade is also
     * registered with the manager as the background drawable. Later calls ignore lastDrawable and
     * reuse the listener set up on that first call.
     */
    private void setDrawableWithAnim(ImageView imageView, Drawable lastDrawable, Drawable newDrawable) throws Exception {
        if (null == mMultilayerFadingDrawable) {
            mMultilayerFadingDrawable = new MultilayerFadingDrawable(new Drawable[]{lastDrawable, newDrawable});
            mMultilayerFadingDrawable.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The low layer is treated as the outgoing image and the high layer as the
                    // visible one; recyclerDrawable skips the recycle if both hold the same
                    // bitmap.
                    Drawable current = mMultilayerFadingDrawable.getLowLayerDrawable();
                    if (current != null) {
                        MultiLayerAdapter.recyclerDrawable(mMultilayerFadingDrawable.getHighLayerDrawable(), current);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // A duration of 200 is set before the drawable is attached to the view and started.
            mMultilayerFadingDrawable.setDuration(200);
            imageView.setImageDrawable(mMultilayerFadingDrawable);
            CA.of(WallPaperApi.class).managerApi().setBackgroundDrawable(mMultilayerFadingDrawable);
            mMultilayerFadingDrawable.start();
        } else {
            // Only the new drawable is passed; the running drawable decides how it joins its
            // layers.
            mMultilayerFadingDrawable.setDrawable(newDrawable);
        }
    }
}
