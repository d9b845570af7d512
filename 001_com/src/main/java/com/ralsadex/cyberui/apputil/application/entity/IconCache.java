/*
 * Keeps one process-wide cache, keyed by ComponentName, of each launcher activity's title, icon
 * bitmap and rounded-corner copy, and copies these into ApplicationInfo entries. getTitleAndIcon
 * creates an entry the first time a component is seen, filling the title once and the icon lazily.
 * remove and flush drop entries so that the next call loads them again. Every access to the map
 * happens under the map's own lock.
 */
package com.ralsadex.cyberui.apputil.application.entity;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.ralsadex.cyberui.apputil.core.data.entity.ApplicationInfo;
import com.ralsadex.cyberui.middleware.util.BitmapUtil;
import com.ralsadex.cyberui.middleware.util.ContextUtil;
import com.ralsadex.cyberui.middleware.util.IconUtils;

import java.util.HashMap;

/** Titles and icons of launcher activities, by component. */
public class IconCache {
    private static class CacheEntry {
        CharSequence title;
        Bitmap icon;
        Bitmap cornerIcon;
    }

    /**
     * Created eagerly, so instance() never returns null.
     */
    private static final IconCache sInstance = new IconCache();
    private final HashMap<ComponentName, CacheEntry> mCache = new HashMap<>();

    public static IconCache instance() {
        return sInstance;
    }

    public void remove(ComponentName componentName) {
        synchronized (mCache) {
            mCache.remove(componentName);
        }
    }

    public void flush() {
        synchronized (mCache) {
            mCache.clear();
        }
    }

    /** Fills the title and the icon, loading an icon that is not cached yet. */
    public void getTitleAndIcon(ApplicationInfo application, ResolveInfo info,
                                HashMap<Object, CharSequence> labelCache) {
        // Always loads a missing icon.
        getTitleAndIcon(application, info, labelCache, true);
    }

    /** Fills the title and the icon; loadIcon loads an icon that is not cached yet. */
    public void getTitleAndIcon(ApplicationInfo application, ResolveInfo info,
                                HashMap<Object, CharSequence> labelCache, boolean loadIcon) {
        // With no ResolveInfo nothing is read or written, and the application keeps its current
        // title and icons.
        if (info == null) {
            return;
        }
        synchronized (mCache) {
            CacheEntry entry = mCache.get(application.componentName);
            if (entry == null) {
                entry = new CacheEntry();
                // The caller's labelCache is both read and filled, so later lookups by the same
                // component skip loadLabel. The title is fixed when the entry is created and only
                // reloads after remove or flush.
                if (labelCache != null && labelCache.containsKey(application.componentName)) {
                    entry.title = labelCache.get(application.componentName);
                } else {
                    entry.title = info.loadLabel(ContextUtil.getContext().getPackageManager());
                    if (labelCache != null) {
                        labelCache.put(application.componentName, entry.title);
                    }
                }
                mCache.put(application.componentName, entry);
            }
            // An entry created with loadIcon false gets its icon on a later call with loadIcon
            // true. If the conversion yields null, the next call tries again. Example: a
            // 312-pixel-wide icon gets a corner radius of 24 * 312 / 156 = 48.
            if (entry.icon == null && loadIcon) {
                entry.icon = BitmapUtil.drawableToBitmap(IconUtils.getFullResIcon(info));
                // The all-apps grid shows the icon with corners rounded as for a 156-pixel icon's 24.
                entry.cornerIcon = entry.icon == null ? null
                        : BitmapUtil.getRoundedCornerBitmap(entry.icon, 24f * entry.icon.getWidth() / 156f);
            }
            application.title = entry.title;
            // The title is always copied. The bitmaps are copied only when there is an icon, so a
            // missing icon leaves the application's earlier bitmaps in place.
            if (entry.icon != null) {
                application.iconBitmap = entry.icon;
                application.cornerIconBitmap = entry.cornerIcon;
            }
        }
    }
}
