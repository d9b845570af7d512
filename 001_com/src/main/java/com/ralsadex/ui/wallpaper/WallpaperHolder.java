/*
 * Receives the wallpaper drawable data to make current.
 */
package com.ralsadex.ui.wallpaper;

import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;

public interface WallpaperHolder {
    void setCurrentWallPaper(WallPaperDrawableData wallPaperData);
}
