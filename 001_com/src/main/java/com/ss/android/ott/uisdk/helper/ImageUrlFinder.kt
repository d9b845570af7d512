/*
 * Picks lists of image addresses out of image and cover beans. It prefers a single url, or the
 * list that matches a requested size, and falls back to the original list or single url.
 */
package com.ss.android.ott.uisdk.helper

import android.text.TextUtils
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.StringUtils
import com.ss.android.ott.uisdk.bean.CoverListBean
import com.ss.android.ott.uisdk.bean.ImageListBean

object ImageUrlFinder {

    /**
     * A non-empty url wins as a one-element list. Otherwise each non-null entry of url_list gives
     * its url, and a null url_list yields null.
     */
    private fun parseImageUrls(bean: ImageListBean): List<String>? {
        return if (!TextUtils.isEmpty(bean.url)) {
            listOf(bean.url)
        } else {
            bean.url_list?.filterNotNull()?.map { t -> t.url }?.toList()
        }
    }

    fun getImageUrls(bean: ImageListBean): List<String>? {
        return parseImageUrls(bean)
    }

    fun findSuitImageUrlList(bean: CoverListBean, size: Int): List<String>? {
        // Size 0 means original, 1 large, 2 medium and 3 thumb; any other size gives null and goes
        // to the fallback.
        var urlList: List<String>? = when (size) {
            0 -> {
                if (bean.url_list.isNullOrEmpty() &&
                        !TextUtils.isEmpty(bean.url)) {
                    // CoverListBean中没有复数个地址
                    // 但单个Url地址不为空
                    listOf(bean.url)
                } else {
                    // CoverListBean中有复数个地址,直接返回
                    bean.url_list
                }
            }
            1 -> bean.large_url_list
            2 -> bean.medium_url_list
            3 -> bean.thumb_url_list
            else -> null
        }

        // For example, size 2 with an empty medium_url_list and url_list [a, b] returns [a, b].
        // When both fallbacks are empty, the null or empty list is returned unchanged.
        if (urlList.isNullOrEmpty()) {
            Logger.throwException(RuntimeException("findSuitImageUrlList failed, target size is $size, bean is $bean"))
            // 向下兼容
            if (!bean.url_list.isNullOrEmpty()) {
                // 如果找不到对应size的URL地址
                // 应该要优先选择较大的图片尺寸
                // 因此尽量优先挑选原始尺寸的Url
                urlList = bean.url_list
            } else {
                if (!StringUtils.isEmpty(bean.url)) {
                    urlList = mutableListOf(bean.url)
                }
            }
        }

        return urlList
    }
}
