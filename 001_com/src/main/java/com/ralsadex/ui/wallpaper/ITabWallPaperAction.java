/*
 * Lets a tab receive the wallpaper drawable data it should show.
 */
package com.ralsadex.ui.wallpaper;

import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;

public interface ITabWallPaperAction {
    void setCurrentWallPaper(WallPaperDrawableData wallPaperDrawableData);
}
