/*
 * Declares the presenter contract: key events forwarded from the screen, plus callbacks for
 * wallpaper load success or failure and for transformed theme groups as nested lists.
 */
package com.ralsadex.mllauncher.mlpersonalized

import android.view.KeyEvent
import com.ralsadex.mllauncher.mlcommon.data.bean.WallpaperData
import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeGroup

interface IPresenter {

    fun onKeyDown(keyCode: Int, event: KeyEvent)

    fun onWallPaperSuccess(wallpaperData: WallpaperData)

    fun onWallPaperFail(error: String)

    fun transformWallpaperSuccess(group: List<List<PersonalizedThemeGroup>>)

}
