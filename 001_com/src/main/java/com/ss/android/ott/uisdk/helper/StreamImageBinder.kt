/*
 * Loads a StreamBean's middle image URL into an AsyncImageView and stores that URL in the view's
 * tag, so a repeated bind with the same URL skips reloading.
 */
package com.ss.android.ott.uisdk.helper

import android.text.TextUtils

import com.bytedance.common.utility.Logger
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.widget.AsyncImageView

object StreamImageBinder {

    /**
     * A null bean yields a null URL, so nothing is loaded. The tag is written only after a display
     * call, so an empty URL leaves the previous image and tag in place.
     */
    @JvmStatic
    fun bindImageSized(streamBean: StreamBean?, imageView: AsyncImageView?, width: Int, height: Int, time: Long = 2L) {
        Logger.d("SVImageBindUtils", "StreamBean?.bindImage")
        imageView ?: return
        val imageUrl: String? = streamBean?.middle_image?.url
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageView.tag == null || imageUrl != imageView.tag) {
                FrescoUtils.displayImage(imageView, imageUrl, width, height)
                imageView.tag = imageUrl
            }
        }
    }

    @JvmStatic
    fun bindImage(streamBean: StreamBean?, imageView: AsyncImageView?, time: Long = 2L, checkTag: Boolean = true) {
        Logger.d("SVImageBindUtils", "StreamBean?.bindImage")
        if (streamBean == null || imageView == null) return
        val imageUrl: String? = streamBean.middle_image?.url
        // With checkTag false the URL is set on every call and the tag is left as it was, so a
        // later checked call still compares against the older tag.
        if (checkTag) {
            if (!TextUtils.isEmpty(imageUrl)) {
                if (imageView.tag == null || imageUrl != imageView.tag) {
                    imageView.setUrl(imageUrl)
                    imageView.tag = imageUrl
                }
            }
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                imageView.setUrl(imageUrl)
            }
        }
    }

    @JvmStatic
    fun bindImageSimple(streamBean: StreamBean?, imageView: AsyncImageView?) {
        bindImage(streamBean, imageView)
    }
}
