/*
 * Loads a StreamBean's picture into an AsyncImageView. It takes middle_image's URL, or else the
 * detail video's large image URL. That URL is stored as the view's tag, so binding the same bean
 * again to a recycled view skips a reload.
 */
package com.ss.android.ott.uisdk.longvideo.utils

import android.text.TextUtils
import com.bytedance.common.utility.Logger
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.widget.AsyncImageView

object StreamImageBindUtils {

    @JvmStatic
    fun StreamBean?.bindImage(imageView: AsyncImageView?, width: Int, height: Int, size: Int = 2) {
        Logger.d("FeedImageBindUtils", "StreamBean?.bindImage size=$size w=$width h=$height")
        if (this == null || imageView == null) {
            Logger.throwException(IllegalArgumentException("Both streamBean and imageView should not be null"))
            return
        }
        val url = middle_image?.url ?: video_detail_info?.detail_video_large_image?.url
        // Binding the same URL twice loads only once. An empty URL leaves the image and tag
        // untouched, so the previous picture stays shown.
        if (!TextUtils.isEmpty(url) && (imageView.tag == null || url != imageView.tag)) {
            imageView.loadResizedUrl(url, width, height)
            imageView.setTag(url)
        }
    }

    /**
     * Java entry that uses the default size of 2.
     */
    @JvmStatic
    fun bindImageDefault(streamBean: StreamBean?, imageView: AsyncImageView?, width: Int, height: Int){
        streamBean.bindImage(imageView, width, height)
    }
}
