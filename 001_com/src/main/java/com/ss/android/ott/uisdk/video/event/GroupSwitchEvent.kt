/*
 * Layer event for a swipe between groups, carrying the direction and the group ids left and
 * entered, either possibly null.
 */
package com.ss.android.ott.uisdk.video.event

import com.ss.android.videoshop.event.CommonLayerEvent

/**
 * @desc 数据切换事件，上下滑动
 */
class GroupSwitchEvent(val dir: String, val fromGid: Long?, val toGid: Long?) : CommonLayerEvent(EVENT_TYPE_GROUP_SWITCHED) {

    companion object {
        const val EVENT_TYPE_GROUP_SWITCHED = 10055
    }
}
