/*
 * Extension accessors on a nullable LVideoCell that switch on cell_type to read title, subtitle,
 * covers, ids, labels, log data and follow state from the nested payload that type selects (album,
 * episode, image_cell, userCell or shortVideoCell). Each accessor switches on its own, so a null
 * receiver or an unknown type gives "", null or "0" depending on the accessor. updateBottomLabel
 * uses the same switch to pick the text and color for a BottomLabelView, and it hides the view
 * when no text results. The two colors are resolved lazily from the app context on first use.
 */
@file:JvmName("LVideoCellUtils")

package com.ss.android.ott.uisdk.longvideo.utils

import android.view.View
import androidx.core.content.ContextCompat
import com.bytedance.common.utility.UIUtils
import com.ss.android.ott.uisdk.UisdkInitService
import com.ss.android.ott.uisdk.bean.CoverListBean
import com.ss.android.ott.uisdk.bean.LVideoCell
import com.ss.android.ott.uisdk.model.label.CellLabel
import com.ss.android.ott.uisdk.video.getCoverUrl
import com.ss.android.ott.uisdk.widget.BottomLabelView
import com.ss.android.ott.uisdkadapter.R

// cell_type values: 1 album, 2 episode, 3 and 27 image cell, 4 and 7 short video, 10 user

private val BOTTOM_LABEL_TEXT_NORMAL_COLOR by lazy { ContextCompat.getColorStateList(UisdkInitService.getContext(), R.color.white_90_70_selector) }
/**
 * Both lazies read UisdkInitService.getContext() on first access, so that context must be
 * available before any bottom label is colored.
 */
private val BOTTOM_LABEL_TEXT_SCORE_COLOR by lazy { ContextCompat.getColorStateList(UisdkInitService.getContext(), R.color.orange_90_70_selector) }

/**
 * Java sees this as getTitleNoFallback, and it calls title() with fallback off.
 */
@get:JvmName("getTitleNoFallback")
val LVideoCell?.title: String?
    get() = title()

/**
 * JvmOverloads also gives Java a no-argument getCellTitle. A null receiver and an unknown type
 * both give "", while a known type with a missing payload gives null. Only user and short-video
 * cells use the fallback field.
 */
@JvmOverloads
@JvmName("getCellTitle")
fun LVideoCell?.title(fallback: Boolean = false): String? = if (this == null) "" else when (cell_type) {
    1 -> album?.title
    2 -> episode?.title
    // Inside run, this is userCell?.name. For example, name "" with fallback true returns
    // userInfo.name, and with fallback false it returns "".
    10 -> userCell?.name.run {
        if (this.isNullOrEmpty() && fallback) {
            userCell?.userInfo?.name
        } else this
    }
    3, 27 -> image_cell?.title
    4, 7 -> shortVideoCell?.title.run {
        if (this.isNullOrEmpty() && fallback) {
            shortVideoCell?.streamBean?.title
        } else {
            this
        }
    }
    else -> ""
}

/**
 * The default fallback here is true, unlike title(), and the result is never null.
 */
@JvmName("getTitleOrEmpty")
fun LVideoCell?.titleOrEmpty(fallback: Boolean = true): String = title(fallback).orEmpty()

@get:JvmName("getTitleOrEmptyDefault")
val LVideoCell?.titleOrEmpty: String
    get() = titleOrEmpty()

/**
 * A null receiver, an unknown type and a missing payload all collapse to "".
 */
@get:JvmName("getSubtitle")
val LVideoCell?.subTitle: String
    get() = this?.run {
        when (cell_type) {
            1 -> album?.sub_title
            2 -> episode?.sub_title
            3, 27 -> image_cell?.subTitle
            10 -> userCell?.subtitle
            4, 7 -> shortVideoCell?.subtitle
            else -> null
        }
    } ?: ""

/**
 * The result may be null or empty, and bindCover treats both alike.
 */
val LVideoCell?.coverList: List<CoverListBean>?
    get() = this?.run {
        when (cell_type) {
            1 -> album?.cover_list
            2 -> episode?.cover_list
            3, 27 -> image_cell?.coverList
            10 -> userCell?.coverList
            4, 7 ->
                shortVideoCell?.coverList
            else -> null
        }
    }

/**
 * Only user cells (avatar) and short-video cells (cover of streamBean) give a URL. All others give
 * "".
 */
val LVideoCell?.imageUrl: String
    get() = this?.run {
        when (cell_type) {
            10 -> userCell?.userInfo?.avatarUrl
            4, 7 -> {
                getCoverUrl(shortVideoCell?.streamBean)
            }
            else -> null
        }
    } ?: ""

/**
 * Numeric ids become strings, and the user id is already one. A null receiver or an unknown type
 * gives "", but a known type with a missing payload gives null.
 */
val LVideoCell?.cellId: String?
    get() = if (this == null) "" else when (cell_type) {
        1 -> album?.album_id?.toString()
        2 -> episode?.episode_id?.toString()
        3, 27 -> image_cell?.activityId?.toString()
        10 -> userCell?.userInfo?.userId
        4, 7 -> {
            shortVideoCell?.streamBean?.group_id?.toString()
        }
        else -> ""
    }

/**
 * Only album and episode cells carry a label.
 */
val LVideoCell?.label: CellLabel?
    get() = this?.run {
        when (cell_type) {
            1 -> album?.label
            2 -> episode?.label
            else -> null
        }
    }

/**
 * Album cells show either the rating (score/10) or their bottom_label, and episode cells show
 * bottom_label. With skipColor true the current text color is kept.
 */
fun updateBottomLabel(bottomLabel: BottomLabelView,
                      cell: LVideoCell,
                      skipColor: Boolean = false,
                      useNormalColor: Boolean = false,
                      preferScore: Boolean = false) {
    val bottomLabelText = when (cell.cell_type) {
        1 -> {
            cell.album?.let {
                val score = it.rating_score
                // Because && binds tighter than ||, this reads (preferScore && score > 0) || score
                // >= 50. For example, score 73 shows "7.3", and score 30 shows "3.0" only when
                // preferScore is true, otherwise bottom_label.
                if (preferScore && score > 0 || score >= 50) {
                    if (!skipColor) {
                        // useNormalColor overrides only the score color. The non-score branch
                        // always uses the normal color.
                        if (useNormalColor) {
                            bottomLabel.setLabelTextColor(BOTTOM_LABEL_TEXT_NORMAL_COLOR)
                        } else {
                            bottomLabel.setLabelTextColor(BOTTOM_LABEL_TEXT_SCORE_COLOR)
                        }
                    }
                    (score / 10f).toString()
                } else {
                    if (!skipColor) {
                        bottomLabel.setLabelTextColor(BOTTOM_LABEL_TEXT_NORMAL_COLOR)
                    }
                    it.bottom_label.orEmpty()
                }
            }
        }
        // Episode cells are always set to the normal color, even when bottom_label turns out
        // empty.
        2 -> {
            if (!skipColor) {
                bottomLabel.setLabelTextColor(BOTTOM_LABEL_TEXT_NORMAL_COLOR)
            }
            cell.episode?.bottom_label
        }
        else -> null
    } ?: ""
    // Empty text, which covers other cell types or a missing payload, hides the view with GONE
    // instead of showing a blank label.
    if (bottomLabelText.isEmpty()) {
        UIUtils.setViewVisibility(bottomLabel, View.GONE)
    } else {
        bottomLabel.setText(bottomLabelText)
        UIUtils.setViewVisibility(bottomLabel, View.VISIBLE)
    }
}

/**
 * A null receiver gives null, while an unknown type gives "".
 */
val LVideoCell?.logPb: String?
    get() = this?.run {
        when (cell_type) {
            1 -> album?.log_pb
            2 -> episode?.log_pb
            3, 27 -> image_cell?.logPb
            10 -> userCell?.logPb
            4, 7 -> shortVideoCell?.logPb
            else -> ""
        }
    }

/**
 * Only user and short-video cells carry a user. Other types give "", and a null receiver gives
 * null.
 */
val LVideoCell?.userId: String?
    get() = this?.run {
        when (cell_type) {
            10 -> userCell?.userInfo?.userId
            4, 7 -> shortVideoCell?.streamBean?.user_info?.userId
            else -> ""
        }
    }

/**
 * Java reads this as getFollowFlag, with "1" meaning followed. A null receiver, an unknown type or
 * a missing isFollow all end as "0", because the inner run yields null or false.
 */
@get:JvmName("getFollowFlag")
val LVideoCell?.isFollowFlag: String
    get() = this?.run {
        when (cell_type) {
            10 -> userCell?.userInfo?.isFollow == true
            4, 7 -> shortVideoCell?.streamBean?.user_info?.isFollow == true
            else -> false
        }
    }.run {
        if (this == true) {
            "1"
        } else {
            "0"
        }
    }
