/*
 * A function object that applies findSuitImageUrlList, including its fallbacks, with one fixed
 * size.
 */
package com.ss.android.ott.uisdk.helper

import com.ss.android.ott.uisdk.bean.CoverListBean

private class ImageUrlsBySize(private val size : Int) : (CoverListBean) -> List<String>? {
    override fun invoke(item: CoverListBean): List<String>? {
        return ImageUrlFinder.findSuitImageUrlList(item, size)
    }
}
