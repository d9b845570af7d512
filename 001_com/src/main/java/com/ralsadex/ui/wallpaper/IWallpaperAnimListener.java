/*
 * Callbacks for the start, end and cancellation of a wallpaper animation, each passed the
 * wallpaper drawable data involved.
 */
package com.ralsadex.ui.wallpaper;

import com.ralsadex.ui.wallpaper.data.WallPaperDrawableData;

public interface IWallpaperAnimListener {
    void onWallpaperAnimStart(WallPaperDrawableData wallPaperDrawableData);

    void onWallpaperAnimEnd(WallPaperDrawableData wallPaperDrawableData);

    void onWallpaperAnimCancel(WallPaperDrawableData wallPaperDrawableData);

}
