/*
 * Rewrites stored video history or favorite records after the video content provider changes.
 * replaceCpVideos loads the matching records and passes them to loadReplaceBean. loadReplaceBean
 * posts each record's action, id and vendor id, with the previous and current provider names from
 * VodCpManager, to a remote service. updateDatabase then matches the reply items back to the
 * records, rewrites their id, srcApp, cmdstring and packageName, and writes only the changed
 * records through the history or favorite operate. The remote address is read on every access, so
 * a change to the system property takes effect on the next request.
 */
package com.ralsadex.cyberui.recents.cp

import android.text.TextUtils
import com.ralsadex.cyberui.historydb.bean.HistoryFavoriteBean
import com.ralsadex.cyberui.historydb.operate.VideoFavoriteOperate
import com.ralsadex.cyberui.historydb.operate.VideoHistoryOperate
import com.ralsadex.cyberui.historydb.operate.impl.VideoFavoriteOperateImpl
import com.ralsadex.cyberui.historydb.operate.impl.VideoHistoryOperateImpl
import com.ralsadex.cyberui.middleware.cp.VodCpManager
import com.ralsadex.cyberui.middleware.util.ContextUtil
import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.cyberui.middleware.util.MSystemProperties
import com.ralsadex.cyberui.recents.base.data.entity.cp.ReplaceCpRequestBean
import com.ralsadex.cyberui.recents.base.data.entity.cp.ReplaceCpResponseBean
import com.ralsadex.cyberui.recents.util.HistoryCollectUtil
import com.ralsadex.ff.component.httpext.old.HttpUtils
import com.ralsadex.ff.component.utils.common.GsonUtils
import org.json.JSONException
import org.json.JSONObject

object DBCpChangeDataSource {

    private const val TAG = "DBCpChangeDataSource"

    /** The setting persist.sys.cyberui.vodaction.url, when set, replaces the given address. */
    private val REQUEST_REPLACE_CP_VIDEO_ADDRESS: String
        get() = MSystemProperties.getInstance().get("persist.sys.cyberui.vodaction.url", "")
            .ifEmpty { "https://vodaction.api.example/cmp-api/getActions" }

    /**
     * This key is read from each record's cmdstring JSON to get the vendor id that is sent as
     * resCpId and later compared when matching.
     */
    private const val VENDOR_ID = "vendorId"

    /**
     * This placeholder in a type-1 action uri is replaced with the record's videoId, after any
     * programId swap.
     */
    private const val REPLACE_VIDEO_ID = "\${videoId}"

    private const val REPLACE_ESIPOD_ID = "\${esipodId}"

    /**
     * replace all the video
     */
    const val REPLACE_ALL_VIDEO_CP = -1

    /**
     * check whether the new item info matches the old video
     * @param itemBean the new item info
     * @param videoBean old vod video
     */
    private fun checkSameVideo(itemBean: ReplaceCpResponseBean.ItemBean?, videoBean: HistoryFavoriteBean?): Boolean {
        // Returns true only when all three pairs are equal: apkAction with srcApp, resAid with
        // videoId, and resCpId with the vendor id from cmdstring. TextUtils.equals counts two
        // nulls as equal.
        if (itemBean != null && videoBean != null) {
            var vendorId: String = ""
            try {
                if (!videoBean.cmdstring.isNullOrEmpty()) {
                    val cmdJson = JSONObject(videoBean.cmdstring)
                    // getString throws JSONException when the key is absent, and that case is
                    // caught below as well, leaving vendorId at its default.
                    vendorId = cmdJson.getString(VENDOR_ID)
                }
            } catch (exp: JSONException) {
                Logger.i(
                    TAG,
                    "get ${videoBean.videoName} vendor id error: ${Logger.getStackTraceString(exp)}"
                )
            }
            //if apkAction,resAid,resCpId is same,start replace new json
            if (TextUtils.equals(itemBean.apkAction, videoBean.srcApp)
                && TextUtils.equals(itemBean.resAid, videoBean.videoId)
                && TextUtils.equals(itemBean.resCpId, vendorId)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * replace the matching videos and write them back to the database
     */
    private fun updateDatabase(
        data: ReplaceCpResponseBean.DataBean,
        list: List<HistoryFavoriteBean>,
        isHistory: Boolean = true,
        historyOperate: VideoHistoryOperate? = null,
        favoriteOperate: VideoFavoriteOperate? = null
    ) {
        // Every rewritten record takes its uri and packageName from actionUrl, so nothing is
        // written without it.
        if (data.actionUrl == null) {
            Logger.i(TAG, "actionUrl is null,can not update database")
            return
        }
        Logger.i(TAG, "start replace")
        val actionBean = data.actionUrl!!
        val replaceIdList = mutableListOf<String>()
        // The sequence is lazy, so each record runs through filter and then map only when toList
        // runs. The filter changes videoId before map reads it, so the type-1 uri and
        // replaceIdList both use the new id.
        val replaceList = list.asSequence()
            .filter { videoBean ->
                if (!data.data.isNullOrEmpty()) {
                    var hasReplace = false
                    // The first matching item wins, and later items are not checked for this
                    // record.
                    for (bean in data.data!!) {
                        if (checkSameVideo(bean, videoBean)) {
                            if (!TextUtils.isEmpty(bean.programId)) {
                                // A blank programId keeps the old videoId, while the record still
                                // counts as replaced.
                                videoBean.videoId = bean.programId
                            }
                            hasReplace = true
                            break
                        }
                    }
                    hasReplace
                } else {
                    false
                }
            }.map { videoBean ->
                //start convert new json
                when (data.type) {
                    1 -> {
                        var afterJson = actionBean.uri?.replace(REPLACE_VIDEO_ID, videoBean.videoId)
                        afterJson = afterJson?.replace(REPLACE_ESIPOD_ID, videoBean.episodeId)
                        videoBean.srcApp = afterJson
                    }
                    2 -> {
                        videoBean.srcApp = actionBean.uri
                    }
                }
                // If parsing fails, the object starts empty and the old keys in cmdstring are
                // dropped, so the new cmdstring holds only "type".
                val oldCmdJsonObject = try {
                    JSONObject(videoBean.cmdstring)
                } catch (e: Exception) {
                    JSONObject()
                }
                oldCmdJsonObject.put("type", data.type)
                videoBean.cmdstring = oldCmdJsonObject.toString()
                Logger.i(TAG, "video cmd string is: ${videoBean.cmdstring}")
                // This falls back to an empty string when actionUrl has no packageName.
                videoBean.packageName = data.actionUrl?.packageName ?: ""
                Logger.i(
                    TAG,
                    "action: ${data.actionUrl?.packageName} -- video:${videoBean.packageName}"
                )
                replaceIdList.add(videoBean.videoId)
                return@map videoBean
            }.toList()
        Logger.i(TAG, "replace list size: ${replaceList.size}")
        if (replaceList.isNotEmpty()) {
            // The history path writes the records and then clears the replaced ids through
            // HistoryCollectUtil. The favorite path only writes. A null operate skips the write
            // because of the safe call.
            if (isHistory) {
                historyOperate?.updateVideoHistoryList(ContextUtil.getContext(), replaceList)
                if (replaceIdList.isNotEmpty()) {
                    HistoryCollectUtil.getInstance().clearHistoryFromList(replaceIdList)
                }
            } else {
                favoriteOperate?.updateVideoFavoriteList(ContextUtil.getContext(), replaceList)
            }
        }
    }

    /**
     * load replace data
     */
    private fun loadReplaceBean(list: List<HistoryFavoriteBean>): ReplaceCpResponseBean? {
        val requestBean = ReplaceCpRequestBean()
        requestBean.beforeCp = VodCpManager.getInstance().preCpName
        requestBean.mainCp = VodCpManager.getInstance().currentCpName
        // When the previous and current provider names are equal, there is nothing to map, so no
        // request is made and null is returned.
        if (TextUtils.equals(requestBean.beforeCp, requestBean.mainCp)) {
            Logger.i(
                TAG,
                "same cp ${requestBean.beforeCp},can not load replace info"
            )
            return null
        }
        val replaceList = mutableListOf<ReplaceCpRequestBean.ItemBean>()
        list.forEach {
            val bean = ReplaceCpRequestBean.ItemBean()
            bean.apkAction = it.srcApp
            bean.resAid = it.videoId
            var vendorId: String = ""
            try {
                if (!it.cmdstring.isNullOrEmpty()) {
                    val cmdJson = JSONObject(it.cmdstring)
                    // Unlike checkSameVideo, this converts a non-string value with toString. A
                    // missing key still throws JSONException, which is caught below.
                    vendorId = cmdJson[VENDOR_ID]?.toString() ?: ""
                }
            } catch (exp: JSONException) {
                // no readable vendor id, keep it empty
            }
            bean.resCpId = vendorId
            replaceList.add(bean)
        }
        // The list is cleared before it is filled, so each record gives exactly one item, in query
        // order.
        requestBean.data.clear()
        requestBean.data.addAll(replaceList)
        val httpResponse = HttpUtils.postHttpSync(
            JSONObject(GsonUtils.toJson(requestBean)),
            REQUEST_REPLACE_CP_VIDEO_ADDRESS
        )
        // The parsed reply may be null, which is why the log line below uses safe calls.
        val replaceCpResponseBean =
            GsonUtils.fromJson(httpResponse, ReplaceCpResponseBean::class.java)
        Logger.i(
            TAG,
            "load replace cp video:${replaceCpResponseBean?.code} -- ${replaceCpResponseBean?.msg} -- has data:${replaceCpResponseBean?.data != null}"
        )
        return replaceCpResponseBean
    }

    /**
     * load replace for video,
     */
    fun replaceCpVideos(limit: Int, modeName: String? = null, isHistory: Boolean = true) {
        // modeName is used only in this log line.
        Logger.i(TAG, "load replace video: $limit,$modeName,$isHistory")
        val historyOperate: VideoHistoryOperate?
        val favoriteOperate: VideoFavoriteOperate?
        val allVodCmd = arrayOf("com.ralsadex.vod%")
        val allVideo = if (isHistory) {
            historyOperate = VideoHistoryOperateImpl()
            favoriteOperate = null
            // limit is passed through unchanged, including REPLACE_ALL_VIDEO_CP. Exactly one of
            // the two operates is created, to match isHistory.
            historyOperate.queryVideoHistory(ContextUtil.getContext(), null, "srcApp LIKE ?",
                allVodCmd, limit)
        } else {
            historyOperate = null
            favoriteOperate = VideoFavoriteOperateImpl()
            favoriteOperate.queryVideoFavorite(ContextUtil.getContext(), null, "srcApp LIKE ?",
                allVodCmd, limit)
        }
        Logger.i(TAG, "video size:${allVideo.size}")
        if (allVideo.isEmpty()) {
            Logger.i(TAG, "video is empty,not need update")
            return
        }
        val replaceBean = loadReplaceBean(allVideo)
        // The database is changed only when the reply has code 0 and non-null data. A null reply,
        // a failed reply or an unchanged provider leaves the records as they are.
        if (replaceBean?.code == 0 && replaceBean.data != null) {
            updateDatabase(replaceBean.data!!, allVideo, isHistory, historyOperate, favoriteOperate)
        }
    }
}
