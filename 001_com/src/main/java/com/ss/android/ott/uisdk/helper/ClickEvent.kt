/*
 * Helpers that fill click analytics fields: an event name per category, a full-screen flag and a
 * stream item's author id.
 */
package com.ss.android.ott.uisdk.helper

import android.text.TextUtils
import com.ss.android.ott.uisdk.bean.StreamBean
import com.ss.android.videoshop.api.VideoStateInquirer

/**
 * Any unlisted category falls through to click_category; the five ad and activity categories share
 * click_activity.
 */
fun clickEventName(category: String): String {
	when (category) {
		"related" -> return "click_related"
		"search" -> {
			return "click_search"
		}
		"buy" -> {
			return "click_buy"
		}
		"purchase" -> {
			return "click_purchase"
		}
		"video_history" -> {
			return "click_video_history"
		}
		"favorite" -> {
			return "click_favorite"
		}
		"ns_ad", "splash_ad", "top_guide", "front_patch_ad", "activity" -> {
			return "click_activity"
		}
	}
	return "click_category"
}

fun fullScreenFlag(streamBean: StreamBean, inquirer: VideoStateInquirer): String {
	return if (inquirer.isFullScreen) "1" else "0"
}

/**
 * Uses the business model's author_id unless it is null or empty, then user_info's userId, else an
 * empty string.
 */
fun resolveAuthorId(bean: StreamBean) =
		if (TextUtils.isEmpty(bean.businessModel.author_id)) bean.user_info?.userId
				?: "" else bean.businessModel.author_id
