package com.ralsadex.uicompat.util;

import android.content.Context;
import android.os.SystemProperties;

import com.ralsadex.uicompat.R;

/**
 * The element theme of the device: 40 (UI4), 41 (UI4 Pro) or 50 (UI5), set by the system property
 * ro.sita.cfg.ui.theme; UI4 when it is not set.
 */
public class TCLThemeUtils {
    public static final int THEME_UI4 = 40;
    public static final int THEME_UI4_PRO = 41;
    public static final int THEME_UI5 = 50;

    public static int getThemeType(Context context) {
        int type = SystemProperties.getInt("ro.sita.cfg.ui.theme", THEME_UI4);
        return type == THEME_UI4_PRO || type == THEME_UI5 ? type : THEME_UI4;
    }

    /** Applies the element attributes (colours, corners, dialog and toast looks) of the theme. */
    public static void setTheme(Context context) {
        int type = getThemeType(context);
        context.getTheme().applyStyle(type == THEME_UI5 ? R.style.ElementTheme_UI5
                : type == THEME_UI4_PRO ? R.style.ElementTheme_UI4Pro : R.style.ElementTheme_UI4, true);
    }
}
