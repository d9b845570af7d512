/*
 * Handles the full-version, author-page, favorite, like and follow buttons. Each toggle reads the
 * button's activated state and turns it into an action type through ActionTypes, treating 0 as
 * adding and any other value as removing. It sends that through VideoActionApi. Only on a success
 * reply does it log an event, flip the button and the bean, and optionally update StreamCache.
 * Full-version clicks go either to a partner app described by a JSON action with a backup, or to a
 * long-video deep link with two further fallbacks.
 */
@file:JvmName("ActionHelper")

package com.ss.android.ott.uisdk.action

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bytedance.common.utility.Logger
import com.bytedance.common.utility.collection.CollectionUtils
import com.ixigua.lightrx.Subscriber
import com.ixigua.lightrx.functions.Consumer
import com.ixigua.utility.JsonUtil
import com.ss.android.ott.ottplayersdk.AppLogCompat
import com.ss.android.ott.uisdk.ActionFallbackLauncher
import com.ss.android.ott.uisdk.ActionTarget
import com.ss.android.ott.uisdk.api.VideoActionApi
import com.ss.android.ott.uisdk.author.view.AuthorActivity
import com.ss.android.ott.uisdk.bean.FollowBean
import com.ss.android.ott.uisdk.bean.HomoLvideoInfoBean
import com.ss.android.ott.uisdk.bean.SliceInfoBean
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.bean.UserInfoBean
import com.ss.android.ott.uisdk.block.StreamCache
import com.ss.android.ott.uisdk.helper.CacheTimeUtils
import com.ss.android.ott.uisdk.helper.DefaultTextHelper
import com.ss.android.ott.uisdk.video.VideoEventLogger
import com.ss.android.ott.uisdk.widget.ActionButton
import com.ss.android.ott.uisdk.widget.CommonButton
import com.ss.android.ott.uisdk.widget.TvDescribableView
import org.json.JSONObject

// User 点击 action 方法的实现

private var isFollowBusy = false

/**
 * 完整版视频按钮动作跳转
 */
fun openFullVersion(
    context: Context?,
    streamBean: StreamBean?,
    source: String?,
    playDuration: Long,
    completionRate: Int,
    pageType: String,
    enterFrom: String,
    actionTarget: ActionTarget?
) {
    // Without homo_lvideo_info there is nothing to open, so the click is dropped without logging.
    if (context == null || streamBean == null || streamBean.homo_lvideo_info == null) {
        return
    }
    val lvideoInfo = streamBean.homo_lvideo_info
    // A non-empty partner action wins and skips the event below. launchPartnerAction logs its own
    // click_full_version, but only when the JSON carries log_pb.
    if (lvideoInfo.tv_homo_partner_action != null && lvideoInfo.tv_homo_partner_action.isNotEmpty()) {
        launchPartnerAction(context, lvideoInfo, pageType)
    } else {
        AppLogCompat.onEventV3(
            "click_full_version",
            "group_id", streamBean.group_id.toString(),
            "position", "detail",
            "author_id", streamBean.user_info.userId,
            "is_following", streamBean.log_pb?.is_following,
            "category_name", streamBean.businessModel.category_name,
            "is_fullscreen", "1",
            "to_album_id", streamBean.homo_lvideo_info.album_id.toString(),
            "is_external_video", "0"
        )

        jumpToLongVideo(streamBean, context, enterFrom, actionTarget)
    }
}

/**
 * Returns an explicit intent only when both package and class are non-empty, otherwise null. Every
 * extra is read with optString, so {package:"p", class:"p.A", extras:{k:1}} yields component p/p.A
 * with the string extra k = "1".
 */
fun buildComponentIntent(json: JSONObject, slice_info_list: List<SliceInfoBean>): Intent? {
    val packageName = json.optString("package")
    val action = json.optString("action")
    val clazzName = json.optString("class")
    val extras = json.optJSONObject("extras")

    val intent = Intent()
    intent.putExtra("start_only_for_android", true)
    if (packageName.isNotEmpty() && clazzName.isNotEmpty()) {
        intent.setClassName(packageName, clazzName)
        if (action != null && action.isNotEmpty()) {
            intent.setAction(action)
        }
        // A missing extras object yields an empty iterator, so the loop body, the only place
        // extras is dereferenced, never runs when it is null.
        val keys: Iterator<*> = extras?.keys() ?: emptyList<String>().iterator()
        while (keys.hasNext()) {
            val key = keys.next() as String
            intent.putExtra(key, extras.optString(key))
        }
        // Only the first slice is forwarded; its matched start and end times are added as int
        // extras.
        if (!CollectionUtils.isEmpty(slice_info_list)) {
            val sliceInfoBean: SliceInfoBean = slice_info_list[0]
            val startTime: Int = sliceInfoBean.long_matchedslice_starttime
            val endTime: Int = sliceInfoBean.long_matchedslice_endtime
            intent.putExtra("long_matchedslice_starttime", startTime)
            intent.putExtra("long_matchedslice_endtime", endTime)
        }
        return intent
    }

    return null

}

/**
 * Parses the partner JSON, logs its log_pb tagged with page_type, then starts the built intent. If
 * starting throws, backup_url is parsed as a JSON of the same shape and tried once. Any exception
 * from parsing or from the backup launch ends in the outer catch and is only printed.
 */
fun launchPartnerAction(
    context: Context?,
    homoLvideoInfoBean: HomoLvideoInfoBean,
    pageType: String
) {
    try {
        val jsonObject = JSONObject(homoLvideoInfoBean.tv_homo_partner_action)
        val backupUrl = jsonObject.optString("backup_url")
        val logPbJson: JSONObject? = jsonObject.optJSONObject("log_pb")
        if (null != logPbJson) {
            JsonUtil.put(logPbJson, "page_type", pageType)
            AppLogCompat.onEventV3("click_full_version", logPbJson)
        }

        val intent: Intent? =
            buildComponentIntent(jsonObject, homoLvideoInfoBean.slice_info_list)
        // Intents without a component, or pointing into this app's own package, are never started,
        // and neither is the backup.
        if (intent != null && context != null && targetsOtherPackage(context, intent)) {
            try {
                context.startActivity(intent)

            } catch (e: Exception) {
                //触发兜底逻辑
                val backUrlJson = JSONObject(backupUrl)
                val backupIntent: Intent? =
                    buildComponentIntent(backUrlJson, homoLvideoInfoBean.slice_info_list)
                if (backupIntent != null && context != null && targetsOtherPackage(context, backupIntent)) {
                    context.startActivity(backupIntent)
                }
                e.printStackTrace()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Returns false when the intent has no explicit component, so only intents naming a different
 * package pass.
 */
private fun targetsOtherPackage(context: Context, intent: Intent): Boolean {
    val targetPackage = intent.component?.packageName ?: return false
    return targetPackage != context.packageName
}

/**
 * 作者页跳转
 */
fun openAuthorPage(context: Context?, uid: String?, _params: JSONObject?) {
    // All three inputs are required; a null params object also cancels the jump.
    if (context == null || TextUtils.isEmpty(uid) || _params == null) {
        return
    }
    val intent = Intent(context, AuthorActivity::class.java)
    intent.putExtra("author_id", uid)
    intent.putExtra("fromPosition", _params.optString("position"))
    intent.putExtra("search_id", _params.optString("search_id"))
    intent.putExtra("request_id", _params.optString("request_id"))
    intent.putExtra("impr_type", _params.optString("impr_type"))
    intent.putExtra("search_result_id", _params.optString("search_result_id"))
    // Missing keys become empty strings. The source extra is filled from category_name.
    intent.putExtra("enter_from", _params.optString("enter_from", ""))
    intent.putExtra("tab_name" ,_params.optString("tab_name", ""))
    intent.putExtra("source" ,_params.optString("category_name"))
    context.startActivity(intent)
}

/**
 * A null user gives a null uid, which makes openAuthorPage return without starting anything.
 */
fun openAuthorPageForUser(context: Context?, user: UserInfoBean?, _params: JSONObject?) {
    openAuthorPage(context, user?.userId, _params)
}

/**
 * 收藏按钮点击
 */
fun toggleFavorite(
    videoBean: StreamBean?,
    btn: TvDescribableView?,
    isFull: Boolean,
    tabTame: String,
    button_type: String
) {
    if (videoBean == null || btn == null) {
        return
    }
    // Requests the opposite of the button's current state. Nothing on screen changes until the
    // reply arrives.
    VideoActionApi.getInstance().updateContentState(
        videoBean.group_id, videoBean.item_id, 0L,
        ActionTypes.toActionType(btn.isActivated()), videoBean.businessModel.content_type
    ).subscribe(object : Subscriber<Any?>() {
        override fun onNext(response: Any?) {
            handleResult(response as String)
        }

        override fun onCompleted() {
        }

        override fun onError(e: Throwable) {
        }

        private fun handleResult(result: String) {
            result.also {
                // Any reply containing the substring success counts here, while toggleDigg
                // requires an exact match.
                if (it.contains("success")) {
                    // The type is recomputed from the button when the reply arrives, not taken
                    // from the value sent with the request.
                    val actionType = ActionTypes.toActionType(btn.isActivated())
                    val jsonObject = JsonUtil.buildJsonObject(
                        "position", if (isFull) "detail" else "list",
                        "enter_from", "click_category",
                        "tab_name", tabTame,
                        "button_type", button_type,
                        "is_fullscreen", if(isFull)"1" else "0",
                    )
                    // Search context may overwrite enter_from with click_search.
                    appendSearchParams(jsonObject, videoBean)
                    videoBean.log_pb?.apply {
                        jsonObject.put("log_pb", this.toJsonObject())
                    }
                    // Action 0 logs rt_favorite, activates the button, sets video_user_like to 1
                    // and shows 已收藏. Any other action logs rt_unfavorite and does the reverse.
                    AppLogCompat.onEventV3(
                        if (actionType == 0) "rt_favorite" else "rt_unfavorite",
                        jsonObject
                    )
                    btn?.setActivated(actionType == 0)
                    btn?.also { _btn ->
                        videoBean.video_user_like = if (actionType == 0) 1 else 0
                        _btn.setDescString(if (actionType == 0) "已收藏" else "收藏")
                        // The cache is keyed by group_id and receives the button's new activated
                        // state.
                        StreamCache.updateVideoLike(videoBean.group_id, _btn.isActivated())
                    }
                }
            }

        }
    })
}

/**
 * 点赞按钮动作
 */
fun toggleDigg(
    streamBean: StreamBean?,
    button: TvDescribableView?,
    descView: ActionButton?,
    _params: JSONObject?,
    isCompletion: Boolean,
    operateCache:Boolean,
) {
    // The button must also be a View, because its activated state is read and written through
    // View.
    if (streamBean == null || button == null || _params == null || button !is View) {
        return
    }

    val operation: Int = ActionTypes.toActionType((button as View).isActivated)
    // A repeat of the same operation on the same bean is ignored until the first completes or
    // fails. A like and an unlike can overlap, since each has its own flag.
    if (!tryMarkDiggPending(streamBean, operation)) return
    VideoActionApi.getInstance()
        .praiseVideo(streamBean.group_id, streamBean.item_id, operation)
        .subscribe(object : Subscriber<Any?>() {
            override fun onNext(response: Any?) {
                handleResult(response as String)
            }

            override fun onCompleted() {
                clearDiggPending(streamBean, operation)
            }

            override fun onError(e: Throwable) {
                clearDiggPending(streamBean, operation)
            }

            private fun handleResult(result: String) {
                //doing 清空
                streamBean.businessModel.isDoingDigg = false
                if ("success" == result) {
                    val isDigg = operation == 0
                    if (isDigg) {
                        // Refresh runs only when liking.
                        button.refresh()
                    }
                    // The caller's params object is modified in place before logging.
                    appendSearchParams(_params, streamBean)
                    AppLogCompat.onEventV3(
                        if (isDigg) "rt_like" else "rt_unlike",
                        _params
                    )
                    (button as View).isActivated = isDigg
                    streamBean.user_digg = isDigg
                    // The count moves by one, so 5 becomes 6 on a like and 4 on an unlike.
                    if (isDigg) {
                        streamBean.digg_count = streamBean.digg_count + 1
                    } else {
                        streamBean.digg_count = streamBean.digg_count - 1
                    }
                    // A CommonButton shows the count, or the default text at zero. Other buttons
                    // show text picked from their new activated state.
                    if (button is CommonButton) {
                        if (streamBean.digg_count == 0L) {
                            button.setDescString(DefaultTextHelper.getDefaultString())
                        } else {
                            val diggStr = CacheTimeUtils.getCountString(streamBean.digg_count)
                            button.setDescString(diggStr)
                        }
                    }else{
                        button.setDescString(DefaultTextHelper.getStringForState((button as View).isActivated))
                    }
                    if(operateCache){
                        // Here the cache is keyed by video_id, while toggleFavorite uses group_id.
                        StreamCache.updateDiggState(streamBean.video_id, isDigg)
                    }
                }
            }
        })
}

/**
 * Returns false when the flag for this operation is already set; otherwise it sets the flag and
 * returns true. Operation 0 uses isDoingDigg and any other value uses isCancelingDigg.
 */
private fun tryMarkDiggPending(videoBean: StreamBean, operation: Int): Boolean {
    if (operation == 0) { // digg
        if (videoBean.businessModel.isDoingDigg) return false
        videoBean.businessModel.isDoingDigg = true
    } else { // cancel
        if (videoBean.businessModel.isCancelingDigg) return false
        videoBean.businessModel.isCancelingDigg = true
    }
    return true
}

private fun clearDiggPending(videoBean: StreamBean, operation: Int) {
    if (operation == 0) {
        videoBean.businessModel.isDoingDigg = false
    } else {
        videoBean.businessModel.isCancelingDigg = false
    }
}

/**
 * Adds each search field only when it is non-empty. A non-empty searchId also forces enter_from to
 * click_search, overwriting any value already there.
 */
fun appendSearchParams(params: JSONObject, streamBean: StreamBean) {
    if (!TextUtils.isEmpty(streamBean.businessModel.searchId)) {
        params.put(
            "search_id",
            streamBean.businessModel.searchId
        )
        params.put("enter_from", "click_search")
    }
    if (!TextUtils.isEmpty(streamBean.businessModel.requestId)) {
        params.put(
            "request_id",
            streamBean.businessModel.requestId
        )
    }
    if (!TextUtils.isEmpty(streamBean.businessModel.searchResultId)) {
        params.put(
            "search_result_id",
            streamBean.businessModel.searchResultId
        )
    }
}

/**
 * 关注按钮点击
 */
fun toggleFollow(
    user: UserInfoBean?,
    followBtn: TvDescribableView?,
    _params: JSONObject?,
    showFansCount: Boolean = false,
    updateCache: Boolean = true,
    plusOrMinus: Boolean = false,
    actionCallback: ActionCallback? = null
) {
    if (user == null || followBtn == null) {
        return
    }
    isFollowBusy = false
    // Action 0 means follow, so a button that is not activated requests a follow.
    val actionType: Int = ActionTypes.toActionType(followBtn!!.isActivated())
    VideoActionApi.getInstance()
        .follow(user?.userId, actionType)
        .subscribe(Consumer<Any?> { o: Any? ->
            val bean = o as FollowBean
            // The reply counts as success only when the third component of FollowBean equals
            // success exactly.
            if (bean.component3() == "success") {
                val isFollowing = actionType == 0
                AppLogCompat.onEventV3(
                    if (isFollowing) "rt_follow" else "rt_unfollow",
                    _params
                )

                // plusOrMinus only changes the unfollowed label, from 关注 to + 关注.
                if (!plusOrMinus) {
                    followBtn!!.setDescString(if (isFollowing) "已关注" else "关注")
                } else {
                    followBtn!!.setDescString(if (isFollowing) "已关注" else "+ 关注")
                }

                // The callback fires only after a follow, never after an unfollow.
                if (isFollowing) {
                    actionCallback?.onSuccess()
                }
                user.follow = isFollowing
                followBtn!!.setActivated(isFollowing)

                if (updateCache) {
                    // The cache is keyed by the user's id, so other entries for the same author
                    // can be updated.
                    StreamCache.updateFollowState(user.userId, isFollowing)
                }
            }
        })
}

/**
 * Logs eventKey with the group, author, follow state and the category from log_pb, plus one
 * key/value pair chosen by the caller.
 */
fun reportStreamEvent(
    bean: StreamBean,
    eventKey: String,
    typeKey: String,
    typeValue: String
) {
    AppLogCompat.onEventV3(
        eventKey,
        JsonUtil.buildJsonObject(
            "group_id", bean.group_id.toString(),
            "author_id", bean.user_info?.userId,
            "is_following", bean.log_pb?.is_following,
            "category_name", bean.log_pb?.category_name,
            typeKey, typeValue,
        )
    )
}

/**
 * Tries a long-video deep link first. If starting it throws, a fixed play_video link is tried. If
 * that also throws, the first intent goes to ActionFallbackLauncher and the event is logged as
 * download instead of launch.
 */
fun jumpToLongVideo(
    videoBean: StreamBean?,
    context: Context?,
    enterFrom: String,
    actionTarget: ActionTarget?
) {
    val intent = Intent()
    try {
        var url = "snssdk1840://detail/enter_detail?"
        if (videoBean == null || videoBean.homo_lvideo_info == null || videoBean.homo_lvideo_info.album_id != 0L) {
            url += "album_id=" + videoBean?.homo_lvideo_info?.album_id
        }
        if (videoBean == null || videoBean.homo_lvideo_info == null || videoBean.homo_lvideo_info.episode_id != 0L) {
            val episodeId = videoBean?.homo_lvideo_info?.episode_id
            // The separator depends on whether album_id was already written after the question
            // mark.
            url += if (url.endsWith("?")) {
                "episode_id=$episodeId"
            } else {
                "&episode_id=$episodeId"
            }
        }
        url += "&enter_from=uisdk_to_long_control"
        // The intent carries only data and no action or component, so resolution rests on the URI
        // alone.
        intent.data = Uri.parse(url)

        Logger.d("ActionHelper", "jump2Apk:$url")
        context?.startActivity(intent)
        VideoEventLogger.logApkEvoke(enterFrom, "launch")
    } catch (e: Exception) {
        try {
            val playIntent = Intent()
            playIntent.action = Intent.ACTION_VIEW
            playIntent.data =
                Uri.parse("snssdk1840://home/play_video?group_id=6995918055956021797&category_id=xg_tv_feed&enter_from=uisdk_to_long_control")
            Logger.d("ActionHelper", "jump2Apk:" + playIntent.data?.path)
            context?.startActivity(playIntent)
            VideoEventLogger.logApkEvoke(enterFrom, "launch")
        } catch (e2: Exception) {
            if (context != null) {
                // The fallback receives the first, data-only intent, not the play_video one.
                ActionFallbackLauncher.launch(context, intent, enterFrom, actionTarget)
            }
            VideoEventLogger.logApkEvoke(enterFrom, "download")
        }
        // The first failure is logged whichever fallback ran afterwards.
        Logger.e("dev_tag", Log.getStackTraceString(e))
    }
}
