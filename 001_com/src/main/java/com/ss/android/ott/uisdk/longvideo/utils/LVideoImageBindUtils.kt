/*
 * Binds cover images of an LVideoCell into an AsyncImageView. A non-empty coverList goes to
 * CoverImageHelper.loadCoverList with the given style, size and dimensions. Otherwise the cell's
 * imageUrl can be loaded resized instead. Null arguments are passed to Logger.throwException.
 */
package com.ss.android.ott.uisdk.longvideo.utils

import com.bytedance.common.utility.Logger
import com.ss.android.ott.uisdk.bean.CoverListBean
import com.ss.android.ott.uisdk.bean.LVideoCell
import com.ss.android.ott.uisdk.helper.CoverImageHelper
import com.ss.android.ott.uisdk.widget.AsyncImageView

object LVideoImageBindUtils {

    /**
     * Java sees a static method that takes the cell as its first argument, with overloads for the
     * defaulted width, height and flag. The default width and height of 0 are passed on unchanged.
     */
    @JvmStatic
    @JvmOverloads
    fun LVideoCell?.bindCover(imageView: AsyncImageView?,
                              style: Int,
                              size: Int,
                              width: Int = 0,
                              height: Int = 0,
                              useImageUrlIfNoneFound: Boolean = true) {
        Logger.d("LVImageBindUtils", "LVideoCell?.bindCover style=$style, size=$size")
        // The return stops any loading when Logger.throwException does not itself throw.
        if (this == null || imageView == null) {
            Logger.throwException(IllegalArgumentException("Both videoCell and imageView should not be null"))
            return
        }
        val coverBeanList = coverList
        if (coverBeanList.isNullOrEmpty()) {
            // imageUrl is "" for every type other than user and short-video cells.
            if (useImageUrlIfNoneFound) {
                imageView.loadResizedUrl(imageUrl, width, height)
            }
        } else {
            CoverImageHelper.loadCoverList(imageView, coverBeanList, style, size, width, height, false, null)
        }
    }

    @JvmStatic
    fun hasCover(videoCell: LVideoCell?): Boolean{
        if (videoCell == null) {
            Logger.throwException(IllegalArgumentException("Both videoCell and imageView should not be null"))
            return false
        }
        val coverBeanList = videoCell.coverList
        // A null list and an empty list both count as no cover.
        if (coverBeanList.isNullOrEmpty()) {
            return false
        } else {
            return true
        }
    }

    /**
     * Java entry that keeps useImageUrlIfNoneFound at its default of true.
     */
    @JvmStatic
    fun bindCoverDefault(videoCell: LVideoCell?,
                         imageView: AsyncImageView?,
                         style: Int,
                         size: Int,
                         width: Int,
                         height: Int) {
        videoCell.bindCover(imageView, style, size, width, height)
    }

    @JvmStatic
    fun bindCoverList(imageView: AsyncImageView?,
                  coverBeanList: List<CoverListBean>?,
                  style: Int,
                  size: Int,
                  width: Int,
                  height: Int) {
        // Unlike bindCover, an empty list is reported here and there is no URL fallback.
        if (imageView == null || coverBeanList.isNullOrEmpty()) {
            Logger.throwException(IllegalArgumentException("Both imageView and coverBeanList should not be null"))
            return
        }
        CoverImageHelper.loadCoverList(imageView, coverBeanList, style, size, width, height, false, null)
    }
}
