/*
 * Builds JSON parameter objects for playback behaviour events (go detail, stay page, video play,
 * video over, entering and leaving fullscreen, pause and continue) from the StreamBean stored
 * under the "streamBean" key of a PlayEntity bundle, then passes them to AppLogCompat.onEventV3.
 * Most report methods branch on the item's block_style and videoType, and shared helpers add page
 * info, search ids, switch direction and access-way fields to the same mutable JSONObject. Items
 * whose TV extra has a nonzero isFrontHotItem are also sent through sendOperateEvent. The instance
 * keeps state across calls: a start time, set by reportGoDetail or recordStartTime and read by
 * reportStayPage, and a lazily created impression recorder and holder that video play resumes and
 * video over pauses for the "xg_tv_slide" and "xg_tv_immersive_feed" categories.
 */
package com.ss.android.ott.uisdk.helper

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import com.ixigua.impression.IImpressionRecorder
import com.ixigua.impression.ImpressionItemHolder
import com.ixigua.utility.JsonUtil
import com.ss.android.ott.ottplayersdk.AppLogCompat
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.ott.uisdk.track.ImpressionRecorderFactory
import com.ss.android.ott.uisdk.track.OperateEventSender
import com.ss.android.ott.uisdk.longvideo.LongVideoManager
import com.ss.android.ott.uisdk.longvideo.utils.FlagUtils
import com.ss.android.ott.uisdk.video.event.GroupSwitchEvent
import com.ss.android.videoshop.api.VideoStateInquirer
import com.ss.android.videoshop.entity.PlayEntity
import com.ss.android.videoshop.utils.TimeUtils
import org.json.JSONObject

/**
 * Behaviour Log Info
 */
class PlayEventReporter(context: Context) {
    /**
     * Elapsed-realtime mark that reportStayPage subtracts from the current time. It stays 0 until
     * reportGoDetail or recordStartTime runs, so a stay report sent before either one measures the
     * time since boot.
     */
    private var startTimeMillis: Long = 0

    /*for immersive feed_impression*/
    private var impressionHolder: ImpressionItemHolder? = null
    /**
     * Created on the first resumeImpression2 call and then kept for the life of this reporter;
     * pauseImpression clears only the holder, never the recorder.
     */
    private var impressionRecorder: IImpressionRecorder? = null

    /**
     * Sends "go_detail", or "go_detail_auto" when the bundle's autoPlay flag is set. It returns
     * without reporting when the entity, its bundle, the StreamBean or the state inquirer is
     * missing. The start time is reset before those checks finish, so a later stay report is timed
     * from this call even if no go_detail event was sent.
     */
    fun reportGoDetail(self: PlayEntity?, playerStateGetter: VideoStateInquirer?) {
        if (self?.getBundle() == null) return
        // Reset before the StreamBean and inquirer checks, so the timer restarts even on the paths
        // that return early below.
        startTimeMillis = SystemClock.elapsedRealtime()
        val bundle: Bundle = self.getBundle()
        val autoPlay = bundle.getBoolean("autoPlay", false)
        val position = bundle.getString("position", "detail")
        val profileTab = bundle.getString("profile_tab")
        val extraObject = bundle.getSerializable("streamBean")
        if (extraObject !is StreamBean) return

        val item = bundle.getSerializable("streamBean") as StreamBean
        // A null inquirer ends the method here because the resolution and fullscreen flag below
        // both read it.
        val state = playerStateGetter ?: return
        // When videoType is 2, the params start from buildBaseParams (access way, speed, optional
        // from_category_name) and carry enter_from and rank_in_block. Any other value takes the
        // else branch, which is keyed on position, group_id and log_pb.
        if (item.businessModel.videoType == 2) {
            val params = buildBaseParams(item)
            addPageInfo(params, item)
            JsonUtil.appendJsonObject(
                params,
                "category_name",
                item.businessModel.category_name,
                "enter_from",
                clickEventName(item.businessModel.category_name),
                "rank_in_block",
                item.businessModel.rank_in_block.toString(),
                "video_clarity",
                state.getResolution()?.toString(0),
                "is_fullscreen",
                fullScreenFlag(item, playerStateGetter)
            )

            // The from_button mapping is -1 to omitted, 0 to "list" and any other value to
            // "full_screen". filter_extra is parsed last, so invalid filterCategory JSON throws
            // only after from_button and child_group_id are in place, and only filter_extra is
            // lost.
            try {
                if (item.businessModel.fromButton != -1) {
                    params.put(
                        "from_button",
                        if (item.businessModel.fromButton == 0) "list" else "full_screen"
                    )
                }

                if (item.businessModel.childGroupId > 0) {
                    JsonUtil.put(params, "child_group_id", item.businessModel.childGroupId)
                }
                if (!TextUtils.isEmpty(item.businessModel.filterCategory)) {
                    params.put(
                        "filter_extra",
                        JSONObject(item.businessModel.filterCategory).opt("filter_extra")
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // count is added only for auto-played items and holds whatever the shared Counter
            // reports at this moment.
            if (autoPlay) {
                JsonUtil.appendJsonObject(
                    params,
                    "count",
                    Counter.getInstance().getCount().toString()
                )
            }

            // Called after enter_from has been set, so a non-empty searchId replaces it with
            // "click_search".
            addSearchParams(params, item)
            JsonUtil.put(
                params,
                "is_list_operate",
                if (LongVideoManager.isListOperate(item.getGroup_id())) "1" else "0"
            )

            // The autoPlay flag picks the event name: "go_detail_auto" when true, "go_detail"
            // otherwise.
            AppLogCompat.onEventV3(if (autoPlay) "go_detail_auto" else "go_detail", params)

        } else {
            val log_pb = item.getLog_pb()
            // position defaults to "detail" when the bundle has no position string.
            val params = JsonUtil.buildJsonObject(
                "position", position,
                "article_type", "video",
                "group_id", item.getGroup_id().toString(),
                "video_clarity", playerStateGetter.getResolution()?.toString(0),
                "is_following", log_pb?.getIs_following(),
                "is_fullscreen", fullScreenFlag(item, playerStateGetter)
            )
            addPageInfo(params, item)
            if (profileTab != null) {
                JsonUtil.put(params, "profile_tab", profileTab)
            }
            if (!TextUtils.isEmpty(item.businessModel.parentImprType)) {
                JsonUtil.put(params, "parent_impr_type", item.businessModel.parentImprType)
            }
            // category_name is written only when it is non-null and not empty, which keeps an
            // empty key out of the event.
            if (item.businessModel.category_name != null && item.businessModel.category_name.length > 0) {
                JsonUtil.put(params, "category_name", item.businessModel.category_name)
            }

            if (item.businessModel.childGroupId > 0) {
                JsonUtil.put(params, "child_group_id", item.businessModel.childGroupId)
            }

            // log_pb is nested as a JSON object. When the item has no log_pb the value is null.
            JsonUtil.put(params, "log_pb", log_pb?.toJsonObject())

            if (autoPlay) {
                JsonUtil.appendJsonObject(
                    params,
                    "count",
                    Counter.getInstance().getCount().toString()
                )
            }

            addSearchParams(params, item)

            JsonUtil.appendJsonObject(
                params,
                "speed",
                item.businessModel.speed.toString(),
                "is_list_operate",
                if (LongVideoManager.isListOperate(item.getGroup_id())) "1" else "0"
            )

            AppLogCompat.onEventV3(if (autoPlay) "go_detail_auto" else "go_detail", params)
        }
    }

    /**
     * Lets a caller restart the stay timer without sending go_detail, for example before the next
     * reportStayPage.
     */
    fun recordStartTime() {
        startTimeMillis = SystemClock.elapsedRealtime()
    }

    /**
     * Returns a fresh JSONObject that holds the access-way fields and speed. The first matching
     * flag wins: FlagUtils.hasFlagBit2 on lv_attribute gives "single", otherwise hasFlagBit18 on
     * lv_attribute gives "vip_ott", otherwise either bit on lv_album_attribute gives "free". When
     * none match, no access_way is written.
     */
    fun buildBaseParams(item: StreamBean): JSONObject {
        val params = JsonUtil.buildJsonObject()
        // Only modes 3 and 9 copy from_category_name; every other mode adds nothing here.
        when (item.businessModel.mode) {
            3, 9 -> JsonUtil.appendJsonObject(
                params,
                "from_category_name",
                item.businessModel.from_category_name
            )
            else -> {
            }
        }

        // is_trial_watch is inverted from lv_vip_play_control. A value of 1 gives "0", and any
        // other value, for example 0 or 2, gives "1".
        if (FlagUtils.hasFlagBit2(item.businessModel.lv_attribute)) {
            JsonUtil.appendJsonObject(
                params,
                "access_way",
                "single",
                "is_trial_watch",
                (if (item.businessModel.lv_vip_play_control == 1) 0 else 1).toString()
            )
        } else if (FlagUtils.hasFlagBit18(item.businessModel.lv_attribute)) {
            JsonUtil.appendJsonObject(
                params,
                "access_way",
                "vip_ott",
                "is_trial_watch",
                (if (item.businessModel.lv_vip_play_control == 1) 0 else 1).toString()
            )
        } else if (FlagUtils.hasFlagBit2(item.businessModel.lv_album_attribute) || FlagUtils.hasFlagBit18(
                item.businessModel.lv_album_attribute
            )
        ) {
            // On the album-attribute path is_trial_watch is always "0", whatever
            // lv_vip_play_control holds.
            JsonUtil.appendJsonObject(
                params,
                "access_way",
                "free",
                "is_trial_watch",
                "0"
            )
        }
        // speed is written on every path, even when no access-way branch matched.
        JsonUtil.appendJsonObject(
            params,
            "speed",
            item.businessModel.speed.toString()
        )
        return params
    }

    /**
     * Sends "stay_page" or "stay_page_auto" with stay_time taken from the start mark. For example,
     * a mark at 10,000 ms and a call at 25,500 ms give stay_time "15500". Unlike reportGoDetail,
     * it has no branch on videoType.
     */
    fun reportStayPage(self: PlayEntity?, playerStateGetter: VideoStateInquirer?) {
        if (self?.getBundle() == null) return
        val bundle = self.getBundle()
        // Computed before any early return, but it is used only when all the checks below pass.
        // startTimeMillis is not reset here, so two stay reports in a row measure from the same
        // mark.
        val stayDuration = SystemClock.elapsedRealtime() - startTimeMillis
        val autoPlay = bundle.getBoolean("autoPlay", false)
        // Defaults to "detail" here, while reportVideoPlay and reportVideoOver default to "list".
        val position = bundle.getString("position", "detail")
        val profileTab = bundle.getString("profile_tab")
        val extraObject = bundle.getSerializable("streamBean")
        if (extraObject !is StreamBean) return

        val item = bundle.getSerializable("streamBean") as StreamBean
        val state = playerStateGetter ?: return
        val log_pb = item.getLog_pb()
        val params = JsonUtil.buildJsonObject(
            "position", position,
            "article_type", "video",
            "group_id", item.getGroup_id().toString(),
            "stay_time", stayDuration.toString(),
            "video_clarity", playerStateGetter.getResolution()?.toString(0),
            "is_following", item.getLog_pb()?.getIs_following(),
            "impr_id", item.getLog_pb()?.getImpr_id(),
            "impr_type", item.getLog_pb()?.getImpr_type(),
            "is_fullscreen", fullScreenFlag(item, playerStateGetter)
        )

        addPageInfo(params, item)
        if (profileTab != null) {
            JsonUtil.put(params, "profile_tab", profileTab)
        }

        if (!TextUtils.isEmpty(item.businessModel.parentImprType)) {
            JsonUtil.put(params, "parent_impr_type", item.businessModel.parentImprType)
        }

        if (item.businessModel.category_name != null && item.businessModel.category_name.length > 0) {
            JsonUtil.put(params, "category_name", item.businessModel.category_name)
        }

        if (item.businessModel.childGroupId > 0) {
            JsonUtil.put(params, "child_group_id", item.businessModel.childGroupId)
        }
        JsonUtil.put(params, "log_pb", log_pb?.toJsonObject())

        if (autoPlay) {
            JsonUtil.appendJsonObject(
                params,
                "count",
                Counter.getInstance().getCount().toString()
            )
        }

        addSearchParams(params, item)
        // is_live is always "0" for this event.
        JsonUtil.appendJsonObject(
            params,
            "speed",
            item.businessModel.speed.toString(),
            "is_list_operate",
            if (LongVideoManager.isListOperate(item.getGroup_id())) "1" else "0",
            "is_live",
            "0"
        )

        AppLogCompat.onEventV3(if (autoPlay) "stay_page_auto" else "stay_page", params)
    }

    /**
     * Sends "video_play" or "video_play_auto" along one of three paths: block_style 103, videoType
     * 2, or the default. Each path may forward an "operate_video_play" event first. Only the
     * default path adds the group switch fields and may resume the impression recorder.
     */
    fun reportVideoPlay(
        self: PlayEntity?,
        playerStateGetter: VideoStateInquirer?,
        event: GroupSwitchEvent?
    ) {
        if (self?.getBundle() == null) return
        val bundle = self.getBundle()
        val autoPlay = bundle.getBoolean("autoPlay", false)
        val position = bundle.getString("position", "list")
        val profileTab = bundle.getString("profile_tab")
        val extraObject = bundle.getSerializable("streamBean")
        if (extraObject !is StreamBean) return

        val item = bundle.getSerializable("streamBean") as StreamBean
        val state = playerStateGetter ?: return
        // The block_style 103 path builds its own params, without buildBaseParams, page info or
        // search params, and returns once it has reported.
        if (item.businessModel.block_style == 103) {
            val params = JSONObject()
            JsonUtil.appendJsonObject(
                params,
                "cell_name", item.businessModel.cell_name,
                "rank_in_block", item.businessModel.rank_in_block.toString(),
                "video_clarity", playerStateGetter.getResolution()?.toString(0),
                "category_name", item.businessModel.category_name
            )
            // These log_pb fields and is_live are added only when log_pb exists. Without it the
            // event has only cell_name, rank_in_block, video_clarity and category_name.
            if (item.getLog_pb() != null) {
                JsonUtil.appendJsonObject(
                    params,
                    "block_style",
                    item.getLog_pb().getBlock_style(),
                    "block_name",
                    item.getLog_pb().getBlock_name(),
                    "cell_type",
                    item.getLog_pb().getCell_type(),
                    "group_id",
                    item.getLog_pb().getGroup_id(),
                    "group_source",
                    item.getLog_pb().getGroup_source(),
                    "impr_id",
                    item.getLog_pb().getImpr_id(),
                    "impr_type",
                    item.getLog_pb().getImpr_type(),
                    "is_live",
                    "0"
                )
            }
            // Runs before is_list_operate is put, so that key is added to params only after this
            // call.
            sendOperateEvent(
                "operate_video_play",
                item,
                params,
                playerStateGetter,
                null
            )
            JsonUtil.put(
                params,
                "is_list_operate",
                if (LongVideoManager.isListOperate(item.getGroup_id())) "1" else "0"
            )
            AppLogCompat.onEventV3(if (autoPlay) "video_play_auto" else "video_play", params)
            return
        }

        if (item.businessModel.videoType == 2) {
            // Uses the same base as the videoType 2 branch of reportGoDetail. It also adds
            // position "detail", author_id, item_id taken from episode_id, and is_live.
            val params = buildBaseParams(item)
            addPageInfo(params, item)
            JsonUtil.appendJsonObject(
                params,
                "category_name",
                item.businessModel.category_name,
                "enter_from",
                clickEventName(item.businessModel.category_name),
                "rank_in_block",
                item.businessModel.rank_in_block.toString(),
                "position", "detail",
                "has_ad", "0",
                "author_id", resolveAuthorId(item),
                "article_type", "0",
                "video_clarity", state.getResolution()?.toString(0),
                "item_id", item.businessModel.episode_id.toString(),
                "is_following", item.getLog_pb()?.getIs_following(),
                "is_fullscreen", fullScreenFlag(item, playerStateGetter),
                "is_live", "0"
            )

            // Same from_button and filter_extra handling as in reportGoDetail. A parse failure of
            // filterCategory drops only filter_extra.
            try {
                if (item.businessModel.fromButton != -1) {
                    params.put(
                        "from_button",
                        if (item.businessModel.fromButton == 0) "list" else "full_screen"
                    )
                }

                if (item.businessModel.childGroupId > 0) {
                    JsonUtil.put(params, "child_group_id", item.businessModel.childGroupId)
                }
                if (!TextUtils.isEmpty(item.businessModel.filterCategory)) {
                    params.put(
                        "filter_extra",
                        JSONObject(item.businessModel.filterCategory).opt("filter_extra")
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (autoPlay) {
                JsonUtil.appendJsonObject(
                    params,
                    "count",
                    Counter.getInstance().getCount().toString()
                )
            }
            // Placed after enter_from is set so a search id can replace it with "click_search".
            addSearchParams(params, item)

            sendOperateEvent(
                "operate_video_play",
                item,
                params,
                playerStateGetter,
                null
            )
            JsonUtil.put(
                params,
                "is_list_operate",
                if (LongVideoManager.isListOperate(item.getGroup_id())) "1" else "0"
            )
            AppLogCompat.onEventV3(if (autoPlay) "video_play_auto" else "video_play", params)
        } else {
            val log_pb = item.getLog_pb()
            val params = JsonUtil.buildJsonObject(
                "position", position,
                "article_type", "video",
                "group_id", item.getGroup_id().toString(),
                "video_clarity", playerStateGetter.getResolution()?.toString(0),
                "is_fullscreen", fullScreenFlag(item, playerStateGetter),
                "is_live", "0"
            )
            // Only this default path records the swipe direction and source and target gids. A
            // null event leaves those keys out.
            addSwitchParams(params, event)
            addPageInfo(params, item)
            if (profileTab != null) {
                JsonUtil.put(params, "profile_tab", profileTab)
            }
            if (!TextUtils.isEmpty(item.businessModel.parentImprType)) {
                JsonUtil.put(params, "parent_impr_type", item.businessModel.parentImprType)
            }
            if (item.businessModel.category_name != null && item.businessModel.category_name.length > 0) {
                JsonUtil.put(params, "category_name", item.businessModel.category_name)
            }

            if (item.businessModel.childGroupId > 0) {
                JsonUtil.put(params, "child_group_id", item.businessModel.childGroupId)
            }
            JsonUtil.put(params, "log_pb", log_pb?.toJsonObject())

            if (autoPlay) {
                JsonUtil.appendJsonObject(
                    params,
                    "count",
                    Counter.getInstance().getCount().toString()
                )
            }

            addSearchParams(params, item)

            JsonUtil.appendJsonObject(
                params,
                "speed",
                item.businessModel.speed.toString()
            )

            sendOperateEvent(
                "operate_video_play",
                item,
                params,
                playerStateGetter,
                null
            )
            JsonUtil.put(
                params,
                "is_list_operate",
                if (LongVideoManager.isListOperate(item.getGroup_id())) "1" else "0"
            )

            AppLogCompat.onEventV3(if (autoPlay) "video_play_auto" else "video_play", params)
            // Resumes impressions when the item is in "xg_tv_slide" and params hold "1" for
            // is_fullscreen, or whenever the item is in "xg_tv_immersive_feed". The && binds
            // tighter than ||, so the fullscreen test applies only to the slide category.
            if ((params.get("is_fullscreen") == "1" && item.businessModel.category_name == "xg_tv_slide") ||
                item.businessModel.category_name == "xg_tv_immersive_feed"
            ) {
                resumeImpression2(item)
            }
        }
    }

    /**
     * add search params to the log
     */
    fun addSearchParams(params: JSONObject, bean: StreamBean) {
        if (!TextUtils.isEmpty(bean.businessModel.searchId)) {
            params.put("search_id", bean.businessModel.searchId)
            params.put("enter_from", "click_search")
        }
        if (!TextUtils.isEmpty(bean.businessModel.requestId)) {
            params.put("request_id", bean.businessModel.requestId)
        }
        if (!TextUtils.isEmpty(bean.businessModel.searchResultId)) {
            params.put("search_result_id", bean.businessModel.searchResultId)
        }
    }

    /**
     * Sends "video_over" or "video_over_auto" with percent, from_percent and watched duration,
     * using the same three paths as reportVideoPlay. On the default path it pauses the impression
     * that reportVideoPlay resumed for the slide and immersive feed categories.
     */
    fun reportVideoOver(
        self: PlayEntity?,
        playerStateGetter: VideoStateInquirer?,
        event: GroupSwitchEvent?
    ) {
        if (self?.getBundle() == null) return
        val bundle = self.getBundle()
        val autoPlay = bundle.getBoolean("autoPlay", false)
        val profileTab = bundle.getString("profile_tab")
        val position = bundle.getString("position", "list")
        val extraObject = bundle.getSerializable("streamBean")
        if (extraObject !is StreamBean) return

        val item = bundle.getSerializable("streamBean") as StreamBean
        val state = playerStateGetter ?: return

        var percent: Float
        var playDuration: Int
        var params: JSONObject
        var startPlayPosition = playerStateGetter.getStartPlayPosition()
        var currentPosition = playerStateGetter.getCurrentPosition()
        var duration = playerStateGetter.getDuration()

        // from_percent is where playback started, as a share of the total duration. It is computed
        // by the same TimeUtils call as percent.
        val fromPercent = TimeUtils.timeToFloatPercent(startPlayPosition, duration)

        // A completed video reports exactly 100, whatever the current position is. Otherwise
        // percent comes from the current position.
        percent = if (playerStateGetter.isVideoPlayCompleted()) {
            100f
        } else {
            TimeUtils.timeToFloatPercent(currentPosition, duration)
        }

        // The "duration" key carries this watched duration. The total from getDuration is used
        // only as the denominator for the percents.
        playDuration = playerStateGetter.getWatchedDuration()

        // In the block_style 103 path the fields come from businessModel instead of log_pb. The
        // event is logged before the operate event is sent, and is_list_operate is already present
        // when sendOperateEvent receives params.
        if (item.businessModel.block_style == 103) {
            params = JSONObject()
            JsonUtil.appendJsonObject(
                params,
                "block_style", item.businessModel.block_style.toString(),
                "block_name", item.businessModel.block_name,
                "cell_type", item.getCell_type().toString(),
                "cell_name", item.businessModel.cell_name,
                "rank_in_block", item.businessModel.rank_in_block.toString(),
                "duration", playDuration.toString(),
                "percent", percent.toString(),
                "group_id", item.getGroup_id().toString(),
                "group_source", item.getGroup_source().toString(),
                "video_clarity", playerStateGetter.getResolution()?.toString(0),
                "category_name", item.businessModel.category_name,
                "impr_id", item.businessModel.impr_id,
                "impr_type", item.businessModel.impr_type,
                "is_live", "0",
                "is_list_operate", if (LongVideoManager.isListOperate(item.getGroup_id())) "1" else "0"
            )
            AppLogCompat.onEventV3(if (autoPlay) "video_over_auto" else "video_over", params)
            sendOperateEvent(
                "operate_video_over",
                item,
                params,
                playerStateGetter,
                null
            )
            return
        }
        if (item.businessModel.videoType == 2) {
            params = buildBaseParams(item)
            addPageInfo(params, item)
            // Unlike the videoType 2 path of reportVideoPlay, this one also adds the group switch
            // fields.
            addSwitchParams(params, event)
            JsonUtil.appendJsonObject(
                params,
                "category_name",
                item.businessModel.category_name,
                "enter_from",
                clickEventName(item.businessModel.category_name),
                "rank_in_block",
                item.businessModel.rank_in_block.toString(),
                "position", "detail",
                "has_ad", "0",
                "author_id", resolveAuthorId(item),
                "article_type", "video",
                "video_clarity", state.getResolution()?.toString(0),
                "item_id", item.businessModel.episode_id.toString(),
                "is_fullscreen", fullScreenFlag(item, playerStateGetter),
                "from_percent", fromPercent.toString(),
                "percent", percent.toString(),
                "duration", playDuration.toString(),
                "is_live", "0"
            )

            try {
                if (item.businessModel.fromButton != -1) {
                    params.put(
                        "from_button",
                        if (item.businessModel.fromButton == 0) "list" else "full_screen"
                    )
                }

                if (item.businessModel.childGroupId > 0) {
                    JsonUtil.put(params, "child_group_id", item.businessModel.childGroupId)
                }
                if (!TextUtils.isEmpty(item.businessModel.filterCategory)) {
                    params.put(
                        "filter_extra",
                        JSONObject(item.businessModel.filterCategory).opt("filter_extra")
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (autoPlay) {
                JsonUtil.appendJsonObject(
                    params,
                    "count",
                    Counter.getInstance().getCount().toString()
                )
            }

            addSearchParams(params, item)
            sendOperateEvent(
                "operate_video_over",
                item,
                params,
                playerStateGetter,
                null
            )
            JsonUtil.put(
                params, "is_list_operate",
                if (LongVideoManager.isListOperate(item.getGroup_id())) "1" else "0"
            )
            AppLogCompat.onEventV3(if (autoPlay) "video_over_auto" else "video_over", params)
        } else {
            val log_pb = item.getLog_pb()
            params = JsonUtil.buildJsonObject(
                "position", position,
                "article_type", "video",
                "group_id", item.getGroup_id().toString(),
                "from_percent", fromPercent.toString(),
                "percent", percent.toString(),
                "duration", playDuration.toString(),
                "video_clarity", playerStateGetter.getResolution()?.toString(0),
                "is_following", log_pb?.getIs_following(),
                "is_fullscreen", fullScreenFlag(item, playerStateGetter),
                "is_live", "0"
            )

            addPageInfo(params, item)
            if (profileTab != null) {
                JsonUtil.put(params, "profile_tab", profileTab)
            }

            if (!TextUtils.isEmpty(item.businessModel.parentImprType)) {
                JsonUtil.put(params, "parent_impr_type", item.businessModel.parentImprType)
            }
            if (item.businessModel.category_name != null && item.businessModel.category_name.length > 0) {
                JsonUtil.put(params, "category_name", item.businessModel.category_name)
            }

            if (item.businessModel.childGroupId > 0) {
                JsonUtil.put(params, "child_group_id", item.businessModel.childGroupId)
            }
            JsonUtil.put(params, "log_pb", log_pb?.toJsonObject())

            if (autoPlay) {
                JsonUtil.appendJsonObject(
                    params,
                    "count",
                    Counter.getInstance().getCount().toString()
                )
            }

            // search_id, request_id and search_result_id are put here and then again by
            // addSearchParams with the same values. addSearchParams also sets enter_from to
            // "click_search" when a search id exists.
            if (!TextUtils.isEmpty(item.businessModel.searchId)) {
                params.put("search_id", item.businessModel.searchId)
            }
            if (!TextUtils.isEmpty(item.businessModel.requestId)) {
                params.put("request_id", item.businessModel.requestId)
            }
            if (!TextUtils.isEmpty(item.businessModel.searchResultId)) {
                params.put("search_result_id", item.businessModel.searchResultId)
            }
            addSearchParams(params, item)
            JsonUtil.appendJsonObject(params, "speed", item.businessModel.speed.toString())
            sendOperateEvent(
                "operate_video_over",
                item,
                params,
                playerStateGetter,
                null
            )
            JsonUtil.put(
                params, "is_list_operate",
                if (LongVideoManager.isListOperate(item.getGroup_id())) "1" else "0"
            )
            AppLogCompat.onEventV3(if (autoPlay) "video_over_auto" else "video_over", params)
            // This check uses the category only, without the fullscreen test that reportVideoPlay
            // applies before resuming. Any slide or immersive feed item ends its impression here.
            if ((item.businessModel.category_name == "xg_tv_slide") ||
                item.businessModel.category_name == "xg_tv_immersive_feed"
            ) {
                pauseImpression()
            }
        }
    }

    /**
     * Reports "enter_fullscreen" or "exit_fullscreen". Entering with block_style 107 takes a
     * separate path built from log_pb fields. After that check, videoType 2 items report nothing,
     * and every other item uses the general path keyed on group_id and log_pb.
     */
    fun reportEnterFullscreen(self: PlayEntity?, isEnter: Boolean) {
        if (self == null || self.getBundle() == null) return
        val bundle = self.getBundle()
        val profileTab = bundle.getString("profile_tab")
        val extraObject = bundle.getSerializable("streamBean")
        if (extraObject !is StreamBean) return

        val item = bundle.getSerializable("streamBean") as StreamBean
        // A block_style 107 item that is leaving fullscreen skips this block and continues to the
        // videoType check below.
        if (item.businessModel.block_style == 107 && isEnter) {
            val params = JsonUtil.buildJsonObject(
                "position", "detail",
                "article_type", "video",
                "enter_full_type", "click",
                "enter_from", clickEventName(item.businessModel.category_name),
                "category_name", item.businessModel.category_name
            )
            if (item.getLog_pb() != null) {
                JsonUtil.appendJsonObject(
                    params,
                    "impr_id",
                    item.getLog_pb().getImpr_id(),
                    "group_id",
                    item.getLog_pb().getGroup_id(),
                    "group_source",
                    item.getLog_pb().getGroup_source(),
                    "author_id",
                    item.getLog_pb().getAuthor_id(),
                    "is_following",
                    item.getLog_pb().getIs_following(),
                    "is_ad_event",
                    item.getLog_pb().getIs_ad_event(),
                    "impr_type",
                    item.getLog_pb().getImpr_type()
                )
            }
            // The inquirer is passed as null here, and isEnter is passed because this event
            // concerns fullscreen.
            sendOperateEvent(
                "operate_enter_fullscreen",
                item,
                params,
                null,
                isEnter
            )
            JsonUtil.put(params, "enter_type", bundle?.getString("enter_type"))
            AppLogCompat.onEventV3("enter_fullscreen", params)
            return
        }


        // The return follows the block_style 107 check, so a videoType 2 item with block_style 107
        // that is entering fullscreen is still reported above.
        if (item.businessModel.videoType == 2) {
            return
        }
        // The key name depends on direction: "enter_full_type" when entering, "exit_full_type"
        // when leaving. The value is "click_list_ok" when isDoubleOKEnterFullScreen is set,
        // otherwise "click".
        val params = JsonUtil.buildJsonObject(
            "position", "detail",
            "article_type", "video",
            "group_id", item.getGroup_id().toString(),
            if (!isEnter) "exit_full_type" else "enter_full_type",
            if (item.businessModel.isDoubleOKEnterFullScreen) "click_list_ok" else "click"
        )
        if (profileTab != null) {
            JsonUtil.put(params, "profile_tab", profileTab)
        }
        val log_pb = item.getLog_pb()
        JsonUtil.put(params, "log_pb", log_pb?.toJsonObject())
        // The operate event is sent only when entering. Leaving fullscreen never forwards one.
        if (isEnter) {
            sendOperateEvent(
                "operate_enter_fullscreen",
                item,
                params,
                null,
                isEnter
            )
        }
        JsonUtil.put(params, "enter_type", bundle?.getString("enter_type"))
        AppLogCompat.onEventV3(if (isEnter) "enter_fullscreen" else "exit_fullscreen", params)
        // Clearing the flag after reporting makes the next fullscreen report default to "click"
        // unless the flag is set again. The block_style 107 path returns before reaching this
        // line.
        item.businessModel.isDoubleOKEnterFullScreen = false
    }

    /**
     * Sends "pause_video" or "continue_video" depending on isPause, with percent taken from the
     * current position. For videoType 2, both group_id and item_id carry episode_id, and
     * enter_from is "click_related" only when the category is "related".
     */
    fun reportPauseOrContinue(self: PlayEntity?, e: VideoStateInquirer, isPause: Boolean) {
        // The inquirer is non-nullable here, so only a missing entity, bundle or StreamBean stops
        // the report.
        if (self == null || self.getBundle() == null) return
        val bundle = self.getBundle()
        val position = bundle.getString("position", "detail")
        val extraObject = bundle.getSerializable("streamBean")
        if (extraObject !is StreamBean) return

        val item = bundle.getSerializable("streamBean") as StreamBean
        val percent = TimeUtils.timeToFloatPercent(e.getCurrentPosition(), e.getDuration())

        var params: JSONObject
        if (item.businessModel.videoType == 2) {
            params = JsonUtil.buildJsonObject(
                "position", position,
                "enter_from", if (item.businessModel.category_name == "related") "click_related" else "click_category",
                "category_name", item.businessModel.category_name,
                "rank_in_block", item.businessModel.rank_in_block.toString(),
                "group_id", item.businessModel.episode_id.toString(),
                "item_id", item.businessModel.episode_id.toString(),
                "percent", percent.toString(),
                "is_fullscreen", fullScreenFlag(item, e)
            )
            AppLogCompat.onEventV3(if (isPause) "pause_video" else "continue_video", params)
        } else {
            params = JsonUtil.buildJsonObject(
                "impr_id", item.getLog_pb()?.getImpr_id(),
                "impr_type", item.getLog_pb()?.getImpr_type(),
                "position", position,
                "group_id", item.getGroup_id().toString(),
                "group_source", item.getGroup_source().toString(),
                "author_id", item.getUser_info()?.getUserId().toString(),
                "is_following", item.getLog_pb()?.getIs_following(),
                "category_name", item.businessModel.category_name,
                "percent", percent.toString(),
                "is_fullscreen", fullScreenFlag(item, e)
            )

            // The try means a failure while building log_pb leaves that key out, and the event
            // below is still sent.
            try {
                params.put("log_pb", item.getLog_pb().toJsonObject())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            AppLogCompat.onEventV3(if (isPause) "pause_video" else "continue_video", params)
        }
    }

    ///////// TV //////////////////////////////
    private fun sendOperateEvent(
        eventName: String,
        item: StreamBean,
        params: JSONObject,
        playerStateGetter: VideoStateInquirer?,
        isEnter: Boolean?
    ) {
        if (item.getTvExtra() != null && item.getTvExtra().isFrontHotItem != 0) {
            OperateEventSender.send(eventName, item, params, playerStateGetter, isEnter)
        }
    }

    /**
     * The recorder is created with impression type 1 and this item's category only the first time.
     * Later calls reuse it even when the category differs. The holder is reused until
     * pauseImpression clears it.
     */
    private fun resumeImpression2(item: StreamBean) {
        val impressionRecorder =
            getImpressionRecorder(1, item.businessModel.category_name)
        impressionRecorder.resumeImpression(getImpressionHolder(item))
    }

    /**
     * Does nothing unless both the holder and the recorder exist. It clears only the holder, so
     * the next resume builds a new holder for the item being played.
     */
    private fun pauseImpression() {
        if (impressionHolder != null && impressionRecorder != null) {
            impressionRecorder?.pauseImpression(impressionHolder)
            impressionHolder = null
        }
    }

    /**
     * Lazily creates the recorder and caches it in the field, so the type and category passed on
     * the first call are the only ones ever used.
     */
    private fun getImpressionRecorder(impressionType: Int, category: String?): IImpressionRecorder {
        if (impressionRecorder != null) {
            return impressionRecorder!!
        }
        val impressionRecorder = ImpressionRecorderFactory.create(impressionType, category)
        this.impressionRecorder = impressionRecorder
        return impressionRecorder
    }

    /**
     * Returns the cached holder when one exists, so a second resume without a pause keeps the
     * first item's id and title.
     */
    private fun getImpressionHolder(item: StreamBean): ImpressionItemHolder {
        if (impressionHolder != null) {
            return impressionHolder!!
        }
        val impressionHolder = ImpressionItemHolder()

        // A group_id of 0 becomes an empty id instead of "0". A null title becomes "".
        val id = if (item.getGroup_id() != 0L) item.getGroup_id().toString() else ""
        val title = item.getTitle()

        impressionHolder.initImpression(
            1,
            id,
            title ?: "",
            ""
        )
        this.impressionHolder = impressionHolder
        return impressionHolder
    }

    /**
     * The four page keys are added only when page_id is nonzero. from_category_name comes from the
     * same businessModel field that buildBaseParams uses, so writing it twice stores the same
     * value.
     */
    private fun addPageInfo(params: JSONObject, item: StreamBean) {
        if (item.getPage_id() != 0L) {
            params.put("page_id", item.getPage_id())
            params.put("page_type", item.getPage_type())
            params.put("page_title", item.getPage_title())
            params.put("from_category_name", item.businessModel.from_category_name)
        }
    }

    /**
     * With a null event each value is null, and JSONObject.put with a null value removes the key,
     * so none of the three keys appear.
     */
    private fun addSwitchParams(params: JSONObject, event: GroupSwitchEvent?) {
        params.put("direction", event?.dir)
        params.put("from_gid", event?.fromGid)
        params.put("to_gid", event?.toGid)
    }
}
