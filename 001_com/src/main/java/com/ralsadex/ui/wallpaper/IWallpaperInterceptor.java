/*
 * A single check whose boolean result reports whether to intercept.
 */
package com.ralsadex.ui.wallpaper;

public interface IWallpaperInterceptor {

    boolean onIntercept();

}
