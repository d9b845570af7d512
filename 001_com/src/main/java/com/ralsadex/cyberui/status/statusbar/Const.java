/*
 * Status-bar constants; STATUS_ALPHA is chosen once, when the interface is first initialized, from
 * the theme check.
 */
package com.ralsadex.cyberui.status.statusbar;

import com.ralsadex.cyberui.middleware.util.ThemeUtils;

public interface Const {
    float STATUS_ALPHA = ThemeUtils.isThemePro()?0.3f:0.7f;
    boolean IS_AUTH_VERSION = false;
    boolean DRAW_ACTIVITY = false;

}
