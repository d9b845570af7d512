/*
 * Keeps one process-wide, size-bounded cache of bitmaps keyed by drawable resource id.
 * getDrawableBitmap returns a cached entry when there is one. Otherwise it gets a bitmap through
 * getBitmapFromDrawable and caches it. That method returns a bitmap drawable's own bitmap or draws
 * a vector drawable onto a new bitmap.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.util.LruCache;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ralsadex.cyberui.middleware.util.ContextUtil;

public class LruCacheUtils {

    private final LruCache<Integer, Bitmap> lruCache;


    /**
     * Holder class: the instance is built on the first getInstance call, and class initialization
     * makes sure it is created only once.
     */
    private static class InnerClass {
        private static final LruCacheUtils instance = new LruCacheUtils();
    }

    public static LruCacheUtils getInstance() {
        return InnerClass.instance;
    }

    private LruCacheUtils() {
        // The budget is one eighth of the heap currently allocated, counted in bytes because
        // sizeOf returns each bitmap's byte count. With 64 MB allocated, that is 8 MB.
        int cacheSize = (int) (Runtime.getRuntime().totalMemory() >> 3);
        lruCache = new LruCache<Integer, Bitmap>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
                // Evicted bitmaps are not recycled: a resource's bitmap is shared with the resource
                // cache, and callers may still draw the bitmaps they were given.
            }

            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap getDrawableBitmap(Integer iconRes) {

        Bitmap bitmap = lruCache.get(iconRes);
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = getBitmapFromDrawable(ContextUtil.getContext(), iconRes);
        // Only non-null bitmaps with non-zero row bytes are cached. A null result is returned to
        // the caller and looked up again on the next call.
        if (bitmap != null && bitmap.getRowBytes() > 0) {
            lruCache.put(iconRes, bitmap);
        }
        return bitmap;
    }


    public static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if ((Build.VERSION.SDK_INT < 21) ||
                ((!(drawable instanceof VectorDrawable)) && (!(drawable instanceof VectorDrawableCompat)))) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
