package com.ralsadex.cyberui.middleware.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The app's resources, read through the application context. A theme would replace the app icons
 * and the local block art; without an installed theme both lookups give null and the callers use
 * their own art.
 */
public class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();

    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    private Resources res() {
        return ContextUtil.getContext().getResources();
    }

    public Drawable getDrawable(int id) {
        return res().getDrawable(id, ContextUtil.getContext().getTheme());
    }

    public int getColor(int id) {
        return res().getColor(id, ContextUtil.getContext().getTheme());
    }

    public ColorStateList getColorStateList(int id) {
        return res().getColorStateList(id, ContextUtil.getContext().getTheme());
    }

    public float getDimen(int id) {
        return res().getDimension(id);
    }

    public int getInt(int id) {
        return res().getInteger(id);
    }

    public String[] getStringArray(int id) {
        return res().getStringArray(id);
    }

    /** The theme's drawable of that name, or null when no theme gives one. */
    public Drawable getDrawable(String name) {
        return null;
    }

    /** The theme's icon for an app, or null when no theme gives one. */
    public Drawable getAppIcon(String packageName) {
        return null;
    }

    /** The theme's art for a local block type, or null when no theme gives one. */
    public Drawable loadLocalResource(String themeUiType) {
        return null;
    }
}
