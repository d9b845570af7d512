/*
 * Declares a single callback that implementers use to apply the wallpaper for a tab.
 */
package com.ralsadex.cyberui.middleware.util.helper;

/**
 * 设置壁纸需要的接口
 */
public interface IWallPaperHelper {

    void setTabWallPaper();

}
