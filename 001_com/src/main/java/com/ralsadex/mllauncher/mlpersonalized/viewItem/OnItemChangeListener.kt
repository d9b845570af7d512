/*
 * Receives wallpaper changes from items: a full preview object while previewing, and just the item
 * id once applied.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem

import com.ralsadex.mllauncher.mlpersonalized.data.WallpaperImagePreView

interface OnItemChangeListener{
    // preview时更换壁纸
    fun onItemToPreview(wallpaperImagePreView: WallpaperImagePreView)
    // 设置时更换壁纸
    fun onItemToUsed(itemId:String)

}
