/*
 * Each call copies the given event parameters, adds the operate label and, where given, fullscreen
 * and enter flags, then logs the copy under the event name prefixed with "operate_".
 */
package com.ss.android.ott.uisdk.track

import com.ixigua.utility.JsonUtil
import com.ss.android.ott.ottplayersdk.AppLogCompat
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.videoshop.api.VideoStateInquirer
import org.json.JSONObject

/** The play events of operated (front hot) videos, sent again under "operate_" names. */
object OperateEventSender {
    @JvmStatic
    fun send(eventName: String, item: StreamBean, params: JSONObject, state: VideoStateInquirer?, isEnter: Boolean?) {
        // Copies through text, so the keys added below never change the caller's params.
        val operateParams = JSONObject(params.toString())
        JsonUtil.put(operateParams, "operate_label", item.getTvExtra()?.tvTopLabelName)
        if (state != null) {
            // Added only when a player state is passed; a null isEnter likewise leaves out
            // is_enter.
            JsonUtil.put(operateParams, "is_fullscreen", if (state.isFullScreen) "1" else "0")
        }
        if (isEnter != null) {
            JsonUtil.put(operateParams, "is_enter", if (isEnter) "1" else "0")
        }
        AppLogCompat.onEventV3("operate_$eventName", operateParams)
    }
}
