/*
 * Renders the personalized theme screen by pushing data from an IView caller into a view binding:
 * the side tab, vertical pager, error page, title, subtitle, a two-color mask and the wallpaper.
 * The wallpaper uses two stacked image views and cross-fades between them. wallpaperViewId records
 * which view is showing, so each new bitmap goes into the other one.
 */
package com.ralsadex.mllauncher.mlpersonalized

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.ralsadex.ff.component.utils.common.ColorUtils
import com.ralsadex.ff.component.utils.common.LogUtils
import com.ralsadex.mllauncher.R
import com.ralsadex.mllauncher.databinding.MlMainActivityPersonalizedThemeBinding
import com.ralsadex.mllauncher.mlpersonalized.data.MockData
import com.ralsadex.mllauncher.mlpersonalized.data.MockDataWrapper
import com.ralsadex.mllauncher.mlpersonalized.viewItem.PersonalizedThemeGroup
import com.ralsadex.mllauncher.mlpersonalized.viewItem.VerticalViewpagerAdapter
import com.ralsadex.mllauncher.mlpersonalized.viewItem.utlls.AnimatorUtils

class PersonalizedThemeView(val binding: MlMainActivityPersonalizedThemeBinding) : IView {

    companion object {
        private const val TAG = "PersonalizedThemeView"
        private const val ANIMATION_DURATION = 1000L
    }

    /**
     * Stays -1 until the first wallpaper is set; after that it always holds the id of
     * wallpaperFirst or wallpaperSecond, whichever was last faded in.
     */
    private var wallpaperViewId = -1

    override fun initSideTab(mockData: List<MockData>) {
        binding.sidebarTab.run {
            setData(mockData, MockDataWrapper(context))
            setItemWeakFocusedTextColor(
                    ResourcesCompat.getColor(
                            context.resources,
                            R.color.element_primary_white_90,
                            context.theme
                    )
            )
            // Focus is requested last, after the tab has its data and its weak-focus text color.
            requestFocus()
        }
    }

    override fun initViewPager(viewPagers: List<List<PersonalizedThemeGroup>>) {
        binding.viewPager.adapter = VerticalViewpagerAdapter(viewPagers)
    }

    override fun showExceptionPage() {
        binding.exception.run {
            // The text must be set before error() is called, so the page shows the Wi-Fi exception
            // string.
            errorTextString = binding.exception.context.getString(R.string.ml_main_personalized_theme_wifi_exception)
            error()
        }
    }

    override fun hideLoading() {
        // success() is called before hiding, so the exception view leaves its error state and is
        // then removed from layout with GONE.
        binding.exception.success()
        binding.exception.visibility = View.GONE
    }

    override fun setContentVisible(visibility: Int) {
        binding.content.visibility = visibility
    }

    override fun setTitle(title: String) {
        binding.title.text = title
    }

    override fun setSubTitleVisible(visibility: Int) {
        binding.subTitle.visibility = visibility
    }

    override fun setWallpaper(bitmap: Bitmap) {
        // The first call puts the bitmap on wallpaperFirst with no animation. Later calls
        // alternate: call 2 fades wallpaperSecond in, call 3 fades wallpaperFirst back in, and so
        // on.
        when (wallpaperViewId) {
            -1 -> {
                binding.wallpaperFirst.setImageBitmap(bitmap)
                wallpaperViewId = binding.wallpaperFirst.id
            }
            binding.wallpaperFirst.id -> playTogether(
                    bitmap,
                    binding.wallpaperFirst,
                    binding.wallpaperSecond
            )
            binding.wallpaperSecond.id -> playTogether(
                    bitmap,
                    binding.wallpaperSecond,
                    binding.wallpaperFirst
            )
            else -> {
            }
        }
    }

    override fun setMaskColor(pair: Pair<Int, Int>) {
        LogUtils.i(
                TAG,
                "setMaskColor: pair.first: ${ColorUtils.int2ArgbString(pair.first)}, pair.second: ${ColorUtils.int2ArgbString(pair.second)}"
        )
        binding.mask.setColor(pair.first, pair.second)
    }

    /**
     * Cross-fades over ANIMATION_DURATION (1000 ms): fadeOut goes from alpha 1 to 0 while fadeIn
     * goes from 0 to 1 at the same time.
     */
    private fun playTogether(bitmap: Bitmap, fadeOut: ImageView, fadeIn: ImageView) {
        fadeIn.setImageBitmap(bitmap)
        AnimatorUtils.getAnimatorSet().apply {
            playTogether(AnimatorUtils.getAlphaAnimator(fadeOut, 1F, 0F), AnimatorUtils.getAlphaAnimator(fadeIn, 0F, 1F))
            duration = ANIMATION_DURATION
            start()
        }
        // This is updated right after start(), not when the animation ends, so a call made
        // mid-fade loads the other view.
        wallpaperViewId = fadeIn.id
    }

}
