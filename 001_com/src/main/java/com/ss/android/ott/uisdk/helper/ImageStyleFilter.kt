/*
 * A predicate that is true when a cover's image_style equals the constructed style.
 */
package com.ss.android.ott.uisdk.helper

import com.ss.android.ott.uisdk.bean.CoverListBean

private class ImageStyleFilter(private val style : Int) : (CoverListBean) -> Boolean {
        override fun invoke(item: CoverListBean): Boolean {
            return item.image_style == style
        }
}
