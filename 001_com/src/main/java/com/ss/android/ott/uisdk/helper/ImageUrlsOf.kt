/*
 * A stateless function that maps an ImageListBean to the result of ImageUrlFinder.getImageUrls.
 */
package com.ss.android.ott.uisdk.helper

import com.ss.android.ott.uisdk.bean.ImageListBean

private object ImageUrlsOf : (ImageListBean) -> List<String>? {
    override fun invoke(item: ImageListBean): List<String>? {
        return ImageUrlFinder.getImageUrls(item)
    }
}
