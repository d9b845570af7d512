/*
 * Shows a media item's summary in a horizontal row: an icon chosen from vipType, next to a text of
 * the score followed by year, country and label tokens. bindData builds a score prefix and a tag
 * suffix in two StringBuilders, joins them, colours the score, then picks or hides the icon. No
 * state is kept between calls, so each call with a non-null bean replaces the whole text and icon.
 */
package com.ralsadex.mlauncher.subject.toplist.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.ralsadex.cyberui.middleware.util.Logger
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.mllauncher.mlcommon.data.bean.SubjectMediaInfoBean

class TopResourceInfoTagContainer : LinearLayout {

    companion object {
        private const val TAG = "TopResourceInfoTagContainer"
        private const val VIP_TYPE_TWO = 2
        private const val VIP_TYPE_THREE = 3
        private const val VIP_TYPE_FOUR = 4
        private const val VIP_TYPE_FIVE = 5
        private const val VIP_TYPE_SIX = 6
        private const val VIP_TYPE_SEVEN = 7
    }

    private lateinit var mTopResourceType: ImageView
    private lateinit var mTopResourceInfoTagContainer: TextView

    constructor(context: Context) : this(context, null)
    /**
     * Inflates the layout into this container and looks up both children, so the lateinit fields
     * are set before any bindData call; the one-argument constructor passes null attributes to
     * this one.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.ml_subject_top_resource_info_layout, this, true)
        mTopResourceType = findViewById(R.id.mlsubject_iv_top_resource)
        mTopResourceInfoTagContainer = findViewById(R.id.mlsubject_tv_top_resource)
        orientation = HORIZONTAL
    }

    /**
     * A null bean returns at once and leaves the previous text and icon on screen.
     */
    fun bindData(bean: SubjectMediaInfoBean?) {
        bean ?: return
        val scoreStrb = StringBuilder()
        if (bean?.score != null) {
            scoreStrb.append(bean.score)
            // The " | " separator is added only when year, country or label has content, so a
            // score shown alone has no trailing bar.
            if (!TextUtils.isEmpty(bean.year) || !TextUtils.isEmpty(bean.country) || !TextUtils.isEmpty(bean.label)) {
                scoreStrb.append(" ")
                scoreStrb.append("|")
                scoreStrb.append(" ")
            }
        } else {
            // With no score, "0.0" takes its place under the same separator rule; this placeholder
            // is never coloured, because the span below runs only for a non-null score.
            if (!TextUtils.isEmpty(bean.year) || !TextUtils.isEmpty(bean.country) || !TextUtils.isEmpty(bean.label)) {
                scoreStrb.append("0.0")
                scoreStrb.append(" ")
                scoreStrb.append("|")
                scoreStrb.append(" ")
            } else {
                scoreStrb.append("0.0")
            }
        }

        val strb = StringBuilder()
        bean?.apply {
            // Each present part is followed by a space, so the tag text always ends in a trailing
            // space when any part exists.
            year?.let {
                strb.append(it)
                strb.append(" ")
            }

            country?.let {
                try {
                    // Comma-separated values become space-separated tokens; for example "US,UK"
                    // adds "US UK ".
                    val regions = it.split(",")

                    for (region in regions) {
                        strb.append(region)
                        strb.append(" ")
                    }
                } catch (e: Exception) {
                }
            }

            label?.let {
                try {
                    val labels = it.split(",")

                    for (labelText in labels) {
                        strb.append(labelText)
                        strb.append(" ")
                    }
                } catch (e: Exception) {
                }
            }
        }
        // Example: score "8.5", year "2020", country "US,UK" and label null give "8.5 | 2020 US UK
        // ".
        val tagString = scoreStrb.append(strb.toString()).toString()
        // highlight the score part of the text
        val spannableStringBuilder: SpannableStringBuilder = SpannableStringBuilder(tagString)
        bean?.score?.apply {
            val color = ContextCompat.getColor(context, R.color.yellow_E9CF99)
            // The score is the first thing in tagString, so indexOf finds it at 0; for "8.5" the
            // span covers 0 to 3.
            val start: Int = tagString.indexOf(this)
            val end: Int = start + length
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        mTopResourceInfoTagContainer.text = spannableStringBuilder

        try {
            // Values 2 and 6 show the pay drawable, 3, 4, 5 and 7 the vip drawable; any other
            // value, null included, clears and hides the icon. An exception here is logged, not
            // thrown.
            when (bean?.vipType) {
                VIP_TYPE_TWO, VIP_TYPE_SIX -> {
                    mTopResourceType.setImageDrawable(ResourcesCompat.getDrawable(resources,
                        R.drawable.ml_subject_recommend_video_pay, null))
                    mTopResourceType.visibility = VISIBLE
                }
                VIP_TYPE_THREE, VIP_TYPE_FOUR, VIP_TYPE_FIVE, VIP_TYPE_SEVEN -> {
                    mTopResourceType.setImageDrawable(ResourcesCompat.getDrawable(resources,
                        R.drawable.ml_subject_recommend_video_vip, null))
                    mTopResourceType.visibility = VISIBLE
                }
                else -> {
                    mTopResourceType.setImageDrawable(null)
                    mTopResourceType.visibility = GONE
                }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "occur exception:${e.message}")
        }
    }
}
