/*
 * Sends analytics events through AppLogCompat.onEventV3, each method passing a fixed event name
 * followed by alternating parameter names and values. Numeric group ids and durations are turned
 * into decimal strings first, since every parameter is sent as text.
 */
package com.ss.android.ott.uisdk.video

import com.ss.android.ott.ottplayersdk.AppLogCompat

object VideoEventLogger {
    /**
     * Exposes the object itself as a static field so Java callers can reach it as
     * VideoEventLogger.instance.
     */
    @JvmField val instance = this

    /**
     * XsgApkInstallJumper passes "launch" as the type when the link opened and "download" when it
     * fell back.
     */
    fun logApkEvoke(enterForm: String?, type: String) {
        AppLogCompat.onEventV3("uisdk_apk_evoke", "enter_from", enterForm, "type", type)
    }

    fun logApkEvokeStart(enterForm: String) {
        AppLogCompat.onEventV3("uisdk_apk_evoke_start", "enter_from", enterForm)
    }

    fun logApkDownloadResult(enterForm: String, result: String) {
        AppLogCompat.onEventV3("uisdk_apk_evoke_download_result", "enter_from", enterForm, "result", result)
    }

    /**
     * The gid is sent under the group_id key, paired with the operation id.
     */
    fun logOperateListVideoShow(gid: Long, operationId: String) {
        AppLogCompat.onEventV3("uisdk_operate_list_video_show", "group_id", gid.toString(), "operation_id", operationId)
    }

    /**
     * Position goes out exactly as the caller formatted it, ahead of the group and operation ids.
     */
    fun logOperateListVideoClick(position: String, gid: Long, operationId: String) {
        AppLogCompat.onEventV3("uisdk_operate_list_video_click", "position", position, "group_id", gid.toString(), "operation_id", operationId)
    }

    fun logOperateListVideoFinishShow(position: String, gid: Long, operationId: String) {
        AppLogCompat.onEventV3("uisdk_operate_list_video_finish_show", "position", position, "group_id", gid.toString(), "operation_id", operationId)
    }

    fun logOperateListVideoFinishClick(position: String, gid: Long, operationId: String) {
        AppLogCompat.onEventV3("uisdk_operate_list_video_finish_click", "position", position, "group_id", gid.toString(), "operation_id", operationId)
    }

    fun logOperateListVideoBarShow(gid: Long, operationId: String) {
        AppLogCompat.onEventV3("uisdk_operate_list_video_bar_show", "group_id", gid.toString(), "operation_id", operationId)
    }

    /**
     * Duration is sent as the decimal text of the given Long, followed by the click method.
     */
    fun logOperateListVideoBarClick(gid: Long, operationId: String, duration: Long, clickMethod: String) {
        AppLogCompat.onEventV3("uisdk_operate_list_video_bar_click", "group_id", gid.toString(), "operation_id", operationId, "duration", duration.toString(), "click_method", clickMethod)
    }
}
