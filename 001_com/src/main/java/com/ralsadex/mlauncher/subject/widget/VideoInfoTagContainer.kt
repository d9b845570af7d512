/*
 * Builds the one-line detail text and the optional badge icon for a recommended video from a
 * SubjectResourceBean. The constructor inflates a layout holding an ImageView and a TextView into
 * this horizontal LinearLayout, and binData then fills both from the bean. The text joins the
 * score, year, first region, first two tags and an episode count, with "|" separators. The badge
 * depends on the bean's licenceId and free code.
 */
package com.ralsadex.mlauncher.subject.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.ralsadex.mlauncher.subject.R
import com.ralsadex.cyberui.subject.base.data.entity.SubjectResourceBean

class VideoInfoTagContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Badge icon; binData sets its drawable and visibility on every call.
     */
    private var mVideoType: ImageView
    /**
     * Detail text line written by binData.
     */
    private var mVideoInfoTagContainer: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.ml_subject_recommend_video_info_layout, this, true)
        mVideoType = findViewById(R.id.video_type_iv)
        mVideoInfoTagContainer = findViewById(R.id.video_detail_tv)
        orientation = HORIZONTAL
    }

    /**
     * Any exception that escapes the inner handlers clears the text and hides the badge. Example:
     * score 8.5, no year, regions "A,B", tags "x,y,z", and last and total both 10. These give "8.5
     * | A  x y | ", then the total-episode string for 10, then the chapter or series suffix.
     */
    fun binData(bean: SubjectResourceBean) {
        try {
            val sb = StringBuilder()
            // A missing score is shown as 0.0, so the text always starts with a score and a
            // separator.
            if (bean.score != null) {
                sb.append(bean.score)
                sb.append(" ").append("|").append(" ")
            } else {
                sb.append("0.0")
                sb.append(" ").append("|").append(" ")
            }
            // Year, region and tags collect in a separate buffer, so the trailing "|" is added
            // only when at least one of them is present.
            val ssb = StringBuilder()

            if (bean.publish_year != null) {
                ssb.append(bean.publish_year)
               ssb.append(" ")
            }

            if (bean.regions != null) {
                try {
                    ssb.append(bean.regions.split(",")[0])
                    ssb.append(" ")
                } catch (e: java.lang.Exception) {
                }
            }

            if (bean.tags != null) {
                ssb.append(" ")
                // With a single tag, tagList[1] throws after the first tag and a space were
                // appended, so this part keeps only that one tag.
                try {
                    val tagList = bean.tags.split(",")
                    ssb.append(tagList[0])
                    ssb.append(" ")
                            .append(tagList[1])
                            .append(" ")
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            if (ssb.toString().isNotEmpty()) {
                sb.append(ssb.toString())
                sb.append("|")
            }

            try {
                // Equal last and total use the total-episode string, otherwise the latest-episode
                // string; when only one of them is present, that one is used.
                if (bean.last != null && bean.total != null) {
                    sb.append(" ")
                    if (bean.last.toInt() == bean.total.toInt()) {
                        sb.append(resources.getString(R.string.ml_subject_total_chapter, bean.last))
                    } else {
                        sb.append(resources.getString(R.string.ml_subject_last_chapter, bean.last))
                    }
                } else if (bean.last != null) {
                    sb.append(" ")
                    sb.append(resources.getString(R.string.ml_subject_last_chapter, bean.last))
                } else if (bean.total != null) {
                    sb.append(" ")
                    sb.append(resources.getString(R.string.ml_subject_total_chapter, bean.total))
                }
            } catch (e: java.lang.Exception) {
                // ignoring
            }
            // Checks only for nulls, so the suffix is appended even when the block above threw.
            if (bean.last != null || bean.total != null) {
                if (VIDEO_TYPE_SHOW == bean.video_type) {
                    sb.append(resources.getString(R.string.ml_subject_chapter))
                } else {
                    sb.append(resources.getString(R.string.ml_subject_series))
                }
            }


            mVideoInfoTagContainer.text = sb.toString()
            // Only the five listed licence IDs can show a badge; every other ID hides it.
            if (LICENCE_1 == bean.licenceId || LICENCE_2 == bean.licenceId || LICENCE_3 == bean.licenceId || LICENCE_4 == bean.licenceId || LICENCE_5 == bean.licenceId) {
                // Codes 2 and 6 select the pay drawable, and codes 3, 4, 5 and 7 the vip drawable.
                // Any other value clears and hides the icon.
                when (bean.free) {
                    "2" -> {
                        val video = ResourcesCompat.getDrawable(resources, R.drawable.ml_subject_recommend_video_pay, null)
                        mVideoType.setImageDrawable(video)
                        mVideoType.visibility = View.VISIBLE
                    }
                    "3", "7" -> {
                        val video = ResourcesCompat.getDrawable(resources, R.drawable.ml_subject_recommend_video_vip, null)
                        mVideoType.setImageDrawable(video)
                        mVideoType.visibility = View.VISIBLE

                    }
                    "6" -> {
                        val video = ResourcesCompat.getDrawable(resources, R.drawable.ml_subject_recommend_video_pay, null)
                        mVideoType.setImageDrawable(video)
                        mVideoType.visibility = View.VISIBLE
                    }
                    "4", "5" -> {
                        val video = ResourcesCompat.getDrawable(resources, R.drawable.ml_subject_recommend_video_vip, null)
                        mVideoType.setImageDrawable(video)
                        mVideoType.visibility = View.VISIBLE
                    }
                    else -> {
                        mVideoType.setImageDrawable(null)
                        mVideoType.visibility = View.GONE
                    }
                }
            } else {
                mVideoType.setBackgroundColor(Color.TRANSPARENT)
                mVideoType.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mVideoType.setBackgroundColor(Color.TRANSPARENT)
            mVideoType.visibility = View.GONE
            mVideoInfoTagContainer.text = ""
        }
    }


    /**
     * Raw string codes compared against the bean's licenceId and video_type.
     */
    companion object {
        private const val LICENCE_1 = "9"
        private const val LICENCE_2 = "13"
        private const val LICENCE_3 = "15"
        private const val LICENCE_4 = "101"
        private const val LICENCE_5 = "40"
        private const val VIDEO_TYPE_SHOW = "01004"
    }
}
