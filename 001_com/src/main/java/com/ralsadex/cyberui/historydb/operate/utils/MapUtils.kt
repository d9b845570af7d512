/*
 * Checks maps for null or empty, and rejects history beans lacking any of four required strings,
 * logging the first missing one.
 */
package com.ralsadex.cyberui.historydb.operate.utils

import android.text.TextUtils
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean
import com.ralsadex.cyberui.middleware.util.Logger

/**
 * description: Map判空及视频数据校验工具类
 */
object MapUtils {

    /**
     * Lazily set to this object's simple class name for log lines.
     */
    private val tag by lazy { javaClass.simpleName }

    /**
     * description: 判断Map是否为空
     * @param map Map对象
     */
    fun checkMapEmpty(map: Map<*, *>?): Boolean {
        return map.isNullOrEmpty()
    }

    /**
     * description: 校验数据videoBean中的各个类型是否为不为空
     * @param videoBean [com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean] 数据对象
     */
    fun checkVideoAvailable(videoBean: HistoryFavoriteBean?): Boolean {
        //校验数据合法性，非法数据抛弃处理
        if (videoBean == null) {
            return false
        }
        // TextUtils.isEmpty is true for null and "", so either fails; fields are tested in this
        // order and the first failure returns false.
        if (TextUtils.isEmpty(videoBean.videoId)) {
            Logger.w(tag, "checkVideoAvailable:videoId is null or empty")
            return false
        }
        if (TextUtils.isEmpty(videoBean.videoImgUrl)) {
            Logger.w(tag, "checkVideoAvailable:videoImgUrl is null or empty")
            return false
        }
        if (TextUtils.isEmpty(videoBean.videoName)) {
            Logger.w(tag, "checkVideoAvailable:videoName is null or empty")
            return false
        }
        if (TextUtils.isEmpty(videoBean.srcApp)) {
            Logger.w(tag, "checkVideoAvailable: srcApp is null or empty")
            return false
        }
        return true
    }
}
