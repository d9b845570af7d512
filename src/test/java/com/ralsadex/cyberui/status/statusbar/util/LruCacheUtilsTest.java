/*
 * Checks that emptying LruCacheUtils' cache does not recycle a bitmap it has already handed out,
 * so a view still drawing that icon is unaffected.
 */
package com.ralsadex.cyberui.status.statusbar.util;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.status.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LruCacheUtilsTest {
    /** An icon that the cache lets go of for space stays drawable for the status bar that holds it. */
    @Test
    public void anEvictedIconStaysDrawable() {
        ContextUtil.init(RuntimeEnvironment.getApplication(), false);
        Bitmap icon = LruCacheUtils.getInstance().getDrawableBitmap(R.drawable.ic_signal_up);
        // The private field "lruCache" is read by reflection, so renaming that field breaks this
        // test.
        LruCache<Integer, Bitmap> cache = ReflectionHelpers.getField(LruCacheUtils.getInstance(), "lruCache");
        // A maximum size of 0 evicts every entry, which runs the eviction path on the icon.
        cache.trimToSize(0);
        assertFalse(icon.isRecycled());
    }
}
