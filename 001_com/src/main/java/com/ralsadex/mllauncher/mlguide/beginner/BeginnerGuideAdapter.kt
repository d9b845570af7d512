/*
 * Supplies the five pages of the beginner guide to a ViewPager, with each page's view also serving
 * as its key object. Every page but the last is inflated as BeginnerGuideNormalItem from a fixed
 * bean. The last page uses BeginnerGuideLastItem and carries the callback the activity passes in.
 */
package com.ralsadex.mllauncher.mlguide.beginner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.mlguide.data.BeginnerGuideBean

class BeginnerGuideAdapter(context: Context, private val mFunction: () -> Unit) : PagerAdapter() {
    /**
     * Each bean holds a title, a description, two drawable ids and an assets path. Where no
     * drawable is given, 0 is passed.
     */
    private val mData = mutableListOf(
        BeginnerGuideBean(
            "用卡片自定义桌面",
            "灵控桌面采用了全新的桌面架构，现在可以将您喜爱的电视剧、综艺、应用添加到桌面。桌面还内置了许多工具卡片，帮助您打造独一无二的专属桌面。",
            R.drawable.ml_main_beginner_guide_1_bg,
            R.drawable.ml_main_beginner_guide_1_default,
            "json/beginner_guide_1.json"
        ),
        BeginnerGuideBean(
            "全新场景能力",
            "灵控桌面带来了全新的场景功能，桌面中预设了丰富的场景模板，您可以为家人打造专属的场景页面，也可以为您不同的观影习惯设置不同的场景。",
            0,
            R.drawable.ml_main_beginner_guide_2_default,
            "beginner_guide_2.json"
        ),
        BeginnerGuideBean(
            "订阅专题",
            "更有趣、更智能，专题迎来重大升级！从现在起您可以订阅您喜欢的专题内容，不错过每一次更新。",
            R.drawable.ml_main_beginner_guide_3_bg,
            R.drawable.ml_main_beginner_guide_3_default,
            "json/beginner_guide_3.json"
        ),
        BeginnerGuideBean(
            "桌面自由切换",
            "通过桌面切换可以在灵控桌面和标准桌面之间切换。灵控桌面拥有更高的自由度，标准桌面则保留了传统的瀑布流风格。",
            0,
            0,
            "beginner_guide_4.json"
        ),
        BeginnerGuideBean(
            "灵感生态自然美学",
            "灵控桌面采用全新的灵感美学设计语言，重新定义舒适、易用、极致简约的智屏桌面。",
            0,
            0,
            ""
        )
    )

    var mContext: Context

    companion object{
        const val TAG = "BeginnerGuiderAdapter"
    }

    init {
        mContext = context
    }

    /**
     * The activity uses this count of 5 for both the offscreen page limit and the indicator's
     * maximum.
     */
    override fun getCount(): Int = mData.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Pages are keyed by their own view, so the object instantiateItem returns must be the
        // view it added.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With 5 pages, positions 0 to 3 get the normal layout and position 4, which is count - 1,
        // gets the last layout with the click callback.
        val view = if (position != count - 1) {
            (LayoutInflater.from(container.context).inflate(
                R.layout.ml_main_item_beginner_guide_normal_item,
                null,
                false
            ) as BeginnerGuideNormalItem).apply {
                this.setData(mData[position], position)
                // Only the second and fourth pages, at positions 1 and 3, get setImageAssetsFolder
                // called.
                if (position == 1 || position == 3) {
                    this.setImageAssetsFolder()
                }
            }
        } else {
            (LayoutInflater.from(container.context).inflate(
                R.layout.ml_main_item_beginner_guide_last_item,
                null,
                false
            ) as BeginnerGuideLastItem).apply {
                this.setData(mData[position])
                this.setClickListener(mFunction)
            }
        }
        // The view is inflated without a parent and attached here, before being returned as the
        // page key.
        container.addView(view)
        return view
    }
}
