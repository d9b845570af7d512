/*
 * Pages a ViewPager through groups of theme rows. Each page is a new vertical LinearLayout that
 * holds one inner list's PersonalizedThemeGroup views, and that layout is also the key returned to
 * the pager.
 */
package com.ralsadex.mllauncher.mlpersonalized.viewItem

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter

class VerticalViewpagerAdapter(
        private val viewPagers: List<List<PersonalizedThemeGroup>>
) : PagerAdapter() {
    override fun getCount() = viewPagers.size

    override fun instantiateItem(container: ViewGroup, position: Int) =
            LinearLayout(container.context).apply {
                orientation = LinearLayout.VERTICAL
                // Group views are added directly, so destroyItem must detach them before the same
                // page can be built again.
                for (child in viewPagers[position]) {
                    addView(child)
                }
                container.addView(this)
            }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
        (any as ViewGroup).removeAllViews()
    }

    /**
     * Identity check works because instantiateItem returns the page layout itself.
     */
    override fun isViewFromObject(view: View, any: Any) = view === any
}
