/*
 * Declares what the presenter can drive on screen: title, pager pages built from nested
 * theme-group lists, loading and visibility toggles, wallpaper bitmap, a pair of mask colours,
 * side tabs and an error page.
 */
package com.ralsadex.mllauncher.mlpersonalized

import android.graphics.Bitmap
import com.ralsadex.mllauncher.mlpersonalized.data.MockData
import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeGroup

interface IView {

    fun setTitle(title:String)

    fun initViewPager(viewPagers: List<List<PersonalizedThemeGroup>>)

    fun hideLoading()

    fun setContentVisible(visibility:Int)

    fun setSubTitleVisible(visibility:Int)

    fun setWallpaper(bitmap: Bitmap)

    fun setMaskColor(pair:Pair<Int,Int>)

    fun initSideTab(mockData:List<MockData>)

    fun showExceptionPage()
}
