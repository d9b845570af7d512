package com.ralsadex.cyberui.middleware.util;

import android.view.KeyEvent;

import com.ralsadex.cyberui.middleware.R;
import com.ralsadex.uicompat.util.TCLThemeUtils;

/** The launcher's looks under the device's element theme (TCLThemeUtils). */
public class ThemeUtils {
    private static final int THEME_TYPE = TCLThemeUtils.getThemeType(ContextUtil.getContext());
    /** True under the UI4 themes (UI4 and UI4 Pro). */
    public static boolean sIsTheme4 = THEME_TYPE < TCLThemeUtils.THEME_UI5;

    public static boolean isThemePro() {
        return THEME_TYPE == TCLThemeUtils.THEME_UI4_PRO;
    }

    public static boolean isTheme5() {
        return THEME_TYPE == TCLThemeUtils.THEME_UI5;
    }

    /** Corner radius of posters and blocks, in px. */
    public static int getRadius() {
        return ContextUtil.getContext().getResources().getDimensionPixelSize(
                isTheme5() ? R.dimen.element_corners_size_ui5 : R.dimen.element_corners_size_ui4);
    }

    /** Corner radius of small blocks: half the poster radius. */
    public static int getSmallBorderRadius() {
        return getRadius() / 2;
    }

    /** The focus border animates under every theme but UI4 Pro. */
    public static boolean isBorderAnimaAnimEnable() {
        return !isThemePro();
    }

    /** Focus colours taken from the poster's palette, under UI5. */
    public static boolean isPaletteColorEnable() {
        return isTheme5();
    }

    /** The animator of a page coming in by a left or right key. */
    public static int getPageSlideInAnimer(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? R.animator.page_slide_in_from_left
                : R.animator.page_slide_in_from_right;
    }

    /** The animator of a page going out by a left or right key. */
    public static int getPageSlideOutAnimer(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? R.animator.page_slide_out_to_right
                : R.animator.page_slide_out_to_left;
    }
}
