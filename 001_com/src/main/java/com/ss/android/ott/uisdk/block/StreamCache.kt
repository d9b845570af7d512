/*
 * Holds stream lists in a process-wide map keyed by request key, with a time limit read from
 * player settings. Entries expire lazily, because getCachedStreams drops an entry once it falls
 * outside its time window. The two skip keys never return a result. The update methods walk every
 * live entry through getCachedStreams and change the cached StreamBean objects in place, so lists
 * already handed out also see the new digg, like and follow state.
 */
package com.ss.android.ott.uisdk.block

import com.ss.android.ott.ottplayersdk.settings.PlayerSettings
import com.ss.android.ott.uisdk.bean.StorageBean
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.helper.CacheTimeUtils

object StreamCache {
    /**
     * Requests with these keys always get null from getCachedStreams, whether or not an entry
     * exists.
     */
    private val skipKeys = arrayListOf(
        "xg_tv_inner", "xg_tv_slide"
    )

    /**
     * 缓存流信息
     */
    private val streamCache = LinkedHashMap<String, StorageBean>(10)

    fun getCachedStreams(requestKey: String?): List<StreamBean>? {
        if (requestKey == null || skipKeys.contains(requestKey)) {
            return null
        }
        val storage = streamCache[requestKey]
        // A missing entry reads as store time 0, and removing a missing key in the else branch
        // does nothing.
        val storeTime = storage?.storeTime ?: 0L
        // 有缓存时间限制
        if (CacheTimeUtils.isInCache(storeTime, PlayerSettings.inst().mStreamDataCacheTime.get())) {
            return storage?.list ?: null
        } else {
            streamCache.remove(requestKey)
            return null
        }
    }

    /**
     * 更新列表信息点赞状态
     */
    fun updateDiggState(videoId: String?, userDigg: Boolean?) {
        if (videoId == null || userDigg == null || streamCache.size == 0) {
            return
        }
        // Keys are copied first because getCachedStreams may remove expired entries while the loop
        // runs, which would break iteration over the live key set.
        val keys = HashSet(streamCache.keys)
        for (key in keys) {
            getCachedStreams(key)?.forEach { t ->
                if (videoId == "all") {
                    if (t.user_digg != userDigg) {
                        if (userDigg) t.digg_count++ else t.digg_count--
                    }
                    t.user_digg = userDigg
                } else {
                    if (t.video_id == videoId) {
                        t.user_digg = userDigg
                        if (userDigg) t.digg_count++ else t.digg_count--
                    }
                }
            }
        }
    }

    /**
     * 更新视频动态点赞状态
     */
    fun updateVideoLike(groupId: Long, isLike: Boolean?) {
        if (isLike == null) {
            return
        }
        if (streamCache.size == 0) {
            return
        }
        val keys = HashSet(streamCache.keys)
        for (key in keys) {
            getCachedStreams(key)?.forEach { t ->
                if (groupId == -1L) {
                    t.video_user_like = if (isLike) 1 else 0
                } else {
                    if (t.group_id == groupId)
                        t.video_user_like = if (isLike) 1 else 0
                }
            }
        }
    }

    /**
     * 更新列表信息关注状态
     */
    @Synchronized
    fun updateFollowState(userId: String?, userFollow: Boolean?) {
        if (userId == null || userFollow == null || streamCache.size == 0) {
            return
        }
        val keys = HashSet(streamCache.keys)
        for (key in keys) {
            getCachedStreams(key)?.forEach { t ->
                if (userId == "all") {
                    t.user_info?.setFollow(userFollow)
                } else {
                    if (t.user_info != null) {
                        if (t.user_info.userId == userId) t.user_info.setFollow(userFollow)
                    }
                }
            }
        }
    }
}
