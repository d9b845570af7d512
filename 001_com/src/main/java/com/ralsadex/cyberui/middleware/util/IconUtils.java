/*
 * Finds an app icon for an activity, preferring an icon from ResourceManager for the package, then
 * the activity's own icon, then the system default app icon.
 */
package com.ralsadex.cyberui.middleware.util;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class IconUtils {

    public static Drawable getFullResIcon(ResolveInfo info) {
        return getFullResIcon(info.activityInfo);
    }

    public static Drawable getFullResIcon(ActivityInfo info) {

        PackageManager pm = ContextUtil.getContext().getPackageManager();
        Drawable mIcon = ResourceManager.getInstance().getAppIcon(info.packageName);
        if (mIcon != null) {
            return mIcon;
        }
        try {
            // Any exception from loading leaves mIcon null, which falls through to the default
            // icon below.
            mIcon = info.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mIcon == null) {
            mIcon = getFullResDefaultActivityIcon();
        }
        return mIcon;
    }

    public static Drawable getFullResDefaultActivityIcon() {
        return getFullResIcon(Resources.getSystem(),
                android.R.mipmap.sym_def_app_icon);
    }

    public static Drawable getFullResIcon(Resources resources, int iconId) {
        Drawable d;
        try {
            // 320 is the xhdpi density, so the drawable is fetched at that resolution whatever the
            // screen density; a missing resource yields the system default icon instead.
            d = resources.getDrawableForDensity(iconId, 320);
        } catch (Resources.NotFoundException e) {
            d = null;
        }

        return (d != null) ? d : getFullResDefaultActivityIcon();
    }

}
