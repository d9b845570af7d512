/*
 * Declares the model contract: a suspending wallpaper request, which must run inside a coroutine,
 * and a wallpaper-data transform, both returning nothing.
 */
package com.ralsadex.mllauncher.mlpersonalized

import com.ralsadex.mllauncher.mlcommon.data.bean.WallpaperData
import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeGroup

interface IModel {

    suspend fun requestWallpaperData()

    fun transformWallpaperData(wallpaperData: WallpaperData,onGroupFocusChangeListener: PersonalizedThemeGroup.OnGroupFocusChangeListener)

}
